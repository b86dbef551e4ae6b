package de.tum.in.fipm.base.util;

import java.util.Hashtable;

/**
 * The program-wide store of settings and shared objects by key, such as the database settings,
 * the Queryengine ("main_dbengine") and the main window ("main_desktop").
 */
public class Settings {

	private static Settings std = new Settings();

	private Hashtable<String, Object> values = new Hashtable<String, Object>();

	/**
	 * The program's settings.
	 */
	public static Settings getStd() {
		return std;
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * Sets a value; null removes the key.
	 */
	public void put(String key, Object value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}
}
