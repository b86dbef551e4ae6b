/*
 * Feeds tabular query results into an embedded kitchen visualisation, one joint sample per input
 * row. A static signature lists the optional input columns: episode, occurrence and instance
 * numbers, 28 x/y/z coordinate triples, ellipse fields and query-object fields. setData draws the
 * background, then, only when the BECX column is mapped, walks every group and row, parses each
 * value as a float and passes episode number, a zero time and the 84 coordinates to
 * embedded.addJointTrajectoriesData. After all rows are added it starts body-part tracking once.
 * The remaining overrides return fixed values: an 800 by 600 norm size, an empty control list,
 * copies of the signature, and a constant module name.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Subclass of KitchenVisualisation. The fields inputData, embedded and name are not declared here,
 * so they come from KitchenVisualisation or its ancestors, and setData depends on the base class
 * having filled inputData and created embedded before it runs.
 */
public class EllipseJointTrajVis extends KitchenVisualisation {

	/**
	 * Keeps the serialised form of this class stable. Changing the value makes instances
	 * serialised under the old value fail to deserialise.
	 */
	private static final long serialVersionUID = -7909134578336781732L;
	/**
	 * The string values, not the constant names, are the column keys matched against the input.
	 * OCCURRENCE_NR maps to the key exactly as spelled here, so renaming a constant is harmless
	 * but editing a string changes which input column is picked up.
	 */
	private final static String EPISODE_NR         = "episode_nr";
	private final static String OCCURRENCE_NR      = "occurence_nr";
	private final static String INSTANCE_NR         = "instance_nr";
	
	/**
	 * First of 28 x/y/z key triples, declared in the same order in which setData reads them and
	 * passes them on. Keep the declarations, the signature entries and the
	 * addJointTrajectoriesData argument list in step when adding or moving a triple.
	 */
	private final static String BECX         = "becx";
	private final static String BECY         = "becy";
	private final static String BECZ         = "becz";
	
	private final static String ULWX         = "ulwx";
	private final static String ULWY         = "ulwy";
	private final static String ULWZ         = "ulwz";
	
	private final static String OLWX         = "olwx";
	private final static String OLWY         = "olwy";
	private final static String OLWZ         = "olwz";
	
	private final static String UBWX         = "ubwx";
	private final static String UBWY         = "ubwy";
	private final static String UBWZ         = "ubwz";
	
	private final static String OBWX         = "obwx";
	private final static String OBWY         = "obwy";
	private final static String OBWZ         = "obwz";
	
	private final static String UHWX         = "uhwx";
	private final static String UHWY         = "uhwy";
	private final static String UHWZ         = "uhwz";
	
	private final static String BRKX         = "brkx";
	private final static String BRKY         = "brky";
	private final static String BRKZ         = "brkz";
	
	private final static String OHWX         = "ohwx";
	private final static String OHWY         = "ohwy";
	private final static String OHWZ         = "ohwz";
	
	private final static String KOX         = "kox";
	private final static String KOY         = "koy";
	private final static String KOZ         = "koz";
	
	private final static String SEHX         = "sehx";
	private final static String SEHY         = "sehy";
	private final static String SEHZ         = "sehz";
	
	private final static String OSLX         = "oslx";
	private final static String OSLY         = "osly";
	private final static String OSLZ         = "oslz";
	
	private final static String USLX         = "uslx";
	private final static String USLY         = "usly";
	private final static String USLZ         = "uslz";
	
	private final static String FULX         = "fulx";
	private final static String FULY         = "fuly";
	private final static String FULZ         = "fulz";
	
	private final static String FBLX         = "fblx";
	private final static String FBLY         = "fbly";
	private final static String FBLZ         = "fblz";
	
	private final static String OSRX         = "osrx";
	private final static String OSRY         = "osry";
	private final static String OSRZ         = "osrz";
	
	private final static String USRX         = "usrx";
	private final static String USRY         = "usry";
	private final static String USRZ         = "usrz";
	
	private final static String FURX         = "furx";
	private final static String FURY         = "fury";
	private final static String FURZ         = "furz";
	
	private final static String FBRX         = "fbrx";
	private final static String FBRY         = "fbry";
	private final static String FBRZ         = "fbrz";
	
	private final static String SBLX         = "sblx";
	private final static String SBLY         = "sbly";
	private final static String SBLZ         = "sblz";
	
	private final static String OALX         = "oalx";
	private final static String OALY         = "oaly";
	private final static String OALZ         = "oalz";
	
	private final static String UALX         = "ualx";
	private final static String UALY         = "ualy";
	private final static String UALZ         = "ualz";
	
	private final static String HALX         = "halx";
	private final static String HALY         = "haly";
	private final static String HALZ         = "halz";
	
	private final static String FILX         = "filx";
	private final static String FILY         = "fily";
	private final static String FILZ         = "filz";
	
	private final static String SBRX         = "sbrx";
	private final static String SBRY         = "sbry";
	private final static String SBRZ         = "sbrz";
	
	private final static String OARX         = "oarx";
	private final static String OARY         = "oary";
	private final static String OARZ         = "oarz";
	
	private final static String UARX         = "uarx";
	private final static String UARY         = "uary";
	private final static String UARZ         = "uarz";
	
	private final static String HARX         = "harx";
	private final static String HARY         = "hary";
	private final static String HARZ         = "harz";
	
	private final static String FIRX         = "firx";
	private final static String FIRY         = "firy";
	private final static String FIRZ         = "firz";
	
	// Ellipse
	private final static String ELLIPSE_POS_X        = "ellipse_pos_x";
	/**
	 * Together with ELLIPSE_POS_X these keys form the ellipse block of the signature. Their
	 * entries use the type string "ANY" instead of the "NUM" used for the joint coordinates.
	 */
	private final static String ELLIPSE_POS_Y        = "ellipse_pos_y";
	private final static String ELLIPSE_VAR_X        = "ellipse_var_x";
	private final static String ELLIPSE_VAR_Y        = "ellipse_var_y";
	private final static String ELLIPSE_COLOR        = "ellipse_color";

	
	// Query Object
	private final static String QUERY_OBJECT        = "query_object";
	/**
	 * QUERY_OBJECT and QUERY_OBJECTCLASS are registered with type "TXT"; QUERY_COLOR is registered
	 * with type "NUM", although the comment calls it a color.
	 */
	private final static String QUERY_OBJECTCLASS	= "query_objectclass";
	private final static String QUERY_COLOR         = "query_color";					// Color
	
	
 	/**
 	 * A single static list, shared by every instance, built once by the static initializer when
 	 * the class loads. getSignature hands out clones, so callers can reorder or shrink their copy
 	 * without touching this list. The Signature objects inside are still shared, because
 	 * Vector.clone copies only the references.
 	 */
 	private final static Vector<Signature> signature = new Vector<Signature>();
    
	static {	
		// Each entry pairs a key with Necessity.OPTIONAL, a type string, "owl:Thing" and a
		// one-element {"ANY"} array. Every entry is OPTIONAL. Even so, once BECX is mapped,
		// setData reads EPISODE_NR and all 84 joint columns for every row, so in practice those 85
		// columns must all be present and numeric together.
		signature.add(new Signature(EPISODE_NR, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OCCURRENCE_NR, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(INSTANCE_NR, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		// The 84 joint coordinate entries, 28 triples in x, y, z order, all typed "NUM". They are
		// added in the same order as the fields and as the arguments setData later passes on.
		signature.add(new Signature(BECX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(BECY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(BECZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(ULWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(ULWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(ULWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OLWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OLWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OLWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UBWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UBWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UBWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OBWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OBWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OBWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UHWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UHWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UHWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(BRKX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(BRKY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(BRKZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OHWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OHWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OHWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(KOX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(KOY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(KOZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SEHX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SEHY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SEHZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FULX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FULY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FULZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OSRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(USRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FURX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FURY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FURZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FBRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FILX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FILY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FILZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(SBRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(OARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(UARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(HARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FIRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FIRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));
		signature.add(new Signature(FIRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY" }));

		
		// The ellipse entries differ from the joint entries only in their type string, "ANY", so
		// the signature places no numeric requirement on them.
		signature.add(new Signature(ELLIPSE_POS_X,		Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(ELLIPSE_POS_Y,		Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(ELLIPSE_VAR_X,		Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(ELLIPSE_VAR_Y,		Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(ELLIPSE_COLOR,		Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[] {"ANY"} ));

		// The query-object entries close the list. The signature ends up with 95 entries: 3
		// numbers, 84 coordinates, 5 ellipse fields and 3 query fields.
		signature.add(new Signature(QUERY_OBJECT,		Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(QUERY_OBJECTCLASS,	Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[] {"ANY"} ));
		signature.add(new Signature(QUERY_COLOR,		Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[] {"ANY"} ));

	}

	/**
	 * Hands the shared static signature itself, not a clone, to the superclass constructor.
	 * Anything the base class does to that Vector is therefore seen by all later instances and by
	 * getSignature.
	 */
	public EllipseJointTrajVis() {
		super(signature);
	}    
	
	/**
	 * Fixed reference height. Together with getNormWidth it gives an 800 by 600 norm size, a 4:3
	 * ratio, independent of the input data.
	 */
	@Override
	protected int getNormHeight() {
		return 600;
	}
	
	@Override
	protected int getNormWidth() {
		return 800;
	}	
	
	/**
	 * Loads the current inputData into embedded. The background is drawn on every call, even when
	 * no joint data is mapped. Joint rows are read only if the BECX column is mapped. For example,
	 * one group with 2 rows and another with 3 rows produce 5 addJointTrajectoriesData calls,
	 * followed by a single tracking call.
	 */
	@Override
	protected void setData() {
		embedded.drawBackground(inputData);
		// BECX acts as the gate for the whole joint block. If it is unmapped, nothing is added and
		// tracking is not started, whatever other columns are present.
		if (inputData.isMapped(BECX)) {
			// Visits primary groups in index order. Samples from all groups go to the same
			// embedded object, one after another, with no group index passed along.
			for (int group = 0; group < inputData.getNumPrimaryGroups(); group++) {
				// The row count for each group is taken from the BECX column alone. Every other
				// column read below is indexed with the same group and row, so each must have at
				// least as many rows in that group as BECX.
				for (int row = 0; row < inputData.getNumRows(BECX, group); row++) {
					// Every value is turned into text and parsed back, so any object whose
					// toString is numeric is accepted: an Integer 3 becomes "3" and then 3.0f, and
					// a Double 1.25 becomes 1.25f. Text that is not a number makes Float.valueOf
					// throw NumberFormatException and ends setData for all remaining rows. The
					// episode number is parsed the same way, so it reaches embedded as a float.
					float episode_nr = Float.valueOf(inputData.getValue(EPISODE_NR, group, row).toString());
					// Start of the 84 coordinate reads. They run in the same triple order as the
					// declarations, and each local keeps its key's name so the positional call
					// below can be checked by eye.
					float becx = Float.valueOf(inputData.getValue(BECX, group, row).toString());
					float becy = Float.valueOf(inputData.getValue(BECY, group, row).toString());
					float becz = Float.valueOf(inputData.getValue(BECZ, group, row).toString());
					float ulwx = Float.valueOf(inputData.getValue(ULWX, group, row).toString());
					float ulwy = Float.valueOf(inputData.getValue(ULWY, group, row).toString());
					float ulwz = Float.valueOf(inputData.getValue(ULWZ, group, row).toString());
					float olwx = Float.valueOf(inputData.getValue(OLWX, group, row).toString());
					float olwy = Float.valueOf(inputData.getValue(OLWY, group, row).toString());
					float olwz = Float.valueOf(inputData.getValue(OLWZ, group, row).toString());
					float ubwx = Float.valueOf(inputData.getValue(UBWX, group, row).toString());
					float ubwy = Float.valueOf(inputData.getValue(UBWY, group, row).toString());
					float ubwz = Float.valueOf(inputData.getValue(UBWZ, group, row).toString());
					float obwx = Float.valueOf(inputData.getValue(OBWX, group, row).toString());
					float obwy = Float.valueOf(inputData.getValue(OBWY, group, row).toString());
					float obwz = Float.valueOf(inputData.getValue(OBWZ, group, row).toString());
					float uhwx = Float.valueOf(inputData.getValue(UHWX, group, row).toString());
					float uhwy = Float.valueOf(inputData.getValue(UHWY, group, row).toString());
					float uhwz = Float.valueOf(inputData.getValue(UHWZ, group, row).toString());
					float brkx = Float.valueOf(inputData.getValue(BRKX, group, row).toString());
					float brky = Float.valueOf(inputData.getValue(BRKY, group, row).toString());
					float brkz = Float.valueOf(inputData.getValue(BRKZ, group, row).toString());
					float ohwx = Float.valueOf(inputData.getValue(OHWX, group, row).toString());
					float ohwy = Float.valueOf(inputData.getValue(OHWY, group, row).toString());
					float ohwz = Float.valueOf(inputData.getValue(OHWZ, group, row).toString());
					float kox = Float.valueOf(inputData.getValue(KOX, group, row).toString());
					float koy = Float.valueOf(inputData.getValue(KOY, group, row).toString());
					float koz = Float.valueOf(inputData.getValue(KOZ, group, row).toString());
					float sehx = Float.valueOf(inputData.getValue(SEHX, group, row).toString());
					float sehy = Float.valueOf(inputData.getValue(SEHY, group, row).toString());
					float sehz = Float.valueOf(inputData.getValue(SEHZ, group, row).toString());
					float oslx = Float.valueOf(inputData.getValue(OSLX, group, row).toString());
					float osly = Float.valueOf(inputData.getValue(OSLY, group, row).toString());
					float oslz = Float.valueOf(inputData.getValue(OSLZ, group, row).toString());
					float uslx = Float.valueOf(inputData.getValue(USLX, group, row).toString());
					float usly = Float.valueOf(inputData.getValue(USLY, group, row).toString());
					float uslz = Float.valueOf(inputData.getValue(USLZ, group, row).toString());
					float fulx = Float.valueOf(inputData.getValue(FULX, group, row).toString());
					float fuly = Float.valueOf(inputData.getValue(FULY, group, row).toString());
					float fulz = Float.valueOf(inputData.getValue(FULZ, group, row).toString());	
					float fblx = Float.valueOf(inputData.getValue(FBLX, group, row).toString());
					float fbly = Float.valueOf(inputData.getValue(FBLY, group, row).toString());
					float fblz = Float.valueOf(inputData.getValue(FBLZ, group, row).toString());
					float osrx = Float.valueOf(inputData.getValue(OSRX, group, row).toString());
					float osry = Float.valueOf(inputData.getValue(OSRY, group, row).toString());
					float osrz = Float.valueOf(inputData.getValue(OSRZ, group, row).toString());
					float usrx = Float.valueOf(inputData.getValue(USRX, group, row).toString());
					float usry = Float.valueOf(inputData.getValue(USRY, group, row).toString());
					float usrz = Float.valueOf(inputData.getValue(USRZ, group, row).toString());
					float furx = Float.valueOf(inputData.getValue(FURX, group, row).toString());
					float fury = Float.valueOf(inputData.getValue(FURY, group, row).toString());
					float furz = Float.valueOf(inputData.getValue(FURZ, group, row).toString());	
					float fbrx = Float.valueOf(inputData.getValue(FBRX, group, row).toString());
					float fbry = Float.valueOf(inputData.getValue(FBRY, group, row).toString());
					float fbrz = Float.valueOf(inputData.getValue(FBRZ, group, row).toString());
					float sblx = Float.valueOf(inputData.getValue(SBLX, group, row).toString());
					float sbly = Float.valueOf(inputData.getValue(SBLY, group, row).toString());
					float sblz = Float.valueOf(inputData.getValue(SBLZ, group, row).toString());
					float oalx = Float.valueOf(inputData.getValue(OALX, group, row).toString());
					float oaly = Float.valueOf(inputData.getValue(OALY, group, row).toString());
					float oalz = Float.valueOf(inputData.getValue(OALZ, group, row).toString());
					float ualx = Float.valueOf(inputData.getValue(UALX, group, row).toString());
					float ualy = Float.valueOf(inputData.getValue(UALY, group, row).toString());
					float ualz = Float.valueOf(inputData.getValue(UALZ, group, row).toString());	
					float halx = Float.valueOf(inputData.getValue(HALX, group, row).toString());
					float haly = Float.valueOf(inputData.getValue(HALY, group, row).toString());
					float halz = Float.valueOf(inputData.getValue(HALZ, group, row).toString());
					float filx = Float.valueOf(inputData.getValue(FILX, group, row).toString());
					float fily = Float.valueOf(inputData.getValue(FILY, group, row).toString());
					float filz = Float.valueOf(inputData.getValue(FILZ, group, row).toString());
					float sbrx = Float.valueOf(inputData.getValue(SBRX, group, row).toString());
					float sbry = Float.valueOf(inputData.getValue(SBRY, group, row).toString());
					float sbrz = Float.valueOf(inputData.getValue(SBRZ, group, row).toString());								
					float oarx = Float.valueOf(inputData.getValue(OARX, group, row).toString());
					float oary = Float.valueOf(inputData.getValue(OARY, group, row).toString());
					float oarz = Float.valueOf(inputData.getValue(OARZ, group, row).toString());								
					float uarx = Float.valueOf(inputData.getValue(UARX, group, row).toString());
					float uary = Float.valueOf(inputData.getValue(UARY, group, row).toString());
					float uarz = Float.valueOf(inputData.getValue(UARZ, group, row).toString());
					float harx = Float.valueOf(inputData.getValue(HARX, group, row).toString());
					float hary = Float.valueOf(inputData.getValue(HARY, group, row).toString());
					float harz = Float.valueOf(inputData.getValue(HARZ, group, row).toString());
					float firx = Float.valueOf(inputData.getValue(FIRX, group, row).toString());
					float firy = Float.valueOf(inputData.getValue(FIRY, group, row).toString());
					float firz = Float.valueOf(inputData.getValue(FIRZ, group, row).toString());
					// time is not part of the input, so every sample gets zero
					float time = 0;
					
					// Arguments are positional: episode_nr, then time, then the 28 triples in
					// declaration order, each as x, y, z. Swapping any two of these 86 floats
					// compiles without error but assigns coordinates to the wrong joint. Each call
					// adds one sample, and rows are added in group-then-row order.
					embedded.addJointTrajectoriesData(episode_nr, time, becx, becy, becz, ulwx, ulwy, ulwz, olwx, olwy, olwz, ubwx, ubwy, ubwz, obwx, obwy, obwz, uhwx, uhwy, uhwz, brkx, brky, brkz, ohwx, ohwy, ohwz, kox, koy, koz, sehx, sehy, sehz, oslx,
							   osly, oslz, uslx, usly, uslz, fulx, fuly, fulz, fblx, fbly, fblz, osrx, osry, osrz, usrx, usry, usrz, furx, fury, furz, fbrx, fbry, fbrz, sblx, sbly, sblz, oalx, oaly, oalz, ualx, ualy, ualz, halx, haly, halz, filx, fily, filz, sbrx, sbry, sbrz,
							   oarx, oary, oarz, uarx, uary, uarz, harx, hary, harz, firx, firy, firz);
				}
			}
			// Runs once after all rows are added, not once per row, and still runs when there were
			// zero rows. It passes the result of the human menu's trackingDialog and the current
			// animation step to bodyPoseSeq.trackBodyPart. Because it sits inside the BECX check,
			// it never runs when BECX is unmapped.
			embedded.bodyPoseSeq.trackBodyPart(embedded.menu_human.trackingDialog(), embedded.getAnimationStep());
		}
	}
	
	/**
	 * Returns a new empty Vector on each call, so a caller may add to it without affecting later
	 * calls. prevPorts has no influence on the result.
	 */
	@Override
	public Vector<AbstractControl> getControls(String prevPorts) {
		return new Vector<AbstractControl>();
	}

	/**
	 * The body is empty, so this method paints nothing. The only drawing call in this class is
	 * embedded.drawBackground inside setData.
	 */
	@Override
	public void draw(Graphics2D g2D, int maxWidth, int maxHeight, boolean print) {}

	/**
	 * Returns null instead of a Dimension, so any caller that uses the result must check for null
	 * first.
	 */
	@Override
	public Dimension drawNormSize(Graphics2D g2D, boolean print) {
		return null;
	}
	
	/**
	 * Static accessor that returns a shallow copy of the shared list. The cast is needed because
	 * Vector.clone returns Object, and it is unchecked. Each call produces a separate Vector
	 * holding the same 95 Signature objects.
	 */
	public static Vector<Signature> getSignature() {
        return ((Vector<Signature>) signature.clone());
    }

	/**
	 * Delegates to getSignature, so every call returns a fresh copy in the same order as the
	 * static list.
	 */
	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}
	
	/**
	 * Returns the inherited name field unchanged; its value is set outside this class.
	 */
	@Override
	public String getName() {
		return name;
	}
  	
	/**
	 * A fixed string equal to the class's simple name. Renaming the class does not change it, so
	 * lookups keyed by this string keep working only if the literal is left as is.
	 */
	@Override
	public String getModuleName() {
		return "EllipseJointTrajVis";
	}

}
