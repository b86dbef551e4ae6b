/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.Alphabet, handing on to cc.mallet 2.0.8
 * (cc.mallet.types.Alphabet). Only the members that the project's code calls.
 */
package edu.umass.cs.mallet.base.types;

import java.io.Serializable;

/**
 * Maps entries (such as feature strings) to indices, in the order they are first looked up.
 */
public class Alphabet implements Serializable {

	private static final long serialVersionUID = 1L;

	protected cc.mallet.types.Alphabet alphabet;

	public Alphabet() {
		this(new cc.mallet.types.Alphabet());
	}

	protected Alphabet(cc.mallet.types.Alphabet alphabet) {
		this.alphabet = alphabet;
	}

	/** The index of an entry, added if it is new and the alphabet still grows; -1 otherwise. */
	public int lookupIndex(Object entry) {
		return alphabet.lookupIndex(entry);
	}

	public int lookupIndex(Object entry, boolean addIfNotPresent) {
		return alphabet.lookupIndex(entry, addIfNotPresent);
	}

	/** The cc.mallet alphabet this one hands on to. */
	public cc.mallet.types.Alphabet unwrap() {
		return alphabet;
	}
}
