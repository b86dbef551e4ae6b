package fipm.data;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.gui.ContextContainer;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;

import java.util.Map;
import java.util.Set;

/**
 * An analysis that runs on chosen games and shows its result in visualisations. It has named
 * parameters.
 */
public interface AnalysisTask {

	VisualisationSet execute(ContextData[] games);

	boolean delete();

	String getName();

	void showVisualEditor(ContextContainer cc);

	Object getParameter(String name);

	Map<String, Object> getAllParameters();

	Set<String> getParameterNames();

	void setParameters(Map<String, ?> parameters);

	void revertTo(Map<String, Object> parameters);
}
