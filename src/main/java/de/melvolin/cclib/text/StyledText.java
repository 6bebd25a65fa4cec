package de.melvolin.cclib.text;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A piece of styled text. It holds one run per leaf element of a document:
 * the element's name as its type ("content", "component", "icon"), its
 * characters and a copy of its attributes.
 */
public class StyledText {

    /**
     * The three vectors are parallel: index i of each describes the same run, so they must always
     * grow together.
     */
    private Vector types = new Vector();
    private Vector characters = new Vector();
    private Vector attributes = new Vector();

    /**
     * C'tor, empty
     */
    public StyledText() {
    }

    /**
     * Adds the runs of the whole document, without its implied final newline.
     */
    public void addDocument(JTextPane pane) throws BadLocationException {
        addRuns(pane.getStyledDocument(), 0, pane.getDocument().getLength());
    }

    /**
     * Adds the runs of the pane's selection, cut at its bounds.
     */
    public void addDocumentSelection(JTextPane pane) throws BadLocationException {
        addRuns(pane.getStyledDocument(), pane.getSelectionStart(), pane.getSelectionEnd());
    }

    /**
     * Takes the leaf at start and cuts it at end, so a selection 3..7 inside a leaf 0..10 gives
     * one run of 4 characters. Nothing is added when start is not below end, as with an empty
     * selection.
     */
    private void addRuns(StyledDocument doc, int start, int end) throws BadLocationException {
        while (start < end) {
            Element element = doc.getCharacterElement(start);
            int runEnd = Math.min(element.getEndOffset(), end);
            types.add(element.getName());
            characters.add(doc.getText(start, runEnd - start));
            // Copied so later edits of the document leave the run as it was; a component held in
            // the attributes is still the same object.
            attributes.add(new SimpleAttributeSet(element.getAttributes()));
            start = runEnd;
        }
    }

    public int size() {
        return types.size();
    }

    public String getTypeAt(int i) {
        return (String) types.get(i);
    }

    public String getCharactersAt(int i) {
        return (String) characters.get(i);
    }

    public AttributeSet getCharacterAttributes(int i) {
        return (AttributeSet) attributes.get(i);
    }

    /**
     * Inserts the runs at offset. A cloneable component is inserted as a new
     * clone on every call, since a component can have only one parent.
     */
    public void insert(Document doc, int offset) throws BadLocationException {
        for (int i = 0; i < size(); i++) {
            // Copied so setting a clone leaves the stored run untouched; a component that is not
            // cloneable goes in as the same object every time.
            SimpleAttributeSet attr = new SimpleAttributeSet(getCharacterAttributes(i));
            Component comp = StyleConstants.getComponent(attr);
            if (comp instanceof CloneableComponent)
                StyleConstants.setComponent(attr, ((CloneableComponent) comp).getClone());
            doc.insertString(offset, getCharactersAt(i), attr);
            offset += getCharactersAt(i).length();
        }
    }

    /**
     * The plain characters, one per document position.
     */
    public String toString() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < size(); i++)
            text.append(getCharactersAt(i));
        return text.toString();
    }
}
