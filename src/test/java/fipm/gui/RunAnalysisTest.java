/*
 * Tests the command-line analysis runner and QueryAnalysisTask.mapByName. One test runs
 * Thresholding on the stored robot_trajectory query for two episodes, with inputs given as
 * name=column pairs, and reads the tab-separated output; the others check how mapByName pairs
 * feature inputs with result columns and the messages it gives for an unknown column or a required
 * input left unmapped.
 */
package fipm.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.kipm.queryfeatures.Thresholding;

import fipm.data.QueryAnalysisTask;
import fipm.util.BatchUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RunAnalysisTest {

	@Test
	public void runsStoredQueryOnTwoEpisodesThroughFeature() {
		BatchUtil.initialize("/nonexistent/prefs");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int code = RunAnalysis.run(new String[] { Thresholding.class.getName(), "robot_trajectory", "episode1",
				"episode2", "IN=robX", "THRESHOLD=robY" }, new PrintStream(bytes));
		// Exit code 0 means success, and the first output line is a header of the output column
		// names.
		assertEquals(0, code);
		String[] lines = bytes.toString().split("\n");
		assertEquals("OUT\t", lines[0]);
		// episode1's first x is below its first y, and some later x is above it
		assertEquals("BELOW2.4\t", lines[1]);
		assertEquals(true, bytes.toString().contains("ABOVE_2.4\t"));
	}

	private static QueryResult table(String... columns) {
		QueryResult t = new QueryResult();
		for (String c : columns)
			t.addColumn(c, "ANY");
		return t;
	}

	@Test
	public void mapsInputsByNameOrByNamedColumns() {
		QueryResult a = table("x", "class"), b = table("y", "z");
		Map<String, List<String>> named = new HashMap<String, List<String>>();
		named.put("feature", Arrays.asList("y", "z", "x"));
		List<Signature> in = Arrays.asList(new Signature("class", Necessity.MUST, "ANY", "", "ANY"),
				new Signature("feature", Necessity.OPTIONAL, "ANY", "", true, "ANY"),
				new Signature("classifName", Necessity.OPTIONAL, "TXT", "", "ANY"));
		// a and b are results 0 and 1; class is found by name at column 1 of a, and the named list
		// for feature resolves y, z, x in order into pairs (1,0), (1,1), (0,0).
		HashMap<String, int[]> m = QueryAnalysisTask.mapByName(in, named, a, b);
		assertArrayEquals(new int[] { 0, 1 }, m.get("class"));
		assertArrayEquals(new int[] { 1, 0, 1, 1, 0, 0 }, m.get("feature"));
		// An optional input with no column of its name and no named list stays unmapped.
		assertNull(m.get("classifName"));
	}

	@Test
	public void refusesUnknownOrMissingColumns() {
		Map<String, List<String>> named = new HashMap<String, List<String>>();
		named.put("IN", Arrays.asList("nope"));
		try {
			// Named entries are checked against the columns, and nope is in no result.
			QueryAnalysisTask.mapByName(Thresholding.semantic, named, table("THRESHOLD"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Unknown column: nope", e.getMessage());
		}
		List<Signature> in = Arrays.asList(new Signature("IN", Necessity.MUST, "ANY", "", "ANY"));
		try {
			// IN is MUST but has neither a column called IN nor a named list, so it is refused.
			QueryAnalysisTask.mapByName(in, new HashMap<String, List<String>>(), table("THRESHOLD"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("No column for input IN", e.getMessage());
		}
	}
}
