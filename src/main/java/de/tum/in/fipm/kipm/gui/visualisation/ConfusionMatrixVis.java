/*
 * Builds a confusion matrix from pairs of actual and assigned class labels and hands it to a
 * ConfusionMatrixApplet for display. The constructor places the applet in the panel and
 * initialises it. setData collects every label seen in either column, sorts the labels, numbers
 * them by sorted position and counts each (actual, assigned) pair. Only the first group of the
 * input is read.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.base.gui.visualisation.Visualisation;
import de.tum.in.fipm.base.gui.visualisation.VisualisationModule;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.applets.ConfusionMatrixApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.BasicVisualisationModule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class ConfusionMatrixVis extends BasicVisualisationModule implements Visualisation, VisualisationModule {
	private static final long serialVersionUID = 1L;

	/**
	 * The canvas on that the visualisation is drawn.
	 */
	public ConfusionMatrixApplet embedded;

	/*
	 * Variablen aus der Signatur
	 */
	public static final String classA = "class";
	public static final String classB = "classified";

	/**
	 * Mögliche Eingabe-Signaturen für das ConfusionMatrix Objekt festlegen
	 */
	private static final Vector<Signature> signature = new Vector<Signature>();
	
	static{
		signature.add(new Signature(classA, Necessity.MUST, "TXT", "", new String[]{"ANY"}));
		signature.add(new Signature(classB, Necessity.MUST, "TXT", "", new String[]{"ANY"}));	
	}
	/**
	 * Standard-Konstruktor. Setzt einige Defaultwerte innerhalb des Moduls.
	 * 
	 */
	public ConfusionMatrixVis() {
		super();
		// The input store is built from this signature, so setData can read both columns by name.
		inputData = new QueryFeatureData(signature);

		//set minimal size
		updatePreferredSize();
		
		this.setLayout(new BorderLayout());
		this.setName("Confusion Matrix Visualisation");

		embedded = new ConfusionMatrixApplet();
		this.add(embedded, BorderLayout.CENTER);
		embedded.init();
	}

	@Override
	protected void setData() {
		//get class names
		HashMap<String, Integer> classesTMP = new HashMap<String, Integer>();
		ArrayList<String> clsTMP = new ArrayList<String>();
		// Labels from both columns go into one set, so a label that appears only as an assigned
		// class still gets its own row and column; the -1 values only mark a label as seen and are
		// replaced below.
		for(int i = 0; i < inputData.getNumRows(classA, 0); i++){
			if(!classesTMP.containsKey(inputData.getValue(classA, 0, i).toString())){
			  classesTMP.put(inputData.getValue(classA, 0, i).toString(), -1);
			  clsTMP.add(inputData.getValue(classA, 0, i).toString());
			}
			if(!classesTMP.containsKey(inputData.getValue(classB, 0, i).toString())){
			  classesTMP.put(inputData.getValue(classB, 0, i).toString(), -1);	
			  clsTMP.add(inputData.getValue(classB, 0, i).toString());	
			}
		}//for
		String[] classes = clsTMP.toArray(new String[clsTMP.size()]);
		// Sorting uses String order, which is case-sensitive, so "Z" comes before "a"; the map is
		// then rebuilt to give each label its sorted index.
		Arrays.sort(classes);
		
		//sorted map
		classesTMP.clear();
		for(int i = 0; i < classes.length; i++){
			classesTMP.put(classes[i], i);
		}
		
		// calculate statistics 
		// int[0][1] + [0][2] -> actual 0 -> classified 1,2
		int[][] count = new int[classes.length][classes.length];
		
		// Example: rows (b,a), (a,a), (b,b) give labels [a, b] and count [[1,0],[1,1]], where
		// count[1][0] is the one b classified as a.
		for(int i = 0; i < inputData.getNumRows(classA, 0); i++){
			count[classesTMP.get(inputData.getValue(classA, 0, i).toString())][classesTMP.get(inputData.getValue(classB, 0, i).toString())]++;
		}//for		
		
		// With no rows, both the label array and the matrix are empty.
		embedded.setData(classes, count);
	}
	
	
	
	@Override
	public Vector<AbstractControl> getControls(String arg0) {
		return new Vector<AbstractControl>();
	}

	/* (non-Javadoc)
	 * @see de.tum.in.fipm.base.gui.visualisation.Visualisation#draw(java.awt.Graphics2D, int, int, boolean)
	 */
	@Override
	public void draw(Graphics2D g, int width, int height, boolean printView) {
	}

	public static Vector<Signature> getSignature() {
		// Shallow copy: the list can be changed freely, the Signature objects are shared.
		return (Vector<Signature>) signature.clone();
	}

	/**
	 * In diesem Fall Signatur.
	 * 
	 */
	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}


	/* (non-Javadoc)
	 * @see de.tum.in.fipm.base.gui.visualisation.Visualisation#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/* (non-Javadoc)
	 * @see de.tum.in.fipm.base.gui.visualisation.Visualisation#getModuleName()
	 */
	@Override
	public String getModuleName() {
		return "ConfusionMatrixVis";
	}

	
	/**
	 * Sets the preferred size of the module to 500x500.
	 */
	public void updatePreferredSize() {
		// Called from the constructor, so the panel asks for 500 by 500 pixels before any data
		// arrives.
		this.setPreferredSize(new Dimension(500, 500));
	}


	@Override
	public Dimension drawNormSize(Graphics2D g, boolean normSet) {
		// Returns null rather than a size.
		return null;
	}
}
