package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

/**
 * A simple SumFeature which sums the two numeric inputs "A" and "B"
 * and outputs their sum as "OUT".
 * 
 * It illustrates the following:
 * 
 *  * the use of AIM signature (see the two static blocks at the top, "semantic" and "outputSemantics")
 *  * the minimum methods that need to be overridden for this: calculate() and the constructor
 *  * the query interface methods getValue and setElement
 */

public class SumFeature extends QueryFeature {

	// Define input_signature as a vector with the semantics of this feature as values
	public static final Vector<Signature> semantic;
	static {
		semantic = new Vector<Signature>();
		semantic.add (new Signature ("A",Necessity.MUST,"ANY","", new String [] { "ANY" }) );
        semantic.add (new Signature ("B",Necessity.MUST,"ANY","", new String [] { "ANY" }) );
	}

	// Define an output_semantic as a vector with the semantics of this feature as values
	protected static final Vector<Signature> outputSemantics;
	static {
		outputSemantics = new Vector<Signature>();
		outputSemantics.add( new Signature( "OUT",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
	}

	// constructor. Just calls parents with the defined definitions.
	public SumFeature() {
		super( semantic, outputSemantics );
		name = "SumFeature";
	}

	// calculate. The logic is in here
	public void calculate() {
		initOutputData();

		int rowNum; //Number of the row to set
        double num_a; //The next value of one data stream.
        double num_b; //The next value of the other data stream.
        double sum; //The sum of both values.

        // Groups and rows are counted on "A" only. "B" is read at the same group and row, so B
        // must have at least as many rows in every group.
        for(int i=0;i<getNumGroups("A");i++) {

        	for(int j=0; j<getNumRows("A",i); j++)
        	{
        		//Get the two values to sum up. Both are converted to double here.
        		num_a = Double.valueOf(getValue("A",i,j).toString());
        		// Both values are parsed from their string form. A value whose text is not a
        		// number throws NumberFormatException.
        		num_b = Double.valueOf(getValue("B",i,j).toString());

        		sum = num_a + num_b;

        		// Each input row gives exactly one output row, which carries the context of input
        		// row (i, j).
        		rowNum = outputData.addRow(-1);
        		outputData.setElement(rowNum,0,sum);
        		outputData.setContext(getContext(i,j));

        	} //End for j

        } //End for i


	}


}
