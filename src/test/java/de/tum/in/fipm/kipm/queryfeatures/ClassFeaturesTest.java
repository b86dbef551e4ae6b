/*
 * Runs the event, class, segment, plan and rotation features on small tables built with
 * Tables.table and Tables.run, and compares output columns, rows and contexts. The first column g
 * holds the group name that contexts reports back.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import static de.tum.in.fipm.kipm.queryfeatures.Tables.*;
import static org.junit.Assert.assertEquals;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import fipm.data.queryfeatures.ValueRotation;

import java.util.HashMap;

import org.junit.Test;

/** Features over action events, class labels and segments. */
public class ClassFeaturesTest {

	@Test
	public void eventListOrdersPickupsAndPutdownsByTime() {
		// The pickup and putdown times of each row become two events; sorted by time they
		// interleave across groups as 5, 8, 12, 20, 25, 30.
		QueryResult t = table("g,pt,pid,la,dt,did", "g1", 5, 1, 1, 8, 1, "g1", 20, 2, 0, 25, 2, "g2", 12, 3, 1, 30, 3);
		QueryResult out = run(new EventList(), t, "PickupTime", 1, "PickupID", 2, "LeftArm", 3, "PutdownTime", 4,
				"PutdownID", 5);
		assertEquals(list(5, 8, 12, 20, 25, 30), out.getColumn("Time"));
		assertEquals(list(1, 1, 3, 2, 2, 3), out.getColumn("ID"));
		assertEquals(list("PICKUP", "PUTDOWN", "PICKUP", "PICKUP", "PUTDOWN", "PUTDOWN"), out.getColumn("Action"));
		// LeftArm is copied from the source row to both of its events; RightArm is not mapped and
		// stays null.
		assertEquals(list(1, 1, 1, 0, 0, 1), out.getColumn("LeftArm"));
		assertEquals(list(null, null, null, null, null, null), out.getColumn("RightArm"));
		assertEquals(list("g1", "g1", "g2", "g1", "g1", "g2"), contexts(out));
	}

	@Test
	public void eventListTakesMorePutdownsThanPickupsFromTheirOwnQuery() {
		QueryResult picks = table("g,pt,pid", "g1", 5, 1);
		QueryResult puts = table("g,dt,did", "g1", 8, 1, "g1", 9, 2);
		// Pickups come from result 0 and putdowns from result 1, each input given as a { result,
		// column } pair.
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		m.put("PickupTime", new int[] { 0, 1 });
		m.put("PickupID", new int[] { 0, 2 });
		m.put("PutdownTime", new int[] { 1, 1 });
		m.put("PutdownID", new int[] { 1, 2 });
		// Each result is grouped by its own column 0.
		QueryResult out = new EventList().calculateFeature(m, new int[][] { { 0 }, { 0 } }, picks, puts);
		assertEquals(list(5, 8, 9), out.getColumn("Time"));
		assertEquals(list("PICKUP", "PUTDOWN", "PUTDOWN"), out.getColumn("Action"));
		assertEquals(list("g1", "g1", "g1"), contexts(out));
	}

	@Test
	public void confusionMatrixCountsFirstGroup() {
		QueryResult t = table("g,c,d", "g1", 1, 1, "g1", 1, 2, "g1", 2, 2, "g1", 3, 1, "g2", 4, 4);
		// Only group g1 counts, so class 4 from g2 never appears.
		QueryResult out = run(new ConfusionMatrix(), t, "class", 1, "classified", 2);
		assertEquals(list("1", "2", "3"), out.getColumn("class"));
		// Rows are actual classes 1 to 3 and columns are classified 1 to 3, each count padded to
		// five characters: class 1 is classified 1 once and 2 once.
		assertEquals(list("    1,     1,     0", "    0,     1,     0", "    1,     0,     0"),
				out.getColumn("occurances"));
	}

	@Test
	public void classificationEvaluationPerGroup() {
		QueryResult t = table("g,c,d", "g1", "A", "A", "g1", "A", "C", "g1", "B", "C", "g2", "X", "Y", "g2", "Y", "X");
		QueryResult out = run(new ClassificationEvaluation(), t, "CLASS", 1, "CLASSIFIED", 2);
		// One output row per group, in group order.
		assertEquals(list(2, 1), row(out, 0));
		assertEquals(list(2, 2), row(out, 1));
		assertEquals(list("g1", "g2"), contexts(out));
	}

	/**
	 * Rows 0 and 2 agree in clusters, objects and actions; row 1 differs in objects only and row 3
	 * in clusters only.
	 */
	private final QueryResult segments = table("g,sc,ec,so,eo,sa,ea", "g1", 1, 2, 10, 11, "PICK", "PUT", "g1", 1, 2, 12,
			13, "PICK", "PUT", "g2", 1, 2, 10, 11, "PICK", "PUT", "g2", 3, 4, 10, 11, "PICK", "PUT");

	private QueryResult segment(QueryFeature f) {
		return run(f, segments, "startCluster", 1, "endCluster", 2, "startObject", 3, "endObject", 4, "startAction", 5,
				"endAction", 6);
	}

	@Test
	public void segmentClassesByClustersObjectsAndActions() {
		QueryResult out = segment(new SegmentClasses());
		// Each output row repeats its six inputs, followed by the class.
		assertEquals(list(1, 2, 12, 13, "PICK", "PUT", 1), row(out, 1));
		// A class number is handed out for each distinct combination in order of first sight, and
		// it is reused across groups.
		assertEquals(list(0, 1, 0, 2), out.getColumn("class"));
	}

	@Test
	public void segmentClassesGeneralIgnoresObjects() {
		// Without objects, rows 0 to 2 share class 0.
		assertEquals(list(0, 0, 0, 1), segment(new SegmentClassesGeneral()).getColumn("class"));
	}

	@Test
	public void planStatisticsPerPlan() {
		QueryResult t = table("g,so,sa,ea,sx,sy,ex,ey,sl,sr,plan,ep",
				"g1", 1, "PICKUP", "PUTDOWN", 0, 0, 3, 4, 1, 0, 1, 1,
				"g1", 5, "PICKUP", "NONE", 1, 1, 1, 2, 1, 1, 2, 1,
				"g2", 2, "PICKUP", "PUTDOWN", 0, 0, 6, 8, 0, 1, 1, 2,
				"g2", 1, "NONE", "NONE", 0, 0, 0, 0, 1, 1, 1, 2);
		// Rows carry plan 1 or 2 in column 10, and each expected output row ends with its plan
		// number.
		QueryResult out = run(new PlanStatistics(), t, "startObject", 1, "startAction", 2, "endAction", 3, "startX", 4,
				"startY", 5, "endX", 6, "endY", 7, "startLeftArm", 8, "startRightArm", 9, "plan", 10, "episode", 11);
		assertEquals(list(2, 0.5, 0.5, 0.75, 0.25, 0.25, 7.5, 5.0, 1), row(out, 0));
		assertEquals(list(1, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0, 1.0, 2), row(out, 1));
	}

	@Test
	public void valueRotationMakesOneRowPerGroup() {
		QueryResult t = table("g,k1,k2,v", "g1", "a", 1, 10, "g1", "b", 1, 20, "g2", "b", 1, 30);
		QueryResult out = rotate(t);
		// Groups are numbered from 0.
		assertEquals(list(0, 1), out.getColumn("Group"));
		// Column names come from the two identifier columns, as Value-[a, 1]; group g2 has no a,
		// so its cell is null.
		assertEquals(list(10, null), out.getColumn("Value-[a, 1]"));
		assertEquals(list(20, 30), out.getColumn("Value-[b, 1]"));
		assertEquals(list("g1", "g2"), contexts(out));
	}

	@Test(expected = IllegalArgumentException.class)
	public void valueRotationRejectsRepeatedIdentifierInFirstGroup() {
		// The identifier (a, 1) appears twice in group g1.
		rotate(table("g,k1,k2,v", "g1", "a", 1, 10, "g1", "a", 1, 20));
	}

	@Test(expected = IllegalArgumentException.class)
	public void valueRotationRejectsIdentifierMissingFromFirstGroup() {
		// (a, 2) in group g2 was never seen in group g1.
		rotate(table("g,k1,k2,v", "g1", "a", 1, 10, "g2", "a", 2, 20));
	}

	private static QueryResult rotate(QueryResult t) {
		// Identifier takes two columns, k1 and k2.
		return run(new ValueRotation(), t, "Identifier", new int[] { 0, 1, 0, 2 }, "Value", 3);
	}
}
