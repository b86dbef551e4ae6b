/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.InstanceList; the CRF turns it into a
 * cc.mallet.types.InstanceList (cc.mallet 2.0.8) to train on. Only the members that the project's
 * code calls.
 */
package edu.umass.cs.mallet.base.types;

import edu.umass.cs.mallet.base.pipe.Pipe;

import java.util.Vector;

/**
 * The instances that went through one pipe.
 */
public class InstanceList {

	protected Pipe pipe;
	protected Vector<Instance> instances = new Vector<Instance>();

	public InstanceList(Pipe pipe) {
		this.pipe = pipe;
	}

	public void add(Instance instance) {
		instances.add(instance);
	}

	public Pipe getPipe() {
		return pipe;
	}

	public int size() {
		return instances.size();
	}

	public Instance getInstance(int index) {
		return instances.get(index);
	}
}
