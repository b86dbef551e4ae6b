/*
 * Trains a linear-chain conditional random field (MALLET CRF4) on the rows of the feature's input
 * table and writes a predicted label for each row back as output. calculate groups consecutive
 * rows that share an instance number and an episode (or class) value into one sequence. It turns
 * the mapped optNN columns into prefixed string tokens, puts the class value last, and feeds each
 * row set through StringArray2FeatureVectorSequence (or the existing model's pipe) into an
 * InstanceList. The model is built on the first call and kept in the crf field, so later calls go
 * on training it. After training it is serialized to classifiers/crf.model, drawn as a TikZ graph
 * by tikzexport and read back, and both the live and the reloaded model label every training
 * sequence.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import edu.umass.cs.mallet.base.fst.CRF4;
import edu.umass.cs.mallet.base.fst.CRF4.State;
import edu.umass.cs.mallet.base.pipe.Pipe;
import edu.umass.cs.mallet.base.types.Alphabet;
import edu.umass.cs.mallet.base.types.FeatureVector;
import edu.umass.cs.mallet.base.types.FeatureVectorSequence;
import edu.umass.cs.mallet.base.types.Instance;
import edu.umass.cs.mallet.base.types.InstanceList;
import edu.umass.cs.mallet.base.types.LabelAlphabet;
import edu.umass.cs.mallet.base.types.LabelSequence;
import edu.umass.cs.mallet.base.types.Sequence;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * QueryFeature that needs a class and an instance column and takes up to ten optional token
 * columns.
 */
public class CRF extends QueryFeature {

	// fields =================================================================
	
		/** Vector that holds information about the input variables expected by this feature */
		public static final Vector<Signature> inputSemantics = new Vector<Signature>();
		
		/** Vector that holds information about the output variables caclulated by this feature */
		protected static final Vector<Signature> outputSemantics = new Vector<Signature>();

		/** The CRF model */
		protected CRF4 crf;
		
	// initializer ============================================================
		
		static {
			// The class column gives the labels and, when episode is not mapped, also splits rows
			// into sequences.
			inputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("episode", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			// Consecutive rows with the same instance number form one sequence, so the values must
			// parse as integers.
			inputSemantics.add(new Signature("instance", Necessity.MUST, "NUM", "", new String[]{"ANY"}));
			// Each mapped optNN column adds one token per row, prefixed with its own name so that
			// equal values from different columns stay distinct.
			inputSemantics.add(new Signature("opt01", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt02", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt03", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt04", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt05", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt06", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt07", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt08", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt09", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			inputSemantics.add(new Signature("opt10", Necessity.OPTIONAL, "ANY", "", new String[]{"ANY"}));
			
			// classified holds labels from the trained model, classified1 labels from the copy
			// read back from disk, and class a copy of the input labels.
			outputSemantics.add(new Signature("classified", Necessity.MUST, "ANY", "", new String[]{"ANY"}));
			outputSemantics.add(new Signature("classified1", Necessity.MUST, "ANY", "", new String[]{"ANY"}));
			outputSemantics.add(new Signature("class", Necessity.MUST, "ANY", "", new String[]{"ANY"}));
			
		}
		
		public CRF() {
			super(inputSemantics, outputSemantics);
			
			name="CRF";
		}
	
	// methods ================================================================
		
		/** Pipe that turns rows of string tokens into a feature vector sequence; the last token of a row is its label */
		public static class StringArray2FeatureVectorSequence extends Pipe {

			static final long serialVersionUID = 0L;

			/**
			 * Features go into a plain Alphabet of token strings; labels go into a LabelAlphabet.
			 */
			public StringArray2FeatureVectorSequence()
			{ super (Alphabet.class, LabelAlphabet.class); }

			/**
			 * Expects a String[][] in which each inner array is one sequence position; for example
			 * {"opt01_a","opt02_b","X"} becomes a vector over the two tokens plus the label X.
			 */
			public Instance pipe( Instance carrier )
			{
			  Object inputData = carrier.getData();
			  Alphabet features = getDataAlphabet();

			  LabelSequence target = null;

			  String[][] tokens = (String[][]) inputData;
			  FeatureVector[] fvs = new FeatureVector[tokens.length];

			  if( isTargetProcessing() ) {
			    LabelAlphabet labels = (LabelAlphabet) getTargetAlphabet();
			    // The label sequence has one slot per row, filled in row order.
			    target = new LabelSequence( labels, tokens.length );
			  }

			  for( int l = 0; l < tokens.length; l++ ) {

			    int nFeatures;
			    if( isTargetProcessing() ) {
			      // A row with no tokens has no label to take, so it stops the whole instance.
			      if( tokens[l].length < 1 ) {
			        throw new IllegalStateException( "Missing label at line " + l
			            + " instance " + carrier.getName() );
			      }
			      
			      // With target processing the last token is the label, so it is left out of the
			      // features.
			      nFeatures = tokens[l].length - 1;
			      target.add( tokens[ l ][ nFeatures ] );
			    } else {
			      nFeatures = tokens[l].length;
			    }

			    int[] featureIndices = new int[nFeatures];
			    for( int f = 0; f < nFeatures; f++ ) {
			      // lookupIndex gives each distinct token a fixed index, so the same token maps to
			      // the same feature in every call.
			      featureIndices[f] = features.lookupIndex( tokens[l][f] );
			    }

			    fvs[l] = new FeatureVector( features, featureIndices );
			  }

			  // The string rows are replaced by the vector sequence that the CRF reads.
			  carrier.setData( new FeatureVectorSequence( fvs ) );

			  if( isTargetProcessing() ) carrier.setTarget( target );
			  return carrier;
			}
		}
		
		/** Calculation logic for this feature */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void calculate() {
			// Holds the model read back from disk, used to fill classified1.
			CRF4 tempCRF;
			
			// Counts the mapped optNN columns; each row gets this many tokens plus one label, e.g.
			// opt01 and opt03 mapped gives rows of 3 strings.
			int numInputColumns = 0;
			if (isMapped("opt01"))
				numInputColumns++;
			if (isMapped("opt02"))
				numInputColumns++;
			if (isMapped("opt03"))
				numInputColumns++;
			if (isMapped("opt04"))
				numInputColumns++;
			if (isMapped("opt05"))
				numInputColumns++;
			if (isMapped("opt06"))
				numInputColumns++;
			if (isMapped("opt07"))
				numInputColumns++;
			if (isMapped("opt08"))
				numInputColumns++;
			if (isMapped("opt09"))
				numInputColumns++;
			if (isMapped("opt10"))
				numInputColumns++;
			
			// Later calls pipe the rows through the model's own pipe, so that its features keep
			// their indices.
			Pipe p = crf == null ? new StringArray2FeatureVectorSequence() : crf.getInputPipe();
			  // Target processing makes the pipe split off the last token of each row as its
			  // label.
			  p.setTargetProcessing( true );
			  
			  InstanceList trainingData = 
			    new InstanceList( p );
			  // The context of each input row, in the order the rows go into the instances.
			  Vector<ContextData> contexts = new Vector<ContextData>();
			  
			  // Sequences break on changes in the episode column if it is mapped, otherwise on
			  // changes in the class column.
			  String episodeCol = "class";
			  if (isMapped("episode"))
				  episodeCol = "episode";
			  
			  // Groups are handled one after another; instanceCnt restarts in each group and
			  // becomes the instance name.
			  for (int group=0; group<getNumGroups(episodeCol); group++) {				  
			  int line=0;
			  int instanceCnt = 0;
			  while (line<getNumRows(episodeCol, group)) {
				// A value that is not an integer throws NumberFormatException, which the catch
				// block below handles.
				int instanceID = Integer.valueOf(getValue("instance", group, line).toString());
				String episodeID = getValue(episodeCol, group, line).toString();
				int numLinesInInstance = 0;
				// A first pass only counts the run length to size the array; the loop below then
				// fills it from the same start line.
				int tempLine = line;
				// A run ends when the instance value is null or its number or episode value
				// changes; e.g. instance values 1,1,2 with one episode give sequences of 2 and 1
				// rows.
				while (getValue("instance", group, tempLine)!=null
						&& instanceID==Integer.valueOf(getValue("instance", group, tempLine).toString())
						&& episodeID.equals(getValue(episodeCol, group, tempLine).toString())) {
					tempLine++;
					numLinesInInstance++;
				}
				String[][] currentInstance = new String[numLinesInInstance][numInputColumns+1];
				int currentInstanceIter = 0;
				while (getValue("instance", group, line)!=null
						&& instanceID==Integer.valueOf(getValue("instance", group, line).toString())
						&& episodeID.equals(getValue(episodeCol, group, line).toString())) {
					// Mapped optNN columns fill the slots in order, so any of them may be left out.
					int slot = 0;
					// One context per row, in the same order as the sequence positions, so output
					// row n can take contexts.get(n).
					contexts.add(getContext(group, line));
					if (isMapped("opt01"))
						currentInstance[currentInstanceIter][slot++] = "opt01_"+getValue("opt01", group, line).toString();
					if (isMapped("opt02"))
						currentInstance[currentInstanceIter][slot++] = "opt02_"+getValue("opt02", group, line).toString();
					if (isMapped("opt03"))
						currentInstance[currentInstanceIter][slot++] = "opt03_"+getValue("opt03", group, line).toString();
					if (isMapped("opt04"))
						currentInstance[currentInstanceIter][slot++] = "opt04_"+getValue("opt04", group, line).toString();
					if (isMapped("opt05"))
						currentInstance[currentInstanceIter][slot++] = "opt05_"+getValue("opt05", group, line).toString();
					if (isMapped("opt06"))
						currentInstance[currentInstanceIter][slot++] = "opt06_"+getValue("opt06", group, line).toString();
					if (isMapped("opt07"))
						currentInstance[currentInstanceIter][slot++] = "opt07_"+getValue("opt07", group, line).toString();
					if (isMapped("opt08"))
						currentInstance[currentInstanceIter][slot++] = "opt08_"+getValue("opt08", group, line).toString();
					if (isMapped("opt09"))
						currentInstance[currentInstanceIter][slot++] = "opt09_"+getValue("opt09", group, line).toString();
					if (isMapped("opt10"))
						currentInstance[currentInstanceIter][slot++] = "opt10_"+getValue("opt10", group, line).toString();
					// The label takes the last slot, after all the feature tokens.
					currentInstance[currentInstanceIter][numInputColumns] = getValue("class", group, line).toString();
					currentInstanceIter++;
					line++;
					}
				Instance tempInstance = new
			      Instance( currentInstance, null, instanceCnt,
			        null, p );
			    trainingData.add( tempInstance );
			    instanceCnt++;
			  }
			}
			
		  try {
			  if (crf==null) {
				  // Only on the first call: the model is built on the pipe whose alphabets the
				  // training data has just filled.
				  crf = new CRF4(trainingData.getPipe(), null);
			  
				  // Creates states from the labels seen in trainingData using orders 0 and 1, and
				  // returns the name of the start state, "0".
				  String startName =
			      crf.addOrderNStates(trainingData, new int[]{0,1}, null, 
			          "0", null, null, false);
				  // A Gaussian prior with variance 10 keeps the learned weights from growing
				  // without bound.
				  crf.setGaussianPriorVariance(10.0);
				  // An infinite initial cost forbids starting in any state; the start state alone
				  // is then reset to cost 0.
				  for(int i = 0; i < crf.numStates(); i++)
				    crf.getState( i ).setInitialCost( Double.POSITIVE_INFINITY );
				  crf.getState( startName ).setInitialCost( 0 );
			  }
			  crf.setUseSomeUnsupportedTrick(true);
			  
			  // Runs up to 50 training iterations; on repeated calls this continues from the
			  // weights already learned.
			  crf.train(trainingData, null, null, null, 50);
			  // The classifiers directory is a relative path; if it cannot be written, the
			  // IOException ends in the catch block.
			  ObjectOutputStream out =
			      new ObjectOutputStream(
			          new FileOutputStream("classifiers/crf.model"));
			  out.writeObject(crf);
			  out.close();
			  
			  tikzexport(crf);
			  
		      crf.print();

		      // Reading the file back lets classified1 show whether the saved model labels rows
		      // the same way as the live one.
		      ObjectInputStream in =
		          new ObjectInputStream(
		              new FileInputStream("classifiers/crf.model"));
		      tempCRF = (CRF4) in.readObject();
		      in.close();
		      
		      initOutputData();
			  for (int i=0; i<trainingData.size(); i++) {
				  Sequence input = (Sequence) trainingData.getInstance( i ).getData();
				  Sequence models[] = new Sequence[2];
				  // transduce returns one predicted label for each position of the input sequence.
				  models[0] = crf.transduce( input );
				  models[1] = tempCRF.transduce( input );
				  for (int j=0; j<models[0].size(); j++) {
					  // Output rows are added in the same order as the input rows, so the row
					  // index also selects the matching context.
					  int row = outputData.addRow(-1);
					  outputData.setElement(row, "classified", models[0].get(j));
					  outputData.setElement(row, "classified1", models[1].get(j));
					  outputData.setContext(contexts.get(row));
			      }
			  }
			  // Walks the class column group by group in row order and writes each value into the
			  // next output row, starting again at row 0.
			  int row = 0;
			  for (int group=0; group<getNumGroups("class"); group++) {
				  for (int line=0; line<getNumRows("class", group); line++) {
					  outputData.setElement(row++, "class", getValue("class", group, line));
				  }
			  }
			  
		  } catch (Exception e) {
			  // Errors are printed, and the feature counts as not calculated.
			  System.out.println(e.getMessage());
			  e.printStackTrace();
			  // After any exception outputData is set to null, so the feature yields no output.
			  outputData = null;
		  }
		}
		
		/** Export the CRF model to LaTeX code that can be compiled using TikZ */
		public void tikzexport(CRF4 crf) {
			// Writes a standalone LaTeX document with one node per state and one edge per
			// transition.
			FileWriter fw = null;
			
			try {
				fw = new FileWriter("classifiers/crf.tex");
				
				// header
				fw.write("\\documentclass[a4paper,\n");
				fw.write("\t11pt,\n");
				fw.write("   landscape,\n");
				fw.write("\thalfparskip,\n");
				fw.write("\theadinclude,\n");
				fw.write("\tfootexclude,\n");
				fw.write("\theadsepline,\n");
				fw.write("\tnormalheadings\n");
				fw.write("\t]{scrartcl}\n");
				
				fw.write("\\usepackage{tikz}\n");
				fw.write("\\usetikzlibrary{automata}\n");
				fw.write("\\begin{document}\n");
				fw.write("\\begin{tikzpicture}[shorten >=1pt,node distance=2cm,auto]\n");
				
				// nodes
				State lastState = null;
				// Nodes are written in state index order, each placed right of the one before, so
				// all states lie on one line.
				for (int i=0; i<crf.numStates(); i++) {
					State currentState = (State) crf.getState(i);
					fw.write("\\node[state] (");
					fw.write(currentState.getName()+")");
					if (lastState!=null)
						fw.write("\t[right of="+lastState.getName()+"]");
					else
						fw.write("\t\t");
					fw.write("\t{"+currentState.getName()+"};\n");
					lastState = currentState;
				}
				
				fw.write("\\path[-]\n");
				
				// edges
				State currentState, currentDest;
				for (int i=0; i<crf.numStates(); i++) {
					currentState = (State) crf.getState(i);
					for (int j=0; j<currentState.numDestinations(); j++) {
						currentDest = currentState.getDestinationState(j);
						fw.write("("+currentState.getName()+") edge ");
						// A transition to itself is drawn as a loop, and one between states more
						// than one index apart bends so it does not run along the straight line
						// through the states in between.
						if (currentState.getIndex()==currentDest.getIndex())
							fw.write("[loop above]");
						else if (Math.abs(currentState.getIndex()-currentDest.getIndex())>1)
							fw.write("[bend left]");
						fw.write("node {} ("+currentDest.getName()+")\n");
					}
				}
				fw.write(";\n");
				
				// footer
				fw.write("\\end{tikzpicture}\n");

				fw.write("\\end{document}\n");
			} catch (IOException e) {
				// Write errors are only reported, so the .tex file may be left incomplete.
				System.err.println("Could not create TEX file for CRF graph output");
			} finally {
				// The writer is closed in finally so that the file handle is released even after a
				// failed write.
				if (fw!=null) {
					try {
						fw.close();
					} catch (IOException e) {}
				}
			}
		}
		
}
