package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A cupboard or drawer of the kitchen: a box of width by depth (cm) around x, y, drawn from above
 * in its colour with a dark outline. Where it is open at a frame, its door is drawn swung out of
 * its front by the openness (0 closed, 1 open: a right angle).
 */
public class StorageFacility extends Item {

	/** what a door event does to a storage facility */
	public enum Action { OPEN, CLOSE }

	protected float width, depth;
	/** the direction its front faces (unit x, y), towards the room */
	public float frontX = 0, frontY = -1;
	/** openness by frame */
	protected Hashtable<Integer, Float> openness = new Hashtable<Integer, Float>();

	public StorageFacility(float x, float y, float z, float width, float depth) {
		super(x, y, z);
		this.width = width;
		this.depth = depth;
		color = 0xFFD2BE96;
	}

	/**
	 * Sets how far it is open at a frame, from 0 (closed) to 1 (open).
	 */
	public void setOpeness(int frame, float openness) {
		this.openness.put(frame, openness);
	}

	/**
	 * @return how far it is open at a frame; 0 where nothing is set
	 */
	public float getOpeness(int frame) {
		Float o = openness.get(frame);
		return o != null ? o : 0;
	}

	/**
	 * Keeps an openness from a frame to the last frame of its episode.
	 * 
	 * @param episodeData {episode number, first frame, last frame}
	 */
	public void propagate(int frame, int[] episodeData, float openness) {
		for (int f = frame; f <= episodeData[2]; f++)
			setOpeness(f, openness);
	}

	public void draw(Graphics2D g, int frame) {
		super.draw(g, frame);
		float o = getOpeness(frame);
		if (o <= 0)
			return;
		// the door is hinged at one end of the front edge and turns outwards
		float[] p = getPosition(frame);
		float side = frontY != 0 ? width : depth, ext = frontY != 0 ? depth : width;
		float hx = p[0] + (frontX * ext - frontY * side) / 2, hy = p[1] + (frontY * ext + frontX * side) / 2;
		double a = o * Math.PI / 2;
		double dx = frontY * Math.cos(a) + frontX * Math.sin(a), dy = -frontX * Math.cos(a) + frontY * Math.sin(a);
		g.setColor(new Color(0x8B4513));
		g.setStroke(new BasicStroke(3f));
		g.draw(new Line2D.Double(hx, hy, hx + side * dx, hy + side * dy));
		g.setStroke(new BasicStroke(1f));
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		Rectangle2D r = new Rectangle2D.Float(x - width / 2, y - depth / 2, width, depth);
		g.fill(r);
		g.setColor(Color.DARK_GRAY);
		g.draw(r);
	}
}
