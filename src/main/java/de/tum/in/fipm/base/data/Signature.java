package de.tum.in.fipm.base.data;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Describes one column of a query result or one input/output of a feature: its name, whether it
 * is needed, its scale or SQL type, its unit and the semantic types it stands for. A name may carry
 * one of its types as prefix ("COX_x"); the untyped name is the name without it.
 */
public class Signature implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Necessity { MUST, OPTIONAL }

	/** How mapped columns fit an input signature. */
	public enum Match { MATCH, UNUSEDELEMENT, NOMATCH }

	private String name;
	private Necessity necessity;
	private String type;
	private String unit;
	private boolean multiple;
	private String[] types;

	@ConstructorProperties({ "name", "necessity", "SQLType", "unit", "multiple", "types" })
	public Signature(String name, Necessity necessity, String type, String unit, boolean multiple, String... types) {
		this.name = name;
		this.necessity = necessity;
		this.type = type;
		this.unit = unit;
		this.multiple = multiple;
		this.types = types;
	}

	public Signature(String name, Necessity necessity, String type, String unit, String... types) {
		this(name, necessity, type, unit, false, types);
	}

	/**
	 * @param necessary true for a MUST column
	 */
	public Signature(String name, boolean necessary, String type, String unit, String... types) {
		this(name, necessary ? Necessity.MUST : Necessity.OPTIONAL, type, unit, false, types);
	}

	public String getName() {
		return name;
	}

	/**
	 * The name without a leading "TYPE_" of one of the signature's types.
	 */
	public String getUntypedName() {
		if (types != null)
			for (String t : types)
				if (t != null && !t.equals("ANY") && name.startsWith(t + "_"))
					return name.substring(t.length() + 1);
		return name;
	}

	public String getSQLType() {
		return type;
	}

	public String getUnit() {
		return unit;
	}

	public Necessity getNecessity() {
		return necessity;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public String[] getTypes() {
		return types;
	}

	/**
	 * The signature of that (untyped) name in the list, or null.
	 */
	public static Signature findSignature(String name, List<Signature> signatures) {
		for (Signature sig : signatures)
			if (sig.getUntypedName().equals(name) || sig.getName().equals(name))
				return sig;
		return null;
	}

	/**
	 * Matches the mapped columns (input name -> signature of the column mapped to it) against the
	 * input signatures: UNUSEDELEMENT when a MUST input is not mapped, NOMATCH when a mapped name is
	 * no input or its column's types don't fit, else MATCH.
	 */
	public static Match matches(Collection<Signature> inputSemantics, Map<String, Signature> mappings) {
		for (Signature sig : inputSemantics)
			if (sig.necessity == Necessity.MUST && !mappings.containsKey(sig.getName())
					&& !mappings.containsKey(sig.getUntypedName()))
				return Match.UNUSEDELEMENT;
		List<Signature> inputs = new Vector<Signature>(inputSemantics);
		for (String name : mappings.keySet()) {
			Signature sig = findSignature(name, inputs);
			if (sig == null || !sig.fits(mappings.get(name)))
				return Match.NOMATCH;
		}
		return Match.MATCH;
	}

	/**
	 * A column fits when either side has no types or the type ANY, or they share a type.
	 */
	private boolean fits(Signature column) {
		if (isAny(types) || isAny(column.types))
			return true;
		for (String t : types)
			for (String c : column.types)
				if (t.equals(c))
					return true;
		return false;
	}

	private static boolean isAny(String[] types) {
		if (types == null || types.length == 0)
			return true;
		for (String t : types)
			if ("ANY".equals(t))
				return true;
		return false;
	}

	public String toString() {
		return name;
	}
}
