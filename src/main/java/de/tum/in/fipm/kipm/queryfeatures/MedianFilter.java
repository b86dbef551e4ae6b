/*
 * Smooths every group of the IN column with a sliding median of FILTERSIZE values, writing one
 * numeric output row per input row, in the same order and with that row's context. Rows too close
 * to a group's start or end for a full window are copied through unchanged.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class MedianFilter extends QueryFeature {
	
	// semantic
	public static final Vector<Signature> semantic = new Vector<Signature>();
	static {
		semantic.add(new Signature("IN", Signature.Necessity.MUST, "ANY", "", new String [] {"ANY"}));
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("OUT", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
	}
	
	// parameter
	private int FILTERSIZE = 9;
	
	// constructor
	public MedianFilter() {
		super(semantic, outputSemantics);
		name="MedianFilter";
	}
	
	// method
	public void calculate() {
		initOutputData();
		
		// An even size is raised to the next odd one so the window has a single middle value; the
		// field keeps the new size, e.g. 8 becomes 9 for this and later runs.
		if (FILTERSIZE % 2 == 0) FILTERSIZE++;
		
		ArrayList<Double> src = new ArrayList<Double>();
		for (int group = 0; group < getNumGroups("IN"); group++) {
			for (int line = 0; line < getNumRows("IN", group); line++) {
				// if we can not properly filter values, set them to original value
				if (line < FILTERSIZE/2 || line > getNumRows("IN", group)-FILTERSIZE/2-1) {
					// With size 9 the half width is 4: in a 10-row group, rows 0–3 and 6–9 are
					// copied as they are, and only rows 4 and 5 get a median.
					int row = outputData.addRow(-1);
					outputData.setElement(row, 0, getValue("IN", group, line));
					outputData.setContext(getContext(group, line));
					continue;
				}
				// copy elements into array, sort them, get median
				src.clear();
				for(int i = line-FILTERSIZE/2; i <= line+FILTERSIZE/2; i++) {
					src.add(Double.valueOf((getValue("IN", group, i)).toString()));
				}
				Collections.sort(src);
				int row = outputData.addRow(-1);		
				outputData.setElement(row, 0, src.get(FILTERSIZE/2));
				outputData.setContext(getContext(group, line));
			}
		}
	}
}
