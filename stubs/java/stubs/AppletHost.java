/*
 * Stand-in for the browser's applet host, which no browser offers on Java 17: it fetches a page,
 * reads its <applet> tag and <param> entries, runs the applet in a window and, when the window is
 * closed, calls get_jedit_text() as the page's script does when its form is sent.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost implements AppletStub {
    private static final Pattern ATTRIBUTE =
        Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final AppletContext context;
    private final Map<String, String> params = new HashMap<>();

    private AppletHost(URL page, AppletContext context) {
        this.page = page;
        this.context = context;
    }

    /** Creates the applet the page names, sizes it as the page says and calls its init(). */
    public static Applet load(URL page, AppletContext context) throws Exception {
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher tag = Pattern.compile("<applet\\s([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!tag.find()) throw new IllegalArgumentException("no <applet> tag in " + page);
        Map<String, String> applet = attributes(tag.group(1));
        AppletHost host = new AppletHost(page, context);
        Matcher param = Pattern.compile("<param\\s([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (param.find()) {
            Map<String, String> entry = attributes(param.group(1));
            host.params.put(entry.get("name"), entry.get("value"));
        }
        Applet instance = (Applet) Class.forName(applet.get("code")).getDeclaredConstructor().newInstance();
        instance.setStub(host);
        instance.setSize(Integer.parseInt(applet.get("width")), Integer.parseInt(applet.get("height")));
        instance.init();
        return instance;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> result = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            result.put(m.group(1).toLowerCase(), value.replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&"));
        }
        return result;
    }

    /**
     * Always true, even before start() runs, whereas the applet host contract makes an applet
     * active only from just before start until just before stop.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return page; }
    /**
     * This is an exact, case-sensitive map lookup, while Applet.getParameter treats the name as
     * case insensitive.
     */
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return context; }
    public void appletResize(int width, int height) {}

    /** The browser around the applet: showDocument prints what a browser would open. */
    public static class Context implements AppletContext {
        public void showDocument(URL url, String target) {
            System.out.println("showDocument " + target + " " + url);
        }
        public void showDocument(URL url) { showDocument(url, "_self"); }
        /**
         * Images and audio clips are never fetched here and come back null, where a browser would
         * return an object for the URL.
         */
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return null; }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
    }

    /** Usage: AppletHost PAGE-URL */
    public static void main(String[] args) throws Exception {
        Applet applet = load(new URL(args[0]), new Context());
        applet.start();
        JFrame frame = new JFrame(args[0]);
        applet.setPreferredSize(applet.getSize());
        frame.add(applet);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                try {
                    System.out.println(applet.getClass().getMethod("get_jedit_text").invoke(applet));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
