package fipm.util;

import de.tum.in.fipm.base.database.Queryengine;
import de.tum.in.fipm.base.util.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Sets the program up for a run without the desktop.
 */
public class BatchUtil {

	/** The database settings and their defaults: the local MariaDB that scripts/db.sh sets up. */
	private static final String[][] DEFAULTS = {
		{ "db_url", "jdbc:mariadb://localhost:3306/fipm" },
		{ "db_user", "fipm" },
		{ "db_password", "fipm" } };

	/**
	 * Puts the settings into Settings.getStd(): the defaults, overridden by the preferences file
	 * (Java properties) if it exists, overridden by system properties of the same keys. Then
	 * puts a Queryengine on the main database under "main_dbengine".
	 */
	public static void initialize(String prefsFile) {
		Properties prefs = new Properties();
		for (String[] setting : DEFAULTS)
			prefs.setProperty(setting[0], setting[1]);
		File file = new File(prefsFile);
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				prefs.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Settings settings = Settings.getStd();
		for (String key : prefs.stringPropertyNames())
			settings.put(key, System.getProperty(key, prefs.getProperty(key)));
		settings.put("main_dbengine", new Queryengine((String) settings.get("db_url"),
				(String) settings.get("db_user"), (String) settings.get("db_password")));
	}
}
