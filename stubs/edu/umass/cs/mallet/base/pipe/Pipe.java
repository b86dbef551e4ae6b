/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.pipe.Pipe; its alphabets hand on to cc.mallet
 * 2.0.8 (cc.mallet.types.Alphabet). Only the members that the project's code calls.
 */
package edu.umass.cs.mallet.base.pipe;

import edu.umass.cs.mallet.base.types.Alphabet;
import edu.umass.cs.mallet.base.types.Instance;

import java.io.Serializable;

/**
 * Turns the data of an instance into what a model reads (and its target into labels while target
 * processing is on), looking features up in the data alphabet and labels in the target alphabet.
 */
public abstract class Pipe implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Alphabet dataAlphabet;
	protected Alphabet targetAlphabet;
	protected boolean targetProcessing = true;

	/** A pipe with a new alphabet of each class given. */
	@SuppressWarnings("rawtypes")
	public Pipe(Class dataDictClass, Class targetDictClass) {
		try {
			dataAlphabet = (Alphabet) dataDictClass.getDeclaredConstructor().newInstance();
			targetAlphabet = (Alphabet) targetDictClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create the alphabets of a pipe", e);
		}
	}

	public abstract Instance pipe(Instance carrier);

	public Alphabet getDataAlphabet() {
		return dataAlphabet;
	}

	public Alphabet getTargetAlphabet() {
		return targetAlphabet;
	}

	public boolean isTargetProcessing() {
		return targetProcessing;
	}

	public void setTargetProcessing(boolean targetProcessing) {
		this.targetProcessing = targetProcessing;
	}
}
