/*
 * A button that toggles one character style, taken from a FormatActionAttr, on the editor's
 * selected text or, with only a caret, on its input attributes. A click first tries to add the
 * style to each content run the selection touches. Only if none lacked it does a second pass strip
 * it, so a mixed selection becomes fully styled and a fully styled one becomes plain. Focus
 * returns to the editor afterwards.
 */
package jedit.styles;

import de.melvolin.cclib.text.StyledTextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import jedit.utils.Interval;

public class FormatAction extends JButton implements ActionListener {

    private StyledTextPane       d_editor;
    private Icon                 d_icon;
    private FormatActionAttr     d_attr;

    public FormatAction(StyledTextPane editor, FormatActionAttr attr) {
	d_editor = editor;
	d_attr = attr;

	d_icon = d_attr.getIcon();
	if (d_icon != null)
	    setIcon(d_icon);
	else
	    setText(d_attr.getText());

	addActionListener(this);

    }

    /**
     * Adds the style to the part of ele given by iChange, keeping the run's other attributes by
     * copying them before replacing the run's attributes wholesale; returns false without touching
     * the document when ele already has the style.
     */
    private boolean tryAddElementAttributes(Element ele, Interval iChange) {
	int begin = (int)iChange.getMin();
	// Bounds are doubles, so they are cast back to offsets; e.g. [5,8] gives begin 5 and length 3.
	int length = (int)(iChange.getMax() - begin);
	StyledDocument doc = d_editor.getStyledDocument();
	AttributeSet prev = ele.getAttributes();
	AttributeSet mySet = d_attr.getStyle();
	SimpleAttributeSet aSet = new SimpleAttributeSet(prev);
	if (!aSet.containsAttributes(mySet)) {
	    aSet.addAttributes(mySet);
	    doc.setCharacterAttributes(begin,length,aSet,true);
	    return true;
	} else
	    return false;
    }

    private boolean addSelectionAttributes() {
	int begin = d_editor.getSelectionStart();
	int end = d_editor.getSelectionEnd();

	boolean addSuccess = false;

	Interval selection = new Interval(begin, end); 

	// With only a caret, the input attributes are toggled instead and true is returned, so the
	// remove pass never runs.
	if (begin < end) {
	    // selection
	    ElementIterator eIt = new ElementIterator(d_editor.getStyledDocument());
	    Element element;
	    // The iterator visits every element, paragraphs included; only leaves named content hold
	    // character runs.
	    while ((element = eIt.next()) != null) {
		int eBegin = element.getStartOffset();
		int eEnd = element.getEndOffset();
		Interval iElement = new Interval(eBegin, eEnd);

		// E.g. an element spanning 0..10 and a selection 5..8 give 5..8; an element ending exactly
		// where the selection starts gives a zero-span interval, which counts as empty.
		Interval selectedElement = iElement.intersect(selection);
		
		if (!selectedElement.isEmpty()) {
		    // this element is (partly) selected.
		    String eName = element.getName();
		    if (eName.equalsIgnoreCase("content")
			&& tryAddElementAttributes(element, selectedElement))
			addSuccess = true;
		}

	    }
	    return addSuccess;
	} else {
	    // no selection, input point
	    SimpleAttributeSet iSet = new SimpleAttributeSet(d_editor.getInputAttributes());
	    AttributeSet mySet = d_attr.getStyle();
	    if (!iSet.containsAttributes(mySet)) {
		iSet.addAttributes(mySet);
		d_editor.setCharacterAttributes(iSet,true); 
	    } else {
		iSet.removeAttributes(mySet);
		d_editor.setCharacterAttributes(iSet,true); 

	    }
	    return true;
	}
    }

    private void removeSelectionAttributes() {
	int begin = d_editor.getSelectionStart();
	int end = d_editor.getSelectionEnd();

	Interval selection = new Interval(begin, end); 
	AttributeSet mySet = d_attr.getStyle();
	StyledDocument doc = d_editor.getStyledDocument();

	ElementIterator eIt = new ElementIterator(d_editor.getStyledDocument());
	Element element;
	while ((element = eIt.next()) != null) {
	    int eBegin = element.getStartOffset();
	    int eEnd = element.getEndOffset();
	    Interval iElement = new Interval(eBegin, eEnd);

	    Interval selectedElement = iElement.intersect(selection);
		
	    if (!selectedElement.isEmpty()) {
		// this element is (partly) selected.
		String eName = element.getName();
		if (eName.equalsIgnoreCase("content")) {
		    AttributeSet eSet = element.getAttributes();
		    if (eSet.containsAttributes(mySet)) {
			SimpleAttributeSet aSet = new SimpleAttributeSet(eSet);
			aSet.removeAttributes(mySet);
			// Only the selected part of the run is rewritten, without the style and with its other
			// attributes kept.
			doc.setCharacterAttributes((int)selectedElement.getMin(),(int)selectedElement.getSpan(),aSet,true);
		    }
		}
	    }
	}
    }    

    public void actionPerformed(ActionEvent e)  {
	if (!addSelectionAttributes())
	    removeSelectionAttributes();
	d_editor.requestFocus();
    }
    
}
