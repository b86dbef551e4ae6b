/*
 * Feeds query results into the kitchen diagram. Each row's joint values go to the embedded view,
 * PLOT_Y values become diagram curves, and the LEFTHAND, RIGHTHAND and TRUNK texts become labels,
 * one per frame. All inputs are declared in one static signature that every instance shares. After
 * the background is drawn, setData reads the mapped columns group by group and row by row. Its
 * three blocks run independently, each only when its key column (becx, PLOT_Y or LEFTHAND) is
 * mapped.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenDiagramVisualisation;
import de.tum.in.fipm.kipm.util.datastructures.Point;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Vector;

public class JointTrajectoriesDiagram extends KitchenDiagramVisualisation {
	private static final long serialVersionUID = -821160759745835837L;
	/**
	 * Eighty-four column names in 28 groups of three, each group ending in x, y and z. This order
	 * sets both the signature order and the argument order of addJointTrajectoriesData in setData,
	 * so any edit here must be matched in that call.
	 */
	public static final String[] jointnames = new String[]{"becx", "becy", "becz", "ulwx", "ulwy", "ulwz", "olwx", "olwy", "olwz", "ubwx", 
		"ubwy", "ubwz", "obwx", "obwy", "obwz", "uhwx", "uhwy", "uhwz", "brkx", "brky", "brkz", "ohwx", "ohwy", "ohwz", "kox", "koy", "koz", 
		"sehx", "sehy", "sehz", "oslx", "osly", "oslz", "uslx", "usly", "uslz", "fulx", "fuly", "fulz", "fblx", "fbly", "fblz", "osrx", "osry", 
		"osrz", "usrx", "usry", "usrz", "furx", "fury", "furz", "fbrx", "fbry", "fbrz", "sblx", "sbly", "sblz", "oalx", "oaly", "oalz", "ualx", 
		"ualy", "ualz", "halx", "haly", "halz", "filx", "fily", "filz", "sbrx", "sbry", "sbrz", "oarx", "oary", "oarz", "uarx", "uary", "uarz",
		"harx", "hary", "harz", "firx", "firy", "firz"};
	/**
	 * Scratch map reused for each row in setData. It holds only the current row's values, so after
	 * setData it still holds the last row read.
	 */
	public HashMap<String, Float> joints = new HashMap<String, Float>();
	
	/**
	 * Built once in the static block with 92 entries: four numeric index columns, the 84 joint
	 * columns, three text label columns and PLOT_Y. getSignature hands out copies of it.
	 */
	private static final Vector<Signature> signature;

	static{
		signature = new Vector<Signature>();
		signature.add(new Signature("EPISODE_NR", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("OCCURRENCE_NR", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("INSTANCE_NR", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("TIME", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
    	for(String joint:jointnames)
    		signature.add(new Signature(joint, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("LEFTHAND", Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("TRUNK", Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[]{"ANY"}));
    	signature.add(new Signature("RIGHTHAND", Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[]{"ANY"}));
    	// PLOT_Y uses the constructor with an extra boolean. setData accepts its cells either as a
    	// single number or as an Object[] holding one value per curve.
    	signature.add(new Signature("PLOT_Y", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing",true, new String[]{"ANY"}));
	}

	public JointTrajectoriesDiagram() {
		super(signature);
	}
	
	@Override
	protected int getNormHeight() {
		return 900;
	}

	@Override
	protected int getNormWidth() {
		return 800;
	}

	@Override
	protected void setData() {
		embedded.drawBackground(inputData);
		// Rows are counted by the becx column, but every joint column plus EPISODE_NR and TIME is
		// read for each such row. All of them therefore need at least that many rows in each
		// primary group. A null cell throws on toString, and non-numeric text throws in
		// Float.valueOf.
		if(inputData.isMapped("becx")) {
			for(int group = 0; group < inputData.getNumPrimaryGroups(); group++) {
				for(int row = 0; row < inputData.getNumRows("becx", group); row++) {
					float episode_nr = Float.valueOf(inputData.getValue("EPISODE_NR", group, row).toString());
					float time = Float.valueOf(inputData.getValue("TIME", group, row).toString());
					joints.clear();
					for(String joint:jointnames) 
						joints.put(joint, Float.valueOf(inputData.getValue(joint, group, row).toString()));
					// Each Float is unboxed in jointnames order, so a null in the map would throw
					// here.
					embedded.addJointTrajectoriesData(episode_nr, time, joints.get("becx"), joints.get("becy"), joints.get("becz"), joints.get("ulwx"), joints.get("ulwy"), joints.get("ulwz"), joints.get("olwx"), joints.get("olwy"), joints.get("olwz"), joints.get("ubwx"), 
							joints.get("ubwy"), joints.get("ubwz"), joints.get("obwx"), joints.get("obwy"), joints.get("obwz"), joints.get("uhwx"), joints.get("uhwy"), joints.get("uhwz"), joints.get("brkx"),
							joints.get("brky"), joints.get("brkz"), joints.get("ohwx"), joints.get("ohwy"), joints.get("ohwz"), joints.get("kox"), joints.get("koy"), joints.get("koz"), joints.get("sehx"), joints.get("sehy"), joints.get("sehz"), 
							joints.get("oslx"), joints.get("osly"), joints.get("oslz"), joints.get("uslx"), joints.get("usly"), joints.get("uslz"), joints.get("fulx"), joints.get("fuly"), joints.get("fulz"), joints.get("fblx"), joints.get("fbly"), 
							joints.get("fblz"), joints.get("osrx"), joints.get("osry"), joints.get("osrz"), joints.get("usrx"), joints.get("usry"), joints.get("usrz"), joints.get("furx"), joints.get("fury"), joints.get("furz"), joints.get("fbrx"),
							joints.get("fbry"), joints.get("fbrz"), joints.get("sblx"), joints.get("sbly"), joints.get("sblz"), joints.get("oalx"), joints.get("oaly"), joints.get("oalz"), joints.get("ualx"), joints.get("ualy"), joints.get("ualz"),
							joints.get("halx"), joints.get("haly"), joints.get("halz"), joints.get("filx"), joints.get("fily"), joints.get("filz"), joints.get("sbrx"), joints.get("sbry"), joints.get("sbrz"), joints.get("oarx"), joints.get("oary"), 
							joints.get("oarz"), joints.get("uarx"), joints.get("uary"), joints.get("uarz"), joints.get("harx"), joints.get("hary"), joints.get("harz"), joints.get("firx"), joints.get("firy"), joints.get("firz"));
				}
			}
		}
		
		if(inputData.isMapped("PLOT_Y")) {
			int numCurves = 1;
			// The curve count comes only from the first cell of group 0. An Object[] of length 3
			// gives three curves; any other value gives one. No later row may carry more non-null
			// entries than that count.
			if(inputData.getValue("PLOT_Y", 0, 0) instanceof Object[])
				numCurves = ((Object[]) inputData.getValue("PLOT_Y", 0, 0)).length;
			
			// Each curve has room for the rows of all groups.
			int numPoints = 0;
			for(int group = 0; group < inputData.getNumGroups("PLOT_Y"); group++)
				numPoints += inputData.getNumRows("PLOT_Y", group);
			Point[][] plotdata = new Point[numCurves][numPoints];
			
			// x keeps counting across groups and indexes the points, so with two groups of 5
			// rows the second group's points get x 5 to 9.
			int x = 0;
			for(int group = 0; group < inputData.getNumGroups("PLOT_Y"); group++) {
				for(int row = 0; row < inputData.getNumRows("PLOT_Y", group); row++) {
					if(inputData.getValue("PLOT_Y", group, row) instanceof Object[]) {
						int i = 0;
						// Non-null entries fill curves in order through i. With [a, null, b], b
						// lands in curve 1, not curve 2. Slots of curves that a row does not reach
						// stay null in plotdata.
						for(Object c: (Object[]) inputData.getValue("PLOT_Y", group, row))
							if(c != null)
								plotdata[i++][x] = new Point(x, Float.valueOf(c.toString()), 0, Float.valueOf(inputData.getValue("EPISODE_NR", group, row).toString()), Float.valueOf(inputData.getValue("TIME", group, row).toString()), "");
					} else {
						// instanceof Object is false only for null. A null cell leaves
						// plotdata[0][x] null while x still advances below.
						if(inputData.getValue("PLOT_Y", group, row) instanceof Object)
							plotdata[0][x] = new Point(x, Float.valueOf(inputData.getValue("PLOT_Y", group, row).toString()), 0, Float.valueOf(inputData.getValue("EPISODE_NR", group, row).toString()), Float.valueOf(inputData.getValue("TIME", group, row).toString()), "");
					}
					x++;
				}
			}
			
			// Each row of plotdata is handed to the diagram as one curve, which may contain null
			// entries.
			for(Point[] curve:plotdata)
				diagram.addCurve(curve);
		}
		
		if(inputData.isMapped("LEFTHAND")) {
			// All three arrays hold a label for each LEFTHAND row of all groups, one a frame, so
			// RIGHTHAND and TRUNK need at least as many rows in each group.
			int numLabels = 0;
			for(int group = 0; group < inputData.getNumPrimaryGroups(); group++)
				numLabels += inputData.getNumRows("LEFTHAND", group);
			String[] lefthand = new String[numLabels];
			String[] righthand = new String[numLabels];
			String[] trunk = new String[numLabels];
			int f = 0;
			for(int group = 0; group < inputData.getNumPrimaryGroups(); group++) {
				// f counts on across groups, like x above, so the three arrays share one flat
				// frame index.
				for(int row = 0; row < inputData.getNumRows("LEFTHAND", group); row++, f++) {
					lefthand[f] = inputData.getValue("LEFTHAND", group, row).toString();
					righthand[f] = inputData.getValue("RIGHTHAND", group, row).toString();
					trunk[f] = inputData.getValue("TRUNK", group, row).toString();
				}
			}
			diagram.addLabels(lefthand, righthand, trunk);
		}
	}

	@Override
	public Vector<AbstractControl> getControls(String direction) {
		return new Vector<AbstractControl>();
	}

	@Override
	public void draw(Graphics2D g, int width, int height, boolean color) {
		
	}

	@Override
	public Dimension drawNormSize(Graphics2D g, boolean color) {
		return null;
	}

	public static Vector<Signature> getSignature() {
		// Returns a shallow copy. Callers can add or remove entries without touching the shared
		// list, but the Signature objects themselves are shared.
		return (Vector<Signature>) signature.clone();
	}

	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	@Override
	public String getName() {
		// Returns the name field inherited from the base class.
		return name;
	}

	@Override
	public String getModuleName() {
		return "JointTrajectoriesDiagram";
	}
}
