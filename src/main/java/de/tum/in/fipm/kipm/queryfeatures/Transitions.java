package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

/**
 * Outputs each pair of consecutive values of the 'IN' stream as one row,
 * the earlier value as 'PRE' and the following value as 'POST'.
 */
public class Transitions extends QueryFeature {
	
	// in and output semantics
	public static final Vector<Signature> semantic;
	static {
		semantic = new Vector<Signature>();
		semantic.add (new Signature ("IN",Necessity.MUST,"NUM","", new String [] { "ANY" }) );
	}	
	
	protected static final Vector<Signature> outputSemantics;
	static {
		outputSemantics = new Vector<Signature>();
		outputSemantics.add( new Signature( "PRE", Necessity.MUST, "NUM", "", new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "POST", Necessity.MUST, "NUM", "", new String [] { "ANY" } ) );
	}
	
	// constructor. Just calls parents with the defined definitions.
	public Transitions() {
		super( semantic, outputSemantics );
		name = "Transitions";
	}
	
	// calculate. The logic is in here
	public void calculate() {
		
		initOutputData();
		int rowNum; //Number of the row to set
		   
		for(int i=0;i<getNumGroups("IN");i++)
		{
		   // Stops one row short so that j+1 stays inside the group. Pairs never cross groups, and
		   // a group of one row yields nothing. For example, 4 rows give 3 pairs.
		   for(int j=0; j<getNumRows("IN",i)-1; j++)
		   {
		       //put the current value and its successor into one row.
			   rowNum =  outputData.addRow(-1);
			   outputData.setElement(rowNum,0,getValue("IN",i,j));
			   outputData.setElement(rowNum,1,getValue("IN",i,j+1));
			   // The context comes from the earlier value of the pair.
			   outputData.setContext( getContext( i,j ) );			   
		   } //End for j
		   
		}
		
	}
	
}
