/*
 * A Swing applet that edits text mixed with tag components, set up entirely from applet
 * parameters. init reads the prefix and URLs, builds TagType objects keyed by ID from numbered
 * "construct" parameters, and shows them in a list beside a StyledTextPane. The "jedi_text"
 * parameter is split at tags written as "<prefix name>". Each tag is resolved through
 * "tag_<name>_url" and "tag_<name>_construct_id" into a Tag component placed in the editor.
 * Double-clicking a list entry inserts a new Tag, and get_jedit_text turns the document back into
 * a string, with each Tag replaced by its tag name.
 */
package jedit;

import de.melvolin.cclib.text.StyledText;
import de.melvolin.cclib.text.StyledTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;

import jedit.styles.BoldFormatActionAttr;
import jedit.styles.FormatAction;
import jedit.styles.ItalicFormatActionAttr;
import jedit.styles.UnderlineFormatActionAttr;
import jedit.utils.IconListRenderer;

public class JEditApplet extends JApplet {
  private StyledTextPane   d_editor;
  private JList            d_tagList;
  private JSplitPane       d_split;

  private String           d_prefix;
  private String           d_getTagURL;
  private String           d_editTagURL;
  
  private HashMap          d_tagTypes;
  
  /**
   * Reads the parameters of one construct by index; for index 3 these are construct3_id,
   * construct3_name and construct3_icon. found() reports whether an id exists and so ends the
   * enumeration in createTagTypes, while isLoadError() stays true unless the id parses and both
   * name and icon are present.
   */
  private class TagParam {
    private boolean d_found;
    private boolean d_loadError;
    
    private int     d_ID;
    private String  d_name;
    private String  d_iconLocation;

    public TagParam(JApplet p_applet, int p_i) {
      try {
        // Starts as an error and is cleared only at the end, so any early return or exception
        // leaves it set.
        d_loadError = true;
        d_found = false;
        String v_idHead = "construct"+p_i+"_";
        String v_id = p_applet.getParameter(v_idHead+"id");
        if (v_id == null) return;
        d_found = true;
        // A non-numeric id throws here after d_found is already true, so the scan goes on past
        // this index but the entry is skipped.
        d_ID = (new Integer(v_id)).intValue();
        String v_name = p_applet.getParameter(v_idHead+"name");
        if (v_name == null) return;
        d_name = v_name;
        String v_iconLocation = p_applet.getParameter(v_idHead+"icon");
        if (v_iconLocation == null) return;
        d_iconLocation = v_iconLocation;
        d_loadError = false;
      }
      catch (Exception v_e) {
        System.err.println("Cannot load construct "+p_i);
      }
    }
    
    public boolean found() {
      return d_found;
    }
    
    public boolean isLoadError() {
      return d_loadError;
    }
    
    public int getID() {
      return d_ID;
    }
    
    public String getName() {
      return d_name;
    }
    
    public String getIconLocation() {
      return d_iconLocation;
    }    
  }
  
  public boolean isLeftDoubleClick(MouseEvent p_E) {
    return p_E.getClickCount() == 2 && p_E.getButton() == MouseEvent.BUTTON1;
  }
  
  /**
   * The new Tag built by loadTag starts its own request for a name and ID, so it is inserted
   * before it knows them.
   */
  final void listMouseClicked(MouseEvent p_E) {
    if (isLeftDoubleClick(p_E)) {
      TagType v_itag = (TagType)d_tagList.getSelectedValue();
      Tag v_tag = v_itag.loadTag();
      d_editor.insertComponent(v_tag);
    }
  }
  
  public String[][] getParameterInfo() {
    return super.getParameterInfo();
  }
  
  private int getIntParam(String p_paramName, int p_default) {
    try {
      String v_param = getParameter(p_paramName);
      return (new Integer(v_param)).intValue();
    }
    catch (Exception v_e) {
      System.err.println("Could not read Parameter '"+p_paramName+"' as Integer; Error was:");
      v_e.printStackTrace();
      return p_default;
    }
  }

  /**
   * Must run before createTagTypes, since each TagType keeps the get and edit URLs read here, and
   * before parseText, which needs d_prefix.
   */
  private void readParameters() {
    System.out.println("reading applet Parameters...");
    d_prefix      = getParameter("prefix");
    d_editTagURL  = getParameter("editurl");
    d_getTagURL   = getParameter("gettagurl");

    System.out.println("prefix    :"+d_prefix);
    System.out.println("edit-url  :"+d_editTagURL);
    System.out.println("get-url   :"+d_getTagURL);
  }
  
  /**
   * Scans construct0, construct1 and onward until the first index without an id, so a gap in the
   * numbering ends the scan. Entries with load errors are skipped without stopping it, and a
   * repeated ID replaces the earlier entry in the map.
   */
  private HashMap createTagTypes() {
    HashMap v_ret = new HashMap();
    int v_geti = 0;
    for (TagParam v_param = new TagParam(this, v_geti++);
         v_param.found(); v_param = new TagParam(this, v_geti++)) {
      if (!v_param.isLoadError()) {
        v_ret.put(new Integer(v_param.getID()), 
                                    new TagType(v_param.getID(),
                                                v_param.getName(),
                                                d_getTagURL,
                                                d_editTagURL,
                                                v_param.getIconLocation(),
                                                this));
      }
    }
    return v_ret;
  }
  
  /**
   * The list order is the HashMap's value order, not the order of the parameters.
   */
  private JList createTagTypeList(HashMap p_tagTypes) {
    Vector v_tagtypes = new Vector();
    v_tagtypes.addAll(p_tagTypes.values());
    
    JList v_list = new JList();
    v_list.setListData(v_tagtypes);
    v_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    v_list.setCellRenderer(new IconListRenderer());
    return v_list;
  }
  
  /**
   * For the name "x" this reads tag_x_url and tag_x_construct_id and returns null if either is
   * missing, the ID is not numeric, or no type has that ID. The name is rebuilt as "<prefix x>" so
   * that get_jedit_text writes the tag back in the form it was read in.
   */
  private Tag buildTag(String p_tagName, HashMap p_tagTypes) {
    String  v_url = getParameter("tag_"+p_tagName+"_url");
    String  v_tagconstruct = getParameter("tag_"+p_tagName+"_construct_id");
    if (v_url == null || v_tagconstruct == null) return null;
    try {
      Integer v_typeID = new Integer(v_tagconstruct);
      TagType v_tagtype;
      v_tagtype = (TagType)p_tagTypes.get(v_typeID);
      if (v_tagtype != null) return v_tagtype.createTag(v_typeID, "<"+d_prefix+" "+p_tagName+">", v_url);
    }
    catch (Exception v_e) {
      v_e.printStackTrace();
    }
    return null;
  }
  
  /**
   * Worked case with prefix "p" and text "a<p x>b": the first "<p" is at index 1, so "a" is added;
   * ">" is at 5 and the tag text " x" is trimmed to "x". v_last then becomes 6, no further tag
   * start is found, and "b" is added after the loop. A tag that buildTag cannot resolve is dropped
   * from the text.
   */
  private void parseText(String p_text, String p_tagPrefix, HashMap p_tagTypes, StyledTextPane p_outText) {
    String v_tagstart = "<"+p_tagPrefix;
    int v_tagstartlength = v_tagstart.length();
    String v_tagendstr = ">";
    
    System.out.println("PARSING: "+p_text);
    
    int v_last;
    int v_tagend, v_starti = p_text.indexOf(v_tagstart);
    String v_tag;
    // Each pass moves v_last to just past the ">" of the tag it handled.
    for (v_tagend = 0, v_last = 0; v_starti >= 0; v_last = v_tagend+1, v_starti = p_text.indexOf(v_tagstart, v_last)) {
      String v_data = p_text.substring(v_last, v_starti);
      d_editor.addString(v_data);

      // A tag start without a later ">" ends the search; the rest is added as plain text.
      v_tagend = p_text.indexOf(v_tagendstr, v_starti);
      if (v_tagend < 0) {
        v_last = v_starti;
        break;
      }
      v_tag = p_text.substring(v_starti+v_tagstartlength, v_tagend);
      System.out.println("FOUND TAG: "+v_tag);

      Tag v_itag = buildTag(v_tag.trim(), p_tagTypes);
      if (v_itag != null) d_editor.addComponent(v_itag);
    }
    // Whatever follows the last tag, or the text from an unterminated tag start onward.
    String v_dataString = p_text.substring(v_last);
    d_editor.addString(v_dataString);
  }
  
  /**
   * Walks the runs of the editor's document. Content runs are appended as they are, component runs
   * holding a Tag add its tag name, and other components add nothing. A BadLocationException makes
   * the whole result null.
   */
  public String get_jedit_text() {
    try {
      System.out.println("get_jedit_text called.");
      StyledText v_content = new StyledText();
      v_content.addDocument(d_editor);
      
      String v_ret = new String();
      for (int i = 0; i < v_content.size(); i++) {
        
        String v_type = v_content.getTypeAt(i);
        
        if (v_type.equalsIgnoreCase("component")) {
          AttributeSet v_set = v_content.getCharacterAttributes(i);
          Component v_comp = StyleConstants.getComponent(v_set);
          if (v_comp instanceof Tag) {
            Tag v_jetag = (Tag)v_comp;
            v_ret = v_ret+v_jetag.getTagName();
          }
        }
        else if (v_type.equalsIgnoreCase("content")) {
          v_ret = v_ret+v_content.getCharactersAt(i);
        }
      
      }
      System.out.println("returning text: "+v_ret);
      return v_ret;
    }
    catch (BadLocationException v_e) {
      return null;
    }
  }
  
  /**
   * Copy and paste through the two toolbar buttons go through this applet-only clipboard, not the
   * system one.
   */
  Clipboard d_clipboard = new Clipboard("JEditApplet private Clipbard");
  
  /**
   * Toolbar with copy and paste buttons followed by bold, italic and underline actions, all bound
   * to d_editor, which must therefore exist before this is called.
   */
  private Component createMenu() {
    JToolBar v_jt = new JToolBar("format");
    
    JButton v_jb = new JButton("Kopieren");
    v_jb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        d_editor.copyToClipboard(d_clipboard);
      }
    });
    JButton v_jb1 = new JButton("Einfügen");
    v_jb1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        d_editor.pasteFromClipboard(d_clipboard);
      }
    });
    
    v_jt.add(v_jb);
    v_jt.add(v_jb1);
    v_jt.add(new FormatAction(d_editor, new BoldFormatActionAttr()));
    v_jt.add(new FormatAction(d_editor, new ItalicFormatActionAttr()));
    v_jt.add(new FormatAction(d_editor, new UnderlineFormatActionAttr()));
    
    return v_jt;
  }

  public void init() {
    super.init();
    System.out.println("my doc-base: "+getDocumentBase());
    getContentPane().setLayout(new BorderLayout());
    
    readParameters();

    d_editor = new StyledTextPane();
    // The tag types need the URLs from readParameters, and both the list and the parsing below
    // need the map.
    d_tagTypes = createTagTypes();
    
    d_tagList = createTagTypeList(d_tagTypes);

    parseText(getParameter("jedi_text"), d_prefix, d_tagTypes, d_editor);

    d_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(d_editor), new JScrollPane(d_tagList));
    
    getContentPane().add(this.createMenu(), BorderLayout.NORTH);
    getContentPane().add(d_split, BorderLayout.CENTER);
    // Gives the list its preferred width at the right edge; with an applet width of 800, a
    // preferred list width of 150 and a divider size of 5, the divider goes to 644.
    d_split.setDividerLocation((int)(this.getWidth() - d_tagList.getPreferredSize().getWidth() - d_split.getDividerSize() - 1));

    d_tagList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        listMouseClicked(e);
      }
    });

    setVisible(true);
  }
}
