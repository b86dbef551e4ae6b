/*
 * Wraps an IQueryFeature so that each calculation first asks the user for parameter values.
 * calculate overlays this object's parameters on the wrapped feature, lists every parameter name
 * with any current value, shows a dialog, applies the answers and calculates. It always restores
 * the feature's earlier parameters. The calculateFeature variants load input data into the wrapped
 * feature, run this calculate and return the feature's data, while parameter queries merge this
 * object's values with the feature's. Most methods forward to the wrapped feature, so the
 * no-argument constructor must be followed by setFeature before use.
 */
package fipm.gui;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.IQueryFeature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.base.util.ParameterBase;
import de.tum.in.fipm.base.util.Settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class InteractiveFeature extends ParameterBase<Object> implements
		IQueryFeature {

	IQueryFeature feature = null;

	public InteractiveFeature() {
		super();
	}

	public InteractiveFeature(IQueryFeature feature) {
		super();
		this.feature = feature;
	}

	@Override
	public void calculate() {
		// store old parameters and insert new ones temporarily
		Map<String, Object> savedParameters = feature.getAllParameters();
		feature.setParameters(parameters);
		try {
			// check if all parameters have been defined to a value
			Set<String> varNames = feature.getParameterNames();
			Set<String> vars = new HashSet<>();
			for (String varName : varNames) {
				Object value = feature.getParameter(varName);
				if (value == null) { // Not set
					vars.add(varName);
				} else { // But already defined to a value
					vars.add(varName + "=" + value);
				}
			}
			// give Dialog if not all parameters available:
			if (!vars.isEmpty()) {
				JFrame owner = (JFrame) Settings.getStd().get(
						"main_desktop");
				HashMap<String, String> varMappings = InteractiveQuery.showVarDialog(owner, getName(), vars);
				// A cancelled dialog skips the calculation, so calculateFeature then returns
				// whatever data the wrapped feature already held.
				if (varMappings == null) return;
				feature.setParameters(varMappings);
			}

			feature.calculate();
		} finally {
			// Restoring in finally keeps the dialog answers from staying on the wrapped feature,
			// even when its calculate throws.
			feature.revertTo(savedParameters);
		}
	}

	@Override
	public QueryResult calculateFeature(HashMap<String, int[]> mapping,
			ContextData[] games, int[][] groupingColumns, QueryResult... data) {
		feature.setData(mapping, groupingColumns, data);
		feature.setGames(games);
		// Calling this.calculate rather than feature.calculate is what routes the computation
		// through the parameter dialog.
		this.calculate();
		return feature.getData();
	}

	@Override
	public QueryResult calculateFeature(HashMap<String, int[]> mapping,
			int[][] groupingColumns, QueryResult... data) {
		feature.setData(mapping, groupingColumns, data);
		this.calculate();
		return feature.getData();
	}

	@Override
	public QueryResult calculateFeature(QueryFeatureData data) {
		feature.setData(data);
		this.calculate();
		return feature.getData();
	}


	@Override
	public QueryResult getData() {
		return feature.getData();
	}

	@Override
	public String getDescription() {
		return feature.getDescription();
	}

	public IQueryFeature getFeature() {
		return feature;
	}

	@Override
	public List<Signature> getInputSemantics() {
		return feature.getInputSemantics();
	}

	@Override
	public String getName() {
		return feature.getName();
	}

	@Override
	public List<Signature> getOutputSemantics() {
		return feature.getOutputSemantics();
	}

	@Override
	public void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		feature.setData(mapping, groupingColumns, data);
	}

	@Override
	public void setData(QueryFeatureData resetData) {
		feature.setData(resetData);
	}

	@Override
	public Object getParameter(String name) {
		Object param = feature.getParameter(name);
		// The wrapped feature's value takes precedence; this object's own value is only a fallback
		// when the feature returns null.
		if (param == null)
			param = super.getParameter(name);
		return param;
	}

	@Override
	public Map<String, Object> getAllParameters() {
		Map<String, Object> params = super.getAllParameters();
		// Applied after this object's parameters, so on a shared name the wrapped feature's value
		// wins, matching getParameter.
		params.putAll(feature.getAllParameters());
		return params;
	}

	@Override
	public Set<String> getParameterNames() {
		// Copied into a new set so that adding the feature's names leaves the set returned by the
		// base class unchanged.
		HashSet<String> names = new HashSet<>(super.getParameterNames());
		names.addAll(feature.getParameterNames());
		return names;
	}

	@Override
	public Set<String> getNecessaryParameters() {
		return feature.getNecessaryParameters();
	}

	public void setFeature(IQueryFeature feature) {
		this.feature = feature;
	}

	@Override
	public void setGames(ContextData[] games) {
		feature.setGames(games);
	}

	@Override
	public void setDescription(String description) {
		feature.setDescription(description);
	}

	@Override
	public void setName(String name) {
		feature.setName(name);
	}

}
