package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;

import fipm.xProlog.SWIPrologInterface;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Visualisation for highlighting boxes.
 * 
 */
public class BoxVis extends KitchenVisualisation {
	private static final long serialVersionUID = -6014240816545124134L;

	/********************** Values that are expected in input data *************************/
	private static final String QUERY_OBJECT = "query_object";
	private static final String QUERY_OBJECTCLASS = "query_objectclass";
	private static final String QUERY_COLOR = "query_color";
	/***************************************************************************************/

	private static final Vector<Signature> signature = new Vector<Signature>();

	static {
		// All three columns are OPTIONAL; each highlight pass below runs only if its column is
		// mapped.
		signature.add(new Signature(QUERY_OBJECT, Necessity.OPTIONAL,
				"TXT", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(QUERY_OBJECTCLASS, Necessity.OPTIONAL,
				"TXT", "owl:Thing", new String[] { "ANY" }));
		signature.add(new Signature(QUERY_COLOR, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
	}

	/**
	 * Default constructor
	 * 
	 */
	public BoxVis() {
		super(signature);
	}

	/**
	 * Returns the normalised height of the visualisation
	 */
	@Override
	protected int getNormHeight() {
		return 600;
	}

	/**
	 * Returns the normalised width of the visualisation
	 */
	@Override
	protected int getNormWidth() {
		return 800;
	}

	/**
	 * Draw item by item
	 */
	@Override
	protected void setData() {
		// The background is drawn before highlighting, so the red colour set below applies to the
		// freshly drawn items.
		embedded.drawBackground(inputData);
		
		if (inputData.isMapped(QUERY_OBJECT)) {
			// The row count comes from the QUERY_OBJECT column within each primary group.
			for (int context = 0; context < inputData.getNumPrimaryGroups(); context++){
				for(int row = 0; row < inputData.getNumRows(QUERY_OBJECT, context); row++){
					String toHighlight = inputData.getValue(QUERY_OBJECT, context, row).toString();					
					// Canvas items are looked up by item name, so the OWL name must be converted
					// first.
					toHighlight = KitchenVisApplet.itemName(toHighlight);//itemId als Name statt OWL Namen übergeben
					// Names with no matching item are skipped without notice.
					if(embedded.getItem(toHighlight) != null)
					 	embedded.getItem(toHighlight).setColor(KitchenVisApplet.convertColor(255, 0, 0, 255));
				}
			}		
		}
		if (inputData.isMapped(QUERY_OBJECTCLASS)) {
			for (int context = 0; context < inputData.getNumPrimaryGroups(); context++){
				for(int row = 0; row < inputData.getNumRows(QUERY_OBJECTCLASS, context); row++){				
					String toHighlight = inputData.getValue(QUERY_OBJECTCLASS, context, row).toString();
					// One Prolog query runs per class row. The class value (its full name) goes into
					// the goal as a quoted atom, its backslashes and quotes escaped. The Prolog file
					// is always taken from context (0, 0).
					QueryResult o = SWIPrologInterface.executeQuery("rdf_has(OBJECT, rdf:type, '"+toHighlight.replace("\\", "\\\\").replace("'", "\\'")+"')", inputData.getContext(0, 0).getParameter("plFile").toString());					
					// If the result has no OBJECT column, nothing is highlighted for that class.
					if(o.columnExist("OBJECT")){
						for(int r = 0; r < o.getRowCount(); r++){
							// Same name conversion as for single objects above.
							String th = KitchenVisApplet.itemName(o.getColumn("OBJECT").get(r).toString());
							if(embedded.getItem(th) != null)
							 	embedded.getItem(th).setColor(KitchenVisApplet.convertColor(255, 0, 0, 255));
						}
					}						
				}
			}	
		}
	}		
	
	/**
	 * Does nothing.
	 * 
	 */
	@Override
	public void draw(Graphics2D g, int width, int height, boolean printView) {
	}

	/**
	 * Returns an empty Vector, this visualisation has no controls
	 * 
	 * @return Vector with controls
	 */
	@Override
	public Vector<AbstractControl> getControls(String arg0) {
		return new Vector<AbstractControl>();
	}

	/**
	 * Returns a copy of the signature of this visualisation
	 */
	public static Vector<Signature> getSignature() {
		// Shallow copy: the vector is new, but the Signature objects are shared.
		return (Vector<Signature>) signature.clone();
	}

	/**
	 * Returns the signature of this visualisation
	 * 
	 * @return signature of this visualisation
	 */
	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	/*
	 * returns the Name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * returns "BoxVis" as moduleName.
	 */
	@Override
	public String getModuleName() {
		return "BoxVis";
	}

	/*
	 * does not do anything.
	 * @see de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation#drawNormSize(java.awt.Graphics2D, boolean)
	 */
	@Override
	public Dimension drawNormSize(Graphics2D g, boolean normSet) {
		return null;
	}
}
