package de.tum.in.fipm.base.util.weka;

import de.tum.in.fipm.base.data.QueryResult;

import java.util.Arrays;
import java.util.HashSet;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Turns a QueryResult into WEKA Instances: one attribute a column, one instance a row. Columns of
 * a numeric SQL type become numeric attributes, all others nominal ones with the values seen, in
 * the order they first appear. Null, empty or unreadable values are missing.
 */
public class WEKAQueryResultInterface {

	private static final HashSet<String> NUMERIC_TYPES = new HashSet<String>(Arrays.asList("NUM", "INT",
			"INTEGER", "TINYINT", "SMALLINT", "MEDIUMINT", "BIGINT", "FLOAT", "DOUBLE", "REAL", "DECIMAL", "NUMERIC"));

	/**
	 * The rows as instances whose class is the (nominal) column classIndex.
	 */
	public static Instances toInstances(QueryResult qr, int classIndex) {
		Instances instances = convert(qr, classIndex);
		instances.setClassIndex(classIndex);
		return instances;
	}

	/**
	 * The rows as instances without a class attribute, e.g. for a clusterer.
	 */
	public static Instances toInstancesNoClass(QueryResult qr) {
		return convert(qr, -1);
	}

	private static Instances convert(QueryResult qr, int classIndex) {
		FastVector attributes = new FastVector();
		for (int col = 0; col < qr.getColumnCount(); col++) {
			String type = qr.getColumnSig(col).getSQLType();
			type = type == null ? "" : type.trim().toUpperCase().split("[ (]")[0];
			if (col != classIndex && NUMERIC_TYPES.contains(type)) {
				attributes.addElement(new Attribute(qr.getColumnName(col)));
				continue;
			}
			FastVector values = new FastVector();
			for (int row = 0; row < qr.getRowCount(); row++) {
				String value = text(qr.getElement(row, col));
				if (value != null && !values.contains(value))
					values.addElement(value);
			}
			attributes.addElement(new Attribute(qr.getColumnName(col), values));
		}
		Instances instances = new Instances("QueryResult", attributes, qr.getRowCount());
		for (int row = 0; row < qr.getRowCount(); row++) {
			Instance instance = new Instance(attributes.size());
			instance.setDataset(instances);
			for (int col = 0; col < attributes.size(); col++) {
				String value = text(qr.getElement(row, col));
				if (value == null)
					continue;
				if (instances.attribute(col).isNominal())
					instance.setValue(col, value);
				else
					try {
						instance.setValue(col, Double.parseDouble(value));
					} catch (NumberFormatException e) {
						// stays missing
					}
			}
			instances.add(instance);
		}
		return instances;
	}

	/** The value as text, null for a missing one. */
	private static String text(Object value) {
		if (value == null || value.toString().trim().length() == 0)
			return null;
		return value.toString().trim();
	}
}
