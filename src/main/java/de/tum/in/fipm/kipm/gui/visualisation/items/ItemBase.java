package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Something drawn in the kitchen view, in centimetres of the kitchen (the view's transform maps
 * them to pixels), in a colour given as ARGB int.
 */
public abstract class ItemBase {

	protected int color = 0xFFBEBEBE;

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Draws the item as it is at a frame of the view's animation.
	 */
	public abstract void draw(Graphics2D g, int frame);
}
