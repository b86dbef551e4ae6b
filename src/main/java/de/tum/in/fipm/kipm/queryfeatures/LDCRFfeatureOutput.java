/*
 * Exports the mapped class labels and features as per-episode CSV files, while passing each class
 * value through as output. calculate first counts frames per episode. It then walks all rows,
 * turns class values and features into numbers through label2ID, and collects them in one label
 * buffer and one data buffer per run of equal episode numbers. Each buffer pair is written to a
 * labels file and a data file under data/, in a directory named after the first row's context. An
 * unknown label or a write failure prints a message and leaves outputData null.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LDCRFfeatureOutput extends QueryFeature {

	public static final Vector<Signature> inputSemantics = new Vector<Signature>();
	static {
		inputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("EPISODE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		inputSemantics.add(new Signature("OCCURRENCE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		inputSemantics.add(new Signature("INSTANCE_NR",Necessity.MUST, "NUM","owl:Thing", new String[] {"ANY" }));
		inputSemantics.add(new Signature("feature", Necessity.OPTIONAL, "ANY", "", true, new String[] { "ANY" }));
	}
	
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[] { "ANY" }));		
	}
	/**
	 * Maps textual labels to the numeric IDs written to the CSV files; several labels share an ID,
	 * for example "FALSE", "false", "null", "retracting" and "P0" all give 0.
	 */
	HashMap<String, Double> label2ID = new HashMap<String, Double>();
	public LDCRFfeatureOutput() {
		super(inputSemantics, outputSemantics);
		name = "LDCRFfeatureOutput";
		
		// Basic Labels
		label2ID.put("null", 0.);
		label2ID.put("FALSE", 0.);
		label2ID.put("false", 0.);
		label2ID.put("TRUE", 1.);
		label2ID.put("true", 1.);
		
		// Manipulations
		label2ID.put("open_door0", 1.);
		label2ID.put("open_door3", 2.);
		label2ID.put("open_door4", 3.);
		
		// OVERALL BODY MOVEMENT
		label2ID.put("BELOW0.0", 0.);
		label2ID.put("ABOVE_0.0", 1.);
		label2ID.put("retracting", 0.);
		label2ID.put("extending", 1.);
		
		label2ID.put("0", 1.);
		
		// Positions
		label2ID.put("P0", 0.);
		label2ID.put("P1", 1.);
		label2ID.put("P2", 2.);
		label2ID.put("P3", 3.);
		
		// Objects
		label2ID.put("cupboard0", 1.);
		label2ID.put("cupboard1", 2.);
		label2ID.put("cupboard2", 2.);
		label2ID.put("cupboard3", 4.);
		label2ID.put("cupboard4", 5.);
		label2ID.put("cupboard5", 6.);
		label2ID.put("dishwasher", 7.);
		label2ID.put("OvenHandle", 8.);
		
		// Roughly the feature of the current object
		label2ID.put("PICK_PlaceMat", 1.);
		label2ID.put("PICK_Napkin", 2.);
		label2ID.put("PICK_Cup", 3.);
		label2ID.put("PICK_DinnerPlate", 4.);
		label2ID.put("PICK_Saucer", 5.);
		
		// Currently performed skill
		label2ID.put("idle_carry", 0.);
		label2ID.put("reach", 1.);
		label2ID.put("take", 2.);
		label2ID.put("put", 3.);
		label2ID.put("release", 4.);
		label2ID.put("open_drawer", 5.);
		label2ID.put("close_drawer", 6.);
		label2ID.put("open_cupboard", 7.);
		label2ID.put("close_cupboard", 8.);
		
		// Standing or moving
		label2ID.put("standing", 9.);
		label2ID.put("moving", 10.);
		
	}

	public void calculate() {
		this.initOutputData();
		
		FileWriter fw_data = null; 
		FileWriter fw_labels = null;
		
		// All files go into the directory named by the context of group 0, row 0; FileWriter does
		// not create it, so a missing directory ends in the IOException branch.
		String context = this.getContext(0, 0).getName();
		
		// Counts the rows per episode number across all groups; this count is the frame number
		// written in each file header.
		HashMap<Integer,Integer> framePerEpisode = new HashMap<Integer,Integer>();
		for(int group = 0; group < this.getNumPrimaryGroups(); group++) {
			for(int row = 0; row < this.getNumRows("EPISODE_NR", group); row++) {
				Integer episode = Integer.valueOf(this.getValue("EPISODE_NR", group, row).toString());
				if(framePerEpisode.get(episode) != null) {
					Integer oldval = framePerEpisode.get(episode);
					framePerEpisode.put(episode, oldval+1);
				}
				else {
					framePerEpisode.put(episode, 1);
				}
			}
		}
		
		
		ArrayList<ArrayList<ArrayList<Double>>> databuffer = new ArrayList<ArrayList<ArrayList<Double>>>();
		ArrayList<ArrayList<Double>> current_databuffer = new ArrayList<ArrayList<Double>>();
		ArrayList<ArrayList<Double>> labelbuffer = new ArrayList<ArrayList<Double>>();
		ArrayList<Double> current_labelbuffer = new ArrayList<Double>();
		ArrayList<Integer> episodes = new ArrayList<Integer>();
		

		try{
			// A new buffer starts whenever the episode number changes. Rows of one episode are
			// therefore expected to be contiguous; an episode that reappears later gets a second
			// buffer. The first buffer belongs to the episode of the first row.
			int lastEpisode = Integer.valueOf(this.getValue("EPISODE_NR", 0, 0).toString());
			episodes.add(lastEpisode);
			for (int group = 0; group < this.getNumPrimaryGroups(); group++) {				
				for (int row = 0; row < this.getNumRows("feature", group); row++) {
					
					
					int episode = Integer.valueOf(this.getValue("EPISODE_NR", group, row).toString());
					if(episode != lastEpisode) {
						databuffer.add(current_databuffer);
						current_databuffer = new ArrayList<ArrayList<Double>>();
						labelbuffer.add(current_labelbuffer);
						current_labelbuffer = new ArrayList<Double>();
						episodes.add(episode);
						lastEpisode = episode;
					}
					
					// A class value missing from label2ID aborts the whole export, not just this
					// row.
					if(label2ID.get(this.getValue("class", group, row).toString()) == null) {
						throw new Exception("Class value not found in HashMap");
					}
					current_labelbuffer.add(label2ID.get(this.getValue("class", group, row).toString()));
					
					
					int newRow = this.outputData.addRow(-1);
					this.outputData.setElement(newRow, "class", this.getValue("class", group, row).toString());
					this.outputData.setContext(this.getContext(group, row));
					
					

					// Multi-valued features map known labels through label2ID and otherwise parse
					// the text as a number. Example: "reach" gives 1.0, "0.25" gives 0.25 and
					// "foo" throws.
					if (this.getValue("feature", group, row) instanceof Object[]) {
						ArrayList<Double> temp = new ArrayList<Double>();
						for (Object col : (Object[]) this.getValue("feature", group, row)) {
							if(label2ID.get(col.toString()) == null) {
								try {
									temp.add(Double.parseDouble(col.toString()));
								} catch(NumberFormatException e) {
									throw new Exception("Label not found in HashMap");
								}
							} else {
								temp.add(label2ID.get(col.toString()));
							}
						}
						current_databuffer.add(temp);
					}
					// in case just one feature is mapped to the input
					else if (this.getValue("feature", group, row) instanceof Object) {
						// Map class labels to integers
						if(label2ID.get(this.getValue("feature", group, row).toString()) == null) {
								// Unlike the multi-valued branch, a single feature has no numeric
								// fallback and must be a known label.
								throw new Exception("Label not found in HashMap");
						} else {	
							
							ArrayList<Double> temp = new ArrayList<Double>();
							temp.add(label2ID.get(this.getValue("feature", group, row).toString()));
							current_databuffer.add(temp);
						}
						
					}
				}
			}
			
			// The last run is closed only here, since the loop adds a buffer just when the episode
			// changes.
			labelbuffer.add(current_labelbuffer);
			databuffer.add(current_databuffer);
			
			if(labelbuffer.size() != databuffer.size())
				throw new Exception("Sizes of label buffer and data buffer do not match!");
			
			// Index i of episodes, labelbuffer and databuffer all refers to the same run.
			for(int i = 0; i < labelbuffer.size(); i++) {
				int episode = episodes.get(i);
					// write labels file
					fw_labels = new FileWriter("data/" + context + "/labels" + episode +".csv");
					
					// First line Dimension and count
					fw_labels.write("1,"+framePerEpisode.get(episode) + "\n");
					// The labels file has a header line "1,<frames>" and then all labels on one
					// comma-separated line; an episode of three frames labelled reach, take, put
					// gives "1,3" and "1.0,2.0,3.0".
					for(int j = 0; j < labelbuffer.get(i).size(); j++) {
						fw_labels.write(labelbuffer.get(i).get(j).toString());
						if(j < labelbuffer.get(i).size()-1)
								fw_labels.write(",");
							
					}
					
					fw_labels.write("\n");
					fw_labels.close();
					
					// write data file
					fw_data = new FileWriter("data/" + context + "/data" + episode +".csv");
					
					// The data file is transposed: after a header of feature count and frame
					// count, each line holds one feature across all frames. Two features over
					// three frames give "2,3" followed by two lines of three values each.
					current_databuffer = databuffer.get(i);
					// The feature count is taken from the first frame, so every frame must have at
					// least that many values.
					fw_data.write(current_databuffer.get(0).size() + "," + framePerEpisode.get(episode) + "\n");
					
					for(int col = 0; col < current_databuffer.get(0).size(); col++) {
						for(int row= 0; row < current_databuffer.size(); row++) {
							ArrayList<Double> r = current_databuffer.get(row);
							fw_data.write(r.get(col).toString());
							if(row < current_databuffer.size()-1)
								fw_data.write(",");
						}
						fw_data.write("\n");
					}
					fw_data.close();
			}
		} catch (IOException e) {
			System.err.println("Could not create CSV files");
			outputData = null;
		} catch (Exception e) {
			System.err.println(e.toString());
			outputData = null;
		} finally {
			// Closing an already closed writer does nothing.
			try {
				if (fw_labels != null) fw_labels.close();
				if (fw_data != null) fw_data.close();
			} catch (IOException e) {}
		}
	}
	
	
	


}
