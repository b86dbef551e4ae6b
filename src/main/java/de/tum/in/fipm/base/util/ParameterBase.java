package de.tum.in.fipm.base.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Named parameters of a feature, visualisation or task. A parameter may be declared with a type
 * (defineParameter); values given as text are converted to that type.
 */
public class ParameterBase<T> {

	protected Map<String, T> parameters = new HashMap<String, T>();
	protected Map<String, Class<?>> parameterTypes = new HashMap<String, Class<?>>();
	protected Set<String> necessaryParameters = new HashSet<String>();

	public ParameterBase() {
	}

	public void defineParameter(String name, Class<?> type, boolean necessary) {
		parameterTypes.put(name, type);
		if (necessary)
			necessaryParameters.add(name);
	}

	@SuppressWarnings("unchecked")
	public void setParameter(String name, Object value) {
		Class<?> type = parameterTypes.get(name);
		if (type == null && parameters.get(name) != null)
			type = parameters.get(name).getClass();
		parameters.put(name, (T) convert(value, type));
	}

	/**
	 * Sets all given values, converting text to the parameter's type.
	 */
	public void setParameters(Map<String, ?> values) {
		for (Map.Entry<String, ?> e : values.entrySet())
			setParameter(e.getKey(), e.getValue());
	}

	/**
	 * Makes the parameters exactly those saved before, e.g. from getAllParameters.
	 */
	public void revertTo(Map<String, T> saved) {
		parameters.clear();
		parameters.putAll(saved);
	}

	public T getParameter(String name) {
		return parameters.get(name);
	}

	/**
	 * A copy of all parameter values by name.
	 */
	public Map<String, T> getAllParameters() {
		return new HashMap<String, T>(parameters);
	}

	/**
	 * The names of the declared parameters and of those that have a value.
	 */
	public Set<String> getParameterNames() {
		Set<String> names = new HashSet<String>(parameterTypes.keySet());
		names.addAll(parameters.keySet());
		return names;
	}

	public Set<String> getNecessaryParameters() {
		return necessaryParameters;
	}

	public void setNecessaryParameters(Set<String> names) {
		necessaryParameters = new HashSet<String>(names);
	}

	private static Object convert(Object value, Class<?> type) {
		if (!(value instanceof String) || type == null || type == String.class || type.isInstance(value))
			return value;
		try {
			Method valueOf = type.getMethod("valueOf", String.class);
			return valueOf.invoke(null, ((String) value).trim());
		} catch (Exception e) {
			throw new IllegalArgumentException("'" + value + "' is no " + type.getSimpleName(), e);
		}
	}
}
