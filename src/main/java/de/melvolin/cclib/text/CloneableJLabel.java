package de.melvolin.cclib.text;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Cloneable JLabel. Although this is not a pure cloneable
 * like implementing the Cloneble Interface insist
 * on calling getClone() to retrieve a new instance of
 * this class with the attributes of the original one.
 */
public class CloneableJLabel extends JLabel implements CloneableComponent{

   /**
    * Constructor
    */
   public CloneableJLabel(CloneableJLabel label) {
      // Text, icon and horizontal alignment go through the JLabel constructor. The icon object is
      // shared with the original, not duplicated.
      super(label.getText(),label.getIcon(),label.getHorizontalAlignment());
      // now copy the remaining properties of the original label
      this.setCursor(label.getCursor());
      // The same ActionMap instance is installed, so key bindings changed on one label show up on
      // the other.
      this.setActionMap(label.getActionMap());
      this.setBackground(label.getBackground());
      this.setForeground(label.getForeground());
      this.setEnabled(label.isEnabled());
      this.setFont(label.getFont());
      this.setName(label.getName());
      // Only the size is copied. Location, parent, border and listeners are not carried over.
      this.setSize(label.getSize());
      this.setAlignmentX(label.getAlignmentX());
      this.setAlignmentY(label.getAlignmentY());
   }

   /**
    * Constructor. Being just here to call the JLabel's one.
    * @param _text text string to display
    * @param _icon icon to display
    * @param _horizontalAlignment horizontal alignment
    */
   public CloneableJLabel(String _text, Icon _icon,
                          int _horizontalAlignment) {
      super(_text, _icon, _horizontalAlignment);
   }

   /**
    * Constructor. Being just here to call the JLabel's one.
    * @param _text text string to display
    */
   public CloneableJLabel(String _text) {
      super(_text);
   }

   /**
    * Constructor. Being just here to call the JLabel's one.
    * @param _icon icon to display
    * @param _horizontalAlignment horizontal alignment
    */
   public CloneableJLabel(Icon _icon, int _horizontalAlignment) {
      super(_icon, _horizontalAlignment);
   }

   /**
    * Getclone
    * @return Component a clone of this component
    */
   public Component getClone() {
      // Each call builds a separate label through the copy constructor.
      return new CloneableJLabel(this);
   }

}
