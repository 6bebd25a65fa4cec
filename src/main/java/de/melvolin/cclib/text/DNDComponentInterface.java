package de.melvolin.cclib.text;

/**
 * drag and drop components must implement this interface
 * with that the drag and drop component need't care any longer 
 * about the case of the selected component 
 */
public interface DNDComponentInterface{
    /**
     * StyledTextPane inserts at the drop location here, and removeElement deletes the last
     * recorded selection.
     */
    public void addElement(Object data);
    public void removeElement();
}
