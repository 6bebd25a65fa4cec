/*
 * List item supplying a normal icon and one drawn for the selection background.
 */
package jedit.utils;

import java.awt.Color;

import javax.swing.Icon;

public interface IconListElement {

    public Icon getIcon();
    public Icon getSelectedIcon(Color background);

}
