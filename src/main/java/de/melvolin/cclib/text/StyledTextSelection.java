/*
 * Wraps one StyledText for clipboard and drag transfer, offering it under the StyledText flavor
 * and as a plain string. The flavor list gives the styled form first. getTransferData returns the
 * held object itself, not a copy, and builds the string anew on each request.
 */
package de.melvolin.cclib.text;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transferable of a StyledText, as styled text or as its plain characters.
 */
public class StyledTextSelection implements Transferable {

    // equal to the DataFlavor of StyledTextPane
    private static final DataFlavor styledTextFlavor = new DataFlavor(StyledText.class, "StyledText");

    private StyledText data;

    public StyledTextSelection(StyledText st) {
        data = st;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { styledTextFlavor, DataFlavor.stringFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return styledTextFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (styledTextFlavor.equals(flavor))
            return data;
        // The string is the runs' characters joined, so all attributes, including any component
        // they hold, are lost.
        if (DataFlavor.stringFlavor.equals(flavor))
            return data.toString();
        throw new UnsupportedFlavorException(flavor);
    }
}
