/*
 * Trains and applies the CRF features on small labelled tables and checks labels, output columns,
 * contexts and the files CRF writes. CRF writes classifiers/crf.model and classifiers/crf.tex
 * relative to the working directory, and SavedCRF reads the saved model, so the SavedCRF tests
 * train with CRF first. rows builds tables with one instance per word, map builds the column
 * mapping, and agree measures how many rows match.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import static org.junit.Assert.*;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** CRF, SavedCRF and CRFmultipleContinuous, run as the program runs them; from the repo root. */
public class CRFTest {

	/**
	 * Class names indexed by place letter: a is reach, b is grasp, c is carry.
	 */
	static final String[] LABEL = { "reach", "grasp", "carry" };
	static final int[][] NO_GROUPS = { {} };

	/** Rows (episode, instance, place, hand, class), one instance a word; the place a..c gives the class. */
	static QueryResult rows(String places, int instance) {
		// Columns 0 to 4 in this order are what CRF_MAP and the other mappings index.
		QueryResult r = table("episode", "instance", "place", "hand", "class");
		for (String seq : places.split(" ")) {
			for (char p : seq.toCharArray())
				add(r, "e1", instance, "" + p, p == 'c' ? "left" : "right", LABEL[p - 'a']);
			// Each word is one instance, numbered on from the start value: "ab bc" with 1 gives
			// instances 1 and 2.
			instance++;
		}
		return r;
	}

	static QueryResult table(String... columns) {
		QueryResult r = new QueryResult();
		for (String c : columns)
			r.addColumn(c, "ANY");
		return r;
	}

	static void add(QueryResult r, Object... values) {
		int row = r.addRow(-1);
		for (int c = 0; c < values.length; c++)
			r.setElement(row, c, values[c]);
		r.setContext(new ContextData("game1"));
	}

	/** Maps each input name to a column of result 0; several columns make a multiple input. */
	static HashMap<String, int[]> map(Object... nameColumns) {
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		for (int i = 0; i < nameColumns.length; i += 2) {
			// Values come in pairs of an input name and a column array.
			int[] cols = (int[]) nameColumns[i + 1];
			int[] pairs = new int[2 * cols.length];
			for (int c = 0; c < cols.length; c++)
				pairs[2 * c + 1] = cols[c];
			m.put((String) nameColumns[i], pairs);
		}
		return m;
	}

	static final HashMap<String, int[]> CRF_MAP = map("episode", new int[] { 0 }, "instance", new int[] { 1 },
			"opt01", new int[] { 2 }, "opt02", new int[] { 3 }, "class", new int[] { 4 });
	/**
	 * Three instances of six rows each, 18 rows in all.
	 */
	static final String TRAIN = "aabbcc abbccc aaabcc";

	/** The share of rows whose column a equals column b. */
	static double agree(QueryResult out, String a, String b) {
		int same = 0;
		for (int i = 0; i < out.getRowCount(); i++)
			same += out.getColumn(a).get(i).equals(out.getColumn(b).get(i)) ? 1 : 0;
		return same / (double) out.getRowCount();
	}

	@Test
	public void crfTrainsWritesTheModelAndLabelsTheTrainingRows() throws Exception {
		// Deleting the model first makes the length check prove that this call wrote it.
		new File("classifiers/crf.model").delete();
		QueryResult out = new CRF().calculateFeature(CRF_MAP, NO_GROUPS, rows(TRAIN, 1));
		assertTrue(new File("classifiers/crf.model").length() > 0);
		String tex = new String(Files.readAllBytes(new File("classifiers/crf.tex").toPath()));
		assertTrue(tex.contains("\\node[state] (reach)") && tex.contains("(grasp) edge [loop above]"));
		assertEquals(rows(TRAIN, 1).getColumn("class"), out.getColumn("class"));
		// classified and classified1 are expected to match on every row.
		assertEquals(1.0, agree(out, "classified", "classified1"), 0);
		assertTrue(agree(out, "classified", "class") > 0.85);
	}

	@Test
	public void crfKeepsTrainingItsModelOnALaterCall() {
		CRF crf = new CRF();
		crf.calculateFeature(CRF_MAP, NO_GROUPS, rows(TRAIN, 1));
		QueryResult out = crf.calculateFeature(CRF_MAP, NO_GROUPS, rows(TRAIN, 1));
		// The second call is expected to return 18 rows, one for each input row.
		assertEquals(18, out.getRowCount());
		assertTrue(agree(out, "classified", "class") > 0.85);
	}

	@Test
	public void savedCrfLabelsNewRowsWithTheSavedModel() {
		new CRF().calculateFeature(CRF_MAP, NO_GROUPS, rows(TRAIN, 1));
		// features in another order than in training, and a hand value never seen
		QueryResult in = rows("ccbba", 7);
		// Row 0's hand becomes "both", a value absent from training.
		in.setElement(0, 3, "both");
		// No episode input is mapped here, unlike in training.
		QueryResult out = new SavedCRF().calculateFeature(map("instance", new int[] { 1 }, "opt01", new int[] { 2 },
				"opt02", new int[] { 3 }, "class", new int[] { 4 }), NO_GROUPS, in);
		// Places c, c, b, b, a are expected to come out as carry, carry, grasp, grasp, reach.
		assertEquals(Arrays.asList("carry", "carry", "grasp", "grasp", "reach"), out.getColumn("classified"));
	}

	@Test
	public void crfMultipleContinuousLabelsNumericRows() {
		QueryResult in = table("x", "y", "class");
		for (double x : new double[] { 0.1, 0.2, 0.9, 1.0, 0.8, 0.1, 0.2, 0.9, 0.15, 0.95 })
			add(in, x, 1 - x, x < 0.5 ? "sit" : "stand");
		QueryResult out = new CRFmultipleContinuous().calculateFeature(
				map("feature", new int[] { 0, 1 }, "class", new int[] { 2 }), NO_GROUPS, in);
		assertEquals(in.getColumn("class"), out.getColumn("class"));
		assertEquals(1.0, agree(out, "classified", "class"), 0);
	}

	@Test
	public void crfAndSavedCrfTakeAnyOptColumnAndKeepEachRowsContext() {
		// opt02 without opt01; episode e1 (game1) holds the first instance, e2 (game2) the others
		QueryResult in = rows(TRAIN, 1);
		// Rows 6 to 17 are the second and third instances.
		for (int i = 6; i < 18; i++) {
			in.setElement(i, 0, "e2");
			in.setContext(i, new ContextData("game2"));
		}
		// Rows are grouped by column 0 of result 0, the episode.
		int[][] byEpisode = { { 0 } };
		QueryResult out = new CRF().calculateFeature(map("episode", new int[] { 0 }, "instance", new int[] { 1 },
				"opt02", new int[] { 2 }, "class", new int[] { 4 }), byEpisode, in);
		assertEquals(Tables.contexts(in), Tables.contexts(out));
		assertTrue(agree(out, "classified", "class") > 0.85);
		out = new SavedCRF().calculateFeature(map("instance", new int[] { 1 }, "opt02", new int[] { 2 }, "class",
				new int[] { 4 }), byEpisode, in);
		assertEquals(Tables.contexts(in), Tables.contexts(out));
		assertEquals(in.getColumn("class"), out.getColumn("classified"));
	}

	@Test
	public void crfMultipleContinuousTrainsAndLabelsEveryGroup() {
		// groups of 4, 5 and 2 rows; "lie" occurs in the first group only
		QueryResult in = Tables.table("g,x,y,class", "g1", 1, 0, "sit", "g1", 2, 2, "lie", "g1", 2, 2, "lie", "g1", 0, 1,
				"stand", "g2", 0, 1, "stand", "g2", 1, 0, "sit", "g2", 1, 0, "sit", "g2", 0, 1, "stand", "g2", 1, 0, "sit",
				"g3", 0, 1, "stand", "g3", 1, 0, "sit");
		// feature reads columns x and y of result 0, and class reads column 3.
		QueryResult out = Tables.run(new CRFmultipleContinuous(), in, "feature", new int[] { 0, 1, 0, 2 }, "class", 3);
		assertEquals(in.getColumn("class"), out.getColumn("class"));
		assertEquals(Tables.contexts(in), Tables.contexts(out));
		assertEquals(1.0, agree(out, "classified", "class"), 0);
	}
}
