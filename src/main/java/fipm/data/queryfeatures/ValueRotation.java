/*
 * Pivots grouped rows into one wide row per group. The identifiers in group 0 each fix one output
 * column. Every group then becomes a single output row whose cells hold each identifier's value,
 * plus a Group column with the group index. Identifiers may be single objects or Object[] tuples,
 * and both are compared by content. Group 0 must not repeat an identifier, and later groups may
 * only use identifiers already seen in group 0.
 */
package fipm.data.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ValueRotation extends QueryFeature {

	/**
	 * The input signature for this query feature.
	 */
	public static final Vector<Signature> semantic = new Vector<>();

	/**
	 * The output signature for this query feature.
	 */
	protected static final Vector<Signature> outputSemantics = new Vector<>();
	static {
		semantic.add(new Signature("Identifier", Signature.Necessity.MUST, "ANY", "", true, "ANY"));
		semantic.add(new Signature("Value", Signature.Necessity.MUST, "ANY", "", false, "ANY"));
		outputSemantics.add(new Signature("Value", Signature.Necessity.MUST, "ANY", "", true, "ANY"));
		outputSemantics.add(new Signature("Group", Signature.Necessity.MUST, "INT", "", "STA"));
	}

	public ValueRotation() {
		super(semantic, outputSemantics);
		name = "ValueRotation";
	}

	@Override
	public void calculate() {
		initOutputData();
		HashMap<Vector<Object>,Integer> finalColumns = new HashMap<>();
		int numGroups = getNumPrimaryGroups();
		// Returns after initOutputData, so with no groups no columns or rows are added.
		if (numGroups <= 0) return;
		int i, group, numLines;
		Object[] ids;
		{
			//initialise
			group = 0;
			numLines = getNumRows("Identifier", group);
			for (i=0; i<numLines; i++) {
				Object identifiers = getValue("Identifier", group, i);
				ids = new Object[] { identifiers };
				// An Object[] identifier is a composite key; wrapping it in a Vector makes HashMap
				// compare it element by element instead of by array identity, so {A, 1} in two
				// groups maps to the same column.
				if (identifiers instanceof Object[]) ids = (Object[]) identifiers;
				Vector<Object> id = new Vector<>(Arrays.asList(ids));
				if (finalColumns.containsKey(id))
					throw new IllegalArgumentException("Multiple identical identifiers not allowed!");
				// The column name is the Vector's text: identifier A gives "Value-[A]" and {A, 1}
				// gives "Value-[A, 1]". The returned index is where every later row writes that
				// identifier's value.
				int column = outputData.addColumn("Value-"+id, "ANY");
				finalColumns.put(id, column);
			}
		}
		for (group=0; group<numGroups; group++) {
			numLines = getNumRows("Identifier", group);
			HashMap<Vector<Object>,Object> values = new HashMap<>();
			//create row
			int row = outputData.addRow(-1);

			//put values in hashmap
			for (i=0; i<numLines; i++) {
				Object identifiers = getValue("Identifier", group, i);
				ids = new Object[] { identifiers };
				if (identifiers instanceof Object[]) ids = (Object[]) identifiers;
				Vector<Object> id = new Vector<>(Arrays.asList(ids));
				if (!finalColumns.containsKey(id))
					throw new IllegalArgumentException("All identifiers must exist in first group!");
				// An identifier repeated within a later group keeps only its last value, and an
				// identifier absent from a group leaves that cell unset.
				values.put(id, getValue("Value", group, i));
			}

			//write values
			outputData.setContext(row, getContext(group, 0));
			outputData.setElement(row, "Group", group);
			for (Vector<Object> id : values.keySet()) {
				outputData.setElement(row, finalColumns.get(id).intValue(), values.get(id));
			}
		}
	}

	@Override
	public List<Signature> getInputSemantics() {
		return semantic;
	}

	@Override
	public List<Signature> getOutputSemantics() {
		return outputSemantics;
	}
}
