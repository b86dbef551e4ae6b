/*
 * These tests exercise the database layer against the sample episode databases: a stored query run
 * over two episodes, how BatchUtil layers settings, alias and table names parsed out of SQL,
 * derived semantics queries, and whether JDBC statements are closed. Before every test the
 * settings are built afresh, so a main_dbengine swapped in by one test does not carry over to the
 * next.
 */
package de.tum.in.fipm.base.database;

import static org.junit.Assert.*;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.query.QueryFactory;
import de.tum.in.fipm.base.util.Settings;
import fipm.util.BatchUtil;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the sample databases that scripts/db.sh loads.
 */
public class DatabaseTest {

	@Before
	public void initialize() {
		// If no file exists at this path, the connection settings come only from the defaults and
		// system properties.
		BatchUtil.initialize("target/no-such-prefs");
	}

	@Test
	public void storedQueryOnTwoEpisodes() throws Exception {
		IQuery query = QueryFactory.readQuery("robot_plan");
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		// Restricts the stored query to plan 2, which the check on the plan column at the end
		// confirms.
		parameters.put("plan", "2");
		query.setParameters(parameters);
		// With two contexts the rows follow the episode order given: rows 0 to 4 come from
		// episode1 and rows from 5 on come from episode3.
		QueryResult result = query.execute(ContextFactory.readAllGames(Arrays.asList("episode1", "episode3"))
				.toArray(new ContextData[0]));

		assertSame(query, result.getQuery());
		assertEquals(Arrays.asList("x", "y", "azimuth", "time", "plan"), result.getColumnNames());
		// A typed name puts the semantic type before the column name with an underscore; time has
		// no type, so its typed name is the plain name.
		assertEquals("COX_x", result.getTypedColumnName(0));
		assertEquals("ANGLE_azimuth", result.getTypedColumnName(2));
		assertEquals("time", result.getTypedColumnName(3));
		// plan 2 runs from time 5 to 9 in each episode
		assertEquals(10, result.getRowCount());
		assertEquals("episode1", result.getContext(0).getName());
		// Each context carries its database name as a parameter, here fipm_ followed by the
		// episode name.
		assertEquals("fipm_episode1", result.getContext(0).getParameter("database"));
		assertEquals(5L, result.getValueAt(0, 3));
		assertEquals(2.1, (Double) result.getValueAt(0, 0), 1e-9);
		assertEquals("episode3", result.getContext(5).getName());
		assertEquals(5L, result.getValueAt(5, 3));
		assertEquals(2.2, (Double) result.getValueAt(5, 0), 1e-9);
		// Comparing TreeSets checks only the distinct values, so this confirms that every row has
		// plan 2.
		assertEquals(new TreeSet<Object>(Arrays.asList(2)), new TreeSet<Object>(result.getColumn("plan")));
	}

	@Test
	public void settingsFromFileAndSystemProperties() throws Exception {
		File prefs = File.createTempFile("prefs", ".properties");
		try (FileWriter out = new FileWriter(prefs)) {
			out.write("db_user=fileuser\ndb_password=secret\n");
		}
		// Layering traced: db_user goes from default to the file value to the system property,
		// giving sysuser; db_password takes the file value; db_url keeps its default.
		System.setProperty("db_user", "sysuser");
		try {
			BatchUtil.initialize(prefs.getPath());
			assertEquals("sysuser", Settings.getStd().get("db_user"));
			assertEquals("secret", Settings.getStd().get("db_password"));
			assertEquals("jdbc:mariadb://localhost:3306/fipm", Settings.getStd().get("db_url"));
			assertTrue(Settings.getStd().get("main_dbengine") instanceof Queryengine);
		} finally {
			// System properties are shared by the whole JVM, so the override is cleared even when
			// an assertion fails; otherwise later initialize calls would connect as sysuser.
			System.clearProperty("db_user");
			prefs.delete();
		}
	}

	@Test
	public void tableNamesWithAliasesAndJoins() throws Exception {
		String statement = "SELECT a.x, o.type FROM robot_trajectory AS a JOIN objects o ON a.episode = o.episode "
				+ "LEFT OUTER JOIN door_events USING (episode), object_actions WHERE a.plan = $plan";
		Hashtable<String, String> expected = new Hashtable<String, String>();
		expected.put("a", "robot_trajectory");
		expected.put("o", "objects");
		expected.put("door_events", "door_events");
		expected.put("object_actions", "object_actions");
		// Each alias maps to its table, and a table without an alias maps to itself; the table
		// after the comma that follows the USING join is found as well.
		assertEquals(expected, SQLResult.getTableNames(statement));
		assertEquals(new TreeSet<String>(expected.values()),
				new TreeSet<String>(Arrays.asList(SQLResult.getAllTableNames(statement))));

		// a subselect outside of the FROM clause is passed over, one in it is not read
		assertEquals("poses", SQLParser.getAllTableNames(
				"SELECT (SELECT MAX(time) FROM door_events) AS m FROM poses p GROUP BY p.episode_nr").get("p"));
		try {
			// A subselect inside the FROM clause makes the parser throw SQLParseException, which
			// is the expected outcome here.
			SQLParser.getAllTableNames("SELECT * FROM (SELECT time FROM poses) AS t");
			fail();
		} catch (SQLParser.SQLParseException e) {
		}
	}

	@Test
	public void semanticsQuery() throws Exception {
		String statement = "SELECT object_id, COUNT(*) AS n FROM object_actions WHERE time > 1 GROUP BY object_id";
		// A column in the select list is qualified with its table; a column that is not selected
		// comes back as given.
		assertEquals("object_actions.object_id", MutableSQLQuery.findTableColumn("object_id", statement));
		assertEquals("action", MutableSQLQuery.findTableColumn("action", statement));

		SQLQuery query = MutableSQLQuery.makeSemanticsQuery(statement, "object_id", "4");
		// The grouped column is bound to the value in a new condition joined to the old WHERE with
		// and, while the GROUP BY and aggregate are dropped and every column is selected.
		assertEquals("select *\nfrom object_actions\nwhere time > 1 and (object_actions.object_id='4')",
				query.getStringRepresentation());
		QueryResult result = query.execute(ContextFactory.readGame("episode1"));
		assertEquals("OBJ_object_id", result.getTypedColumnName(0));
		// Object 4 has two rows in episode1, one for each action.
		assertEquals(Arrays.asList(4, 4), result.getColumn("object_id"));
		assertEquals(Arrays.asList("PICK", "PUT"), result.getColumn("action"));

		// without WHERE the GROUP BY is no condition; a column named like an aggregate stays
		MutableSQLQuery q = MutableSQLQuery.parse("SELECT minute, COUNT(*) AS n FROM poses GROUP BY minute");
		// COUNT(*) AS n and the GROUP BY are removed, but minute stays even though its name starts
		// like the MIN aggregate.
		q.removeAggregates();
		assertEquals("select minute\nfrom poses", q.getStatement());
	}

	@Test
	public void columnTypeLookupsCloseTheirStatements() throws Exception {
		final Vector<Statement> statements = new Vector<Statement>();
		// Installs an engine whose temporary connections are proxies that record every Statement
		// they create, so each can be checked afterwards for being closed.
		Settings.getStd().put("main_dbengine", new Queryengine((String) Settings.getStd().get("db_url"),
				(String) Settings.getStd().get("db_user"), (String) Settings.getStd().get("db_password")) {
			public Connection getTemporaryConnection() {
				final Connection conn = super.getTemporaryConnection();
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
						(proxy, method, args) -> {
							Object r = method.invoke(conn, args);
							if (r instanceof Statement)
								statements.add((Statement) r);
							return r;
						});
			}
		});
		MutableSQLQuery.findTableColumn("object_id", "SELECT object_id FROM object_actions");
		QueryFactory.readQuery("robot_trajectory").execute(ContextFactory.readGame("episode1"));
		// At least two statements have to have been made, so the loop below actually checks
		// something.
		assertTrue(statements.size() > 1);
		for (Statement s : statements)
			assertTrue(s.isClosed());
	}
}
