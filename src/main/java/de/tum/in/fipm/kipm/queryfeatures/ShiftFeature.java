/*
 * Adds one shift to every IN value of all groups and writes each sum as OUT, with the context of
 * its input row.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

public class ShiftFeature extends QueryFeature {
	
	public ShiftFeature() {
		super(semantic, outputSemantics);
		this.name = "ShiftFeature";
	}
	
	public static final Vector<Signature> semantic 	= new Vector<Signature>();
	protected static final Vector<Signature> outputSemantics 	= new Vector<Signature>();
	static {
		semantic.add(new Signature("IN", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		semantic.add(new Signature("SHIFT", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("OUT", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
	}

	/**
	 * Map input data -> calculate result arrays -> transform in output data
	 */
	@Override
	public void calculate() {
		initOutputData();
		// SHIFT is read only from row 0 of group 0 and parsed from its text, so a shift of -1.5
		// and an IN of 4 give 2.5; text that is not a number throws NumberFormatException.
		double shift = Double.valueOf(getValue("SHIFT", 0, 0).toString());
		for(int g = 0; g < getNumGroups("IN"); g++)
			for(int l = 0; l < getNumRows("IN", g); l++) {
				double in = Double.valueOf(getValue("IN", g, l).toString());
				int line = outputData.addRow(-1);
				// Column 0 is OUT, the only output column.
				outputData.setElement(line, 0, in + shift);
				outputData.setContext(getContext(g, l));
			}
	}
}
