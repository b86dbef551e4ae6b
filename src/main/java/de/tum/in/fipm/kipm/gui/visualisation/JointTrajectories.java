/*
 * Builds a kitchen replay from tabular input. The static signature lists the optional columns it
 * accepts. setData draws the background, loads joint trajectories and builds a TimeFrameRelation
 * that maps episode and time to frame numbers. That relation configures the video player, turns
 * door events into per-frame openness of two storage items, and places movable objects whose pick
 * and put events make them follow a hand trajectory. getFrame converts a time within an episode
 * into a row index, which the callers use as a frame number, while the drawing hooks of this class
 * draw nothing or return null.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVideoVisualisation;
import de.tum.in.fipm.kipm.gui.visualisation.items.CookingPot;
import de.tum.in.fipm.kipm.gui.visualisation.items.Cup;
import de.tum.in.fipm.kipm.gui.visualisation.items.Fork;
import de.tum.in.fipm.kipm.gui.visualisation.items.Item;
import de.tum.in.fipm.kipm.gui.visualisation.items.Knife;
import de.tum.in.fipm.kipm.gui.visualisation.items.Napkin;
import de.tum.in.fipm.kipm.gui.visualisation.items.PlaceMat;
import de.tum.in.fipm.kipm.gui.visualisation.items.Plate;
import de.tum.in.fipm.kipm.gui.visualisation.items.Spoon;
import de.tum.in.fipm.kipm.gui.visualisation.items.StorageFacility;
import de.tum.in.fipm.kipm.gui.visualisation.items.StorageFacility.Action;
import de.tum.in.fipm.kipm.gui.visualisation.items.Tetrapak;
import de.tum.in.fipm.kipm.util.datastructures.TimeFrameRelation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads from the inherited inputData and writes to the inherited embedded scene and video player.
 * Inside setData the TimeFrameRelation must exist before door events and objects are mapped onto
 * frames.
 */
public class JointTrajectories extends KitchenVideoVisualisation {

	private static final long serialVersionUID = -8690935384153372158L;

	/**
	 * Column keys for the input table. EPISODE_NR, TIME and INSTANCE_NR key the TimeFrameRelation,
	 * and FIRX, FIRY and FIRZ give the path of carried objects. In this class the remaining keys
	 * are used only in the signature.
	 */
	private static final String EPISODE_NR = "episode_nr";
	private static final String OCCURRENCE_NR = "occurence_nr";
	private static final String INSTANCE_NR = "instance_nr";
	private static final String TIME = "time";
	private static final String BECX = "becx";
	private static final String BECY = "becy";
	private static final String BECZ = "becz";
	private static final String ULWX = "ulwx";
	private static final String ULWY = "ulwy";
	private static final String ULWZ = "ulwz";
	private static final String OLWX = "olwx";
	private static final String OLWY = "olwy";
	private static final String OLWZ = "olwz";
	private static final String UBWX = "ubwx";
	private static final String UBWY = "ubwy";
	private static final String UBWZ = "ubwz";
	private static final String OBWX = "obwx";
	private static final String OBWY = "obwy";
	private static final String OBWZ = "obwz";
	private static final String UHWX = "uhwx";
	private static final String UHWY = "uhwy";
	private static final String UHWZ = "uhwz";
	private static final String BRKX = "brkx";
	private static final String BRKY = "brky";
	private static final String BRKZ = "brkz";
	private static final String OHWX = "ohwx";
	private static final String OHWY = "ohwy";
	private static final String OHWZ = "ohwz";
	private static final String KOX = "kox";
	private static final String KOY = "koy";
	private static final String KOZ = "koz";
	private static final String SEHX = "sehx";
	private static final String SEHY = "sehy";
	private static final String SEHZ = "sehz";
	private static final String OSLX = "oslx";
	private static final String OSLY = "osly";
	private static final String OSLZ = "oslz";
	private static final String USLX = "uslx";
	private static final String USLY = "usly";
	private static final String USLZ = "uslz";
	private static final String FULX = "fulx";
	private static final String FULY = "fuly";
	private static final String FULZ = "fulz";
	private static final String FBLX = "fblx";
	private static final String FBLY = "fbly";
	private static final String FBLZ = "fblz";
	private static final String OSRX = "osrx";
	private static final String OSRY = "osry";
	private static final String OSRZ = "osrz";
	private static final String USRX = "usrx";
	private static final String USRY = "usry";
	private static final String USRZ = "usrz";
	private static final String FURX = "furx";
	private static final String FURY = "fury";
	private static final String FURZ = "furz";
	private static final String FBRX = "fbrx";
	private static final String FBRY = "fbry";
	private static final String FBRZ = "fbrz";
	private static final String SBLX = "sblx";
	private static final String SBLY = "sbly";
	private static final String SBLZ = "sblz";
	private static final String OALX = "oalx";
	private static final String OALY = "oaly";
	private static final String OALZ = "oalz";
	private static final String UALX = "ualx";
	private static final String UALY = "ualy";
	private static final String UALZ = "ualz";
	private static final String HALX = "halx";
	private static final String HALY = "haly";
	private static final String HALZ = "halz";
	private static final String FILX = "filx";
	private static final String FILY = "fily";
	private static final String FILZ = "filz";
	private static final String SBRX = "sbrx";
	private static final String SBRY = "sbry";
	private static final String SBRZ = "sbrz";
	private static final String OARX = "oarx";
	private static final String OARY = "oary";
	private static final String OARZ = "oarz";
	private static final String UARX = "uarx";
	private static final String UARY = "uary";
	private static final String UARZ = "uarz";
	private static final String HARX = "harx";
	private static final String HARY = "hary";
	private static final String HARZ = "harz";
	private static final String FIRX = "firx";
	private static final String FIRY = "firy";
	private static final String FIRZ = "firz";

	/**
	 * Shared by every instance and filled once by the static block below. The constructor hands it
	 * to the base class, and getSignature gives out copies so callers do not change this list.
	 */
	private static final Vector<Signature> signature = new Vector<Signature>();
	static {
		// Every entry is optional, so a table that maps only some of these columns is still
		// accepted. setData checks isMapped before each block that reads D or OM columns.
		signature.add(new Signature(EPISODE_NR, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OCCURRENCE_NR, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(INSTANCE_NR, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(TIME, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BECX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BECY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BECZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ULWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ULWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ULWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OLWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OLWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OLWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UBWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UBWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UBWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OBWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OBWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OBWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UHWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UHWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UHWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BRKX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BRKY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(BRKZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OHWX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OHWY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OHWZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(KOX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(KOY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(KOZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SEHX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SEHY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SEHZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSLX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSLY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSLZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USLX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USLY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USLZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FULX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FULY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FULZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBLX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBLY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBLZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSRX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSRY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OSRZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USRX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USRY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(USRZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FURX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FURY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FURZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBRX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBRY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FBRZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBLX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBLY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBLZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OALX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OALY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OALZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UALX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UALY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UALZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HALX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HALY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HALZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FILX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FILY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FILZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBRX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBRY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(SBRZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OARX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OARY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(OARZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UARX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UARY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(UARZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HARX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HARY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(HARZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FIRX, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FIRY, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(FIRZ, Necessity.OPTIONAL, "ANY",
				"owl:Thing", new String[] { "ANY" }));
		// Movable-object columns, one row per event: ident, type, goal, episode, time and
		// position. Only the goals PICK and PUT have any effect, and setData scales the position
		// by 100.
		signature.add(new Signature("OMident", Necessity.OPTIONAL, "TXT",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMtype", Necessity.OPTIONAL, "TXT",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMgoal", Necessity.OPTIONAL, "TXT",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMepisode", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMtime", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMx", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMy", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("OMz", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		// Door-event columns, read row by row alongside Dtime. A negative Dtype means close and
		// any other value means open.
		signature.add(new Signature("Dtime", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("Depisode", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("Dtype", Necessity.OPTIONAL, "NUM",
				"owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature("DdoorName", Necessity.OPTIONAL, "TXT",
				"owl:Thing", new String[] { "ANY" }));
	}

	/**
	 * Passes the shared signature to the base class and sets no state of its own.
	 */
	public JointTrajectories() {
		super(signature);
	}

	/**
	 * Fixed normalised size of this visualisation: 800 wide by 750 high.
	 */
	@Override
	protected int getNormHeight() {
		return 750;
	}

	@Override
	protected int getNormWidth() {
		return 800;
	}

	/**
	 * Fills the scene from inputData in a fixed order: background, trajectories, frame relation,
	 * video player, door events, movable objects, and finally embedded.frameInfo. Each door entry
	 * and each episode runs in its own try block, so a failure is printed and the loop moves on to
	 * the next entry instead of aborting setData.
	 */
	@Override
	protected void setData() {
		// draw background
		embedded.drawBackground(inputData);

		// read in trajectories
		embedded.readTrajectoryData(inputData);

		// Keys frames by the episode, time and instance columns. Every later frame lookup in
		// setData uses this relation, except getFrame, which scans the TIME column directly.
		TimeFrameRelation tf = new TimeFrameRelation(inputData,
				EPISODE_NR, TIME, INSTANCE_NR);

		/* Configure video player */
		video.setParameters(inputData, tf);
		/* End configure video player */

		/* Process doors opened/closed info */
		if (inputData.isMapped("Dtime")) {
			// The length of the Dtime column sets how many door rows there are. The other D
			// columns are read at the same row index.
			for (int eintrag = 0; eintrag < inputData.getNumRows("Dtime", 0); eintrag++) {
				try {
					String rf = inputData.getValue("DdoorName", 0, eintrag).toString();
					String cupboardRef;
					// Only these two door names are tied to scene items. Any other door row is
					// skipped by continue and has no effect.
					if (rf.equals("door3")) {
						cupboardRef = "cupboard1";
					} else if (rf.equals("door0")) {
						cupboardRef = "drawer0";
					} else {
						continue;
					}
					// For example, a Dtype of -1 gives CLOSE, while 0 or 1 gives OPEN.
					Action event = Float.valueOf(inputData.getValue("Dtype", 0, eintrag).toString()) < 0 ? Action.CLOSE
							: Action.OPEN;
					float episode = Float.valueOf(inputData.getValue("Depisode", 0, eintrag).toString());
					float time = Float.valueOf(inputData.getValue("Dtime", 0, eintrag).toString());
					// If the named item is not a StorageFacility, the cast throws and the catch
					// below skips this event.
					StorageFacility s = (StorageFacility) embedded.getItem(cupboardRef);

					int[] episodeData = tf.getEpisodeData((int) episode);
					// A close is moved 0.5 earlier so that its animation ends at the event time,
					// while an open starts at the event time. Either way the animated span runs
					// from time to time + 0.5.
					if (event == Action.CLOSE) time -= 0.5f;

					// Start frame for propagation if no valid virtual frame lies in the span. The
					// loop below overwrites it whenever it finds a valid frame.
					int nextVisible = tf.getNextFrame(time, episode);
					ArrayList<Integer> frames = tf.getVirtualFrames(episode, time, time + 0.5f);
					if (frames != null) {
						for (int analyzed = 0; analyzed < frames.size(); analyzed++) {
							if (frames.get(analyzed) >= 0) {
								// Openness changes in equal steps across the frames of the span.
								// With 4 frames, OPEN sets 0.25, 0.5, 0.75 and 1.0, and CLOSE sets
								// 0.75, 0.5, 0.25 and 0.0. Negative entries are skipped but still
								// count in frames.size(), so they shrink each step.
								s.setOpeness(
										frames.get(analyzed),
										(event == Action.CLOSE) ? 1f - ((float) (analyzed + 1)) / frames.size()
												: ((float) (analyzed + 1)) / frames.size()
								);
								// After the loop this points one past the last valid animated
								// frame, which is where the final state begins.
								nextVisible = frames.get(analyzed) + 1;
							}
						}
					}
					// A value of -1 means no start frame was found, so the end state is not
					// propagated. Otherwise the end state is held from nextVisible onward: 0 for
					// closed and 1 for open.
					if (nextVisible != -1) {
						s.propagate(nextVisible, episodeData, event == Action.CLOSE ? 0f : 1f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/* End process doors opened/closed info */

		/* Process movable objects */
		if (inputData.isMapped("OMident")) {
			// For each episode, index 0 is the episode number compared against OMepisode. Indices
			// 1 and 2 bound the grey color range, and index 2 plus one replaces a PUT frame that
			// getFrame cannot find.
			int[][] epData = tf.getEpisodes();
			for (int episodeIdx = 0; episodeIdx < epData.length; episodeIdx++) {
				try {
					// items and itemNames are parallel lists, so index i in one matches index i in
					// the other. The second pass relies on this.
					ArrayList<Item> items = new ArrayList<Item>();
					ArrayList<String> itemNames = new ArrayList<String>();
					for (int row = 0; row < inputData.getNumRows("OMident", 0); row++) {
						// A row with a missing or unparsable value is skipped, not the whole episode.
						try {
							// check if episode fits and item is new
							if (Integer.valueOf(inputData.getValue("OMepisode", 0, row).toString()) == epData[episodeIdx][0] &&
									!itemNames.contains(inputData.getValue("OMident", 0, row).toString())) {
								// The first matching row for an ident fixes its type and starting
								// position. Positions are scaled by 100, so 0.42 becomes 42.
								String type = inputData.getValue("OMtype", 0, row).toString();
								float x = 100 * Float.valueOf(inputData.getValue("OMx", 0, row).toString());
								float y = 100 * Float.valueOf(inputData.getValue("OMy", 0, row).toString());
								float z = 100 * Float.valueOf(inputData.getValue("OMz", 0, row).toString());

								Item itm;
								if (type.equals("CookingPot")) {
									itm = new CookingPot(x, y, z);
								} else if (type.equals("Cup")) {
									itm = new Cup(x, y, z);
								} else if (type.equals("Fork")) {
									itm = new Fork(x, y, z);
								} else if (type.equals("Knife")) {
									itm = new Knife(x, y, z);
								} else if (type.equals("Napkin")) {
									itm = new Napkin(x, y, z);
								} else if (type.equals("PlaceMat")) {
									itm = new PlaceMat(x, y, z);
								} else if (type.equals("DinnerPlate")) {
									itm = new Plate(x, y, z);
								} else if (type.equals("Spoon")) {
									itm = new Spoon(x, y, z);
								} else if (type.equals("Tetrapak")) {
									itm = new Tetrapak(x, y, z);
								} else {
									// An unknown type is skipped without recording the ident, so
									// later rows with the same ident are tested again.
									continue;
								}
								// Recording the ident here makes the contains check skip later
								// rows of the same object in this episode.
								itm.name = inputData.getValue("OMident", 0, row).toString();
								// Resets the color, then paints the item grey over the episode's
								// frame range.
								itm.setColor(0);
								itm.setColor(KitchenVisApplet.convertColor(190, 190, 190, 255), epData[episodeIdx][1], epData[episodeIdx][2]);
								itemNames.add(itm.name);
								items.add(itm);
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}

					// Second pass: replays each item's rows in table order as a small state
					// machine driven by PICK and PUT goals.
					for (int i = 0; i < items.size(); i++) {
						Item itm = items.get(i);
						String itemIdent = itemNames.get(i);

						// look up frames where goal is put/pickup
						boolean pickedUp = false;
						int pickedUpAt = -1;
						// Frames where a goal arrived out of order. Each one gets a blue mark
						// after the loop.
						ArrayList<Integer> mistakes = new ArrayList<Integer>();
						for (int row = 0; row < inputData.getNumRows("OMident", 0); row++) {
							// A row with a missing or unparsable value is skipped, not the whole episode.
							try {
								if (Integer.valueOf(inputData.getValue("OMepisode", 0, row).toString()) == epData[episodeIdx][0] &&
										inputData.getValue("OMident", 0, row).toString().equals(itemIdent)) {

									// When the object is not held, PICK starts a carry at its
									// frame. A PUT here has nothing to put down, so it is recorded
									// as a mistake.
									if (!pickedUp) {
										if (inputData.getValue("OMgoal", 0, row).toString().equals("PICK")) {
											pickedUp = true;
											pickedUpAt = getFrame(
													Float.valueOf(inputData.getValue("OMtime", 0, row).toString()),
													Float.valueOf(inputData.getValue("OMepisode", 0, row).toString()));
										} else if (inputData.getValue("OMgoal", 0, row).toString().equals("PUT")) {
											int frame = getFrame(
													Float.valueOf(inputData.getValue("OMtime", 0, row).toString()),
													Float.valueOf(inputData.getValue("OMepisode", 0, row).toString()));
											mistakes.add(frame);
										}
									} else {
										// When the object is held, a second PICK is a mistake and
										// the carry continues. A PUT ends the carry.
										if (inputData.getValue("OMgoal", 0, row).toString().equals("PICK")) {
											int frame = getFrame(
													Float.valueOf(inputData.getValue("OMtime", 0, row).toString()),
													Float.valueOf(inputData.getValue("OMepisode", 0, row).toString()));
											mistakes.add(frame);
										} else if (inputData.getValue("OMgoal", 0, row).toString().equals("PUT")) {
											pickedUp = false;
											int frame = getFrame(
													Float.valueOf(inputData.getValue("OMtime", 0, row).toString()),
													Float.valueOf(inputData.getValue("OMepisode", 0, row).toString()));
											// let the object follow the right hand trajectory
											// until the object is put
											if (pickedUpAt != -1) {
												// Only a carry whose PICK frame was found is drawn.
												// Otherwise the PUT just clears the held state. A
												// PUT time with no matching frame ends the carry one
												// past the episode's last frame.
												if (frame == -1) frame = epData[episodeIdx][2] + 1;
												if (inputData.isMapped(FIRX)) { 
													// Rows of FIRX are indexed by frame number, so this
													// relies on trajectory rows lining up with frames.
													// The loop covers frames pickedUpAt through frame -
													// 1 and also stops at the end of the FIRX column.
													for (int f = pickedUpAt; f < frame && f < inputData.getNumRows(FIRX, 0); f++) {
														itm.setFrame(f,
															100 * Float.valueOf(inputData.getValue(FIRX, 0, f).toString()),
															100 * Float.valueOf(inputData.getValue(FIRY, 0, f).toString()),
															100 * Float.valueOf(inputData.getValue(FIRZ, 0, f).toString())
														);
													}
												}
												// keep the object at its put position from then on
												itm.setFrames(frame, -1, 
													100 * Float.valueOf(inputData.getValue("OMx", 0, row).toString()),
													100 * Float.valueOf(inputData.getValue("OMy", 0, row).toString()),
													100 * Float.valueOf(inputData.getValue("OMz", 0, row).toString()));
												// Red marks the carried span, the same frames the
												// loop above moved the object through.
												itm.setColor(KitchenVisApplet.convertColor(255, 0, 0, 255), pickedUpAt, frame - 1);
											}
										}
									}
								}
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
						// set mistakes
						if (pickedUp) {
							// A carry still open after the last row counts as a mistake at its
							// PICK frame.
							mistakes.add(pickedUpAt);
						}
						// Each mistake frame other than -1 colors ten frames blue; for example,
						// frame 120 colors frames 120 to 129. These calls run after the grey and
						// red ones for this item.
						for (int m = 0; m < mistakes.size(); m++) {
							if (mistakes.get(m) != -1) {
								itm.setColor(KitchenVisApplet.convertColor(0, 0, 255, 255),
										mistakes.get(m), mistakes.get(m) + 9);
							}
						}
						// Registers the item under its ident only after all its frames and colors
						// have been set.
						embedded.addAnimated(itm, itemIdent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		/* End process movable objects */
		embedded.frameInfo = tf;
	}

	/**
	 * Retrieves the frame for the given episode and time
	 * 
	 * @return frame number, or -1 if none was found
	 */
	private int getFrame(float time, float episode) {
		// Linear scan of the TIME column. It returns the first row, in table order, whose time is
		// at or after the given time and whose episode equals the given one. For example, episode
		// 1 rows with times 0.00, 0.04 and 0.08 and a query time of 0.05 give the row holding
		// 0.08. A parse failure propagates to the caller's row-level catch.
		if (inputData.isMapped(TIME)) {
			for (int row = 0; row < inputData.getNumRows(TIME, 0); row++) {
				float t = Float.valueOf(inputData.getValue(TIME, 0, row).toString());
				// Episodes are compared as exact floats, so callers pass the episode parsed from
				// the same kind of column text.
				float e = Float.valueOf(inputData.getValue(EPISODE_NR, 0, row).toString());
				
				if (t >= time && e == episode) {
					return row;
				}
			}
		}
		return -1;
	}

	@Override
	public Vector<AbstractControl> getControls(String direction) {
		// Offers no controls and returns a new empty vector on every call.
		return new Vector<AbstractControl>();
	}


	/**
	 * Draws nothing in this class, and drawNormSize returns null.
	 */
	@Override
	public void draw(Graphics2D g, int width, int height, boolean color) {
	}

	@Override
	public Dimension drawNormSize(Graphics2D g, boolean color) {
		return null;
	}

	public static Vector<Signature> getSignature() {
		// Vector.clone makes a shallow copy: the list is new, but the Signature objects are shared
		// with the static list. The cast is unchecked.
		return (Vector<Signature>) signature.clone();
	}

	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	@Override
	public String getName() {
		// Returns the inherited name field, which this class never sets.
		return name;
	}

	@Override
	public String getModuleName() {
		return "JointTrajectories";
	}
}
