/*
 * A styled text pane that inserts text and embedded components at an offset or at the end, copies
 * and pastes styled selections through a clipboard, and moves text by drag and drop. Mouse release
 * and multi-click record the selection in lastSelStart and lastSelEnd. A drag gesture that starts
 * inside that range exports it as StyledText, and a drop inserts at the model offset under the
 * pointer. When the drag started in this pane, doDrop then removes the old range and selects the
 * new one. The pane is its own drop target, drag source and gesture listener, wired up in jbInit
 * from the constructor.
 */
package de.melvolin.cclib.text;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A replacement for JTextPane. Besides some extended methods there is
 * also a builtin Drag&Drop capability.
 */

public class StyledTextPane
         extends JTextPane
         implements DNDComponentInterface, DropTargetListener,
                    DragSourceListener, DragGestureListener {

    /**
     * Shared by all instances; its lostOwnership does nothing, so losing the clipboard needs no
     * cleanup.
     */
    private static ClipboardOwner defaultClipboardOwner = new ClipboardObserver();

    // the DataFlavor of selected text
    private DataFlavor df = new DataFlavor(StyledText.class, "StyledText");


    /**
     * Created in jbInit with this pane as listener; the reference is kept but not read again.
     */
    DropTarget dropTarget = null;
    /**
     * Used by dragGestureRecognized to start drags; null if jbInit failed before creating it.
     */
    DragSource dragSource = null;

    // the last selection start
    private int lastSelStart = 0;

    // the last selecction end
    private int lastSelEnd = 0;

    // the drop location
    private int dndEventLocation = 0;

    // true, if drag started in this textpane
    private boolean dragStartedHere = false;


    /**
     * C'tor
     */
    public StyledTextPane() {
      // The document is replaced before the listeners are registered.
      setDocument(new DefaultStyledDocument());
      try {
         jbInit();
      }
      catch (Exception e) {
         // A setup failure is only printed; the pane still edits, but drag and drop may be
         // missing.
         e.printStackTrace();
      }
    }

    /**
     * The range runs from the lower to the higher of dot and mark, e.g. dot 7 and mark 3 remove 4
     * characters at 3 and insert at 3. A null st only deletes. Any failure beeps, and a removal
     * already done stays.
     */
    public void replaceSelection(StyledText st) {
        Document doc = getDocument();
        Caret caret = getCaret();
        if (doc != null) {
            try {
                int p0 = Math.min(caret.getDot(), caret.getMark());
                int p1 = Math.max(caret.getDot(), caret.getMark());
                if (p0 != p1) {
                    doc.remove(p0, p1 - p0);
                }
                if (st != null) {
                    st.insert(doc, p0);
                }
            }
            catch (Exception e) {
                getToolkit().beep();
            }
        }
    }

    /**
     * A negative offset appends at the document end. A BadLocationException, e.g. an offset past
     * the length, is swallowed and nothing is inserted.
     */
    public void insertString(int offset, String _string) {
        Document doc = getDocument();
        if (offset < 0)
            offset = doc.getLength();
        try {
            doc.insertString(offset, _string, null);
        }
        catch (BadLocationException e) {}
    }

    public void insertComponent(int offset, Component comp) {
        Document doc = getDocument();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        // The component rides on the attributes of a single space, so each embedded component
        // takes one character of the document.
        StyleConstants.setComponent(attr, comp);
        if (offset < 0)
            offset = doc.getLength();
        try {
            doc.insertString(offset, " ", attr);
        }
        catch (BadLocationException e) {}
    }

    public void addString(String _string) {
        insertString(-1, _string);
    }

    public void addComponent(Component comp) {
        insertComponent(-1, comp);
    }

    /**
     * Wraps the current selection as StyledText and hands it to the clipboard with the shared
     * owner; errors are printed, not rethrown.
     */
    public void copyToClipboard(Clipboard clb) {
        try {
            StyledText st = new StyledText();
            st.addDocumentSelection(this);
            StyledTextSelection lst =
                new StyledTextSelection(st);
            clb.setContents(lst, defaultClipboardOwner);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    public void pasteFromClipboard(Clipboard clb) {
        Transferable cont = clb.getContents(this);
        if (cont != null) {
            try {
                // The styled flavor is checked first, so formatting survives when both flavors are
                // offered.
                if (cont.isDataFlavorSupported(df)) {
                    StyledText data =
                    (StyledText) cont.getTransferData(df);
                    replaceSelection(data);
                }
                else if (cont.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String data =
                        (String) cont.getTransferData(DataFlavor.stringFlavor);
                    // This is the inherited JTextPane method taking a String, not the StyledText
                    // overload above.
                    replaceSelection(data);
                }
            }
            catch (Exception e) {
                getToolkit().beep();
            }
        }
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        int selStart = getSelectionStart();
        try {
          // A drag starts only from inside a recorded, non-empty range: with range 4..9, a press
          // at 9 starts nothing.
          if ((lastSelEnd > lastSelStart) && (selStart >= lastSelStart) && (selStart < lastSelEnd)){
             dragStartedHere = true;
             // The recorded range is selected again before copying, because the press can have
             // moved the caret.
             select(lastSelStart, lastSelEnd);
             StyledText data = new StyledText();
             data.addDocumentSelection(this);
             StyledTextSelection transferable = new StyledTextSelection(data);
             // Passing this pane as drag source listener makes dragDropEnd clear dragStartedHere.
             dragSource.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
          }
        }
        catch (Exception e) {
            getToolkit().beep();
        }
    }

    public void dragEnter(DragSourceDragEvent dse) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dde) {
    }

    /**
     * At the end of drag reset flag
     */
    public void dragDropEnd(DragSourceDropEvent dde){
        // Cleared whether the drop succeeded, failed or was cancelled.
        dragStartedHere = false;
    }

    public void dropActionChanged(DragSourceDragEvent dde) {
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
        // The caret follows the pointer, showing the insertion point that drop recomputes.
        dndEventLocation = viewToModel(dtde.getLocation());
        try {
            setCaretPosition(dndEventLocation);
        }
        catch (Exception e) {
            getToolkit().beep();
        }
    }

    public void drop(DropTargetDropEvent dtde) {
       dndEventLocation = viewToModel(dtde.getLocation());
       // check if droped into the area of source
       if (dragStartedHere && (dndEventLocation >= lastSelStart) && (dndEventLocation <= lastSelEnd)) {
          // A drop on its own range, edges included, is refused: with range 2..5, a drop at 5 is
          // rejected and the range reselected.
          dtde.rejectDrop();
          select(lastSelStart, lastSelEnd);
       } else try {
             Transferable transferable = dtde.getTransferable();
             // Another program's data can be read only once the drop is accepted.
             if (transferable.isDataFlavorSupported(df) || transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
             // Again styled data wins over plain text.
             if (transferable.isDataFlavorSupported(df))
                doDrop(dtde, (StyledText) transferable.getTransferData(df));
             else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
                doDrop(dtde, (String) transferable.getTransferData(DataFlavor.stringFlavor));
             else dtde.rejectDrop();
       }
       catch (Exception e) {
          e.printStackTrace();
          // Rejects the drop even when it may already have been accepted above.
          dtde.rejectDrop();
       }
    }

   /**
    * Do a drop
    * @param dtde event
    * @param o the Object to drop
    */
    private void doDrop(DropTargetDropEvent dtde, Object o) {
       // Have to adjust the values of lastSelStart and lastSelEnd if dragsource was myself
       int offset = 0;
       // offset shifts the old range when the drop lands before it, since insertion pushes the old
       // text right; subs counts inserted characters that the removal will later pull back.
       int subs = 0;
       dtde.acceptDrop(DnDConstants.ACTION_MOVE);
       // Inserts at dndEventLocation via addElement.
       addElement(o);
       if (dndEventLocation < lastSelStart)
          offset = o.toString().length();
       else if (dragStartedHere)
          subs = o.toString().length();
       // The new range is placed after the drop. Example: last selection 2..5, "abc" dropped at
       // 10: subs is 3, so the range becomes 7..10 once 2..5 is removed. Dropping at 0 instead
       // gives offset 3 and range 0..3. From another source nothing is removed: range 10..13.
       int ep2 = dndEventLocation + o.toString().length() - subs;
       int st2 = dndEventLocation - subs;
       // First instruction is to shift start and end position
       // perhaps we have to remove the current selected
       if (dragStartedHere) {
           // Example: range 2..5 and "abc" dropped at 0 give offset 3, so 5..8 is removed, which
           // is where the original text now sits.
           lastSelStart += offset;
           lastSelEnd += offset;
           // Only a move within this pane deletes the source text here.
           removeElement(); //Removes the element from the Container
       }
       lastSelEnd = ep2;
       lastSelStart = st2;
       select(lastSelStart, lastSelEnd);
       DropTargetContext dtc = dtde.getDropTargetContext();
       // Reports success back to the drag source.
       dtc.dropComplete(true);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void addElement(Object data) {

        try {
          // Moving the caret clears any selection, so replaceSelection inserts without deleting.
          // Data of another type is ignored.
          setCaretPosition(dndEventLocation);
          if (data instanceof StyledText)
             replaceSelection((StyledText) data);
          else if (data instanceof String)
             replaceSelection((String) data);
        } catch (Exception e) {
            getToolkit().beep();
        }
    }

    /**
     * Remove the selelected from the Container
     */
    public void removeElement() {
        // Works on the recorded range, not on whatever is currently selected.
        select(lastSelStart, lastSelEnd);
        replaceSelection("");
    }

    private void jbInit() throws Exception {
      // set listener
      dropTarget = new DropTarget(this, this);
      dragSource = new DragSource();
      // Gestures are recognised for the move action only.
      dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
      addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseReleased(MouseEvent e) {
            this_mouseReleased(e);
         }

         public void mouseClicked(MouseEvent e) {
            this_mouseClicked(e);
         }
      });
    }

    void this_mouseReleased(MouseEvent e) {
       // Every release records the selection, so the range that a drag must start in is the latest
       // one made with the mouse.
       lastSelStart = getSelectionStart();
       lastSelEnd = getSelectionEnd();
    }

   void this_mouseClicked(MouseEvent e) {
      // A multi-click, such as a double-click selecting a word, records the range again.
      if (e.getClickCount() > 1) {
         lastSelStart = getSelectionStart();
         lastSelEnd = getSelectionEnd();
      }
   }
    static class ClipboardObserver implements ClipboardOwner {
        public void lostOwnership(Clipboard clb, Transferable cont) {
        }
    }
}
