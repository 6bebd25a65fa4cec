package jedit.styles;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;

/**
 * Describes one toggleable character style: its button icon or label, and the attributes it
 * applies.
 */
public interface FormatActionAttr {

    /** Returns the icon of the FormatAction.
      */
    Icon getIcon();

    /** if there is no icon for the FormatAction,
      * getText() will be called.
      */
    String getText();

    /**
     * The attributes that are added to or removed from text when the action is toggled.
     */
    AttributeSet getStyle();


}
