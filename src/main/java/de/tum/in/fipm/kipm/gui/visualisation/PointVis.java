/*
 * Draws a cloud of points in the kitchen view. Each row of point_pos_x and point_pos_y becomes one
 * point of a single MultiEllipse. Points are coloured from point_color or, without it, with one
 * fixed colour. A new MultiEllipse is created and added on every setData call.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;
import de.tum.in.fipm.kipm.gui.visualisation.items.MultiEllipse;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

public class PointVis extends KitchenVisualisation {
	static final long serialVersionUID = 0L;
	private static final Vector<Signature> signature;

	private static final String POINT_POS_X 	= "point_pos_x";
	private static final String POINT_POS_Y 	= "point_pos_y";
	private static final String POINT_COLOR 	= "point_color";
	
	static{
		signature = new Vector<Signature>();
		signature.add(new Signature(POINT_POS_X, Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature(POINT_POS_Y, Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature(POINT_COLOR, Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
	}

	public PointVis() {
		super(signature);
	}
	
	@Override
	protected int getNormHeight() {
		return 600;
	}

	@Override
	protected int getNormWidth() {
		return 800;
	}

	@Override
	protected void setData() {
		embedded.drawBackground(inputData);
		// Created and added even when point_pos_x is unmapped, in which case the view gets an item
		// with no points.
		MultiEllipse m = new MultiEllipse(10.0f);
	
		if(inputData.isMapped(POINT_POS_X)) {
			for(int group = 0; group < inputData.getNumPrimaryGroups(); group++) {
				// Rows are counted by point_pos_x, and point_pos_y is read for the same rows
				// without a check. It must be mapped and have at least as many rows in each group.
				for(int row = 0; row < inputData.getNumRows(POINT_POS_X, group); row++) {
					// Positions are scaled by 100. For an integer c, the colour is 0xFF000000 plus
					// round(32400 * (60 + 40 * (1 + c))). So c = 0 adds 3,240,000, and each step
					// of c adds a further 1,296,000.
					if (inputData.isMapped(POINT_COLOR))
						m.addPoint(100 * Float.valueOf(inputData.getValue(POINT_POS_X, group, row).toString()), 
									100 * Float.valueOf(inputData.getValue(POINT_POS_Y, group, row).toString()),
									0xFF000000 + Math.round(32400 * (60 + 40 * (1 + Integer.valueOf(inputData.getValue(POINT_COLOR, group, row).toString()))))
									);
					else
						m.addPoint(100 * Float.valueOf(inputData.getValue(POINT_POS_X, group, row).toString()), 
								100 * Float.valueOf(inputData.getValue(POINT_POS_Y, group, row).toString()),
                                KitchenVisApplet.convertColor(255, 0, 0, 255));
				}
			}
		}
		
		embedded.addAnimated(m);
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

	/**
	 * Returns a shallow copy, so callers cannot change the shared list but do share its Signature
	 * objects.
	 */
	public static Vector<Signature> getSignature() {
		return (Vector<Signature>) signature.clone();
	}

	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getModuleName() {
		return "PointVis";
	}
}
