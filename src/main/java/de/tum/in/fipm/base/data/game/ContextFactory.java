/*
 * Looks up games by name in the main database's games table. The database engine comes from the
 * shared settings under "main_dbengine". Each non-null column of the matching row becomes a
 * ContextData parameter named after its column label. The connection is borrowed per lookup and
 * returned to the engine on every path.
 */
package de.tum.in.fipm.base.data.game;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.database.Queryengine;
import de.tum.in.fipm.base.util.Settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**
 * Reads games from the main database (table games).
 */
public class ContextFactory {

	/**
	 * The game of that name, with the columns of its row (host, database, plFile) as parameters.
	 */
	public static ContextData readGame(String name) throws GameDataException {
		Queryengine engine = (Queryengine) Settings.getStd().get("main_dbengine");
		Connection conn = engine.getTemporaryConnection();
		// try-with-resources closes the statement, and with it its result set; the finally block
		// returns the connection even when the game is unknown or SQL fails.
		try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM games WHERE name=?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// With no row the exception has no cause; if several rows match, only the first is
			// used.
			if (!rs.next())
				throw new GameDataException("Unknown game: " + name, null);
			ContextData game = new ContextData(name);
			ResultSetMetaData metadata = rs.getMetaData();
			// JDBC columns are numbered from 1, and labels honour any SQL aliases.
			for (int i = 1; i <= metadata.getColumnCount(); i++)
				if (rs.getObject(i) != null)
					game.setParameter(metadata.getColumnLabel(i), rs.getObject(i));
			return game;
		} catch (SQLException e) {
			// The SQL failure is kept as the cause.
			throw new GameDataException("Cannot read game " + name, e);
		} finally {
			engine.freeConnection(conn);
		}
	}

	public static List<ContextData> readAllGames(List<String> names) throws GameDataException {
		Vector<ContextData> games = new Vector<ContextData>();
		// Names are read one at a time in order, and the first unreadable game ends the loop with
		// its exception.
		for (String name : names)
			games.add(readGame(name));
		return games;
	}
}
