/*
 * For each group, counts rows whose CLASS and CLASSIFIED labels differ and computes the edit
 * distance between the two label sequences after runs of equal labels are collapsed. Labels are
 * mapped to letters from 'a' in order of first appearance, one map shared by both columns, so each
 * sequence becomes a string LD can compare. One output row per group holds both numbers with the
 * context of the group's first row.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.HashMap;
import java.util.Vector;

public class ClassificationEvaluation extends QueryFeature {
	public ClassificationEvaluation() {
		super(semantic,outputSemantics);
		name="ClassificationEvaluation";
	}

	public static final Vector<Signature> semantic;
	protected static final Vector<Signature> outputSemantics;
	static {
		semantic=new Vector<Signature>();
		semantic.add(new Signature("CLASS", Necessity.MUST,"TXT","",new String[] {"ANY"} ));
		semantic.add(new Signature("CLASSIFIED", Necessity.MUST,"TXT","",new String[] {"ANY"} ));
		outputSemantics=new Vector<Signature>();
		outputSemantics.add(new Signature("INCORRECT_LINES", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("LABEL_SEQ_DIST", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
	}


	public void calculate(){
		initOutputData();
		
		for(int i=0; i<getNumGroups("CLASS"); i++){
			int numIncorrectClassified = 0;
			// Letters are assigned per group, so one label may get different letters in different
			// groups.
			char c = 'a';
			HashMap<String, String> labelToChar=new HashMap<String, String>();
			String classifiedString="";
			String classString="";
			String lastGroundTruth = "";
			String lastClassification = "";
			int j=0;
			for(j=0; j<getNumRows("CLASS",i); j++){
				String groundTruth = getValue("CLASS", i, j).toString();
				String classification = getValue("CLASSIFIED", i, j).toString();
				if(!groundTruth.equals(classification))
					numIncorrectClassified++;
				if(!labelToChar.containsKey(groundTruth)){
					labelToChar.put(groundTruth, c+"");
					c++;
				}
				if(!labelToChar.containsKey(classification)){
					labelToChar.put(classification, c+"");
					c++;
				}
				// Appending only on a change collapses runs: CLASS x,x,y,y,x and CLASSIFIED
				// x,y,y,y,x both give "aba", so LABEL_SEQ_DIST is 0 while INCORRECT_LINES is 1.
				if(!groundTruth.equals(lastGroundTruth))
					classString+=labelToChar.get(groundTruth);

				if(!classification.equals(lastClassification))
					classifiedString+=labelToChar.get(classification);
				lastGroundTruth=groundTruth;
				lastClassification=classification;
			}
			int k = outputData.addRow(-1);
			outputData.setElement(k, "INCORRECT_LINES", numIncorrectClassified);
			outputData.setElement(k, "LABEL_SEQ_DIST", LD(classString, classifiedString));
			outputData.setContext(getContext(i, 0));
		}
	}

	private int Minimum (int a, int b, int c) {
		int mi;
		mi = a;
		if (b < mi) {mi = b;}
		if (c < mi) {mi = c;}
		return mi;
	}

	
	/**
	 * Dynamic-programming edit distance where d[i][j] is the cost of turning the first i chars of
	 * s into the first j of t by insertions, deletions and substitutions of cost 1; "abc" to "ac"
	 * gives 1.
	 */
	public int LD (String s, String t) {
		int d[][]; // matrix
		int n; // length of s
		int m; // length of t
		int i; // iterates through s
		int j; // iterates through t
		char s_i; // ith character of s
		char t_j; // jth character of t
		int cost; // cost

		// Step 1
		n = s.length ();
		m = t.length ();
		if (n == 0) {
			return m;
		}
		if (m == 0) {
			return n;
		}
		d = new int[n+1][m+1];
		// Step 2
		for (i = 0; i <= n; i++) {
			d[i][0] = i;
		}
		for (j = 0; j <= m; j++) {
			d[0][j] = j;
		}
		// Step 3
		for (i = 1; i <= n; i++) {
			s_i = s.charAt (i - 1);
			// Step 4
			for (j = 1; j <= m; j++) {
				t_j = t.charAt (j - 1);
				// Step 5
				if (s_i == t_j) {
					cost = 0;
				}
				else {
					cost = 1;
				}
				
				d[i][j] = Minimum (d[i-1][j]+1, d[i][j-1]+1,	d[i-1][j-1] + cost);
			}
		}
		// Step 7
		return d[n][m];
	}

}
