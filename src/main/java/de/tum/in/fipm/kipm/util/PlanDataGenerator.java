/*
 * Generates synthetic household plan logs for training and test sets. Each sample is a list of
 * comma-separated steps of the form action, object kind, object id, location, task tag, written
 * one step per line into a numbered .dat file. main creates the output folders and asks
 * writeDataToFile for 100 samples per plan name and split. writeDataToFile picks one of eight plan
 * builders by name and writes what that builder returns. All builders share one seeded Random, so
 * samples differ only in the order of some steps, and the output is the same on every run as long
 * as the sequence of random draws is unchanged.
 */
package de.tum.in.fipm.kipm.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Random;

public class PlanDataGenerator {

	/**
	 * Shared by every builder. Each nextBoolean call advances it, so the samples any builder
	 * produces depend on how many draws all earlier calls made.
	 */
	protected Random rand;
	
	PlanDataGenerator() {
		// The fixed seed makes the generated files identical from run to run.
		rand = new Random(375957361L);
	}

	public static void main(String[] args) throws IOException {
		PlanDataGenerator dataGen = new PlanDataGenerator();
		String dataset = "variational_plandata";
		// File.mkdir creates only the last directory level and returns false instead of throwing
		// when it cannot, so data/ must already exist; otherwise the later FileWriter throws an
		// IOException.
		new File ("data/" + dataset).mkdir();
		// The order of this array fixes the order of random draws, so reordering it or adding a
		// plan changes the samples of every plan that comes after.
		for (String plan : new String[]{"default", "stack-cup-on-plate", "stack-cup-on-plates", "stack-plates", "stack-plates-both-hands", "stack-one-cup-on-tray", "stack-two-cups-on-tray", "stack-one-cup-plus-cup-on-tray"}) {
			new File ("data/" + dataset + "/train_" + plan).mkdir();
			new File ("data/" + dataset + "/test_" + plan).mkdir();
			dataGen.writeDataToFile(plan, "data/" + dataset + "/train_" + plan + "/", 100, 0);
			// Train and test come from the same generator called one after the other. With
			// startNum 0, both sets are named 0.dat to 99.dat but hold draws from different points
			// of the random sequence. With few variants per plan (two for default), many files
			// repeat within and across the sets.
			dataGen.writeDataToFile(plan, "data/" + dataset + "/test_" + plan + "/", 100, 0);
		}
	}

	/**
	 * Writes numSamples files numbered from 0 upward; startNum shifts only the loop bounds, since
	 * the name uses i - startNum (e.g. startNum 5 and numSamples 3 give 0.dat, 1.dat, 2.dat).
	 * filename is a directory prefix and must end with a separator. Zero or negative numSamples
	 * writes nothing.
	 */
	private void writeDataToFile(String plan, String filename, int numSamples, int startNum) throws IOException {
		for (int i = startNum; i < startNum + numSamples; i++) {
			ArrayList<String> data;
			// A fresh plan is built for each file. Any name not matched here falls through to the
			// last builder instead of failing.
			if (plan.equals("default"))
				data = plan_default();
			else if (plan.equals("stack-cup-on-plate"))
				data = plan_stack_cup_on_plate();
			else if (plan.equals("stack-cup-on-plates"))
				data = plan_stack_cup_on_plates();
			else if (plan.equals("stack-plates"))
				data = plan_stack_plates();
			else if (plan.equals("stack-plates-both-hands"))
				data = plan_stack_plates_both_hands();
			else if (plan.equals("stack-one-cup-on-tray"))
				data = plan_stack_one_cup_on_tray();
			else if (plan.equals("stack-two-cups-on-tray"))
				data = plan_stack_two_cups_on_tray();
			else
				data = plan_stack_one_cup_plus_cup_on_tray();
			// FileWriter truncates an existing file of the same name and uses the platform's
			// default charset.
			Writer output = new BufferedWriter(new FileWriter(new File(filename + (i - startNum) + ".dat")));
			try {
				for (String p : data) {
					// Every step, including the last, ends with a newline.
					output.write(p + "\n");
				}
			} finally {
				// Closing in finally releases the file even when a write throws.
				output.close();
			}
		}
	}

	/**
	 * Two equally likely variants of eight steps from one draw. Each plate and cup is carried
	 * singly from cupboard to table; the variants differ only in whether PLATE-1 or PLATE-2 is set
	 * first.
	 */
	private ArrayList<String> plan_default() {
		ArrayList<String> res = new ArrayList<String>();
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP_PLATE");
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP_PLATE");
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP");
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP_PLATE");
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP_PLATE");
			res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
			res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		} else {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP_PLATE");
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP_PLATE");
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP");
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP_PLATE");
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP_PLATE");
			res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
			res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		}
		return res;
	}

	/**
	 * For each of two cup-plate pairs in turn, the cup is stacked in the cupboard, both items are
	 * picked and put on the table together, then the cup is taken off. The pick order and put
	 * order of each pair are drawn independently, giving 16 variants of 16 steps from four draws.
	 */
	private ArrayList<String> plan_stack_cup_on_plate() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,CUP,CUP-1,CUPBOARD,STACK_CUP_ON_PLATE");
		res.add("PUT,CUP,CUP-1,CUPBOARD,STACK_CUP_ON_PLATE");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP_CUP_PLATE");
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP_PLATE");
		} else {
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP_PLATE");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP_CUP_PLATE");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP_PLATE");
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP_CUP_PLATE");
		} else {
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP_CUP_PLATE");
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP_PLATE");
		}
		res.add("PICK,CUP,CUP-1,TABLE,UNSTACK_CUP_FROM_PLATE");
		res.add("PUT,CUP,CUP-1,TABLE,UNSTACK_CUP_FROM_PLATE");
		res.add("PICK,CUP,CUP-2,CUPBOARD,STACK_CUP_ON_PLATE");
		res.add("PUT,CUP,CUP-2,CUPBOARD,STACK_CUP_ON_PLATE");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP_CUP_PLATE");
			res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP_PLATE");
		} else {
			res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP_PLATE");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP_CUP_PLATE");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP_PLATE");
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP_CUP_PLATE");
		} else {
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP_CUP_PLATE");
			res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP_PLATE");
		}
		res.add("PICK,CUP,CUP-2,TABLE,UNSTACK_CUP_FROM_PLATE");
		res.add("PUT,CUP,CUP-2,TABLE,UNSTACK_CUP_FROM_PLATE");
		return res;
	}

	/**
	 * Stacks PLATE-2 and then CUP-1 in the cupboard, moves the three items together, unstacks
	 * them, and carries CUP-2 alone. The pick and put orders each take one of three forms, the
	 * first with probability 1/2 and the others 1/4. A sample therefore makes two to four draws
	 * and has 9 possible forms of 16 steps.
	 */
	private ArrayList<String> plan_stack_cup_on_plates() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PICK,CUP,CUP-1,CUPBOARD,STACK_CUP");
		res.add("PUT,CUP,CUP-1,CUPBOARD,STACK_CUP");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");
		} else {
			// Reached only when the first draw is false, so the number of draws per sample varies,
			// which shifts every later sample.
			if (rand.nextBoolean()) {
				res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
				res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");
				res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");				
			} else {
				res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
				res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");
				res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");				
			}
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP");
		} else {
			if (rand.nextBoolean()) {
				res.add("PUT,CUP,CUP-1,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");				
			} else {
				res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
				res.add("PUT,CUP,CUP-1,TABLE,TRANSP");				
			}
		}
		// The cup comes off before PLATE-2, the reverse of the stacking order.
		res.add("PICK,CUP,CUP-1,TABLE,UNSTACK_CUP");
		res.add("PUT,CUP,CUP-1,TABLE,UNSTACK_CUP");
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
		res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		return res;
	}

	/**
	 * PLATE-2 is stacked in the cupboard, both plates are picked and put down in a random order
	 * (two draws, four variants), PLATE-2 is moved once more on the table, and then each cup is
	 * carried alone; 12 steps.
	 */
	private ArrayList<String> plan_stack_plates() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		} else {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
		} else {
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		}
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP");
		res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP");
		res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
		res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		return res;
	}

	/**
	 * Same plate steps and draws as plan_stack_plates. It differs only at the end, where both cups
	 * are picked before either is put.
	 */
	private ArrayList<String> plan_stack_plates_both_hands() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		} else {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
		} else {
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		}
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP_CUP");
		res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
		res.add("PUT,CUP,CUP-1,TABLE,TRANSP_CUP");
		res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		return res;
	}

	/**
	 * Like plan_stack_plates, but CUP-1 first goes to TRAY and moves from TRAY to the table after
	 * the plates; CUP-2 is still carried from the cupboard. Two draws, four variants of 14 steps.
	 */
	private ArrayList<String> plan_stack_one_cup_on_tray() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,CUP,CUP-1,CUPBOARD,CUP_ON_TRAY");
		res.add("PUT,CUP,CUP-1,TRAY,CUP_ON_TRAY");
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		} else {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
		} else {
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		}
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-1,TRAY,CUP_FROM_TRAY");
		res.add("PUT,CUP,CUP-1,TABLE,CUP_FROM_TRAY");
		res.add("PICK,CUP,CUP-2,CUPBOARD,TRANSP_CUP");
		res.add("PUT,CUP,CUP-2,TABLE,TRANSP_CUP");
		return res;
	}

	/**
	 * Both cups go to TRAY before the plate steps and leave it afterwards in the order they
	 * arrived, CUP-1 first. Two draws, four variants of 16 steps.
	 */
	private ArrayList<String> plan_stack_two_cups_on_tray() {
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,CUP,CUP-1,CUPBOARD,CUP_ON_TRAY");
		res.add("PUT,CUP,CUP-1,TRAY,CUP_ON_TRAY");
		res.add("PICK,CUP,CUP-2,CUPBOARD,CUP_ON_TRAY");
		res.add("PUT,CUP,CUP-2,TRAY,CUP_ON_TRAY");
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		} else {
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,STACK_PLATES");
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
		} else {
			res.add("PUT,PLATE,PLATE-1,TABLE,UNSTACK_PLATES");
			res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		}
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-1,TRAY,CUP_FROM_TRAY");
		res.add("PUT,CUP,CUP-1,TABLE,CUP_FROM_TRAY");
		res.add("PICK,CUP,CUP-2,TRAY,CUP_FROM_TRAY");
		res.add("PUT,CUP,CUP-2,TABLE,CUP_FROM_TRAY");
		return res;
	}

	/**
	 * CUP-2 is put on the tray, CUP-1 is stacked on the plates in the cupboard and carried with
	 * them. CUP-2 is taken from the tray last.
	 */
	private ArrayList<String> plan_stack_one_cup_plus_cup_on_tray() {
		// Apart from CUP-2 going by way of TRAY instead of straight from the cupboard, the steps
		// and random draws match plan_stack_cup_on_plates, giving 9 variants of 18 steps.
		ArrayList<String> res = new ArrayList<String>();
		res.add("PICK,CUP,CUP-2,CUPBOARD,CUP_ON_TRAY");
		res.add("PUT,CUP,CUP-2,TRAY,CUP_ON_TRAY");
		res.add("PICK,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,CUPBOARD,STACK_PLATES");
		res.add("PICK,CUP,CUP-1,CUPBOARD,STACK_CUP");
		res.add("PUT,CUP,CUP-1,CUPBOARD,STACK_CUP");
		if (rand.nextBoolean()) {
			res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");
			res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
			res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");
		} else {
			if (rand.nextBoolean()) {
				res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
				res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");
				res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");				
			} else {
				res.add("PICK,PLATE,PLATE-2,CUPBOARD,TRANSP");
				res.add("PICK,CUP,CUP-1,CUPBOARD,TRANSP");
				res.add("PICK,PLATE,PLATE-1,CUPBOARD,TRANSP");				
			}
		}
		if (rand.nextBoolean()) {
			res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
			res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");
			res.add("PUT,CUP,CUP-1,TABLE,TRANSP");
		} else {
			if (rand.nextBoolean()) {
				res.add("PUT,CUP,CUP-1,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");				
			} else {
				res.add("PUT,PLATE,PLATE-2,TABLE,TRANSP");
				res.add("PUT,PLATE,PLATE-1,TABLE,TRANSP");
				res.add("PUT,CUP,CUP-1,TABLE,TRANSP");				
			}
		}
		res.add("PICK,CUP,CUP-1,TABLE,UNSTACK_CUP");
		res.add("PUT,CUP,CUP-1,TABLE,UNSTACK_CUP");
		res.add("PICK,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PUT,PLATE,PLATE-2,TABLE,UNSTACK_PLATES");
		res.add("PICK,CUP,CUP-2,TRAY,CUP_FROM_TRAY");
		res.add("PUT,CUP,CUP-2,TABLE,CUP_FROM_TRAY");
		return res;
	}

}
