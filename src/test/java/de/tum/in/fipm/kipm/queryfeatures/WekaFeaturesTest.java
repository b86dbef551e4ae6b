package de.tum.in.fipm.kipm.queryfeatures;

import static org.junit.Assert.*;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * The WEKA query features run as the program runs them, on small, clearly separated data.
 */
public class WekaFeaturesTest {

	static final ContextData GAME = new ContextData("game1");

	/** A result with the columns ("name" numeric, "name:TXT" text) and the rows. */
	static QueryResult table(String columns, Object[]... rows) {
		QueryResult qr = new QueryResult();
		for (String c : columns.split(" "))
			qr.addColumn(c.replace(":TXT", ""), c.endsWith(":TXT") ? "TXT" : "NUM");
		for (Object[] r : rows) {
			int row = qr.addRow(-1);
			qr.setContext(GAME);
			for (int i = 0; i < r.length; i++)
				qr.setElement(row, i, r[i]);
		}
		return qr;
	}

	/** Maps every column of a result to the input of the same name. */
	static HashMap<String, int[]> map(HashMap<String, int[]> m, int result, QueryResult qr) {
		for (int c = 0; c < qr.getColumnCount(); c++)
			m.put(qr.getColumnName(c), new int[] { result, c });
		return m;
	}

	static Object at(QueryResult qr, int row, String column) {
		return qr.getElement(row, qr.getColumnNames().indexOf(column));
	}

	/** Two kinds of point, around (0,0) and (10,10), interleaved. */
	static QueryResult points() {
		return table("label:TXT x y", new Object[] { "a", 0.1, 0.2 }, new Object[] { "b", 10.1, 9.8 },
				new Object[] { "a", -0.2, 0.1 }, new Object[] { "b", 9.9, 10.2 }, new Object[] { "a", 0.0, -0.1 },
				new Object[] { "b", 10.2, 10.0 }, new Object[] { "a", 0.2, 0.0 }, new Object[] { "b", 9.8, 9.9 });
	}

	/** GeneralClassifier on points(), grouped by label so that group 1 holds the b rows. */
	static QueryResult classify(Map<String, String> parameters) {
		GeneralClassifier gc = new GeneralClassifier();
		gc.setParameters(parameters);
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		m.put("class", new int[] { 0, 0 });
		m.put("feature", new int[] { 0, 1, 0, 2 });
		return gc.calculateFeature(m, new int[][] { { 0 } }, points());
	}

	@Test
	public void generalClassifierTrainsSavesAndLabels() {
		File saved = new File("classifiers/weka.classifiers.bayes.BayesNet");
		saved.delete();
		QueryResult out = classify(new HashMap<String, String>());
		assertTrue(saved.exists());
		assertEquals(8, out.getRowCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(i < 4 ? "a" : "b", at(out, i, "class"));
			assertEquals(at(out, i, "class"), at(out, i, "classified"));
		}
		// a clusterer labels each row with the class value of its cluster's index
		out = classify(Map.of("classifierName", "weka.clusterers.HierarchicalClusterer", "classifierParams", "-N 2"));
		assertTrue(new File("classifiers/weka.clusterers.HierarchicalClusterer").exists());
		for (int i = 0; i < 8; i++)
			assertEquals(i < 4 ? "a" : "b", at(out, i, "classified"));
	}

	@Test
	public void savedClassifierLabelsNewRows() {
		classify(new HashMap<String, String>());
		SavedClassifier sc = new SavedClassifier();
		sc.setParameters(Map.of("classifierFile", "classifiers/weka.classifiers.bayes.BayesNet"));
		QueryResult in = table("label:TXT x y", new Object[] { "?", 9.7, 10.3 }, new Object[] { "?", 0.3, -0.2 });
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		m.put("class", new int[] { 0, 0 });
		m.put("feature", new int[] { 0, 1, 0, 2 });
		QueryResult out = sc.calculateFeature(m, null, in);
		assertEquals(1.0, at(out, 0, "classified"));
		assertEquals(0.0, at(out, 1, "classified"));
		String[] d = at(out, 1, "distribution").toString().replaceAll("[\\[\\]]", "").split(", ");
		assertTrue(Double.parseDouble(d[0]) > 0.9 && Double.parseDouble(d[1]) < 0.1);
	}

	/** X around 100 * (i % 6), id i, in two groups (column g). */
	@Test
	public void xClustererFindsSixGroups() {
		QueryResult in = table("X id g");
		for (int i = 0; i < 30; i++) {
			int row = in.addRow(-1);
			in.setElement(row, 0, 100.0 * (i % 6) + (i % 5) * 0.5);
			in.setElement(row, 1, i);
			in.setElement(row, 2, i / 15);
		}
		QueryResult out = new XClusterer().calculateFeature(map(new HashMap<String, int[]>(), 0, in),
				new int[][] { { 2 } }, in);
		HashSet<Object> clusters = new HashSet<Object>();
		for (int i = 0; i < 30; i++) {
			assertEquals(100.0 * (i % 6) + 1, (Double) at(out, i, "meanX"), 0.01);
			assertEquals(at(out, i % 6, "Cluster"), at(out, i, "Cluster"));
			assertEquals(i, at(out, i, "id"));
			clusters.add(at(out, i, "Cluster"));
		}
		assertEquals(6, clusters.size());
	}

	/** Points around (0,0), (10,5) and (20,10), wider the further right, in two groups. */
	@Test
	public void xyClustererFindsThreeGroupsAndTheirBorders() {
		QueryResult in = table("X Y id g");
		for (int i = 0; i < 30; i++) {
			int c = i % 3, row = in.addRow(-1);
			in.setElement(row, 0, 10.0 * c + (i % 4 - 1.5) * 0.2 * (c + 1));
			in.setElement(row, 1, 5.0 * c + (i % 5 - 2) * 0.1);
			in.setElement(row, 2, i);
			in.setElement(row, 3, i / 15);
		}
		XYClusterer xc = new XYClusterer();
		QueryResult out = xc.calculateFeature(map(new HashMap<String, int[]>(), 0, in), new int[][] { { 3 } }, in);
		for (int i = 0; i < 30; i++) {
			assertEquals(10.0 * (i % 3), (Double) at(out, i, "meanX"), 0.1);
			assertEquals(5.0 * (i % 3), (Double) at(out, i, "meanY"), 0.1);
			assertEquals(at(out, i % 3, "Cluster"), at(out, i, "Cluster"));
			assertEquals(i, at(out, i, "id"));
		}
		// the borders along X lie in the gaps between the groups
		float[] borders = xc.getClusterBorders();
		assertEquals(2, borders.length);
		assertTrue(borders[0] > 0.3 && borders[0] < 9.4 && borders[1] > 10.6 && borders[1] < 19.1);
	}
}
