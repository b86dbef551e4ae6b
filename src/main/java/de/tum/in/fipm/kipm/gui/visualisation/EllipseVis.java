package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;
import de.tum.in.fipm.kipm.gui.visualisation.items.MultiEllipse;
import de.tum.in.fipm.kipm.util.Colors;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Visualisation of recognised Objects
 * 
 * 
 */
public class EllipseVis extends KitchenVisualisation {
	private static final long serialVersionUID = -4540469793871842154L;

	// columns
	/********************** Values that are expected in input data *************************/
	private static final String ELLIPSE_POS_X = "ellipse_pos_x";
	private static final String ELLIPSE_POS_Y = "ellipse_pos_y";
	private static final String ELLIPSE_VAR_X = "ellipse_var_x";
	private static final String ELLIPSE_VAR_Y = "ellipse_var_y";
	private static final String ELLIPSE_COLOR = "ellipse_color";
	/***************************************************************************************/

	private static final Vector<Signature> signature = new Vector<Signature>();

	static {
		signature.add(new Signature(ELLIPSE_POS_X, Necessity.OPTIONAL,
				"ANY", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ELLIPSE_POS_Y, Necessity.OPTIONAL,
				"ANY", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ELLIPSE_VAR_X, Necessity.OPTIONAL,
				"ANY", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ELLIPSE_VAR_Y, Necessity.OPTIONAL,
				"ANY", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(ELLIPSE_COLOR, Necessity.OPTIONAL,
				"ANY", "owl:Thing", new String[] { "ANY" }));
	}

	/**
	 * Default constructor
	 * 
	 */
	public EllipseVis() {
		super(signature);
	}

	/**
	 * Returns the normalised height of the visualisation
	 */	
	@Override
	protected int getNormHeight() {
		return 600;
	}

	/**
	 * Returns the normalised width of the visualisation
	 */
	@Override
	protected int getNormWidth() {
		return 800;
	}

	/**
	 * setData sets the data from inputData, if ELLIPSE_POS_X is mapped. Each
	 * ellipse gets its position from ELLIPSE_POS_X and ELLIPSE_POS_Y and its
	 * two sizes (the variation of the ellipse) from ELLIPSE_VAR_X and
	 * ELLIPSE_VAR_Y.
	 */
	@Override
	protected void setData() {
		embedded.drawBackground(inputData);
		// One MultiEllipse is built per setData call and holds all ellipses.
		MultiEllipse m = new MultiEllipse(10);
		// A new Colors is created on every call, so the colour sequence restarts each time and
		// follows row order, or, with ELLIPSE_COLOR mapped, the order of its distinct values.
		Colors col = new Colors();
		Hashtable<String, Integer> valueColors = new Hashtable<String, Integer>();
		// Once ELLIPSE_POS_X is mapped, the Y and both VAR columns are read unconditionally. They
		// need at least as many rows per group as ELLIPSE_POS_X.
		if (inputData.isMapped(ELLIPSE_POS_X)) {
			for (int context = 0; context < inputData.getNumPrimaryGroups(); context++) {
				for (int row = 0; row < inputData.getNumRows(ELLIPSE_POS_X, context); row++) {
					if (inputData.isMapped(ELLIPSE_COLOR)) {
						// Rows with the same colour value share one colour of the sequence.
						String value = String.valueOf(inputData.getValue(ELLIPSE_COLOR, context, row));
						if (!valueColors.containsKey(value))
							valueColors.put(value, col.nextColor());
						// Positions are scaled by 100 and variances by 200, e.g. pos_x 1.5 gives
						// 150 and var_x 0.3 gives 60. A non-numeric value throws
						// NumberFormatException.
						m
								.addEllipse(
										100 * Float.valueOf(inputData.getValue(
												ELLIPSE_POS_X, context, row)
												.toString()),
										100 * Float.valueOf(inputData.getValue(
												ELLIPSE_POS_Y, context, row)
												.toString()),
										200 * Float.valueOf(inputData.getValue(
												ELLIPSE_VAR_X, context, row)
												.toString()),
										200 * Float.valueOf(inputData.getValue(
												ELLIPSE_VAR_Y, context, row)
												.toString()), 
											valueColors.get(value));
					}

					else
						m
							.addEllipse(
									100 * Float.valueOf(inputData.getValue(
											ELLIPSE_POS_X, context, row)
											.toString()),
									100 * Float.valueOf(inputData.getValue(
											ELLIPSE_POS_Y, context, row)
											.toString()),
									200 * Float.valueOf(inputData.getValue(
											ELLIPSE_VAR_X, context, row)
											.toString()),
									200 * Float.valueOf(inputData.getValue(
											ELLIPSE_VAR_Y, context, row)
											.toString()), 
											col.nextColor());
				}
			}
		}
		// Added even when nothing is mapped, in which case the MultiEllipse holds no ellipses.
		embedded.addAnimated(m);
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void draw(Graphics2D g, int width, int height, boolean printView) {
	}

	/**
	 * Returns an empty Vector, this visualisation has no controls
	 * 
	 * @return Vector with controls
	 */
	@Override
	public Vector<AbstractControl> getControls(String arg0) {
		return new Vector<AbstractControl>();
	}

	/**
	 * Returns a copy of the signature of this visualisation
	 */
	public static Vector<Signature> getSignature() {
		// Shallow copy: the vector is new, but the Signature objects are shared.
		return (Vector<Signature>) signature.clone();
	}

	/**
	 * Returns the signature of this visualisation
	 * 
	 * @return signature of this visualisation
	 */
	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	/*
	 * returns the Name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * returns "EllipseVis" as moduleName.
	 */
	@Override
	public String getModuleName() {
		return "EllipseVis";
	}
	
	/*
	 * does not do anything.
	 * @see de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation#drawNormSize(java.awt.Graphics2D, boolean)
	 */
	@Override
	public Dimension drawNormSize(Graphics2D g, boolean normSet) {		
		// Callers get null, not a size.
		return null;
	}
}
