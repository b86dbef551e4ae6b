package de.tum.in.fipm.kipm.gui.visualisation.applets;

import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.kipm.gui.visualisation.items.ItemBase;
import de.tum.in.fipm.kipm.gui.visualisation.items.StorageFacility;
import de.tum.in.fipm.kipm.util.Colors;
import de.tum.in.fipm.kipm.util.datastructures.TimeFrameRelation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A top-down plan of the kitchen drawn with Java2D: walls, counters and the table, its cupboards
 * and drawers as StorageFacility items registered by name, and on top of them what the data add:
 * items, trajectory paths and action markers, and an animation of human poses: the pose of the
 * current frame as a stick figure of its 28 joints seen from above. Positions are centimetres of
 * the kitchen, x to the right and y upwards in the view; the plan is scaled to fit the component.
 * The arrow keys step the frame; the right mouse button opens the menu of the human poses.
 */
public class KitchenVisApplet extends JPanel implements MouseListener, MouseMotionListener, KeyListener {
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

	/** the joints of a pose, in the order of its 84 coordinates (x, y, z each) */
	public static final String[] JOINTS = { "bec", "ulw", "olw", "ubw", "obw", "uhw", "brk", "ohw", "ko", "seh",
			"osl", "usl", "ful", "fbl", "osr", "usr", "fur", "fbr", "sbl", "oal", "ual", "hal", "fil", "sbr", "oar",
			"uar", "har", "fir" };
	/** the bones of the stick figure, pairs of joints: spine and head, legs, arms */
	protected static final int[] BONES = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 6, 4, 5, 5, 7, 7, 8, 8, 9, 0, 10, 10, 11, 11,
			12, 12, 13, 0, 14, 14, 15, 15, 16, 16, 17, 5, 18, 18, 19, 19, 20, 20, 21, 21, 22, 5, 23, 23, 24, 24, 25, 25,
			26, 26, 27 };
	/** the poses of the animation, one a frame */
	public BodyPoseSequence bodyPoseSeq = new BodyPoseSequence();
	/** the view's popup menu */
	public HumanMenu menu_human = new HumanMenu();
	/** the frames of the data by episode, time and instance, as the module relates them */
	public TimeFrameRelation frameInfo;
	/** marked body parts: name, joint, frame */
	protected Vector<Object[]> humanActions = new Vector<Object[]>();
	/** the views that follow this view's frame */
	protected Vector<IsomapApplet> players = new Vector<IsomapApplet>();
	/** the frames a step of the animation moves */
	protected int animationStep = 1;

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
		addMouseListener(this);
		drawBackground(null);
	}

	public void setWidth(int width) {
		setSize(width, getHeight());
		setPreferredSize(getSize());
	}

	public void setHeight(int height) {
		setSize(getWidth(), height);
		setPreferredSize(getSize());
	}

	/**
	 * Reads the plan of the kitchen from a text file instead of the built-in one: one piece a line
	 * in the form of PLAN (kind, name, centre x, centre y, width, depth in cm); empty lines and
	 * lines starting with # are left out. The plan is drawn by the next drawBackground.
	 */
	public void setMeshFile(String file) {
		Vector<String> lines = new Vector<String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null)
				if (line.trim().length() > 0 && !line.trim().startsWith("#"))
					lines.add(line);
			in.close();
			plan = lines.toArray(new String[lines.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		}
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
		bodyPoseSeq = new BodyPoseSequence();
		humanActions.clear();
		frameInfo = null;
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
		// a cupboard or drawer faces the room from the side of the plan it is nearest to
		for (ItemBase item : items.values()) {
			StorageFacility s = (StorageFacility) item;
			float[] c = s.getPosition(0);
			double[] d = { bounds.getMaxY() - c[1], c[1] - bounds.getY(), c[0] - bounds.getX(), bounds.getMaxX() - c[0] };
			int side = 0;
			for (int i = 1; i < 4; i++)
				if (d[i] < d[side])
					side = i;
			s.frontX = side == 2 ? 1 : side == 3 ? -1 : 0;
			s.frontY = side == 0 ? -1 : side == 1 ? 1 : 0;
		}
		repaint();
	}

	public void addAnimated(ItemBase item) {
		animated.add(item);
		repaint();
	}

	/**
	 * Adds an item to draw and makes it findable by name.
	 */
	public void addAnimated(ItemBase item, String name) {
		addAnimated(item);
		registerItem(item, name);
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
	 * Adds the pose of a sample as the next frame of the animation: episode, time (s) and the
	 * 84 coordinates of the joints (metres), x, y, z a joint in the order of JOINTS.
	 */
	public void addJointTrajectoriesData(float episode_nr, float time, float... joints) {
		addJointTrajectoriesData(episode_nr, time, "", joints);
	}

	/**
	 * Adds the pose of a sample labelled with its action as the next frame of the animation.
	 */
	public void addJointTrajectoriesData(float episode_nr, float time, String action, float... joints) {
		float[] pose = new float[2 + 3 * JOINTS.length];
		pose[0] = episode_nr;
		pose[1] = time;
		for (int i = 0; i < joints.length && i < 3 * JOINTS.length; i++)
			pose[2 + i] = 100 * joints[i];
		bodyPoseSeq.poses.add(pose);
		bodyPoseSeq.actions.add(action);
		repaint();
	}

	/**
	 * Marks a body part at the pose of a frame: a ring around the joint, labelled with its name.
	 * The part is named as in JOINTS, with or without its axis (e.g. "fir" or "firx"); a name of
	 * no joint, such as "", marks nothing.
	 */
	public void addHumanActionData(String trackPoint, int poseTime) {
		int joint = joint(trackPoint);
		if (joint >= 0)
			humanActions.add(new Object[] { trackPoint, joint, poseTime });
		repaint();
	}

	/**
	 * @return the index in JOINTS of a body part named with or without its axis, or -1
	 */
	public static int joint(String name) {
		String n = name.trim().toLowerCase();
		for (int i = 0; i < JOINTS.length; i++)
			if (n.equals(JOINTS[i]) || n.length() > 0 && n.substring(0, n.length() - 1).equals(JOINTS[i]))
				return i;
		return -1;
	}

	/**
	 * Adds the poses of the rows of all groups, in order, as frames: inputs episode_nr, time,
	 * action and the joint coordinates named as JOINTS with x, y or z (e.g. becx); a missing value
	 * counts as 0.
	 */
	public void readTrajectoryData(QueryFeatureData inputData) {
		float[] joints = new float[3 * JOINTS.length];
		for (int group = 0; group < inputData.getNumGroups("becx"); group++)
			for (int row = 0; row < inputData.getNumRows("becx", group); row++) {
				for (int i = 0; i < joints.length; i++)
					joints[i] = number(inputData.getValue(JOINTS[i / 3] + "xyz".charAt(i % 3), group, row));
				Object action = inputData.getValue("action", group, row);
				addJointTrajectoriesData(number(inputData.getValue("episode_nr", group, row)),
						number(inputData.getValue("time", group, row)), action == null ? "" : action.toString(), joints);
			}
	}

	private static float number(Object value) {
		return value == null ? 0 : Float.valueOf(value.toString());
	}

	/**
	 * Adds the poses of a text file as frames: one sample a line, its 84 coordinates (metres)
	 * separated by white space. The frames count as episode 0, each at its line's number as time.
	 */
	public void readTrajectoryData(File file) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				String[] v = line.trim().split("\\s+");
				float[] joints = new float[v.length];
				for (int i = 0; i < v.length; i++)
					joints[i] = Float.valueOf(v[i]);
				addJointTrajectoriesData(0, bodyPoseSeq.size(), joints);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * @return the frames a step of the animation moves
	 */
	public int getAnimationStep() {
		return animationStep;
	}

	/**
	 * @return the number of frames: those of the poses, or of the frame relation if it has more
	 */
	public int getNumFrames() {
		int n = bodyPoseSeq.size();
		if (frameInfo != null)
			for (int[] ep : frameInfo.getEpisodes())
				n = Math.max(n, ep[2] + 1);
		return n;
	}

	public int getFrame() {
		return frame;
	}

	/**
	 * Shows the animation at a frame, in this view and in the views added as video players.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
		for (IsomapApplet player : players)
			player.setFrame(frame);
		repaint();
	}

	/**
	 * Lets an isomap view follow this view's frame.
	 */
	public void addVideoPlayer(IsomapApplet isomap) {
		players.add(isomap);
		isomap.setFrame(frame);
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
		g2.setColor(new Color(0x984EA3));
		g2.setStroke(new BasicStroke(2f));
		if (bodyPoseSeq.track != null)
			g2.draw(bodyPoseSeq.track);
		text.setColor(Color.BLACK);
		if (getNumFrames() > 0)
			text.drawString("frame " + frame + " of " + getNumFrames(), 5, 15);
		float[] pose = bodyPoseSeq.getPose(frame);
		if (pose != null) {
			text.drawString("episode " + (int) pose[0] + ", time " + pose[1] + " " + bodyPoseSeq.actions.get(frame), 5, 30);
			g2.setColor(Color.BLACK);
			for (int i = 0; i < BONES.length; i += 2)
				g2.draw(new Line2D.Float(pose[2 + 3 * BONES[i]], pose[3 + 3 * BONES[i]], pose[2 + 3 * BONES[i + 1]],
						pose[3 + 3 * BONES[i + 1]]));
			g2.setColor(new Color(0x377EB8));
			for (int j = 0; j < JOINTS.length; j++)
				g2.fill(new Ellipse2D.Float(pose[2 + 3 * j] - 2.5f, pose[3 + 3 * j] - 2.5f, 5, 5));
			// the head
			g2.draw(new Ellipse2D.Float(pose[2 + 3 * 8] - 10, pose[3 + 3 * 8] - 10, 20, 20));
		}
		g2.setColor(new Color(0xFF7F00));
		text.setColor(g2.getColor());
		for (Object[] a : humanActions) {
			float[] at = bodyPoseSeq.getPose((Integer) a[2]);
			int j = (Integer) a[1];
			if (at == null)
				continue;
			g2.draw(new Ellipse2D.Float(at[2 + 3 * j] - 6, at[3 + 3 * j] - 6, 12, 12));
			Point2D p = view.transform(new Point2D.Float(at[2 + 3 * j], at[3 + 3 * j]), null);
			text.drawString((String) a[0], (float) p.getX() + 8, (float) p.getY() + 4);
		}
		g2.dispose();
		text.dispose();
	}

	/**
	 * The arrow keys step the frame by the animation step within the frames; a key acted on is
	 * consumed, so that views listening after this one leave it.
	 */
	public void keyPressed(KeyEvent e) {
		int step;
		if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_UP)
			step = animationStep;
		else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_DOWN)
			step = -animationStep;
		else
			return;
		setFrame(Math.max(0, Math.min(getNumFrames() - 1, frame + step)));
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Opens the popup menu on a popup trigger in this view; the events may come from a parent.
	 */
	public void mousePressed(MouseEvent e) {
		java.awt.Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		if (e.isPopupTrigger() && contains(p))
			menu_human.show(this, p.x, p.y);
	}

	public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * The poses of the animation, one a frame, and the path of a tracked body part.
	 */
	public class BodyPoseSequence {
		/** episode, time and the 84 coordinates (cm) of each frame */
		protected Vector<float[]> poses = new Vector<float[]>();
		protected Vector<String> actions = new Vector<String>();
		/** the path of the tracked body part, or null */
		protected Path2D.Float track;

		public int size() {
			return poses.size();
		}

		/**
		 * @return episode, time and the 84 coordinates (cm) of a frame, or null if there is none
		 */
		public float[] getPose(int frame) {
			return frame >= 0 && frame < poses.size() ? poses.get(frame) : null;
		}

		/**
		 * Draws the path of one body part (an index of JOINTS) through the poses of every step-th
		 * frame; a part of no joint, such as -1, tracks nothing.
		 */
		public void trackBodyPart(int part, int step) {
			track = null;
			if (part >= 0 && part < JOINTS.length && !poses.isEmpty()) {
				track = new Path2D.Float();
				track.moveTo(poses.get(0)[2 + 3 * part], poses.get(0)[3 + 3 * part]);
				for (int f = Math.max(1, step); f < poses.size(); f += Math.max(1, step))
					track.lineTo(poses.get(f)[2 + 3 * part], poses.get(f)[3 + 3 * part]);
			}
			repaint();
		}
	}

	/**
	 * The view's popup menu: its tracking dialog chooses the body part whose path is drawn.
	 */
	public class HumanMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		/** the body part chosen, -1 for none */
		protected int tracked = -1;

		public HumanMenu() {
			JMenuItem item = new JMenuItem("Track body part...");
			item.addActionListener(e -> {
				String[] parts = new String[JOINTS.length + 1];
				parts[0] = "none";
				System.arraycopy(JOINTS, 0, parts, 1, JOINTS.length);
				Object part = JOptionPane.showInputDialog(KitchenVisApplet.this, "Body part", "Tracking",
						JOptionPane.QUESTION_MESSAGE, null, parts, tracked < 0 ? "none" : JOINTS[tracked]);
				if (part != null) {
					tracked = joint(part.toString());
					bodyPoseSeq.trackBodyPart(tracked, animationStep);
				}
			});
			add(item);
		}

		/**
		 * @return the body part chosen in the tracking dialog (an index of JOINTS), -1 if none
		 */
		public int trackingDialog() {
			return tracked;
		}
	}
}
