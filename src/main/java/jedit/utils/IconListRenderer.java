/*
 * Renders list cells as one reused opaque label that shows the value's text and, for
 * IconListElement values, the normal or selection icon in the list's matching colours. Each icon
 * is copied into a fresh ImageIcon whose observer repaints the whole list, so animated images keep
 * playing.
 */
package jedit.utils;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class IconListRenderer extends JLabel implements ListCellRenderer {

    /**
     * A new ImageIcon is built on every call, so a copy is made each time a cell is painted; other
     * icon types are returned as they are.
     */
    private Icon makeAnimated(Icon icon, JList list, int index) {
	if (icon instanceof ImageIcon) {
	    ImageIcon animated = new ImageIcon(((ImageIcon)icon).getImage());

	    animated.setImageObserver(new
				      AnimatedIconComponentObserver
				      (list, null));
	    return animated;
	} else {
	    System.out.println("NOOOOOOOOOOOOOO");
	    return icon;
	}
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object o,          // value to display
                                                  int index,         // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) { // the list and the cell have the focus

	// The same label is returned for every cell, so each property must be reset on each call.
	JLabel label = this;
	label.setOpaque(true);

	IconListElement element = null;

	// Values that are not IconListElement are shown without an icon.
	label.setIcon(null);
	if (o instanceof IconListElement)
	    element = (IconListElement)o;

	if (isSelected) {
	    if (element != null)
		label.setIcon(makeAnimated(element.getSelectedIcon(list.getSelectionBackground()),
					   list,
					   index));
	    label.setBackground(list.getSelectionBackground());
	    label.setForeground(list.getSelectionForeground());
	} else {
	    if (element != null)
		label.setIcon(makeAnimated(element.getIcon(),
					   list,
					   index));
	    label.setBackground(list.getBackground());
	    label.setForeground(list.getForeground());
	}
	label.setText(o.toString());

	return label;
    }

}
