/*
 * Labels each frame by whether two tracked points move away from or toward the coordinate origin.
 * For every group, calculate computes the squared Euclidean length of the fil and fir positions in
 * each row and compares it with the previous row. A growth gives "extending" and anything else
 * gives "retracting". The output has one row per input row of the group, and the first row gets 0
 * for both motions because it has no earlier frame. All joint inputs are declared as required, but
 * calculate reads only the fil and fir coordinates.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.HashMap;
import java.util.Vector;

public class ExtremeHandPoses extends QueryFeature {
	
	/**
	 * Each name yields one required numeric input signature in the static block below, added after
	 * the three number columns and time.
	 */
	public static final String[] jointnames = {
										"becx","becy","becz",
										"ulwx","ulwy","ulwz",
										"olwx","olwy","olwz",
										"ubwx","ubwy","ubwz",
										"obwx","obwy","obwz",
										"uhwx","uhwy","uhwz",
										"brkx","brky","brkz",
										"ohwx","ohwy","ohwz",
										"kox","koy","koz",
										"sehx","sehy","sehz",
										"oslx","osly","oslz",
										"uslx","usly","uslz",
										"fulx","fuly","fulz",
										"fblx","fbly","fblz",
										"osrx","osry","osrz",
										"usrx","usry","usrz",
										"furx","fury","furz",
										"fbrx","fbry","fbrz",
										"sblx","sbly","sblz",
										"oalx","oaly","oalz",
										"ualx","ualy","ualz",
										"halx","haly","halz",
										"filx","fily","filz",
										"sbrx","sbry","sbrz",
										"oarx","oary","oarz",
										"uarx","uary","uarz",
										"harx","hary","harz",
										"firx","firy","firz",
										};
	
	public HashMap<String, Float> jointPositions = new HashMap<String, Float>();
	
	public static final Vector<Signature> semantic = new Vector<Signature>();
//			@formatter:off


	static {
		semantic.add(new Signature("EPISODE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		semantic.add(new Signature("OCCURRENCE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		semantic.add(new Signature("INSTANCE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		semantic.add(new Signature("time",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));

		// The declared input signatures follow the order of this array, so reordering the array
		// reorders the inputs.
		for(String joint: jointnames) {	
			semantic.add(new Signature(joint,Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		}
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("FilMotion", Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("FirMotion", Necessity.MUST, "TXT", "", new String[] { "ANY" }));
	}
//			@formatter:on
	public ExtremeHandPoses() {
		super(semantic, outputSemantics);
		name = "ExtremeHandPoses";
		
	}

	public void calculate() {
		this.initOutputData();
		// Row counts come from filx alone; fily, filz and the fir columns are read with the same
		// indices and must have at least as many rows.
		for (int group = 0; group < this.getNumGroups("filx"); group++) {
			
			double filx = Double.valueOf(getValue("filx", group, 0).toString());
			double fily = Double.valueOf(getValue("fily", group, 0).toString());
			double filz = Double.valueOf(getValue("filz", group, 0).toString());			
			// The squared length avoids a square root, and it rises or falls exactly when the
			// plain distance does, since both are non-negative.
			double sqFilDist = (filx*filx) + (fily * fily) + (filz * filz);
			double lastSqFilDist = sqFilDist;
			double sqFilGrad = sqFilDist - lastSqFilDist;

			double firx = Double.valueOf(getValue("firx", group, 0).toString());
			double firy = Double.valueOf(getValue("firy", group, 0).toString());
			double firz = Double.valueOf(getValue("firz", group, 0).toString());			
			double sqFirDist = (firx*firx) + (firy * firy) + (firz * firz);
			double lastSqFirDist = sqFirDist;
			double sqFirGrad = sqFirDist - lastSqFirDist;
			
			
			// The first frame has no predecessor, so both motions are written as 0 rather than as
			// a label.
			int newRow = this.outputData.addRow(-1);
			this.outputData.setElement(newRow, "FilMotion", 0);
			this.outputData.setElement(newRow, "FirMotion", 0);
			this.outputData.setContext(this.getContext(group, 0));

			for (int row = 1; row < this.getNumRows("filx", group); row++) {			
				newRow = this.outputData.addRow(-1);
				
				// filx
				filx = Double.valueOf(getValue("filx", group, row).toString());
				fily = Double.valueOf(getValue("fily", group, row).toString());
				filz = Double.valueOf(getValue("filz", group, row).toString());			
				sqFilDist = (filx*filx) + (fily * fily) + (filz * filz);
				// Example: a previous squared length of 4.0 and a current one of 4.5 give 0.5, so
				// the motion is "extending"; an unchanged 4.0 gives 0 and counts as "retracting".
				sqFilGrad = sqFilDist - lastSqFilDist;
				// firx
				firx = Double.valueOf(getValue("firx", group, row).toString());
				firy = Double.valueOf(getValue("firy", group, row).toString());
				firz = Double.valueOf(getValue("firz", group, row).toString());			
				sqFirDist = (firx*firx) + (firy * firy) + (firz * firz);
				sqFirGrad = sqFirDist - lastSqFirDist;
				
				// These are updated only after both gradients are taken, so each row is compared
				// with the row just before it.
				lastSqFilDist = sqFilDist;
				lastSqFirDist = sqFirDist;
								
				this.outputData.setElement(newRow, "FilMotion", sqFilGrad > 0 ? "extending" : "retracting");
				this.outputData.setElement(newRow, "FirMotion", sqFirGrad > 0 ? "extending" : "retracting");
				this.outputData.setContext(this.getContext(group, row));
			}
		}
	}
}
