package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

public class RDFToDouble extends QueryFeature {
	
	// semantic
	public static final Vector<Signature> semantic = new Vector<Signature>();
	static {
		semantic.add(new Signature("IN", Signature.Necessity.MUST, "TXT", "", new String [] {"ANY"}));
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("OUT", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
	}
	
	// constructor
	public RDFToDouble() {
		super(semantic, outputSemantics);
		name="RDFToDouble";
	}
	
	// method
	public void calculate() {
		initOutputData();
		
		for (int group = 0; group < getNumGroups("IN"); group++) {
			for (int line = 0; line < getNumRows("IN", group); line++) {
				
				String[] parts = (getValue("IN", group, line).toString()).split("#");
				String buffer;
				
				// if there is more than one split element, always take the second because the first one is always the rdf url
				if(parts.length > 1) {
					// The second part is taken even when the value holds more than one '#'.
					buffer = parts[1];
				} else {
					buffer = parts[0];
				}
				
				// for some reason there can be apostrophes in all cases !?..
				buffer = buffer.replaceAll("'", "");
				// This removes letters and the listed punctuation but keeps digits and unlisted
				// characters such as '.', '-' and '+'. For example, 3.5^^xsd:float becomes 3.5.
				// Because 'e' is a letter, exponent notation does not survive.
				buffer = buffer.replaceAll("[A-Za-z!' ,()*/:;<=>?@^_`{|}~]", "");
				
				int row = outputData.addRow(-1);
				// Double.valueOf throws NumberFormatException if what remains is not a number.
				outputData.setElement(row, 0, Double.valueOf(buffer));
				outputData.setContext(getContext(group, line));
			}			
		}
	}
}
