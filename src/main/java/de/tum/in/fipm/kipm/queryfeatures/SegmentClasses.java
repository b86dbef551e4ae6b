/*
 * Gives each trajectory segment a class number that is shared by all segments with the same start
 * and end cluster, start and end object, and start and end action. calculate walks the rows of all
 * startCluster groups in order, joins the six values with underscores into a key, and numbers the
 * keys from 0 in the order they first appear. Each input row becomes one output row that copies
 * the six values and adds the class.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.HashMap;
import java.util.Vector;

/**
 * Trajectory segmentation classifier<br>
 * Inputs:<br>
 * * start and end cluster, start and end object, start and end action<br>
 * Outputs:<br>
 * * class<br>
 *
 */
public class SegmentClasses extends QueryFeature {

	public SegmentClasses() {
		super(semantic, outputSemantics);
		this.name = "SegmentClasses";
	}
	
	/**
	 * All six inputs are read with the group and row index of startCluster, so they must share its
	 * group and row layout.
	 */
	public static final Vector<Signature> semantic 	= new Vector<Signature>();
	protected static final Vector<Signature> outputSemantics 	= new Vector<Signature>();
	static {
		semantic.add(new Signature("startCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("endCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("startObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("endObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("startAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		semantic.add(new Signature("endAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));

		outputSemantics.add(new Signature("startCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("startObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("startAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("class", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
	}


	/**
	 * Map input data -> calculate result arrays -> transform in output data
	 */
	@Override
	public void calculate() {
		initOutputData();
		// The map is created anew in each call, so class numbers hold only within one calculate
		// run; the same segment can get another number in a later run.
		HashMap<String, Integer> segments = new HashMap<String, Integer>();
		String current;
		int currClass, segmClass = 0, line;
		
		for(int g = 0; g < getNumGroups("startCluster"); g++)
			for(int l = 0; l < getNumRows("startCluster", g); l++) {
				// get segment encoding
				current = getValue("startCluster", g, l).toString() + "_" + getValue("endCluster", g, l).toString() + "_" + getValue("startObject", g, l).toString() + "_" + getValue("endObject", g, l).toString() + "_" + getValue("startAction", g, l) + "_" + getValue("endAction", g, l);
				// check if existing action:encoding -> get saved class
				currClass = -1;
				// Keys 1_2_5_7_grab_put, 3_1_7_5_put_grab and 1_2_5_7_grab_put get classes 0, 1
				// and 0; segmClass grows only when a new key is stored.
				if(!segments.containsKey(current)) {
					currClass = segmClass;
					segments.put(current, segmClass++);
				}
				// get existing class index
				else
					currClass = segments.get(current);
				// add one line to the output query
				line = outputData.addRow(-1);
				// Columns 0 to 6 follow the order of outputSemantics, so the class lands in column
				// 6.
				outputData.setElement(line, 0, getValue("startCluster", g, l));
				outputData.setElement(line, 1, getValue("endCluster", g, l));
				outputData.setElement(line, 2, getValue("startObject", g, l));
				outputData.setElement(line, 3, getValue("endObject", g, l));
				outputData.setElement(line, 4, getValue("startAction", g, l));
				outputData.setElement(line, 5, getValue("endAction", g, l));
				outputData.setElement(line, 6, currClass);
				outputData.setContext(getContext(g, l));
			}
	}
}
