/*
 * Trains a MALLET linear-chain CRF on real-valued feature rows and writes each row's predicted
 * label beside its true class. The nested pipe turns a group's String[][] of feature values plus a
 * trailing label into a FeatureVectorSequence with a LabelSequence target. calculate builds one
 * such instance per primary group, once into a training list and once into a test list. After
 * training, every position of every transduced sequence becomes an output row with the predicted
 * label, the input class and that row's context.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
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

import java.util.Vector;

public class CRFmultipleContinuous extends QueryFeature {
	/**
	 * Pipe from a String[][] sequence, one inner array per position, to a FeatureVectorSequence;
	 * with target processing on, each inner array's last cell is the label.
	 */
	public static class StringArrayOfDoubles2FeatureVectorSequence extends Pipe{

		static final long serialVersionUID = 0;

		LabelAlphabet labels;

		public StringArrayOfDoubles2FeatureVectorSequence() {
			super (Alphabet.class, LabelAlphabet.class);
			labels =  new LabelAlphabet ();
		}


		@Override
		public Instance pipe(Instance carrier) {

			Object inputData = carrier.getData();
			LabelSequence target = null;
			// The carrier's data must be a String[][]; any other type fails this cast with a
			// ClassCastException.
			String [][] tokens = (String [][]) inputData;
			FeatureVector[] fvs = new FeatureVector[tokens.length];
			if (isTargetProcessing()) {
				// Uses the pipe's own target alphabet, so label indices agree across every
				// instance piped through it.
				labels = (LabelAlphabet) getTargetAlphabet();
				target = new LabelSequence (labels, tokens.length);
			}
			
			for (int l = 0; l < tokens.length; l++) {

				int nFeatures;
				if (isTargetProcessing()) {
					if (tokens[l].length < 1)
						throw new IllegalStateException ("Missing label at line " + l + " instance " + carrier.getName());
					// The last cell is the label: a row of length 3 gives two features, and a row
					// holding only a label gives zero features.
					nFeatures = tokens[l].length - 1;

					// Add the label
					labels.lookupIndex(tokens[l][nFeatures], true);
					target.add(tokens[l][nFeatures]);
				}
				else
					nFeatures = tokens[l].length;
				double[] featureValues = new double[nFeatures];
				for (int f = 0; f < nFeatures; f++) {
					featureValues[f] = Double.valueOf(tokens[l][f]);
				}
				
				// Features are dense: the row's value f is stored under feature index f of the
				// data alphabet.
				fvs[l] = new FeatureVector(getDataAlphabet(), featureValues);
			}
			carrier.setData (new FeatureVectorSequence (fvs));
			if (isTargetProcessing())
				carrier.setTarget (target);
			return carrier;
		}
	}
	public CRFmultipleContinuous() {
		super(inputSemantics,outputSemantics);
		name="CRFmultipleContinuous";
	}
	
	public static final Vector<Signature> inputSemantics;
	protected static final Vector<Signature> outputSemantics;
	static {
		inputSemantics=new Vector<Signature>();
		inputSemantics.add(new Signature("class", Necessity.MUST,"ANY","",new String[]{"ANY"} ));
		inputSemantics.add(new Signature("feature", Necessity.OPTIONAL,"ANY","",true,new String[]{"ANY"} ));
		outputSemantics=new Vector<Signature>();
		outputSemantics.add(new Signature("classified", Necessity.MUST,"ANY","",new String[]{"ANY"} ));
		outputSemantics.add(new Signature("class", Necessity.MUST,"ANY","",new String[]{"ANY"} ));
	}

	public void calculate(){

		Pipe pipe = new StringArrayOfDoubles2FeatureVectorSequence();

		// Must be set before the InstanceLists are filled, because the pipe reads the label column
		// only while target processing is on.
		pipe.setTargetProcessing(true);

		InstanceList trainingData = new InstanceList(pipe);
		InstanceList testData = new InstanceList(pipe);
		//Load training data
		int numFeatures = 1;
		// The feature width comes from the first row of group 0: an array value gives its length,
		// a single value gives one.
		if(getValue("feature",0,0) instanceof Object[])
			numFeatures = ((Object[]) getValue("feature",0,0)).length;
		String [][] currentInstance;
		Instance tempInstance;

		// Each group is one sequence instance of its own rows, so the CRF trains on one sequence
		// a group.
		for(int i=0; i<getNumPrimaryGroups(); i++){
			// Width numFeatures+1 leaves the last column for the class, which the pipe reads as
			// the label, so every row must carry exactly numFeatures values.
			currentInstance = new String [getNumRows("feature",i)][numFeatures+1];

			for(int j=0; j<getNumRows("feature",i); j++){
				int k=0;
				if(getValue("feature",i,j)instanceof Object []){
					for(Object elem:(Object[]) getValue("feature",i,j)){
						currentInstance[j][k++]=elem.toString();
					}
				}else if(getValue("feature",i,j)instanceof Object){
					currentInstance[j][k++]=getValue("feature",i,j).toString();
				}
				currentInstance[j][k++]=getValue("class",i,j).toString();

			}
			tempInstance = new Instance(currentInstance, null, "inst" + i, null, pipe);
			trainingData.add(tempInstance );
		}
		//Load test data
		for(int i=0; i<getNumPrimaryGroups(); i++){
			currentInstance = new String [getNumRows("feature",i)][numFeatures+1];

			for(int j=0; j<getNumRows("feature",i); j++){
				int k=0;
				if(getValue("feature",i,j)instanceof Object []){
					for(Object elem:(Object[]) getValue("feature",i,j)){
						currentInstance[j][k++]=elem.toString();
					}
				}else if(getValue("feature",i,j)instanceof Object){
					currentInstance[j][k++]=getValue("feature",i,j).toString();
				}
				currentInstance[j][k++]=getValue("class",i,j).toString();

			}
			tempInstance = new Instance(currentInstance, null, "inst" + i, null, pipe);
			testData.add(tempInstance );
		}
		
		try {
			CRF4 crf = new CRF4(trainingData.getPipe(), null);

			int[] orders = new int[]{0};
			String startName = crf.addOrderNStates(trainingData, orders, null, "0", 
					null, null, false);
			// Every state first gets infinite initial cost, then only the start state returned
			// above gets 0, so decoding can begin only there.
			for (int i = 0; i < crf.numStates(); i++)
				crf.getState(i).setInitialCost(Double.POSITIVE_INFINITY);
			crf.getState(startName).setInitialCost(0.0); 

			crf.setUseSomeUnsupportedTrick(true); //CRF4!!
			crf.train(trainingData, null, null, null, 50);
			
			initOutputData();
			for(int i=0; i<testData.size(); i++){
				Sequence input = (Sequence) testData.getInstance(i).getData();
				Sequence[] outputs = new Sequence[2];
				outputs[0] = crf.transduce(input);
				for(int j=0; j<outputs[0].size(); j++){
					// Test instance i came from group i, so position j pairs with row j of that
					// group for the true class and context.
					int k = outputData.addRow(-1);
					outputData.setElement(k, "classified", outputs[0].get(j));
					outputData.setElement(k, "class", getValue("class", i, j));
					outputData.setContext(getContext(i, j));
				}
			}
		}catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// If training or prediction throws, the stack trace is printed and the output is set
			// to null.
			outputData = null;
		}

	}
}
