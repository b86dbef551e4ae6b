/*
 * Rescales every joint value into an integer level by min-max normalisation over all groups, and
 * copies the four identifying columns unchanged. A first pass finds each joint's minimum and
 * maximum over every row of every primary group. A second pass writes one output row per input
 * row, with each joint value replaced by its level. Rows are counted by the EPISODE_NR column, so
 * every joint column is read at the same group and row indices.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.HashMap;
import java.util.Vector;

public class DiscretizeJointAngles extends QueryFeature {
	
	/*
	 *  Each joint value is scaled linearly into levels 0..10 between
	 *  the minimum and maximum observed for that joint over all groups.
	 */
	
	public static final String jointnames[]={
		"becx", 
		"becy", 
		"becz", 
		"ulwx", 
		"ulwy", 
		"ulwz", 
		"olwx", 
		"olwy", 
		"olwz", 
		"ubwx", 
		"ubwy", 
		"ubwz", 
		"obwx", 
		"obwy", 
		"obwz", 
		"uhwx", 
		"uhwy", 
		"uhwz", 
		"brkx", 
		"brky", 
		"brkz", 
		"ohwx",
		"ohwy", 
		"ohwz", 
		"kox", 
		"koy", 
		"koz", 
		"sehx", 
		"sehy", 
		"sehz", 
		"oslx", 
		"osly", 
		"oslz", 
		"uslx", 
		"usly", 
		"uslz", 
		"fulx", 
		"fuly", 
		"fulz", 
		"fblx", 
		"fbly", 
		"fblz", 
		"osrx", 
		"osry", 
		"osrz", 
		"usrx", 
		"usry", 
		"usrz", 
		"furx", 
		"fury", 
		"furz", 
		"fbrx", 
		"fbry", 
		"fbrz", 
		"sblx", 
		"sbly", 
		"sblz", 
		"oalx", 
		"oaly", 
		"oalz", 
		"ualx", 
		"ualy", 
		"ualz", 
		"halx", 
		"haly", 
		"halz", 
		"filx",
		"fily", 
		"filz", 
		"sbrx", 
		"sbry", 
		"sbrz", 
		"oarx", 
		"oary", 
		"oarz", 
		"uarx", 
		"uary", 
		"uarz", 
		"harx", 
		"hary", 
		"harz", 
		"firx", 
		"firy", 
		"firz"};
	public HashMap<String,Float> jointPositions;
	public DiscretizeJointAngles() {
		super(semantic,outputSemantics);
		name="DiscretizeJointAngles";
		jointPositions = new HashMap<String,Float>();
	}


	public static final Vector<Signature> semantic;
	protected static final Vector<Signature> outputSemantics;

	static {
		semantic=new Vector<Signature>();
		semantic.add(new Signature("EPISODE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		semantic.add(new Signature("OCCURRENCE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		semantic.add(new Signature("INSTANCE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		semantic.add(new Signature("time",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		// Input and output schemas list the joint names in the same order, after the four
		// identifying columns.
		for(String s: jointnames)
			semantic.add(new Signature(s,Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		
		outputSemantics=new Vector<Signature>();
		outputSemantics.add(new Signature("EPISODE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("OCCURRENCE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("INSTANCE_NR",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("time",Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));
		for(String s: jointnames)
			outputSemantics.add(new Signature(s,Necessity.MUST,"NUM","owl:Thing",new String[] {"ANY"} ));

	}

	public void calculate(){
		initOutputData();
		HashMap<String,Float> minima=new HashMap<String, Float>();
		HashMap<String, Float> maxima=new HashMap<String, Float>();
		for(String joint: jointnames){
			// Starting bounds of 1000 and -1000 are replaced by any observed value below or above
			// them.
			minima.put(joint, 1000f);
			maxima.put(joint, -1000f);
		}
		for(int i=0; i<getNumPrimaryGroups(); i++){
			for(int j=0; j<getNumRows("EPISODE_NR",i); j++){
				for (String joint: jointnames){
					// Values are parsed from their string form, so any type is accepted whose
					// toString gives a float literal.
					float val=Float.valueOf(getValue(joint,i,j).toString());
					if(val<minima.get(joint))
						minima.put(joint, val);
					if(val>maxima.get(joint))
						maxima.put(joint, val);
				}
			}
		}

		for(int i=0; i<getNumPrimaryGroups(); i++){
			for(int j=0; j<getNumRows("EPISODE_NR",i); j++){
				int k=outputData.addRow(-1);
				outputData.setElement(k, "EPISODE_NR", getValue("EPISODE_NR",i,j));
				outputData.setElement(k, "OCCURRENCE_NR", getValue("OCCURRENCE_NR",i,j));
				outputData.setElement(k, "INSTANCE_NR", getValue("INSTANCE_NR",i,j));
				outputData.setElement(k, "time", getValue("time",i,j));
				
				for (String joint: jointnames){
					float cont = Float.valueOf(getValue(joint,i,j).toString());
					// With minimum -20, maximum 30 and value 12 the level is (int)(10*32/50) =
					// (int)6.4 = 6; the cast truncates, so only the maximum reaches 10.
					int discr =(int)(10*(cont-minima.get(joint))/(maxima.get(joint)-minima.get(joint)));
					outputData.setElement(k, joint, discr);
				}
				// Each output row keeps the context of the input row it came from.
				outputData.setContext(getContext(i, j));
			}
		}
	}
}
