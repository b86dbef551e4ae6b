package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

/**
 * Reduces each RDF value to the text after its last '#'.
 */
public class RDFToString extends QueryFeature {
	
	// semantic
	public static final Vector<Signature> semantic = new Vector<Signature>();
	static {
		semantic.add(new Signature("IN", Signature.Necessity.MUST, "TXT", "", new String [] {"ANY"}));
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("OUT", Signature.Necessity.MUST, "TXT", "", new String [] {"ANY"}));
	}
	
	// constructor
	public RDFToString() {
		super(semantic, outputSemantics);
		name="RDFToString";
	}
	
	// method
	public void calculate() {
		initOutputData();
		
		for (int group = 0; group < getNumGroups("IN"); group++) {
			for (int line = 0; line < getNumRows("IN", group); line++) {
				
				String[] parts = (getValue("IN", group, line).toString()).split("#");
				String buffer;
				
				// if there is more than one split element, always take the last because the first one is always the rdf url
				if(parts.length > 1) {
					// Taking the last part keeps only the fragment after the final '#'.
					buffer = parts[parts.length-1];
				} else {
					buffer = parts[0];
				}
				
				// strip punctuation, keeping letters, digits and underscores
				buffer = buffer.replaceAll("[!' ,()*/:;<=>?@^`{|}~]", "");
				
				// Letters, digits, dots and hyphens are kept, e.g. a fragment Cup_1' becomes
				// Cup_1.
				int row = outputData.addRow(-1);
				outputData.setElement(row, 0, buffer);
				outputData.setContext(getContext(group, line));
			}			
		}
	}
}
