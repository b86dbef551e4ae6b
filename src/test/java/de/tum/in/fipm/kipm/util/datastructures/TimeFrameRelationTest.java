/*
 * Builds a TimeFrameRelation over a seven-row result of episode number, time and instance number,
 * mapped as result 0, and checks how getVirtualFrames turns a time span into row indices, with -1
 * where no sample exists.
 */
package de.tum.in.fipm.kipm.util.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class TimeFrameRelationTest {

	/** episode 1 with sample 3 missing, then episode 2 */
	private static TimeFrameRelation relation() {
		QueryResult r = new QueryResult();
		for (String c : new String[] { "episode_nr", "time", "instance_nr" })
			r.addColumn(c, "NUM");
		float[][] rows = { { 1, 0, 0 }, { 1, 0.1f, 1 }, { 1, 0.2f, 2 }, { 1, 0.4f, 4 }, { 1, 0.5f, 5 }, { 2, 0, 0 },
				{ 2, 0.1f, 1 } };
		for (float[] v : rows) {
			int row = r.addRow(-1);
			for (int c = 0; c < 3; c++)
				r.setElement(row, c, String.valueOf(v[c]));
		}
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		mapping.put("episode_nr", new int[] { 0, 0 });
		mapping.put("time", new int[] { 0, 1 });
		mapping.put("instance_nr", new int[] { 0, 2 });
		QueryFeatureData data = new QueryFeatureData(new Vector<Signature>());
		data.setData(mapping, new int[][] { {} }, r);
		return new TimeFrameRelation(data, "episode_nr", "time", "instance_nr");
	}

	@Test
	public void virtualFramesMarkMissingSamples() {
		TimeFrameRelation tf = relation();
		// Episode 1 from 0.1 to 0.5 gives rows 1 and 2, -1 at 0.3 where instance 3 is absent, then
		// rows 3 and 4 for 0.4 and 0.5.
		assertEquals(Arrays.asList(1, 2, -1, 3, 4), tf.getVirtualFrames(1, 0.1f, 0.5f));
		// Episode 2 starts at row 5; its span runs past the last sample at 0.1, which also gives
		// -1, and an unknown episode gives null.
		assertEquals(Arrays.asList(5, 6, -1), tf.getVirtualFrames(2, 0, 0.2f));
		assertNull(tf.getVirtualFrames(3, 0, 1));
	}
}
