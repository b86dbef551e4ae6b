/*
 * Computes the first difference of a numeric input within each group. The first row of each group
 * gets 0, and every later row gets its value minus the one before, so output and input have equal
 * row counts. Example: inputs 2, 5, 4 yield 0, 3, -1.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

public class Gradient extends QueryFeature {

	public static final Vector<Signature> semantic = new Vector<Signature>();

	static {
		semantic.add(new Signature("IN", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
	}

	// outputs
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("OUT", Necessity.MUST, "NUM", "", new String[] { "ANY" }));
	}

	public Gradient() {
		super(semantic, outputSemantics);
		this.name = "Gradient";
	}

	public void calculate() {
		this.initOutputData();

		for (int group = 0; group < this.getNumGroups("IN"); group++) {
			int row = this.outputData.addRow(-1);
			this.outputData.setElement(row, 0, 0);
			this.outputData.setContext(this.getContext(group, 0));

			for (int line = 1; line < this.getNumRows("IN", group); line++) {
				row = this.outputData.addRow(-1);
				// Values are parsed from their string form, so a non-numeric input throws
				// NumberFormatException.
				this.outputData.setElement(row, 0,
						Double.valueOf(this.getValue("IN", group, line).toString())
								- Double.valueOf(this.getValue("IN", group, line - 1).toString()));
				this.outputData.setContext(this.getContext(group, line));
			}
		}
	}
}
