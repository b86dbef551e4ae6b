/*
 * Highlights objects in the kitchen view. For each row of the object column, it looks up the item
 * registered under that name. If none exists and objectclass is mapped, it builds one from the
 * class name and position and registers it. It then sets the item's colour. Items persist in the
 * embedded view across rows and calls, so a name seen again reuses its item instead of adding a
 * second one.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;
import de.tum.in.fipm.kipm.gui.visualisation.items.CookingPot;
import de.tum.in.fipm.kipm.gui.visualisation.items.Cup;
import de.tum.in.fipm.kipm.gui.visualisation.items.Fork;
import de.tum.in.fipm.kipm.gui.visualisation.items.ItemBase;
import de.tum.in.fipm.kipm.gui.visualisation.items.Knife;
import de.tum.in.fipm.kipm.gui.visualisation.items.Napkin;
import de.tum.in.fipm.kipm.gui.visualisation.items.PlaceMat;
import de.tum.in.fipm.kipm.gui.visualisation.items.Plate;
import de.tum.in.fipm.kipm.gui.visualisation.items.Spoon;
import de.tum.in.fipm.kipm.gui.visualisation.items.Tetrapak;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

public class ObjectVis extends KitchenVisualisation {
	static final long serialVersionUID = 0L;
	private static final Vector<Signature> signature;

	static{
		signature = new Vector<Signature>();
		signature.add(new Signature("object", Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("objectclass", Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", new String[]{"ANY"}));
		// Color cells are parsed with Integer.valueOf, so they must hold whole numbers.
		signature.add(new Signature("color", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("Objectx", Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("Objecty", Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("Objectz", Signature.Necessity.OPTIONAL, "ANY", "owl:Thing", new String[]{"ANY"}));
	}

	public ObjectVis() {
		super(signature);
	}
	
	@Override
	protected int getNormHeight() {
		return 600;
	}

	@Override
	protected int getNormWidth() {
		return 800;
	}

	@Override
	protected void setData() {
		embedded.drawBackground(inputData);
		if(inputData.isMapped("object")) {
			for(int group = 0; group < inputData.getNumPrimaryGroups(); group++) {
				for(int row = 0; row < inputData.getNumRows("object", group); row++) {
					String toHighlight = inputData.getValue("object", group, row).toString();

					// Only unknown names create items. A name already registered skips straight to
					// colouring, and its class and position columns are ignored.
					if(embedded.getItem(toHighlight) == null) {
						String type = "";
						// Without objectclass no item is built, so only names already registered
						// in the view get coloured.
						if(inputData.isMapped("objectclass")) {
							type = inputData.getValue("objectclass", group, row).toString();
							// Keeps the text after the first '#' and drops its last character, so
							// "<prefix#Cup>" becomes "Cup". A class with no '#' is used unchanged.
							// Only split part 1 is kept, so a second '#' would cut the name short.
							if(type.contains("#")) {
								type = type.split("#")[1];
								type = type.substring(0, type.length()-1);
							}
							
							// Positions are scaled by 100, so 1.25 becomes 125. An unmapped axis
							// stays 0.
							float x = 0, y = 0, z = 0;
							if(inputData.isMapped("Objectx"))
								x = 100 * Float.valueOf(inputData.getValue("Objectx", group, row).toString());
							if(inputData.isMapped("Objecty"))
								y = 100 * Float.valueOf(inputData.getValue("Objecty", group, row).toString());
							if(inputData.isMapped("Objectz"))
								z = 100 * Float.valueOf(inputData.getValue("Objectz", group, row).toString());
							
							ItemBase itm;
							// DinnerFork and TableKnife reuse the Fork and Knife items. Any other
							// class hits continue, which skips the whole row, including its
							// colour.
							if(type.equals("CookingPot")) itm = new CookingPot(x, y, z);
							else if(type.equals("Cup")) itm = new Cup(x, y, z);
							else if(type.equals("Fork")) itm = new Fork(x, y, z);
							else if(type.equals("Knife")) itm = new Knife(x, y, z);
							else if(type.equals("DinnerFork")) itm = new Fork(x, y, z);
							else if(type.equals("TableKnife")) itm = new Knife(x, y, z);
							else if(type.equals("Napkin")) itm = new Napkin(x, y, z);
							else if(type.equals("PlaceMat")) itm = new PlaceMat(x, y, z);
							else if(type.equals("DinnerPlate")) itm = new Plate(x, y, z);
							else if(type.equals("Spoon")) itm = new Spoon(x, y, z);
							else if(type.equals("Tetrapak")) itm = new Tetrapak(x, y, z);
							else continue;
							// The item is animated and then registered under the object name, so
							// later rows with the same name find it through getItem.
							embedded.addAnimated(itm);
							embedded.registerItem(itm, toHighlight);
						}
					}
					
					// An object with no item (none registered, none made) is left out.
					if(embedded.getItem(toHighlight) == null)
						continue;
					// Without a color column, every highlighted item gets the colour built from
					// 255, 0, 0, 255.
					if (!inputData.isMapped("color"))
						embedded.getItem(toHighlight).setColor(KitchenVisApplet.convertColor(255, 0, 0, 255));
					else
						embedded.getItem(toHighlight).setColor(Integer.valueOf(inputData.getValue("color", group, row).toString()));
				}
			}
		}
	}

	@Override
	public Vector<AbstractControl> getControls(String direction) {
		return new Vector<AbstractControl>();
	}

	@Override
	public void draw(Graphics2D g, int width, int height, boolean color) {
		
	}

	@Override
	public Dimension drawNormSize(Graphics2D g, boolean color) {
		return null;
	}

	public static Vector<Signature> getSignature() {
		return (Vector<Signature>) signature.clone();
	}

	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getModuleName() {
		return "ObjectVis";
	}
}
