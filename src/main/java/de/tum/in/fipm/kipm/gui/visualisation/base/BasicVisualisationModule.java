package de.tum.in.fipm.kipm.gui.visualisation.base;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.base.gui.visualisation.VisualisationModule;
import de.tum.in.fipm.base.util.ParameterBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Base of the visualisation modules: a panel (default FlowLayout) that holds its input data, name
 * and parameters. Giving it data fills inputData and calls setData(), where a subclass shows them.
 */
public abstract class BasicVisualisationModule extends JPanel implements VisualisationModule {
	private static final long serialVersionUID = 1L;

	protected QueryFeatureData inputData;
	protected String name;
	protected ParameterBase<Object> parameterBase = new ParameterBase<Object>();
	/** whether data have been given since the module was made */
	protected boolean dataSet = false;

	public BasicVisualisationModule() {
		super();
		name = getClass().getSimpleName();
	}

	/**
	 * Shows inputData.
	 */
	protected abstract void setData();

	public void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		inputData.setData(mapping, groupingColumns, data);
		setData();
		dataSet = true;
		repaint();
	}

	public List<Signature> getInputSemantics() {
		return inputData.getInputSemantics();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		super.setName(name);
		this.name = name;
	}

	public Object getParameter(String name) {
		return parameterBase.getParameter(name);
	}

	public Map<String, Object> getAllParameters() {
		return parameterBase.getAllParameters();
	}

	public Set<String> getParameterNames() {
		return parameterBase.getParameterNames();
	}

	public void setParameters(Map<String, ?> parameters) {
		parameterBase.setParameters(parameters);
	}

	public void revertTo(Map<String, Object> parameters) {
		parameterBase.revertTo(parameters);
	}
}
