package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import fipm.gui.weka.NamedClassifier;
import fipm.gui.weka.NamedClusterer;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import weka.core.Instance;
import weka.core.Instances;

/**
 * Input: something to be classified<br>
 * Output: (nominal) classification value (and distribution) <br>
 */
public class SavedClassifier extends QueryFeature {

	/**
	 * Declares both classifier parameters as required and defaults the type to "classifier", so
	 * only the file path has to be given.
	 */
	public SavedClassifier() {
		super(inputSemantics, outputSemantics);
		this.name = "SavedClassifier";
		// add classifier file and type parameter
		parameterBase.defineParameter("classifierFile", String.class, true);
		parameterBase.defineParameter("classifierType", String.class, true);
		parameterBase.setParameter("classifierType", "classifier");
		
	}

	/**
	 * Holds either a NamedClassifier or a NamedClusterer, depending on classifierType. It is
	 * reloaded from file on every calculate call.
	 */
	protected Object     classifier;
	
	public static final Vector<Signature> inputSemantics 	= new Vector<Signature>();
	static {
		// This class input becomes column 0 of the QueryResult, the column that toInstances(qr, 0)
		// treats as the class attribute.
		inputSemantics.add(new Signature("class", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("feature", Signature.Necessity.OPTIONAL, "ANY", "", true, new String[] { "ANY" }));// data mapped different according to context
		inputSemantics.add(new Signature("classifFile", Signature.Necessity.OPTIONAL, "TXT", "", new String[] { "ANY" }));
		inputSemantics.add(new Signature("classifType", Signature.Necessity.OPTIONAL, "TXT", "", new String[] { "ANY" }));
	}
	protected static final Vector<Signature> outputSemantics 	= new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("classified", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("distribution", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("class", Signature.Necessity.MUST, "ANY", "", new String[] { "ANY" }));
	}


	/**
	 * Map input data -> calculate result arrays -> transform in output data
	 */
	@Override
	public void calculate() {
		// map input data to QueryResult
		QueryResult qr = new QueryResult();
		// dummy class
		qr.addColumn(inputSemantics.get(0));		
		// add all (to be classified) rows
		for(int g = 0; g < getNumPrimaryGroups(); g++)
			for(int l = 0; l < getNumRows("feature", g); l++) {
				// One row per feature row across all primary groups. Row order here is instance
				// order below and gives the context for each output row.
				int line = qr.addRow(-1);
				// is there a single value or an array?
				if(getValue("feature", g, l) instanceof Object[]) {
					int i = 0;
					// The mapping stores (query index, column index) pairs, so array element i
					// uses entries 2i and 2i+1. Example: {1,3,0,2} takes element 0 from query 1
					// column 3 and element 1 from query 0 column 2.
					int[] columns = (int[])inputMapping.get("feature");
					for(Object o : (Object[])getValue("feature", g, l)) {
						int queryIdx = columns[2*i], colIdx = columns[2*i + 1];
						String columnName = inputData[queryIdx].getColumnName(colIdx);
						// add the feature to the QueryResult
						if(!qr.getColumnNames().contains(columnName))
							qr.addColumn(columnName, inputData[queryIdx].getColumnSig(colIdx).getSQLType());
						// set the element
						qr.setElement(line, columnName, o.toString());
						qr.setContext(getContext(g, l));
						i++;
					}
				}
				else if(getValue("feature", g, l) instanceof Object) {
					int[] columns = (int[])inputMapping.get("feature");
					int queryIdx = columns[0], colIdx = columns[1];
					String columnName = inputData[queryIdx].getColumnName(colIdx);
					// add the feature to the QueryResult
					if(!qr.getColumnNames().contains(columnName))
						qr.addColumn(columnName, inputData[queryIdx].getColumnSig(colIdx).getSQLType());
					// set the element
					qr.setElement(line, columnName, getValue("feature", g, l).toString());
					qr.setContext(getContext(g, l));
				}
				// update class
				qr.setElement(line, 0, getValue("class", g, l));
			}
		
		// check for classifier mapping
		if(isMapped("classifFile") && isMapped("classifType")) {
			// Mapped file and type inputs override the parameters, but only when both are mapped.
			// Only the first row of group 0 is read.
			parameterBase.setParameter("classifierFile", getValue("classifFile", 0, 0));
			parameterBase.setParameter("classifierType", getValue("classifType", 0, 0));
		}
		
		// create weka instances
		Instances instances = WEKAQueryResultInterface.toInstances(qr, 0);

		try {
			// load the classifier/clusterer
			if(getParameter("classifierType").toString().equals("classifier")) {
				File f = new File(getParameter("classifierFile").toString());
				classifier = NamedClassifier.load(f);
			}
			else if(getParameter("classifierType").toString().equals("clusterer")) {
				File f = new File(getParameter("classifierFile").toString());
				classifier = NamedClusterer.load(f);
			}
				
			// initialize output data 
			initOutputData();
			// create output with (3) results for each of the class values
			for(int i = 0; i < instances.numInstances(); i++) {
				int line = outputData.addRow(-1);
				Instance instance = instances.instance(i);
				outputData.setElement(line, "class", qr.getElement(i, 0));
				double cl = 0.0;
				// A clusterer gives no distribution, so this one-element array stays and
				// "distribution" reads "[0.0]".
				double[] d = new double[1];
				if(classifier instanceof NamedClassifier) {
					cl = ((NamedClassifier)classifier).getClassifier().classifyInstance(instance);
					d = ((NamedClassifier)classifier).getClassifier().distributionForInstance(instance);
				}
				else if(classifier instanceof NamedClusterer) {
					cl = ((NamedClusterer)classifier).getClusterer().clusterInstance(instance);
				}
				outputData.setElement(line, "classified", cl);
				outputData.setElement(line, "distribution", Arrays.toString(d));
				outputData.setContext(qr.getContext(i));
			}
			
		} catch(Exception e) {
			// A load or classification failure is printed and leaves no output.
			System.out.println(e.getMessage());
			e.printStackTrace();
			outputData = null;
		}
	}
}
