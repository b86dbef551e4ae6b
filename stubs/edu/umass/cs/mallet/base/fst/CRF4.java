/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.fst.CRF4, handing on to cc.mallet 2.0.8
 * (cc.mallet.fst.CRF, trained by cc.mallet.fst.CRFTrainerByLabelLikelihood). Only the members that
 * the project's code calls.
 */
package edu.umass.cs.mallet.base.fst;

import edu.umass.cs.mallet.base.pipe.Pipe;
import edu.umass.cs.mallet.base.types.FeatureVectorSequence;
import edu.umass.cs.mallet.base.types.Instance;
import edu.umass.cs.mallet.base.types.InstanceList;
import edu.umass.cs.mallet.base.types.LabelSequence;
import edu.umass.cs.mallet.base.types.Sequence;

import cc.mallet.fst.CRF;
import cc.mallet.fst.CRFTrainerByLabelLikelihood;
import cc.mallet.fst.TransducerEvaluator;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A linear-chain conditional random field over the feature vector sequences of a pipe. It is
 * trained by label likelihood with a Gaussian prior and labels a sequence by its Viterbi path.
 * A trained CRF4 is written and read with Java serialisation.
 */
public class CRF4 implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Pipe inputPipe;
	protected CRF crf;
	/** cc.mallet's default */
	protected double gaussianPriorVariance = 1.0;
	protected boolean useSomeUnsupportedTrick = false;

	/**
	 * A CRF without states that reads the data and target alphabets of the input pipe; the output
	 * pipe is not used.
	 */
	public CRF4(Pipe inputPipe, Pipe outputPipe) {
		this.inputPipe = inputPipe;
		crf = new CRF(inputPipe.getDataAlphabet().unwrap(), inputPipe.getTargetAlphabet().unwrap());
	}

	/**
	 * Adds a state for each label history of the given orders that the training data shows (all of
	 * them when fully connected) and returns the name of the start state.
	 */
	public String addOrderNStates(InstanceList trainingSet, int[] orders, boolean[] defaults, String start,
			Pattern forbidden, Pattern allowed, boolean fullyConnected) {
		return crf.addOrderNStates(toMallet(trainingSet), orders, defaults, start, forbidden, allowed, fullyConnected);
	}

	public void setGaussianPriorVariance(double variance) {
		gaussianPriorVariance = variance;
	}

	/** Whether weights are also added for transitions that the training data does not show. */
	public void setUseSomeUnsupportedTrick(boolean use) {
		useSomeUnsupportedTrick = use;
	}

	/**
	 * Trains by label likelihood for at most numIterations iterations and tells whether it
	 * converged. The validation and testing lists and the evaluator are not used.
	 */
	public boolean train(InstanceList training, InstanceList validation, InstanceList testing,
			TransducerEvaluator eval, int numIterations) {
		CRFTrainerByLabelLikelihood trainer = new CRFTrainerByLabelLikelihood(crf);
		trainer.setGaussianPriorVariance(gaussianPriorVariance);
		trainer.setUseSomeUnsupportedTrick(useSomeUnsupportedTrick);
		return trainer.train(toMallet(training), numIterations);
	}

	/** The most probable label sequence (Viterbi) of an input sequence. */
	public Sequence transduce(Sequence input) {
		final cc.mallet.types.Sequence<?> output = crf.transduce(((FeatureVectorSequence) input).unwrap());
		return new Sequence() {
			public int size() {
				return output.size();
			}

			public Object get(int index) {
				return output.get(index);
			}
		};
	}

	public Pipe getInputPipe() {
		return inputPipe;
	}

	public int numStates() {
		return crf.numStates();
	}

	public State getState(int index) {
		return new State((CRF.State) crf.getState(index));
	}

	public State getState(String name) {
		return new State(crf.getState(name));
	}

	/** Prints the states, transitions and weights to System.out. */
	public void print() {
		crf.print();
	}

	/** The instances of a list, each as a feature vector sequence with its label sequence. */
	protected cc.mallet.types.InstanceList toMallet(InstanceList list) {
		cc.mallet.types.InstanceList result = new cc.mallet.types.InstanceList(crf.getInputPipe());
		for (int i = 0; i < list.size(); i++) {
			Instance instance = list.getInstance(i);
			result.add(new cc.mallet.types.Instance(((FeatureVectorSequence) instance.getData()).unwrap(),
					((LabelSequence) instance.getTarget()).unwrap(), instance.getName(), null));
		}
		return result;
	}

	/**
	 * A state of the CRF: a label history, with its transitions to other states.
	 */
	public static class State {

		protected CRF.State state;

		protected State(CRF.State state) {
			this.state = state;
		}

		/** The cost of starting in this state; positive infinity forbids it. */
		public void setInitialCost(double cost) {
			state.setInitialWeight(-cost);
		}

		public String getName() {
			return state.getName();
		}

		public int getIndex() {
			return state.getIndex();
		}

		public int numDestinations() {
			return state.numDestinations();
		}

		public State getDestinationState(int index) {
			return new State(state.getDestinationState(index));
		}
	}
}
