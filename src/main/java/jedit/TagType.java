/*
 * Describes one tag type taken from the construct parameters: its ID, a name shown in the list
 * through toString, and icons loaded from the document base joined with the icon location. It
 * implements IconListElement so the list renderer can draw it, and builds Tags of its type:
 * loadTag makes one that asks the server for its identity, and createTag makes one with a known ID
 * and name.
 */
package jedit;

import java.awt.Color;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;

import jedit.utils.IconListElement;

public class TagType implements IconListElement {
  ImageIcon d_icon;
  ImageIcon d_selectedIcon;
  String    d_name;
  int       d_ID;
  String    d_getTagUrl;
  String    d_editTagUrl;
  JApplet   d_editor;
  
  public TagType(int     p_ID,
                 String  p_name,
                 String  p_getTagUrl,
                 String  p_editTagUrl,
                 String  p_iconLocation,
                 JApplet p_editor) {
    this(p_ID, p_name, p_getTagUrl, p_editTagUrl, p_iconLocation, null, p_editor);
  }
  
  /**
   * Without a selected-icon location, the normal icon is used for both states.
   */
  public TagType(int     p_ID,
                 String  p_name,
                 String  p_getTagUrl,
                 String  p_editTagUrl,
                 String  p_iconLocation, 
                 String  p_selectedIconlocation, 
                 JApplet p_editor) {
    try {
      d_icon = new ImageIcon(new URL(p_editor.getDocumentBase()+p_iconLocation));
      if (p_selectedIconlocation != null) 
        d_selectedIcon = new ImageIcon(new URL(p_editor.getDocumentBase()+p_selectedIconlocation));
      else
        d_selectedIcon = d_icon;
      
      d_name = p_name;
      d_ID = p_ID;
      d_getTagUrl = p_getTagUrl;
      d_editTagUrl = p_editTagUrl;
      d_editor = p_editor;
    }
    catch (Exception v_e) {
    
    }
  }
    
  public int getID() {
    return d_ID;
  }
    
  public Icon getIcon() {
    return d_icon;
  }
    
  /**
   * The background color is not used; the same icon is always returned.
   */
  public Icon getSelectedIcon(Color p_backgroundColor) {
    return d_selectedIcon;
  }
    
  public String toString() {
    return d_name;
  }
  
  /**
   * This type's ID becomes the new Tag's type ID, which that Tag sends in its request.
   */
  public Tag loadTag() {
    return new Tag(d_ID, d_icon, d_getTagUrl, d_editTagUrl, d_editor);
  }

  /**
   * p_ID becomes the Tag's own ID, while this type's d_ID becomes its type.
   */
  public Tag createTag(int p_ID, String p_tagName, String p_editTagUrl) {
    return new Tag(p_ID, p_tagName, d_ID, d_icon, p_editTagUrl, d_editor);
  }
}
