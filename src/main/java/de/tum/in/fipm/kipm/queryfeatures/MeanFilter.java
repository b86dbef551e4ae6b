package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Moving average over FILTERSIZE rows within each group. Output has one row per input row.
 */
public class MeanFilter extends QueryFeature {

	public static final Vector<Signature> semantic = new Vector<Signature>();

	static {
		semantic.add(new Signature("IN", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
	}

	// outputs
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("OUT", Necessity.MUST, "NUM", "", new String[] { "ANY" }));
	}

	private int FILTERSIZE = 13;

	public MeanFilter() {
		super(semantic, outputSemantics);
		this.name = "MeanFilter";
	}

	public void calculate() {
		this.initOutputData();

		// An even size becomes odd so that the window has a centre row; 12 becomes 13.
		if (this.FILTERSIZE % 2 == 0)
			this.FILTERSIZE++;

		for (int group = 0; group < this.getNumGroups("IN"); group++) {
			LinkedList<Double> window = new LinkedList<Double>();
			// Pre-fills the window from the first FILTERSIZE/2 rows. The rows passed through first
			// read ahead up to row FILTERSIZE-2; a group shorter than FILTERSIZE is passed through whole.
			for (int i = 0; i < this.FILTERSIZE / 2 && i < this.getNumRows("IN", group); i++) {
				window.addFirst(Double.valueOf(this.getValue("IN", group, i).toString()));
			}

			for (int line = 0; line < this.getNumRows("IN", group); line++) {
				{
					// pass the first SIZE/2 values through unfiltered
					if (line < this.FILTERSIZE / 2) {
						int row = this.outputData.addRow(-1);
						this.outputData.setElement(row, 0, this.getValue("IN", group, line));
						this.outputData.setContext(this.getContext(group, line));

						if (line + this.FILTERSIZE / 2 < this.getNumRows("IN", group))
							window.addFirst(Double.valueOf(this.getValue("IN", group, (line + this.FILTERSIZE / 2)).toString()));
					}
					// filter all values that have a full window around them
					else if (line <= (this.getNumRows("IN", group) - (this.FILTERSIZE / 2) - 1)) {
						// Calculate the mean (filter size in full interval)
						window.addFirst(Double.valueOf(this.getValue("IN", group, (line + this.FILTERSIZE / 2)).toString()));
						double sum = 0;
						for (double d : window)
							sum += d;
						window.removeLast();

						int row = this.outputData.addRow(-1);
						this.outputData.setElement(row, 0, sum / this.FILTERSIZE);
						this.outputData.setContext(this.getContext(group, line));
					} else {
						// pass the last SIZE/2 values through unfiltered
						int row = this.outputData.addRow(-1);
						this.outputData.setElement(row, 0, this.getValue("IN", group, line));
						this.outputData.setContext(this.getContext(group, line));
					}
				}
			}
		}
	}
}
