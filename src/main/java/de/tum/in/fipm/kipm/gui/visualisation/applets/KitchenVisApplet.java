package de.tum.in.fipm.kipm.gui.visualisation.applets;

import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.kipm.gui.visualisation.items.ItemBase;
import de.tum.in.fipm.kipm.gui.visualisation.items.StorageFacility;
import de.tum.in.fipm.kipm.util.Colors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A top-down plan of the kitchen drawn with Java2D: walls, counters and the table, its cupboards
 * and drawers as StorageFacility items registered by name, and on top of them what the data add:
 * items, trajectory paths and action markers. Positions are centimetres of the kitchen, x to the
 * right and y upwards in the view; the plan is scaled to fit the component.
 */
public class KitchenVisApplet extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The built-in plan, one piece a line: kind, name, centre x, centre y, width, depth (cm). Kinds
	 * are wall, counter, table (drawn as they are) and cupboard, drawer (StorageFacility items).
	 */
	protected static final String[] PLAN = {
		"wall wall0 300 -5 620 10", "wall wall1 300 455 620 10",
		"wall wall2 -5 225 10 470", "wall wall3 605 225 10 470",
		"counter counter0 180 420 360 60", "counter counter1 30 270 60 240",
		"table table0 265 165 110 70",
		"cupboard cupboard0 30 420 56 56", "drawer drawer0 90 420 56 56",
		"cupboard cupboard1 150 420 56 56", "drawer drawer1 210 420 56 56",
		"cupboard cupboard2 270 420 56 56", "drawer drawer2 330 420 56 56",
		"cupboard cupboard3 30 360 56 56", "cupboard cupboard4 30 300 56 56",
		"drawer drawer3 30 240 56 56", "cupboard cupboard5 30 180 56 56" };

	/** the plan drawn by drawBackground, in the form of PLAN */
	protected String[] plan = PLAN;
	/** the walls, counters and tables of the plan: kind and rectangle */
	protected Vector<Object[]> furniture = new Vector<Object[]>();
	/** the extent of the plan (cm) */
	protected Rectangle2D bounds = new Rectangle2D.Float();
	/** the items drawn, in the order they were added */
	protected Vector<ItemBase> animated = new Vector<ItemBase>();
	protected Hashtable<String, ItemBase> items = new Hashtable<String, ItemBase>();
	/** action markers: number, goal, type, entity x, y and robot x, y (cm), colour */
	protected Vector<Object[]> actions = new Vector<Object[]>();
	protected LinkedHashMap<Integer, Path2D.Float> trajectories = new LinkedHashMap<Integer, Path2D.Float>();
	protected Hashtable<String, Integer> goalColors = new Hashtable<String, Integer>();
	protected Colors colors = new Colors();
	/** the frame of the animation that the items are drawn at */
	protected int frame = 0;

	public KitchenVisApplet() {
		super();
	}

	/**
	 * An ARGB int of the colour's red, green, blue and alpha (0 to 255 each).
	 */
	public static int convertColor(int r, int g, int b, int a) {
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * The name of the item that an OWL name stands for: the text after its last '#' without quotes
	 * or angle brackets, e.g. 'http://example.org/kitchen#cupboard1' gives cupboard1.
	 */
	public static String itemName(String owlName) {
		return owlName.substring(owlName.lastIndexOf('#') + 1).replaceAll("['\"<>]", "");
	}

	/**
	 * Makes the view ready: white, at 800 x 600 unless a size is set, showing the empty kitchen.
	 */
	public void init() {
		setBackground(Color.WHITE);
		if (!isPreferredSizeSet())
			setPreferredSize(new Dimension(800, 600));
		drawBackground(null);
	}

	/**
	 * Clears what the last data drew and draws the kitchen anew, its cupboards and drawers closed
	 * and in their first colour. The plan is the same for all data.
	 */
	public void drawBackground(QueryFeatureData inputData) {
		furniture.clear();
		animated.clear();
		items.clear();
		actions.clear();
		trajectories.clear();
		goalColors.clear();
		colors = new Colors();
		frame = 0;
		bounds = null;
		for (String line : plan) {
			String[] p = line.trim().split("\\s+");
			float x = Float.parseFloat(p[2]), y = Float.parseFloat(p[3]);
			float w = Float.parseFloat(p[4]), d = Float.parseFloat(p[5]);
			Rectangle2D r = new Rectangle2D.Float(x - w / 2, y - d / 2, w, d);
			if (bounds == null)
				bounds = r;
			else
				bounds = bounds.createUnion(r);
			if (p[0].equals("cupboard") || p[0].equals("drawer")) {
				StorageFacility s = new StorageFacility(x, y, 0, w, d);
				addAnimated(s);
				registerItem(s, p[1]);
			} else
				furniture.add(new Object[] { p[0], r });
		}
		repaint();
	}

	public void addAnimated(ItemBase item) {
		animated.add(item);
		repaint();
	}

	/**
	 * Makes an item findable by name (getItem).
	 */
	public void registerItem(ItemBase item, String name) {
		items.put(name, item);
	}

	/**
	 * The item registered under that name, or null.
	 */
	public ItemBase getItem(String name) {
		return items.get(name);
	}

	/**
	 * Marks an action of the chosen episode: the entity acted on at ent_x, ent_y, the robot (B21)
	 * at b21_x, b21_y and a line between them, numbered in the order of the actions and labelled
	 * with goal and type. Positions are metres, as the action tables hold them; z is not drawn.
	 * Actions of other episodes are left out.
	 */
	public void addActionData(int episode_nr, String goal, String type, float ent_x, float ent_y, float ent_z,
			float b21_x, float b21_y, int episode_chosen) {
		if (episode_nr != episode_chosen)
			return;
		if (!goalColors.containsKey(goal))
			goalColors.put(goal, colors.nextColor());
		actions.add(new Object[] { actions.size() + 1, goal, type, 100 * ent_x, 100 * ent_y, 100 * b21_x,
				100 * b21_y, goalColors.get(goal) });
		repaint();
	}

	/**
	 * Adds a point (metres, z not drawn) to the path of an episode.
	 */
	public void addTrajectoryData(int episode, float x, float y, float z) {
		Path2D.Float path = trajectories.get(episode);
		if (path == null) {
			trajectories.put(episode, path = new Path2D.Float());
			path.moveTo(100 * x, 100 * y);
		} else
			path.lineTo(100 * x, 100 * y);
		repaint();
	}

	/**
	 * The transform from kitchen centimetres to pixels of this view at its current size: the plan
	 * scaled to fit with a margin of 10 pixels, centred, y upwards.
	 */
	public AffineTransform getViewTransform() {
		double s = Math.min((getWidth() - 20) / bounds.getWidth(), (getHeight() - 20) / bounds.getHeight());
		AffineTransform t = new AffineTransform();
		t.translate((getWidth() - s * bounds.getWidth()) / 2, (getHeight() + s * bounds.getHeight()) / 2);
		t.scale(s, -s);
		t.translate(-bounds.getX(), -bounds.getY());
		return t;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D text = (Graphics2D) g.create();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		text.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		AffineTransform view = getViewTransform();
		g2.transform(view);
		g2.setStroke(new BasicStroke(1f));
		for (Object[] f : furniture) {
			Rectangle2D r = (Rectangle2D) f[1];
			g2.setColor(f[0].equals("wall") ? Color.DARK_GRAY : f[0].equals("table") ? new Color(0xDEB887)
					: Color.LIGHT_GRAY);
			g2.fill(r);
			g2.setColor(Color.GRAY);
			g2.draw(r);
		}
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(new Color(0x377EB8));
		for (Path2D.Float path : trajectories.values())
			g2.draw(path);
		for (ItemBase item : animated)
			item.draw(g2, frame);
		for (Object[] a : actions) {
			float ex = (Float) a[3], ey = (Float) a[4], bx = (Float) a[5], by = (Float) a[6];
			g2.setColor(Color.BLACK);
			g2.setStroke(new BasicStroke(1f));
			g2.draw(new Ellipse2D.Float(bx - 26, by - 26, 52, 52));
			g2.draw(new Line2D.Float(bx, by, ex, ey));
			g2.setColor(new Color((Integer) a[7], true));
			g2.fill(new Rectangle2D.Float(ex - 5, ey - 5, 10, 10));
			Point2D p = view.transform(new Point2D.Float(ex, ey), null);
			text.setColor(Color.BLACK);
			text.drawString(a[0] + " " + a[1] + " " + a[2], (float) p.getX() + 8, (float) p.getY() - 4);
		}
		g2.dispose();
		text.dispose();
	}
}
