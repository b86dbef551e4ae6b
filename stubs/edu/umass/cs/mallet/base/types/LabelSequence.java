/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.LabelSequence, handing on to cc.mallet
 * 2.0.8 (cc.mallet.types.LabelSequence). Only the members that the project's code calls.
 */
package edu.umass.cs.mallet.base.types;

/**
 * The labels of one instance, one a position; the target the CRF trains on.
 */
public class LabelSequence {

	protected cc.mallet.types.LabelSequence sequence;

	public LabelSequence(LabelAlphabet dict, int capacity) {
		sequence = new cc.mallet.types.LabelSequence((cc.mallet.types.LabelAlphabet) dict.unwrap(), capacity);
	}

	/** Appends a label, adding it to the alphabet if it is new. */
	public void add(Object label) {
		sequence.add(label);
	}

	/** The cc.mallet sequence this one hands on to. */
	public cc.mallet.types.LabelSequence unwrap() {
		return sequence;
	}
}
