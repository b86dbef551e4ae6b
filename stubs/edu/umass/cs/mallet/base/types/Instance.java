/*
 * Stand-in for MALLET 0.4's edu.umass.cs.mallet.base.types.Instance; it becomes a
 * cc.mallet.types.Instance (cc.mallet 2.0.8) when the CRF trains on it. Only the members that the
 * project's code calls.
 */
package edu.umass.cs.mallet.base.types;

import edu.umass.cs.mallet.base.pipe.Pipe;

/**
 * One instance: its data, its target and a name (the source is not kept). Built with a pipe, it is
 * piped at once.
 */
public class Instance {

	protected Object data;
	protected Object target;
	protected Object name;

	public Instance(Object data, Object target, Object name, Object source, Pipe p) {
		this.data = data;
		this.target = target;
		this.name = name;
		if (p != null)
			p.pipe(this);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getName() {
		return name;
	}
}
