/*
 * Trains a WEKA classifier or clusterer on the mapped feature columns and then labels the same
 * rows with it. calculate first copies the class and feature values into a QueryResult with the
 * class in column 0, then converts it to Instances. It creates the learner by reflection from the
 * classifierName and classifierParams parameters, builds it and saves it under classifiers/. It
 * then classifies or clusters each training instance, and the output pairs the original class with
 * the predicted label. The mapped inputs classifName and classifParams replace the parameter
 * defaults only when both are mapped.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import fipm.gui.weka.NamedClassifier;
import fipm.gui.weka.NamedClusterer;

import java.io.File;
import java.util.Vector;

import weka.classifiers.Classifier;
import weka.clusterers.Clusterer;
import weka.core.Instance;
import weka.core.Instances;

public class GeneralClassifier extends QueryFeature {

	public static final Vector<Signature> inputSemantics = new Vector<Signature>();
	static {
		inputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("feature", Necessity.OPTIONAL, "ANY", "", true, new String[] { "ANY" }));
		inputSemantics.add(new Signature("classifName", Necessity.OPTIONAL, "TXT", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("classifParams", Necessity.OPTIONAL, "TXT", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("classifFile", Necessity.OPTIONAL, "TXT", "", new String[] { "ANY" }));

	}

	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("classified", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[] { "ANY" }));
	}
	// classifier specific attributes
	protected Object classifier;

	public GeneralClassifier() {
		super(inputSemantics, outputSemantics);
		name = "GeneralClassifier";
		// Both parameters default to a Bayes network with K2 search; calculate may overwrite them
		// from mapped inputs.
		this.parameterBase.defineParameter("classifierName", String.class, true);
		this.parameterBase.defineParameter("classifierParams", String.class, true);

		this.parameterBase.setParameter("classifierName", "weka.classifiers.bayes.BayesNet");
		this.parameterBase.setParameter("classifierParams",
				"-D -Q weka.classifiers.bayes.net.search.local.K2 -- -P 1 -S BAYES -E weka.classifiers.bayes.net.estimate.SimpleEstimator -- -A 0.5");
	}

	public void calculate() {

		// Only the first row of group 0 is read, so one name and one option string apply to the
		// whole run.
		if (this.isMapped("classifName") && this.isMapped("classifParams")) {
			this.parameterBase.setParameter("classifierName", this.getValue("classifName", 0, 0));
			this.parameterBase.setParameter("classifierParams", this.getValue("classifParams", 0, 0));
		}
		QueryResult qr;

		qr = new QueryResult();
		// Column 0 is reserved for each row's class value; feature columns are appended after it
		// as they are first seen.
		qr.addColumn(inputSemantics.get(0));
		for (int group = 0; group < this.getNumPrimaryGroups(); group++) {
			for (int row = 0; row < this.getNumRows("feature", group); row++) {
				int newRow = qr.addRow(-1);
				if (this.getValue("feature", group, row) instanceof Object[]) {
					int i = 0;
					// The feature mapping holds pairs of (input source index, column index), one
					// pair per mapped value, and value i uses entries 2i and 2i+1. Example:
					// {0,3,1,2} takes the first value from column 3 of input 0 and the second
					// value from column 2 of input 1.
					int[] columns = (int[]) this.inputMapping.get("feature");
					for (Object col : (Object[]) this.getValue("feature", group, row)) {
						int srcIndex = columns[2 * i];
						int colIdx = columns[(2 * i) + 1];
						String colName = this.inputData[srcIndex].getColumnName(colIdx);
						// A column is added only when its name is first seen, with the SQL type of
						// the source column; later rows just fill it.
						if (!qr.getColumnNames().contains(colName))
							qr.addColumn(colName, this.inputData[srcIndex].getColumnSig(colIdx).getSQLType());
						qr.setElement(newRow, colName, col.toString());
						qr.setContext(this.getContext(group, row));
						i++;
					}
				}
				// in case just one feature is mapped to the input
				else if (this.getValue("feature", group, row) instanceof Object) {
					int[] columns = (int[]) this.inputMapping.get("feature");
					int srcIndex = columns[0];
					int colIdx = columns[1];
					String colName = this.inputData[srcIndex].getColumnName(colIdx);
					if (!qr.getColumnNames().contains(colName))
						qr.addColumn(colName, this.inputData[srcIndex].getColumnSig(colIdx).getSQLType());
					qr.setElement(newRow, colName, this.getValue("feature", group, row).toString());
					qr.setContext(this.getContext(group, row));
				}
				// column 0 for the class attribute
				qr.setElement(newRow, 0, this.getValue("class", group, row));
			}
		}
		Instances instances = WEKAQueryResultInterface.toInstances(qr, 0);

		// Any failure is printed and leaves no output, so callers report it as not calculated.
		try {
			// The options are split on single spaces, so an option value that itself contains
			// spaces is broken into separate tokens.
			String[] options = this.parameterBase.getParameter("classifierParams").toString().split(" ");
			// The named class must be on the classpath and have a public no-argument constructor.
			this.classifier = Class.forName(this.parameterBase.getParameter("classifierName").toString()).newInstance();
			try {
				// use the parameterBased classifier parameter "classifierParams"
				this.classifier.getClass().getMethod("setOptions", options.getClass()).invoke(this.classifier,
						new Object[] { options });
			} catch (java.lang.NoSuchMethodException e) {
				// the chosen class takes no options
			}

			// An object that is neither a Classifier nor a Clusterer is neither trained nor saved.
			if (classifier instanceof Classifier) {
				((Classifier) this.classifier).buildClassifier(instances);
				// saving the classifier
				NamedClassifier nc = new NamedClassifier(this.parameterBase.getParameter("classifierName").toString(),
						((Classifier) this.classifier), instances);
				if (isMapped("classifFile")) {
					// The model is saved in the classifiers directory, under the first value of
					// the classifFile input when that input is mapped.
					nc.save(new File("classifiers/" + this.getValue("classifFile", 0, 0)));
				}
				// automatically give the classifier System name
				else {
					nc.save(new File("classifiers/" + nc.getName()));
				}
			} else if (this.classifier instanceof Clusterer) {
				((Clusterer) this.classifier).buildClusterer(instances);

				// saving the classifier
				NamedClusterer nc = new NamedClusterer(this.parameterBase.getParameter("classifierName").toString(),
						((Clusterer) this.classifier), instances);
				if (isMapped("classifFile")) {
					nc.save(new File("classifiers/" + this.getValue("classifFile", 0, 0)));
				}
				// automatically give the classifier System name
				else {
					nc.save(new File("classifiers/" + nc.getName()));
				}
			}

			// generate actual output elements
			this.initOutputData();
			// Instance i is taken to stand for row i of qr, and that row's class value and context
			// are copied next to the prediction.
			for (int i = 0; i < instances.numInstances(); i++) {
				int row = this.outputData.addRow(-1);
				Instance temp_instance = instances.instance(i);
				this.outputData.setElement(row, "class", qr.getElement(i, 0));
				double classified = 0;
				if (this.classifier instanceof Classifier)
					classified = ((Classifier) this.classifier).classifyInstance(temp_instance);
				else if (this.classifier instanceof Clusterer)
					classified = ((Clusterer) this.classifier).clusterInstance(temp_instance);
				// A classifier's result is used as an index into the nominal values of the class
				// attribute; a clusterer's is the number of its cluster.
				String label = this.classifier instanceof Clusterer ? String.valueOf((int) classified)
						: instances.classAttribute().value((int) classified);
				this.outputData.setElement(row, "classified", label);
				this.outputData.setContext(qr.getContext(i));
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			outputData = null;
		}
	}
}
