/*
 * Builds a confusion matrix from the first group only, with a row for each "class" label and a
 * column for each "classified" label. Distinct labels from both columns are sorted and indexed,
 * counts are tallied per pair, and each output row holds a label and its row of counts as a
 * comma-separated string.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class ConfusionMatrix extends QueryFeature {
	public ConfusionMatrix() {
		super(semantic,outputSemantics);
		name="ConfusionMatrix";
	}

	public static final String classAInp = "class";
	public static final String classBInp = "classified";
	public static final String classNameOut = "class";
	public static final String classifiedOut = "occurances";

	public static final Vector<Signature> semantic;
	protected static final Vector<Signature> outputSemantics;
	static {
		semantic=new Vector<Signature>();
		semantic.add(new Signature(classAInp, Necessity.MUST,"TXT","",new String[] {"ANY"} ));
		semantic.add(new Signature(classBInp, Necessity.MUST,"TXT","",new String[] {"ANY"} ));
		outputSemantics=new Vector<Signature>();
		outputSemantics.add(new Signature(classNameOut, Necessity.MUST,"TXT","",new String[] {"ANY"} ));
		outputSemantics.add(new Signature(classifiedOut, Necessity.MUST,"TXT","",new String[] {"ANY"} ));
	}


	public void calculate(){
		initOutputData();

		HashMap<String,Integer> classesTMP = new HashMap<String, Integer>();
		ArrayList<String> clsTMP = new ArrayList<String>();
		for(int i=0; i<getNumRows(classAInp,0);i++){
			if(!classesTMP.containsKey(getValue(classAInp,0,i).toString())){
				classesTMP.put(getValue(classAInp,0,i).toString(), -1);
				clsTMP.add(getValue(classAInp,0,i).toString());
			}
			if(!classesTMP.containsKey(getValue(classBInp,0,i).toString())){
				classesTMP.put(getValue(classBInp,0,i).toString(), -1);
				clsTMP.add(getValue(classBInp,0,i).toString());
			}
		}
		String[] classes =clsTMP.toArray(new String[clsTMP.size()] );
		Arrays.sort(classes);
		// The map is reused: the -1 placeholders only marked labels as seen, and now each label
		// maps to its sorted position, which indexes the count matrix.
		classesTMP.clear();
		for (int i=0; i<classes.length; i++)
			classesTMP.put(classes[i], i);
		
		int[][] count = new int[classes.length][classes.length];
		for(int i=0; i<getNumRows(classAInp,0);i++)
			count[classesTMP.get(getValue(classAInp, 0, i).toString())][classesTMP.get(getValue(classBInp, 0, i).toString())]++;


		int k = 0;
		for(int i=0; i<classes.length; i++){
			k = outputData.addRow(-1);
			outputData.setElement(k, classNameOut, classes[i]);
			String rs = "";
			// All but the last count are followed by ", "; with two labels and counts 3 and 1 the
			// row reads "    3,     1".
			for (int j=0; j<classes.length-1; j++){
				rs += toN(count[i][j],5)+", ";
			}
			if(classes.length>0)
				rs += toN(count[i][classes.length-1],5);
			outputData.setElement(k, classifiedOut, rs);
		}

	}
	/**
	 * Left-pads the number with spaces to n characters; longer numbers are returned unchanged.
	 */
	private String toN(int s, int n){
		String r = s+"";
		while(r.length()<n)
			r=" "+r;
		return r;
	}

}
