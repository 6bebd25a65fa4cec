/*
 * Supplies the italic style for a FormatAction button: an icon loaded from the classpath when
 * found, otherwise the label text, and an attribute set that turns italic on.
 */
package jedit.styles;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ItalicFormatActionAttr implements FormatActionAttr {

    /**
     * Stays null when the icon resource is missing, which makes FormatAction show getText()
     * instead.
     */
    private Icon d_icon = null;

    public ItalicFormatActionAttr() {
        URL url = getClass().getResource("/jedit/styles/icons/italic.gif");
        if (url != null)
	    d_icon = new ImageIcon(url);
    }

    public Icon getIcon() {
	return d_icon;
    }

    public String getText() {
	return "Italic";
    }

    public AttributeSet getStyle() {
	SimpleAttributeSet aSet = new SimpleAttributeSet();
	StyleConstants.setItalic(aSet, true);
	return aSet;
    }

}
