package de.tum.in.fipm.base.data;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One game (a recorded episode): its name and its named parameters, such as the host and database
 * that hold its data and "plFile", its Prolog knowledge base.
 */
public class ContextData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Hashtable<String, Object> parameters = new Hashtable<String, Object>();

	public ContextData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, Object value) {
		parameters.put(key, value);
	}

	public String toString() {
		return name;
	}
}
