package de.melvolin.cclib.text;

import java.awt.Component;

/**
 * CloneableComponent. Defines the capability to be cloned ;)
 */
public interface CloneableComponent{
   /**
    * Implementations return a new component carrying this one's attributes. CloneableJLabel
    * returns a new label on every call.
    */
   public Component getClone();
}
