/*
 * Supplies the bold style for a FormatAction button: an icon loaded from the classpath when found,
 * otherwise the label text, and an attribute set that turns bold on.
 */
package jedit.styles;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class BoldFormatActionAttr implements FormatActionAttr {

    /**
     * Stays null when the icon resource is missing, which makes FormatAction show getText()
     * instead.
     */
    private Icon d_icon = null;

    public BoldFormatActionAttr() {
	URL url = getClass().getResource("/jedit/styles/icons/bold.gif");
	if (url != null)
	    d_icon = new ImageIcon(url);
    }

    public Icon getIcon() {
	return d_icon;
    }

    public String getText() {
	return "Bold";
    }

    public AttributeSet getStyle() {
	SimpleAttributeSet aSet = new SimpleAttributeSet();
	StyleConstants.setBold(aSet, true);
	return aSet;
    }

}
