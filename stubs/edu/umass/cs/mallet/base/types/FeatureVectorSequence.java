/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.FeatureVectorSequence, handing on to
 * cc.mallet 2.0.8 (cc.mallet.types.FeatureVectorSequence). Only the members that the project's
 * code calls.
 */
package edu.umass.cs.mallet.base.types;

/**
 * The feature vectors of one instance, one a position; the input of the CRF.
 */
public class FeatureVectorSequence implements Sequence {

	protected FeatureVector[] vectors;
	protected cc.mallet.types.FeatureVectorSequence sequence;

	public FeatureVectorSequence(FeatureVector[] featureVectors) {
		vectors = featureVectors;
		cc.mallet.types.FeatureVector[] fvs = new cc.mallet.types.FeatureVector[featureVectors.length];
		for (int i = 0; i < fvs.length; i++)
			fvs[i] = featureVectors[i].unwrap();
		sequence = new cc.mallet.types.FeatureVectorSequence(fvs);
	}

	public int size() {
		return vectors.length;
	}

	public Object get(int index) {
		return vectors[index];
	}

	/** The cc.mallet sequence this one hands on to. */
	public cc.mallet.types.FeatureVectorSequence unwrap() {
		return sequence;
	}
}
