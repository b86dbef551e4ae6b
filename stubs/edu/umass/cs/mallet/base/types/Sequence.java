/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.Sequence, the sequences handed to and
 * returned by the CRF; the work is done by cc.mallet 2.0.8. Only the members that the project's
 * code calls.
 */
package edu.umass.cs.mallet.base.types;

/**
 * A sequence of items, such as the feature vectors or the labels of one instance.
 */
public interface Sequence {

	public int size();

	public Object get(int index);
}
