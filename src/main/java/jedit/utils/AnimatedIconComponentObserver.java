/*
 * Repaints a component, or only a given rectangle of it, whenever a new animation frame or the
 * complete image arrives, so animated images drawn by that component keep moving.
 */
package jedit.utils;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class AnimatedIconComponentObserver implements ImageObserver {

    Component d_comp;
    Rectangle d_rect;

    public AnimatedIconComponentObserver(Component component) {
	this(component, null);
    }

    public AnimatedIconComponentObserver(Component comp, Rectangle rect) {
	d_comp = comp;
	d_rect = rect;
    }

    public boolean imageUpdate(Image image,
			       int flags,
			       int x,
			       int y,
			       int width,
			       int height) {
	// Partial pixel updates are ignored; only finished frames or a complete image trigger a
	// repaint.
	if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
	    if (d_rect != null)
		d_comp.repaint(d_rect.x,d_rect.y, d_rect.width, d_rect.height);
	    else
		d_comp.repaint();
	}
	
	// keep receiving updates until the image is complete or aborted
	return (flags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
    }
}
