/*
 * Wraps an AnalysisTask so that executing it first lets the user fill in parameters in a dialog.
 * execute temporarily overlays this object's own parameters on the wrapped task, collects every
 * parameter name, shows the dialog, applies the answers and runs the task. Afterwards it restores
 * the task's earlier parameters. The other methods delegate straight to the wrapped task, which
 * must be given through the constructor before use.
 */
package fipm.gui;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.gui.ContextContainer;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;
import de.tum.in.fipm.base.util.ParameterBase;
import de.tum.in.fipm.base.util.Settings;

import fipm.data.AnalysisTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class InteractiveAnalysisTask extends ParameterBase<Object> implements
		AnalysisTask {

	AnalysisTask analysisTask = null;

	public InteractiveAnalysisTask() {
		super();
	}

	public InteractiveAnalysisTask(AnalysisTask analysisTask) {
		super();
		this.analysisTask = analysisTask;
	}

	@Override
	public VisualisationSet execute(ContextData[] games) {
		// store old parameters and insert new ones temporarily
		Map<String, Object> savedParameters = analysisTask.getAllParameters();
		analysisTask.setParameters(parameters);
		try {
			// check if all parameters have been defined to a value
			Set<String> varNames = analysisTask.getParameterNames();
			Set<String> vars = new HashSet<>();
			for (String varName : varNames) {
				Object value = analysisTask.getParameter(varName);
				if (value == null) { // Not set
					vars.add(varName);
				} else { // But already defined to a value
					// Set parameters are offered as "name=value" so the dialog can show the
					// current value. Because every name is added, the dialog opens whenever the
					// task declares any parameter.
					vars.add(varName + "=" + value);
				}
			}
			// give Dialog if not all parameters available:
			if (!vars.isEmpty()) {
				JFrame owner = (JFrame) Settings.getStd()
						.get("main_desktop");
				HashMap<String, String> varMappings = InteractiveQuery
						.showVarDialog(owner, getName(), vars);
				if (varMappings == null) {
					// Cancelling the dialog yields null without running the task, and the finally
					// block still restores the saved parameters.
					return null;
				}
				analysisTask.setParameters(varMappings);
			}
			return analysisTask.execute(games);
		} finally {
			analysisTask.revertTo(savedParameters);
		}
	}

	@Override
	public boolean delete() {
		return analysisTask.delete();
	}

	@Override
	public String getName() {
		return analysisTask.getName();
	}

	@Override
	public void showVisualEditor(ContextContainer cc) {
		analysisTask.showVisualEditor(cc);
	}

}
