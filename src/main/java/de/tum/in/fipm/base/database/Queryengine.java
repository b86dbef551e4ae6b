package de.tum.in.fipm.base.database;

import de.tum.in.fipm.base.data.ContextData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pooled JDBC connections to the main database (games, stored queries, column types) and to
 * the databases of the games. A connection that is taken is given back with freeConnection.
 */
public class Queryengine {

	private String url;
	private String user;
	private String password;
	/** free connections by URL */
	private Hashtable<String, Vector<Connection>> free = new Hashtable<String, Vector<Connection>>();
	/** the URL of every connection opened */
	private Hashtable<Connection, String> urls = new Hashtable<Connection, String>();

	/**
	 * @param url JDBC URL of the main database
	 */
	public Queryengine(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * A connection to the main database.
	 */
	public Connection getTemporaryConnection() {
		return getConnection(url);
	}

	/**
	 * A connection to the database of a game, named by its parameters "host" (may carry a port
	 * as host:port) and "database".
	 */
	public Connection getGameConnection(ContextData game) {
		return getConnection("jdbc:mariadb://" + game.getParameter("host") + "/" + game.getParameter("database"));
	}

	/**
	 * Gives a connection back to the pool.
	 */
	public synchronized void freeConnection(Connection conn) {
		if (conn != null && urls.containsKey(conn))
			free.get(urls.get(conn)).add(conn);
	}

	/**
	 * The first column of the rows of a statement on the main database, the values bound to its
	 * parameters in order; empty if the statement fails.
	 */
	public Vector<String> queryColumn(String statement, String... values) {
		Vector<String> column = new Vector<String>();
		Connection conn = getTemporaryConnection();
		try (PreparedStatement ps = conn.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				column.add(rs.getString(1));
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			freeConnection(conn);
		}
		return column;
	}

	private synchronized Connection getConnection(String url) {
		Vector<Connection> pool = free.get(url);
		if (pool == null)
			free.put(url, pool = new Vector<Connection>());
		try {
			while (!pool.isEmpty()) {
				Connection conn = pool.remove(pool.size() - 1);
				if (conn.isValid(5))
					return conn;
				urls.remove(conn);
			}
			Connection conn = DriverManager.getConnection(url, user, password);
			urls.put(conn, url);
			return conn;
		} catch (SQLException e) {
			throw new IllegalStateException("No connection to " + url + ": " + e.getMessage(), e);
		}
	}
}
