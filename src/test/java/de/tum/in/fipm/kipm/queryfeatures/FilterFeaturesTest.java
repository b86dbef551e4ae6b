/*
 * Runs the numeric filters and converters on small grouped tables built by Tables, and checks the
 * OUT column, row counts and contexts.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import static de.tum.in.fipm.kipm.queryfeatures.Tables.*;
import static org.junit.Assert.assertEquals;

import de.tum.in.fipm.base.data.QueryResult;

import org.junit.Test;

/** The numeric filters and converters, each over two or more groups. */
public class FilterFeaturesTest {

	/**
	 * Two rows in g1 and one in g2; the second f value, 9, differs from the first, 2.
	 */
	private final QueryResult abc = table("g,v,f", "g1", 1, 2, "g1", 2, 9, "g2", 3, 9);

	@Test
	public void scaleByFirstFactor() {
		QueryResult out = run(new ScaleFeature(), abc, "IN", 1, "FACTOR", 2);
		// Only the first FACTOR, 2, is used: 1, 2 and 3 are doubled and the 9 is ignored.
		assertEquals(list(2.0, 4.0, 6.0), out.getColumn("OUT"));
		assertEquals(list("g1", "g1", "g2"), contexts(out));
	}

	@Test
	public void shiftByFirstShift() {
		// The first SHIFT, 2, is added to every row.
		assertEquals(list(3.0, 4.0, 5.0), run(new ShiftFeature(), abc, "IN", 1, "SHIFT", 2).getColumn("OUT"));
	}

	@Test
	public void sumRowByRow() {
		// 1 + 2, 2 + 9, 3 + 9.
		assertEquals(list(3.0, 11.0, 12.0), run(new SumFeature(), abc, "A", 1, "B", 2).getColumn("OUT"));
	}

	@Test
	public void gradientRestartsInEachGroup() {
		QueryResult t = table("g,v", "g1", 2, "g1", 5, "g1", 4, "g2", 10, "g2", 7);
		// Each group's first row gets an integer 0, then the difference to the previous row: 5 - 2
		// = 3 and 4 - 5 = -1; g2 restarts at 0, then 7 - 10 = -3.
		assertEquals(list(0, 3.0, -1.0, 0, -3.0), run(new Gradient(), t, "IN", 1).getColumn("OUT"));
	}

	@Test
	public void thresholdingIsStrict() {
		QueryResult t = table("g,v,t", "g1", 4, 5, "g1", 5, 0, "g2", 6, 0);
		// Only the first threshold, 5, counts; 5 itself is BELOW, and only 6 is above.
		assertEquals(list("BELOW5.0", "BELOW5.0", "ABOVE_5.0"),
				run(new Thresholding(), t, "IN", 1, "THRESHOLD", 2).getColumn("OUT"));
	}

	@Test
	public void transitionsStayInsideGroups() {
		QueryResult t = table("g,v", "g1", 1, "g1", 2, "g1", 3, "g2", 7, "g3", 8, "g3", 9);
		QueryResult out = run(new Transitions(), t, "IN", 1);
		// One PRE, POST pair for each two consecutive rows in a group; g2's single row gives none.
		assertEquals(list(1, 2, 8), out.getColumn("PRE"));
		assertEquals(list(2, 3, 9), out.getColumn("POST"));
		assertEquals(list("g1", "g1", "g3"), contexts(out));
	}

	@Test
	public void meanFilterAveragesCentredWindow() {
		QueryResult t = table("g,v");
		// Rows 0 to 12 carry no group value; rows 13 to 26 are g2 with values 0, 2, ..., 26, and
		// rows 27 and 28 are g3 with 28 and 30.
		for (int i = 0; i < 13; i++)
			t.setElement(t.addRow(-1), 1, i);
		for (int i = 0; i < 16; i++) {
			int row = t.addRow(-1);
			t.setElement(row, 0, i < 14 ? "g2" : "g3");
			t.setElement(row, 1, 2 * i);
		}
		QueryResult out = run(new MeanFilter(), t, "IN", 1);
		assertEquals(29, out.getRowCount());
		// Among those 13 rows only the middle one, index 6, has six neighbours on each side, so it
		// becomes the Double mean 6.0; its neighbours keep their Integers.
		assertEquals(list(5, 6.0, 7), out.getColumn("OUT").subList(5, 8));
		// In g2, offsets 6 and 7 (rows 19 and 20) have a full window of 13 and become 12.0 and
		// 14.0; g3 is too short to change.
		assertEquals(list(10, 12.0, 14.0, 16), out.getColumn("OUT").subList(18, 22));
		assertEquals(list(28, 30), out.getColumn("OUT").subList(27, 29));
	}

	@Test
	public void medianFilterRemovesSpike() {
		QueryResult t = table("g,v", "g1", 5, "g1", 1, "g1", 9, "g1", 3, "g1", 7, "g1", 2, "g1", 8, "g1", 4,
				"g1", 6, "g2", 1, "g2", 2, "g2", 3, "g2", 4, "g2", 100, "g2", 6, "g2", 7, "g2", 8, "g2", 9, "g2", 10);
		// Only rows with four neighbours on each side are replaced, by the median of nine: in g1
		// row 4 gets 5.0, and in g2 offsets 4 and 5 get 6.0 and 7.0, which removes the 100.
		assertEquals(list(5, 1, 9, 3, 5.0, 2, 8, 4, 6, 1, 2, 3, 4, 6.0, 7.0, 7, 8, 9, 10),
				run(new MedianFilter(), t, "IN", 1).getColumn("OUT"));
	}

	@Test
	public void velocityOverTimeDifference() {
		QueryResult t = table("g,t,x,y,z", "g1", 0, 1, 1, 1, "g1", 10, 1.5, 1, 1, "g2", 20, 1.5, 1, 0, "g2", 30, 2.5, 1, 0);
		QueryResult out = run(new Velocity(), t, "time", 1, "pos_x", 2, "pos_y", 3, "pos_z", 4);
		// The first row of a group is its time followed by float zeros.
		assertEquals(list(0.0, 0f, 0f, 0f, 0f), row(out, 0));
		// Over a time step of 10, an x change of 0.5 gives 5.0 and, in row 3, a change of 1.0
		// gives 10.0; the last value equals the x component because y and z stay put.
		assertEquals(list(10.0, 5.0, 0.0, 0.0, 5.0), row(out, 1));
		// each group starts anew; a zero coordinate is a real position
		assertEquals(list(20.0, 0f, 0f, 0f, 0f), row(out, 2));
		assertEquals(list(30.0, 10.0, 0.0, 0.0, 10.0), row(out, 3));
	}

	@Test
	public void rdfToDoubleKeepsTheNumber() {
		QueryResult t = table("g,v", "g1", "http://x.org/o#'3.5'^^xsd:float", "g2", "-2");
		// The number between the quotes is taken, and a plain number is read as it stands.
		assertEquals(list(3.5, -2.0), run(new RDFToDouble(), t, "IN", 1).getColumn("OUT"));
	}

	@Test
	public void rdfToStringKeepsLastFragment() {
		QueryResult t = table("g,v", "g1", "http://x.org/o#a#Cup_1'", "g2", "plain text");
		// The text after the last # is kept without its quote, and spaces are removed.
		assertEquals(list("Cup_1", "plaintext"), run(new RDFToString(), t, "IN", 1).getColumn("OUT"));
	}
}
