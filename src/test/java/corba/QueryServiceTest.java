/*
 * Before the tests, the setup picks a free port, launches a transient naming server and then
 * corba.QueryServer as separate JVMs, and waits for each to print its ready text. It then resolves
 * the QueryLoader engine through the naming service. The client test loads a stored query, runs it
 * remotely on one game and checks every column name, type and cell against the same query run in
 * this JVM. It also checks that result and query names are bound and unbound as expected. stop
 * destroys every child process.
 */
package corba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import corba.data.CORBAQueryEngine;
import corba.data.IQuery;
import corba.data.IQueryEngine;
import corba.data.IQueryEngineHelper;
import corba.data.IQueryHelper;
import corba.data.IQueryResult;
import corba.data.IQueryResultHelper;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.query.QueryFactory;
import de.tum.in.fipm.kipm.data.db.base.DBKipmEpisodeDataIO;
import fipm.util.BatchUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Starts a naming server and corba.QueryServer as child processes on a free local port and goes
 * through the client's path against the sample database, comparing with the query run locally.
 */
public class QueryServiceTest {

	/**
	 * Holds every launched child, so stop can destroy them all even when setup or a test fails.
	 */
	private static List<Process> children = new ArrayList<Process>();
	private static NamingContextExt names;
	private static IQueryEngine engine;

	@BeforeClass
	public static void start() throws Exception {
		String port;
		// Binding port 0 makes the system choose a free port; its number is read and the socket is
		// closed so the naming server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = "" + s.getLocalPort();
		}
		launch("Ready.", "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer",
				"-ORBInitialPort", port);
		String[] orbArgs = { "-ORBInitialPort", port, "-ORBInitialHost", "localhost" };
		// Launched only after the naming server reports ready, and given the same ORB arguments as
		// the test's own ORB, so both reach the same naming service.
		launch("ready and waiting", "corba.QueryServer", orbArgs);
		ORB orb = ORB.init(orbArgs, null);
		names = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
		engine = IQueryEngineHelper.narrow(names.resolve_str("QueryLoader"));
		// Sets up the local settings for the in-process comparison runs; if no file exists at this
		// path, only the defaults and system properties apply.
		BatchUtil.initialize("target/no-prefs");
	}

	/** Runs a main class in a new JVM and returns once it prints the ready text. */
	private static void launch(String ready, String main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java",
				"-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
				"-Dcom.sun.corba.ee.ORBServerHost=localhost",
				"-cp", System.getProperty("java.class.path"), main));
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into stdout, so the ready text and any early errors come through one
		// stream.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		children.add(p);
		final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		// Echoes lines until one contains the ready text; reaching end of stream first means the
		// child exited, which fails the setup.
		do {
			line = out.readLine();
			if (line == null)
				fail(main + " ended before it was ready");
			System.out.println(line);
		} while (!line.contains(ready));
		// the rest (stack traces of the server) goes on to the test output
		Thread echo = new Thread() {
			public void run() {
				try {
					for (String l; (l = out.readLine()) != null;)
						System.out.println(l);
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread, so the echo does not keep the test JVM alive.
		echo.setDaemon(true);
		echo.start();
	}

	@AfterClass
	public static void stop() {
		for (Process p : children)
			p.destroy();
	}

	@Test
	public void clientPathGivesTheLocalResult() throws Exception {
		String qname = engine.loadQuery("ball_halfs");
		IQuery q = IQueryHelper.narrow(names.resolve_str(qname));
		assertEquals(QueryFactory.readQuery("ball_halfs").getStringRepresentation(),
				q.getStatement());

		String[] games = engine.getGameNames();
		assertEquals(DBKipmEpisodeDataIO.getInstance().getNames(), Arrays.asList(games));
		// Needs at least three games; execute returns a name, which is resolved through the naming
		// service to reach the remote result.
		String rname = q.execute(new String[] { games[2] });
		IQueryResult qr = IQueryResultHelper.narrow(names.resolve_str(rname));
		QueryResult local = QueryFactory.readQuery("ball_halfs").execute(
				ContextFactory.readGame(games[2]));
		assertTrue(local.getRowCount() > 0);
		assertEquals(local.getRowCount(), qr.getNumRows());
		assertEquals(local.getColumnCount(), qr.getNumCols());
		for (int j = 0; j < local.getColumnCount(); j++) {
			assertEquals(local.getTypedColumnName(j), qr.getColumnName(j));
			assertEquals(local.getColumnSig(j).getSQLType(), qr.getColumnType(j));
			for (int i = 0; i < local.getRowCount(); i++)
				assertEquals(local.getElement(i, j).toString(), qr.getElement(i, j));
		}

		// the engine's execute binds its result under another name
		assertNotEquals(rname, engine.execute("ball_halfs", games[0]));
		// The first result name still resolves to the first run's data, so the second execute left
		// it untouched.
		assertEquals(local.getElement(0, 0).toString(),
				IQueryResultHelper.narrow(names.resolve_str(rname)).getElement(0, 0));

		// After removeQuery, the name has to be unbound, so resolve_str must throw NotFound.
		engine.removeQuery(qname);
		try {
			names.resolve_str(qname);
			fail(qname + " is still bound");
		} catch (NotFound e) {
		}
	}

	@Test
	public void unknownQueryGivesNull() {
		// An engine built with null returns null for an unknown query name rather than throwing.
		assertNull(new CORBAQueryEngine(null).execute("no_such_query", "episode1"));
	}
}
