package de.tum.in.fipm.base.data.query;

import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.database.Queryengine;
import de.tum.in.fipm.base.database.SQLQuery;
import de.tum.in.fipm.base.util.Settings;

import java.util.Vector;

/**
 * Reads the stored queries of the main database (table queries).
 */
public class QueryFactory {

	/**
	 * The stored query of that name, or null if there is none.
	 */
	public static IQuery readQuery(String name) {
		Vector<String> statement = engine().queryColumn("SELECT statement FROM queries WHERE name=?", name);
		return statement.isEmpty() ? null : new SQLQuery(name, statement.get(0), null);
	}

	public static Vector<String> getAllQueryNames() {
		return engine().queryColumn("SELECT name FROM queries ORDER BY name");
	}

	private static Queryengine engine() {
		return (Queryengine) Settings.getStd().get("main_dbengine");
	}
}
