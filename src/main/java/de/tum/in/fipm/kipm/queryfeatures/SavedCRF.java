package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import edu.umass.cs.mallet.base.fst.CRF4;
import edu.umass.cs.mallet.base.pipe.Pipe;
import edu.umass.cs.mallet.base.types.Alphabet;
import edu.umass.cs.mallet.base.types.FeatureVector;
import edu.umass.cs.mallet.base.types.FeatureVectorSequence;
import edu.umass.cs.mallet.base.types.Instance;
import edu.umass.cs.mallet.base.types.InstanceList;
import edu.umass.cs.mallet.base.types.LabelAlphabet;
import edu.umass.cs.mallet.base.types.LabelSequence;
import edu.umass.cs.mallet.base.types.Sequence;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * Groups consecutive rows with the same instance and class into one sequence. Each sequence is
 * labelled with a CRF read from classifiers/crf.model, giving one predicted label per input row.
 */
public class SavedCRF extends QueryFeature {	
	
	// semantic
	public static final Vector<Signature> inputSemantics = new Vector<Signature>();
	static {
		inputSemantics.add(new Signature("class", Signature.Necessity.MUST, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("instance", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt01", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt02", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt03", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt04", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		
		inputSemantics.add(new Signature("opt05", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt06", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt07", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt08", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt09", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
		inputSemantics.add(new Signature("opt10", Signature.Necessity.OPTIONAL, "ANY", "", new String [] {"ANY"}));
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("classified", Signature.Necessity.MUST, "ANY", "", new String [] {"ANY"}));
	}
	
	// parameters
	protected CRF4 crf;
	
	// constructor
	public SavedCRF() {
		super(inputSemantics, outputSemantics);
		
		name="SavedCRF";
	}
	
	// method
	public void calculate() {
		
		// get number of mapped columns
		int numInputColumns = 0;
		// The mapped optional inputs fill the first columns in order, and the label goes into
		// column numInputColumns.
		if (isMapped("opt01")) numInputColumns++;
		if (isMapped("opt02")) numInputColumns++;
		if (isMapped("opt03")) numInputColumns++;
		if (isMapped("opt04")) numInputColumns++;
		if (isMapped("opt05")) numInputColumns++;
		if (isMapped("opt06")) numInputColumns++;
		if (isMapped("opt07")) numInputColumns++;
		if (isMapped("opt08")) numInputColumns++;
		if (isMapped("opt09")) numInputColumns++;
		if (isMapped("opt10")) numInputColumns++;
		
		// read crf from file
		try {         
			// The path is relative to the working directory, and the model is read again on every
			// call.
			ObjectInputStream stream = new ObjectInputStream(new FileInputStream("classifiers/" + "crf.model"));
			crf = (CRF4) stream.readObject();
			stream.close();
		} catch (Exception e) {
			// If reading the model fails, the feature counts as not calculated.
			System.out.println( e.getMessage() );
			e.printStackTrace();
			outputData = null;
			return;
		}
		
		// convert the input data into a format we can work with: the model's own pipe, so that
		// each feature gets the index the model was trained with
		Pipe pipeline = crf.getInputPipe(); // first step of conversion
		// With target processing on, the pipe treats the last column of each row as the label and
		// the other columns as features.
		pipeline.setTargetProcessing(true); // we have the correct answer in the last element
		InstanceList testData = new InstanceList(pipeline); // create intermediate step of conversion
		Vector<ContextData> contexts = new Vector<ContextData>(); // the context of each input row, in order
		
		for (int group = 0; group < getNumGroups("class"); group++) {
			
			int line = 0;
			int instanceCnt = 0;
			
			while (line < getNumRows("class", group)) {
				
				// save instanceID as we only handle one instance in here
				int instanceID = Integer.valueOf((getValue("instance", group, line)).toString());
				String classID = (getValue("class", group, line)).toString();
				
				// count number of lines in current instance
				int numLinesInInstance = 0;
				int tempLine = line;
				// The run is counted first so the array can be sized, and the copy loop below uses
				// the same condition, so it fills exactly that many rows. A run ends at the first
				// row whose instance or class differs, or where getValue gives null.
				while(getValue("instance", group, tempLine) != null && instanceID == Integer.valueOf((getValue("instance", group, tempLine)).toString()) && classID.equals((getValue("class", group, tempLine)).toString())) {
					tempLine++;
					numLinesInInstance++;
				}
				
				// take all line from the current line to where we still have current instanceID: some map with columns corresponding to input file and lines corresponding to the instance
				String [][] currentInstance = new String[numLinesInInstance][numInputColumns+1];
				int currentInstanceIter = 0;
				while(getValue("instance", group, line) != null && instanceID == Integer.valueOf((getValue("instance", group, line)).toString()) && classID.equals((getValue("class", group, line)).toString())) {
					// save all mapped optional input data, each in the next free column
					int slot = 0;
					contexts.add(getContext(group, line));
					if (isMapped("opt01"))	currentInstance[currentInstanceIter][slot++] = "opt01_"+(getValue("opt01", group, line)).toString();
					if (isMapped("opt02"))	currentInstance[currentInstanceIter][slot++] = "opt02_"+(getValue("opt02", group, line)).toString();
					if (isMapped("opt03"))	currentInstance[currentInstanceIter][slot++] = "opt03_"+(getValue("opt03", group, line)).toString();
					if (isMapped("opt04"))	currentInstance[currentInstanceIter][slot++] = "opt04_"+(getValue("opt04", group, line)).toString();
					if (isMapped("opt05"))	currentInstance[currentInstanceIter][slot++] = "opt05_"+(getValue("opt05", group, line)).toString();
					
					if (isMapped("opt06"))	currentInstance[currentInstanceIter][slot++] = "opt06_"+(getValue("opt06", group, line)).toString();
					if (isMapped("opt07"))	currentInstance[currentInstanceIter][slot++] = "opt07_"+(getValue("opt07", group, line)).toString();
					if (isMapped("opt08"))	currentInstance[currentInstanceIter][slot++] = "opt08_"+(getValue("opt08", group, line)).toString();
					if (isMapped("opt09"))	currentInstance[currentInstanceIter][slot++] = "opt09_"+(getValue("opt09", group, line)).toString();
					if (isMapped("opt10"))	currentInstance[currentInstanceIter][slot++] = "opt10_"+(getValue("opt10", group, line)).toString();
					
					// also save the correct answer for the current instance
					currentInstance[currentInstanceIter][numInputColumns] = (getValue("class", group, line)).toString();
					
					currentInstanceIter++;
					line++;
				}
				
				// store current instance as whole instance
				// (data, target, name, source, pipeline)
				Instance tempInstance = new Instance(currentInstance,null, instanceCnt, null, pipeline);
		        testData.add(tempInstance); // add the instance to the instance list
		        instanceCnt++;
			}
		}
		
		try {         
			// initialize output data
			initOutputData();
			
			// predict data and write into output vector
			for(int i=0; i < testData.size(); i++) {
				Sequence input = (Sequence) testData.getInstance(i).getData();
				Sequence [] outputs = new Sequence[1];
				
				// transduce() returns the sequence of labels the CRF
			    // believes is most probable, conditional on the input sequence.
				outputs[0] = crf.transduce(input); // for crf read in from file
				 
				 // One output row is written per element of the predicted sequence.
				 for(int j = 0; j < outputs[0].size(); j++) {
					 // add a new row in output data
					int row = outputData.addRow(-1);
					// set the classified column to the predicted label
					outputData.setElement(row, ("classified"), outputs[0].get(j));
					outputData.setContext(contexts.get(row));
				 }
			}
		} catch (Exception e) {
	           // On any failure the error is printed and the feature counts as not calculated.
	           System.out.println( e.getMessage() );
	           e.printStackTrace();
	           outputData = null;
	    } 
	}

	// class: calculate does not run this pipe; it converts with the model's own input pipe
	public static class StringArray2FeatureVectorSequence extends Pipe {
		static final long serialVersionUID = 0;

		// constructor
		public StringArray2FeatureVectorSequence() {
			// Data would go through an Alphabet of feature strings, and targets through a
			// LabelAlphabet.
			super(Alphabet.class, LabelAlphabet.class);
		}
		
		// method
		public Instance pipe(Instance carrier) {
			Object inputData = carrier.getData();
			Alphabet features = getDataAlphabet();
			LabelAlphabet target = null;
			LabelSequence targetSequence = null;
			
			String [][] tokens = (String [][]) inputData;
			FeatureVector[] fvs = new FeatureVector[tokens.length];
			
			if (isTargetProcessing()) {
				target = (LabelAlphabet) getTargetAlphabet();
				targetSequence = new LabelSequence(target, tokens.length);
			}
			
			for (int l = 0; l < tokens.length; l++) {
				int nFeatures;
				
				if (isTargetProcessing()) {
					if (tokens[l].length < 1)
						throw new IllegalStateException ("Missing label at line " + l + " instance " + carrier.getName());
					// The last token of each row is the label, so a row that holds only the label
					// gets no features.
					nFeatures = tokens[l].length - 1;
					targetSequence.add(tokens[l][nFeatures]);
				} else {
					nFeatures = tokens[l].length;
				}
				
				int featureIndices[] = new int[nFeatures];
				for (int f = 0; f < nFeatures; f++) {
					featureIndices[f] = features.lookupIndex(tokens[l][f]);
				}
				
				fvs[l] = new FeatureVector(features, featureIndices);
			}
			
			carrier.setData(new FeatureVectorSequence(fvs));
			
			// The label sequence replaces the null target given when the instance was built.
			if (isTargetProcessing()) carrier.setTarget(targetSequence);
			
			return carrier;
		}
	}
}
