/*
 * Drives the editor applet end to end. Each test starts a TagServer on a free loopback port
 * serving stubs/site, and loads the page's applet through AppletHost with a context that records
 * each showDocument call. It then finds the StyledTextPane inside the applet. Tests act through
 * the applet's buttons, type list and clipboard, and check get_jedit_text, the document's
 * component attributes and the recorded calls.
 */
package jedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import de.melvolin.cclib.text.StyledTextPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jedit.utils.HTTPRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.AppletHost;
import stubs.TagServer;

/**
 * The applet as the page of stubs/site/ starts it, against a TagServer on a free port.
 */
public class JEditAppletTest {
  /**
   * In the editor each tag takes one position: "See " fills 0 to 3, the sunset tag is at 4, " and
   * read " runs 5 to 14, the home tag is at 15 and ", not ." ends at 22, for a length of 23.
   */
  private static final String TEXT = "See <jtag sunset> and read <jtag home>, not .";

  private HttpServer     d_server;
  private URL            d_page;
  private List<String>   d_shown = new Vector<>();
  private JEditApplet    d_applet;
  private StyledTextPane d_editor;

  @Before
  public void startApplet() throws Exception {
    // A new server per test restarts its ID counter, so the first tag handed out in any test is
    // tag1 with ID 1.
    d_server = TagServer.start(0, Path.of("stubs/site"));
    d_page = new URL("http://127.0.0.1:" + d_server.getAddress().getPort() + "/");
    d_applet = (JEditApplet) AppletHost.load(d_page, new AppletHost.Context() {
      public void showDocument(URL p_url, String p_target) {
        d_shown.add(p_target + " " + p_url);
      }
    });
    d_editor = (StyledTextPane) find(d_applet, c -> c instanceof StyledTextPane);
  }

  @After
  public void stopServer() {
    d_server.stop(0);
  }

  @Test
  public void startListsCompleteTypesAndGivesTextBackWithoutUnknownTag() {
    JList v_list = (JList) find(d_applet, c -> c instanceof JList);
    assertEquals(2, v_list.getModel().getSize());
    assertEquals("Picture", v_list.getModel().getElementAt(0).toString());
    assertEquals("Link", v_list.getModel().getElementAt(1).toString());
    assertEquals(TEXT, d_applet.get_jedit_text());
  }

  @Test
  public void copyAndPasteTwiceMakesNewTags() {
    // Offsets 2 to 6 are "e", a space, the sunset tag, a space and "a"; pasted at 23 and then at
    // 28, the copies put their tags at 25 and 30.
    d_editor.select(2, 7);
    button("Kopieren").doClick();
    d_editor.setCaretPosition(d_editor.getDocument().getLength());
    button("Einfügen").doClick();
    button("Einfügen").doClick();
    assertEquals(TEXT + "e <jtag sunset> ae <jtag sunset> a", d_applet.get_jedit_text());
    assertNotSame(tagAt(4), tagAt(25));
    assertNotSame(tagAt(25), tagAt(30));
  }

  @Test
  public void pasteOfPlainStringInsertsIt() {
    d_applet.d_clipboard.setContents(new StringSelection("Hi. "), null);
    d_editor.setCaretPosition(0);
    button("Einfügen").doClick();
    assertEquals("Hi. " + TEXT, d_applet.get_jedit_text());
  }

  @Test
  public void boldTogglesSelectionAndInputAttributes() {
    d_editor.select(0, 3);
    button("Bold").doClick();
    assertTrue(StyleConstants.isBold(document().getCharacterElement(1).getAttributes()));
    button("Bold").doClick();
    assertFalse(StyleConstants.isBold(document().getCharacterElement(1).getAttributes()));

    // With no selection, Bold can only change the input attributes: the "x" typed at 3 comes out
    // bold, while offset 2 stays plain.
    d_editor.setCaretPosition(3);
    button("Bold").doClick();
    d_editor.replaceSelection("x");
    assertTrue(StyleConstants.isBold(document().getCharacterElement(3).getAttributes()));
    assertFalse(StyleConstants.isBold(document().getCharacterElement(2).getAttributes()));
  }

  @Test
  public void doubleClickOnTypeInsertsLoadedTagThatOpensItsEditPage() throws Exception {
    d_editor.setCaretPosition(0);
    doubleClickType(1);
    Tag v_tag = tagAt(0);
    // The new tag loads from the server in the background, so this polls at most 100 times 50 ms,
    // five seconds.
    for (int i = 0; i < 100 && !v_tag.isLoaded(); i++) Thread.sleep(50);
    assertEquals("<jtag tag1>" + TEXT, d_applet.get_jedit_text());
    // The sunset tag, shifted from 4 to 5 by the insert at 0, opens edit?id=11; both pages open in
    // _blank.
    click(v_tag);
    click(tagAt(5));
    assertEquals(List.of("_blank " + d_page + "edit?id=1", "_blank " + d_page + "edit?id=11"), d_shown);
  }

  @Test
  public void failedRequestsLeaveTagUnloadedAndLateAnswerReachesItsCopy() throws Exception {
    // Type x is not a number, so the server answers 400 before counting. The type 0 request is
    // therefore given ID 1, and its answer is kept for later.
    HTTPRequest v_bad = new HTTPRequest(d_page + "newtag?prefix=jtag&type=x");
    assertFalse(v_bad.isOK());
    assertTrue(v_bad.getErrorMsg().startsWith("400"));
    HTTPRequest v_late = new HTTPRequest(d_page + "newtag?prefix=jtag&type=0");

    // With the server stopped, the Picture tag inserted at 0 cannot load; the half-second wait
    // lets its request fail, so a click on it opens nothing.
    d_server.stop(0);
    d_editor.setCaretPosition(0);
    doubleClickType(0);
    Thread.sleep(500);
    Tag v_tag = tagAt(0);
    assertFalse(v_tag.isLoaded());
    click(v_tag);
    assertEquals(List.of(), d_shown);

    d_editor.select(0, 1);
    button("Kopieren").doClick();
    d_editor.setCaretPosition(1);
    button("Einfügen").doClick();
    // The saved answer is handed to the original only after the copy at 1 exists, yet the copy
    // must show tag1 and open edit?id=1.
    v_tag.requestFinished(v_late);
    assertEquals("<jtag tag1><jtag tag1>" + TEXT, d_applet.get_jedit_text());
    click(tagAt(1));
    assertEquals(List.of("_blank " + d_page + "edit?id=1"), d_shown);
  }

  @Test
  public void tagStartWithoutEndStaysText() throws Exception {
    Path v_site = Files.createTempDirectory("site");
    // Removing the closing "&gt;" leaves a tag start without an end, which must stay in the text
    // as written.
    Files.writeString(v_site.resolve("index.html"),
                      Files.readString(Path.of("stubs/site/index.html")).replace("gone&gt;", "gone"));
    HttpServer v_server = TagServer.start(0, v_site);
    try {
      URL v_page = new URL("http://127.0.0.1:" + v_server.getAddress().getPort() + "/");
      JEditApplet v_applet = (JEditApplet) AppletHost.load(v_page, new AppletHost.Context());
      assertEquals("See <jtag sunset> and read <jtag home>, not <jtag gone.", v_applet.get_jedit_text());
    }
    finally {
      v_server.stop(0);
    }
  }

  @Test
  public void dragMovesSelectedWordAndRefusesDropIntoItself() throws Exception {
    JFrame v_frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      v_frame.add(d_applet);
      v_frame.pack();
      v_frame.setVisible(true);
    });
    try {
      Robot v_robot = new Robot();
      v_robot.waitForIdle();
      // Pressing at 10, outside any selection, and dragging to 14 selects "read".
      drag(v_robot, 10, 14);
      assertEquals("read", d_editor.getSelectedText());
      // Pressing at 12, inside the selection, moves "read" to 22, before the full stop; it leaves
      // 10 to 13 and stays selected at 18 to 21.
      drag(v_robot, 12, 22);
      assertEquals("See <jtag sunset> and  <jtag home>, not read.", d_applet.get_jedit_text());
      assertEquals("read", d_editor.getSelectedText());
      // Both 19 and 21 lie inside the moved selection, so the drop into itself is refused and the
      // text is unchanged.
      drag(v_robot, 19, 21);
      assertEquals("See <jtag sunset> and  <jtag home>, not read.", d_applet.get_jedit_text());
    }
    finally {
      v_frame.dispose();
    }
  }

  private void drag(Robot p_robot, int p_from, int p_to) throws Exception {
    Point v_from = screenPoint(p_from), v_to = screenPoint(p_to);
    p_robot.mouseMove(v_from.x, v_from.y);
    p_robot.waitForIdle();
    p_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Ten even steps with pauses give the pane a series of motion events between press and
    // release, not one jump.
    for (int i = 1; i <= 10; i++) {
      p_robot.mouseMove(v_from.x + (v_to.x - v_from.x) * i / 10, v_to.y);
      p_robot.delay(30);
      p_robot.waitForIdle();
    }
    p_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    p_robot.delay(200);
    p_robot.waitForIdle();
  }

  private Point screenPoint(int p_pos) throws Exception {
    Rectangle v_r = d_editor.modelToView2D(p_pos).getBounds();
    Point v_p = d_editor.getLocationOnScreen();
    // One pixel right of the offset's leading edge and halfway down its line, so the press lands
    // at that offset.
    return new Point(v_p.x + v_r.x + 1, v_p.y + v_r.y + v_r.height / 2);
  }

  private void doubleClickType(int p_index) {
    JList v_list = (JList) find(d_applet, c -> c instanceof JList);
    v_list.setSelectedIndex(p_index);
    // A synthetic click event with a count of 2, sent straight to the list after selecting the
    // row; no real mouse is used.
    v_list.dispatchEvent(new MouseEvent(v_list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                        5, 5, 2, false, MouseEvent.BUTTON1));
  }

  private static void click(Component p_comp) {
    p_comp.dispatchEvent(new MouseEvent(p_comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                        1, 1, 1, false, MouseEvent.BUTTON1));
  }

  private StyledDocument document() {
    return d_editor.getStyledDocument();
  }

  private Tag tagAt(int p_pos) {
    return (Tag) StyleConstants.getComponent(document().getCharacterElement(p_pos).getAttributes());
  }

  private AbstractButton button(String p_text) {
    return (AbstractButton) find(d_applet, c -> c instanceof AbstractButton && p_text.equals(((AbstractButton) c).getText()));
  }

  /**
   * Searches depth first, testing a parent before its children, and returns the first match or
   * null.
   */
  private static Component find(Container p_root, Predicate<Component> p_match) {
    for (Component v_c : p_root.getComponents()) {
      if (p_match.test(v_c)) return v_c;
      if (v_c instanceof Container) {
        Component v_found = find((Container) v_c, p_match);
        if (v_found != null) return v_found;
      }
    }
    return null;
  }
}
