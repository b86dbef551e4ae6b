package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

public class Thresholding extends QueryFeature {
	
	// Define input_signature as a vector with the semantics of this feature as values
	public static final Vector<Signature> semantic;
	static {
		semantic = new Vector<Signature>();
		semantic.add (new Signature ("IN",Necessity.MUST,"ANY","", new String [] { "ANY" }) );
		semantic.add (new Signature ("THRESHOLD",Necessity.MUST,"ANY","", new String [] { "ANY" }) );
	}
	
	// Define output_semantics as a vector with the semantics of this feature as values
	protected static final Vector<Signature> outputSemantics;
	static {
		outputSemantics = new Vector<Signature>();
		outputSemantics.add( new Signature( "OUT",
				Necessity.MUST, 
				"TXT",
				"",
				new String [] { "ANY" } ) );
	}
	
	// constructor. Just calls parents with the defined definitions.
	public Thresholding() {
		super( semantic, outputSemantics );
		name = "Thresholding";
	}
	
	// calculate. The logic is in here
	public void calculate() {
		// initialize OutputData and assign the threshold
		initOutputData();
		// Only the first THRESHOLD value (group 0, row 0) is read, and every IN value is compared
		// against it.
		double threshold = Double.valueOf( getValue( "THRESHOLD", 0, 0 ).toString() );
		
		// for all input values of all times and set the output accordingly
		for( int i = 0; i < getNumGroups( "IN" ); i++ ) {
			for( int j = 0; j < getNumRows( "IN", i ); j++ ) {
				double inDat = Double.valueOf( getValue( "IN" ,i ,j ).toString() );
				int outRowNum = outputData.addRow( -1 );
				// The comparison is strict, so a value equal to the threshold gets the BELOW
				// label. The label holds the threshold as Java prints a double: threshold 5 gives
				// "ABOVE_5.0" or "BELOW5.0".
				outputData.setElement( outRowNum, 0, (inDat>threshold)? "ABOVE_" + threshold : "BELOW" + threshold  );
				outputData.setContext( getContext( i, j ) );
			} //End for j
		} //End for i
	}
}
