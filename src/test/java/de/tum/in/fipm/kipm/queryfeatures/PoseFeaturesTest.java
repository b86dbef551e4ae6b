/*
 * Runs the joint features on pose tables built by poses, where every joint coordinate shares one
 * value except filx and firx, and checks the files the LDCRF exporter writes. poses maps
 * EPISODE_NR, OCCURRENCE_NR, INSTANCE_NR, time and all 84 names from
 * DiscretizeJointAngles.jointnames to columns 1 to 88 before running the feature.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import static de.tum.in.fipm.kipm.queryfeatures.Tables.*;
import static org.junit.Assert.assertEquals;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Features over the 84 joint coordinates, and the LDCRF export. */
public class PoseFeaturesTest {

	/**
	 * Pose rows {group, episode, v, fil, fir}: every joint coordinate is v, but filx is fil and
	 * firx is fir. Runs the feature with all pose inputs mapped.
	 */
	private static QueryResult poses(QueryFeature f, Object[]... rows) {
		String cols = "g,ep,occ,inst,time";
		// Name and column pairs for Tables.run; joint j sits in column 5 + j.
		List<Object> mapping = new ArrayList<Object>(list("EPISODE_NR", 1, "OCCURRENCE_NR", 2, "INSTANCE_NR", 3, "time", 4));
		for (int j = 0; j < 84; j++) {
			cols += "," + DiscretizeJointAngles.jointnames[j];
			mapping.add(DiscretizeJointAngles.jointnames[j]);
			mapping.add(5 + j);
		}
		QueryResult t = table(cols);
		for (Object[] r : rows) {
			int row = t.addRow(-1);
			t.setContext(new ContextData(r[0].toString()));
			// Occurrence is always 1, the instance is the row number and the time is ten times it.
			Object[] cells = { r[0], r[1], 1, row, 10 * row };
			// Columns 0 to 4 take the cells and columns 5 to 88 take the joint value v; filx and
			// firx are overwritten next.
			for (int c = 0; c < 89; c++)
				t.setElement(row, c, c < 5 ? cells[c] : r[2]);
			t.setElement(row, "filx", r[3]);
			t.setElement(row, "firx", r[4]);
		}
		return run(f, t, mapping.toArray());
	}

	@Test
	public void discretizeScalesEachJointOverAllGroups() {
		QueryResult out = poses(new DiscretizeJointAngles(), new Object[] { "g1", 7, 0, 0, 0 },
				new Object[] { "g1", 7, 45, 9, 90 }, new Object[] { "g2", 8, 90, 90, 90 });
		// Values from 0 to 90 over all groups are scaled onto 0 to 10, so v = 45 becomes 5 and
		// filx 9 becomes 1; the row starts with episode 7, occurrence 1, instance 1 and time 10.
		assertEquals(list(7, 1, 1, 10, 5, 5), row(out, 1).subList(0, 6));
		assertEquals(list(0, 1, 10), out.getColumn("filx"));
		assertEquals(list(0, 10, 10), out.getColumn("firx"));
		// Row 2's columns 0, 4 and 87: episode 8, then the first and the last joint at 10.
		assertEquals(list(8, 10, 10), list(out.getElement(2, 0), out.getElement(2, 4), out.getElement(2, 87)));
		assertEquals("g2", out.getContext(2).getName());
	}

	@Test
	public void handPosesLabelDistanceChangesPerGroup() {
		QueryResult out = poses(new ExtremeHandPoses(), new Object[] { "g1", 1, 0, 1, 3 },
				new Object[] { "g1", 1, 0, 2, 3 }, new Object[] { "g1", 1, 0, 1, 4 },
				new Object[] { "g2", 2, 0, 5, 6 }, new Object[] { "g2", 2, 0, 6, 1 });
		// Each group's first row gets 0; a rise reads extending and anything else retracting, so
		// firx going from 3 to 3 reads retracting.
		assertEquals(list(0, "extending", "retracting", 0, "extending"), out.getColumn("FilMotion"));
		assertEquals(list(0, "retracting", "extending", 0, "retracting"), out.getColumn("FirMotion"));
		assertEquals(list("g1", "g1", "g1", "g2", "g2"), contexts(out));
	}

	@Test
	public void ldcrfWritesLabelAndDataFilesPerEpisode() throws Exception {
		// The test expects every file in data/ldcrf_a, named like the first group, and deletes
		// them afterwards.
		File dir = new File("data/ldcrf_a");
		dir.mkdirs();
		try {
			QueryResult t = table("g,class,ep,occ,inst,f1,f2", "ldcrf_a", "reach", 3, 1, 1, "extending", "2.5",
					"ldcrf_a", "take", 3, 1, 2, "retracting", "1", "ldcrf_b", "put", 5, 1, 1, "P2", "0.5");
			QueryResult out = run(new LDCRFfeatureOutput(), t, "class", 1, "EPISODE_NR", 2, "OCCURRENCE_NR", 3,
					"INSTANCE_NR", 4, "feature", new int[] { 0, 5, 0, 6 });
			assertEquals(list("reach", "take", "put"), out.getColumn("class"));
			// Each file starts with its row and column counts; the labels 1.0 for reach and 2.0
			// for take cover the instances of episode 3.
			assertEquals("1,2\n1.0,2.0\n", read(dir, "labels3.csv"));
			// Features are rows and instances are columns: f1 gives 1.0 for extending and 0.0 for
			// retracting, f2 gives 2.5 and 1.0.
			assertEquals("2,2\n1.0,0.0\n2.5,1.0\n", read(dir, "data3.csv"));
			assertEquals("1,1\n3.0\n", read(dir, "labels5.csv"));
			// Episode 5 has one instance, whose features are expected as 2.0 for P2 and 0.5.
			assertEquals("2,1\n2.0\n0.5\n", read(dir, "data5.csv"));
			assertEquals(4, dir.list().length);
		} finally {
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}
}
