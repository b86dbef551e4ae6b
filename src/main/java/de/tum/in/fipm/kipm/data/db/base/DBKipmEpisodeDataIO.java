package de.tum.in.fipm.kipm.data.db.base;

import de.tum.in.fipm.base.database.Queryengine;
import de.tum.in.fipm.base.util.Settings;

import java.util.Vector;

/**
 * Access to the kitchen episodes listed in the main database.
 */
public class DBKipmEpisodeDataIO {

	private static DBKipmEpisodeDataIO instance = new DBKipmEpisodeDataIO();

	public static DBKipmEpisodeDataIO getInstance() {
		return instance;
	}

	/**
	 * The names of all episodes, sorted.
	 */
	public Vector<String> getNames() {
		return ((Queryengine) Settings.getStd().get("main_dbengine")).queryColumn("SELECT name FROM games ORDER BY name");
	}
}
