/*
 * An icon label standing for one tag inside the editor text, which opens the tag's edit page when
 * clicked. A Tag is built in one of three ways. It may be new from a TagType, asking the server
 * asynchronously for its name and ID. It may come from known values found in the initial text. It
 * may also be a clone of another Tag made through getClone. An ID of -1 means not yet loaded:
 * clicks do nothing until an ID is known, and clones made before their source's answer pull the
 * ID, edit URL and name from the source when asked.
 */
package jedit;

import de.melvolin.cclib.text.CloneableJLabel;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

import jedit.utils.AsyncHTTPRequest;
import jedit.utils.AsyncHTTPRequestHandler;
import jedit.utils.HTTPRequest;

public class Tag extends CloneableJLabel
                 implements MouseListener, AsyncHTTPRequestHandler {
  /**
   * d_ID holds -1 until known, and d_source is set only in clones.
   */
  int       d_typeID,
            d_ID;
  String    d_getTagURL,
            d_editTagURL;
  Tag       d_source;
  JApplet   d_editor;
  
  private String  d_tagName;
  
  /**
   * Copies ID and name as they are now; if the source is still waiting, they stay -1 and null
   * until getID and getTagName fetch them from d_source.
   */
  public Tag(Tag p_src) {
    super(p_src);
    d_source = p_src;

    init(p_src.getTypeID(),
         (ImageIcon)p_src.getIcon(),
         p_src.getGetTagURL(),
         p_src.getEditTagURL(),
         p_src.d_editor);
    d_ID = p_src.d_ID;
    d_tagName = p_src.d_tagName;

    tagBuildComplete();
  }
    
  /**
   * New tag: d_ID stays -1 until requestFinished parses the server's answer.
   */
  public Tag(int          p_typeID,
             ImageIcon    p_icon,
             String       p_getTagURL,
             String       p_editTagURL,
             JApplet      p_editor) {
    super("");
    d_source    = null;
    
    init(p_typeID, p_icon, p_getTagURL, p_editTagURL, p_editor);
    
    requestNewTag();
  }
  
  /**
   * Tag with a known ID; no request is made, so the get URL is blank and the edit URL is used as
   * given, without the ID appended.
   */
  public Tag(int          p_ID,
             String       p_tagName,
             int          p_typeID,
             ImageIcon    p_icon,
             String       p_editTagURL,
             JApplet      p_editor) {
    super("");
    System.out.println("editurl: "+p_editTagURL);
    d_source    = null;
     
    init(p_typeID, p_icon, "", p_editTagURL, p_editor);
     
    d_ID      = p_ID;
    d_tagName = p_tagName;
    
    tagBuildComplete();
  }
       
  private void tagBuildComplete() {
    setCursor(new Cursor(Cursor.HAND_CURSOR));
  }
  
  /**
   * The URL is joined as a string: document base, then get URL, then type ID, so a get URL of
   * "new?type=" with type 4 ends in "new?type=4".
   */
  private void requestNewTag() {
    System.out.println("requesting a new tag at...."+d_getTagURL+d_typeID);
    new AsyncHTTPRequest(d_editor.getDocumentBase()+d_getTagURL+d_typeID, this);
  }
  
  /**
   * Skips blank lines and returns null once the lines run out.
   */
  public String getNextResponseLine(Iterator p_iter) {
    while (p_iter.hasNext()) {
      String v_content = (String)p_iter.next();
      if (!v_content.trim().equals("")) return v_content;
    }
    return null;
  }
  
  /**
   * Expects the name on the first non-blank line and the ID on the second. The ID is appended to
   * the edit URL, so "edit?id=" with ID 12 becomes "edit?id=12". If the ID does not parse, the
   * name is already set but d_ID stays -1.
   */
  public void requestFinished(HTTPRequest p_request) {
    if (p_request.isOK()) {
      List v_list = p_request.getContent();
      Iterator v_iter = v_list.iterator();
      try {
        String v_tagName = getNextResponseLine(v_iter);
        String v_tagID = getNextResponseLine(v_iter);
        if (v_tagName != null && v_tagID != null) {
          d_tagName = v_tagName;
          d_ID = (new Integer(v_tagID)).intValue();
          d_editTagURL+=d_ID;
          tagBuildComplete();
        }
        else {
          System.err.println("Tag::requestFinished: error in received content.\n Did not get expected 2 result lines!");
        }
      }
      catch (Exception e) {
        System.err.println("Tag::requestFinished: error in received content!\nException: "+e);
      }
    }
    else {
      System.err.println("Tag::requestFinished: error while requesting new tag: "+p_request.getErrorMsg());
    }
  }
  
  public void requestBroken(String p_url, Exception p_e) {
    System.err.println("Tag::requestBroken: request to "+p_url+" broken.");
  }
         
  /**
   * Shared by all constructors; it resets d_ID to -1, so any constructor that sets an ID must do
   * so after calling it.
   */
  private void init(int          p_typeID,
                    ImageIcon    p_icon,
                    String       p_getTagURL,
                    String       p_editTagURL,
                    JApplet      p_editor) {
    addMouseListener(this);
    setAlignmentY(0.85f);
    
    setIcon(p_icon);
    d_typeID        = p_typeID;
    d_editTagURL    = p_editTagURL;
    d_getTagURL     = p_getTagURL;
    d_ID            = -1;
    d_editor        = p_editor;
  }
  
  public String getEditTagURL() {
    return d_editTagURL;
  }
  
  public String getGetTagURL() {
    return d_getTagURL;
  }
  
  public int getID() {
    // A clone without its own ID takes the source's ID and edit URL once the source has loaded.
    if (!isLoaded() && d_source != null) {
      d_ID = d_source.getID();
      d_editTagURL = d_source.getEditTagURL();
    }
    return d_ID;
  }
  
  public String getTagName() {
    // A clone made before the source's answer takes the name the source gets later.
    if (d_tagName == null && d_source != null) d_tagName = d_source.getTagName();
    return d_tagName;
  }
  
  public boolean isLoaded() {
    return d_ID != -1;
  }
  
  public int getTypeID() {
    return d_typeID;
  }

  /**
   * Calls getID() rather than reading d_ID so that a clone takes its source's ID and edit URL
   * before the check. The page then opens in a new window.
   */
  public void mouseClicked(MouseEvent e) {
    if (getID() != -1) {
      AppletContext c = d_editor.getAppletContext();
      
      try {
        c.showDocument(new URL(d_editor.getDocumentBase()+d_editTagURL), "_blank");
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
    
  public Component getClone() {
    return new Tag(this);
  }
}
