/*
 * Supplies the underline style for a FormatAction button: an icon loaded from the classpath when
 * found, otherwise the label text, and an attribute set that turns underline on.
 */
package jedit.styles;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class UnderlineFormatActionAttr implements FormatActionAttr {

    /**
     * Stays null when the icon resource is missing, which makes FormatAction show getText()
     * instead.
     */
    private Icon d_icon = null;

    public UnderlineFormatActionAttr() {
        URL url = getClass().getResource("/jedit/styles/icons/underline.gif");
        if (url != null)
	    d_icon = new ImageIcon(url);
    }

    public Icon getIcon() {
	return d_icon;
    }

    public String getText() {
	return "Underline";
    }

    public AttributeSet getStyle() {
	SimpleAttributeSet aSet = new SimpleAttributeSet();
	StyleConstants.setUnderline(aSet, true);
	return aSet;
    }

}
