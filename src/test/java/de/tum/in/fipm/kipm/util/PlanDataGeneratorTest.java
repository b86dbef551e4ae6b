/*
 * Runs the plan data generator's main and checks what it writes under data/variational_plandata:
 * 16 sets, each holding 0.dat to 99.dat, and the line counts and chosen lines of two sample plans.
 */
package de.tum.in.fipm.kipm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PlanDataGeneratorTest {

	@Test
	public void writesHundredTrainAndTestFilesPerPlan() throws Exception {
		PlanDataGenerator.main(new String[0]);
		File dir = new File("data/variational_plandata");
		// dir.list() gives null when the directory is missing, which fails here with a
		// NullPointerException.
		assertEquals(16, dir.list().length);
		for (String set : dir.list()) {
			assertTrue(set, new File(dir, set + "/99.dat").isFile());
			assertFalse(set, new File(dir, set + "/100.dat").exists());
		}
		List<String> plan = Files.readAllLines(new File(dir, "train_default/0.dat").toPath());
		assertEquals(8, plan.size());
		assertEquals("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP_PLATE", plan.get(0));
		plan = Files.readAllLines(new File(dir, "test_stack-one-cup-plus-cup-on-tray/5.dat").toPath());
		assertEquals(18, plan.size());
		assertEquals("PICK,CUP,CUP-2,TRAY,CUP_FROM_TRAY", plan.get(16));
	}
}
