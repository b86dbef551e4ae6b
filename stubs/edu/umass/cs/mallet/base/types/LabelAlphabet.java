/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.LabelAlphabet, handing on to cc.mallet
 * 2.0.8 (cc.mallet.types.LabelAlphabet). Only the members that the project's code calls.
 */
package edu.umass.cs.mallet.base.types;

/**
 * The alphabet of the labels (the CRF's outputs).
 */
public class LabelAlphabet extends Alphabet {

	private static final long serialVersionUID = 1L;

	public LabelAlphabet() {
		super(new cc.mallet.types.LabelAlphabet());
	}
}
