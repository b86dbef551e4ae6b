package de.tum.in.fipm.base.util;

import de.tum.in.fipm.base.database.Queryengine;

import java.util.Vector;

/**
 * The semantic types of columns, as listed in the main database's game_table_column_types.
 */
public class TypeDomain {

	/**
	 * The types of a column: the known type its name carries as prefix ("COX_x" has the type
	 * "COX"), else "ANY".
	 */
	public static String[] getTypes(String colname) {
		Queryengine engine = (Queryengine) Settings.getStd().get("main_dbengine");
		Vector<String> types = new Vector<String>();
		for (String type : engine.queryColumn("SELECT DISTINCT type FROM game_table_column_types"))
			if (colname.startsWith(type + "_"))
				types.add(type);
		if (types.isEmpty())
			types.add("ANY");
		return types.toArray(new String[0]);
	}
}
