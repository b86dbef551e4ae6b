/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.FeatureVector, handing on to cc.mallet
 * 2.0.8 (cc.mallet.types.FeatureVector). Only the members that the project's code calls.
 */
package edu.umass.cs.mallet.base.types;

import java.util.Arrays;

/**
 * The features of one position of a sequence, as indices into an alphabet.
 */
public class FeatureVector {

	protected cc.mallet.types.FeatureVector vector;

	/**
	 * Binary features: each index given is present with value 1. An index below 0 (an entry that
	 * an alphabet which no longer grows does not hold) is left out.
	 */
	public FeatureVector(Alphabet dict, int[] featureIndices) {
		vector = new cc.mallet.types.FeatureVector(dict.unwrap(), Arrays.stream(featureIndices).filter(i -> i >= 0).toArray());
	}

	/** Dense values: feature i has value values[i]. */
	public FeatureVector(Alphabet dict, double[] values) {
		vector = new cc.mallet.types.FeatureVector(dict.unwrap(), values);
	}

	/** The cc.mallet feature vector this one hands on to. */
	public cc.mallet.types.FeatureVector unwrap() {
		return vector;
	}
}
