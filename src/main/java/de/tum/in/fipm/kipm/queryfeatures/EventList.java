/*
 * Merges pickup and putdown events into one event table tagged by action, then sorts it by time.
 * Every row of every PickupTime group becomes a PICKUP row with its ID, time and arm values. Every
 * row of every PutdownTime group then becomes a PUTDOWN row. Both kinds read LeftArm and RightArm
 * at the same group and row as their event.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.Vector;

public class EventList extends QueryFeature {
	public EventList() {
		super(semantic,outputSemantics);
		name="EventList";
	}

	public static final Vector<Signature> semantic;
	protected static final Vector<Signature> outputSemantics;
	static {
		semantic=new Vector<Signature>();
		semantic.add(new Signature("PickupTime", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		semantic.add(new Signature("PickupID", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		semantic.add(new Signature("LeftArm", Necessity.OPTIONAL,"NUM","",new String[] {"ANY"} ));
		semantic.add(new Signature("RightArm", Necessity.OPTIONAL,"NUM","",new String[] {"ANY"} ));
		semantic.add(new Signature("PutdownTime", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		semantic.add(new Signature("PutdownID", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		outputSemantics=new Vector<Signature>();
		outputSemantics.add(new Signature("ID", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("Action", Necessity.MUST,"TXT","",new String[] {"STR"} ));
		outputSemantics.add(new Signature("Time", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("LeftArm", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
		outputSemantics.add(new Signature("RightArm", Necessity.MUST,"NUM","",new String[] {"ANY"} ));
	}


	
	public void calculate(){
		initOutputData();

		for(int i=0; i<getNumGroups("PickupTime"); i++){
			for(int j=0; j<getNumRows("PickupTime",i); j++){
				int k=outputData.addRow(-1);
				
				// Column indices 0 to 4 follow the order of outputSemantics: ID, Action, Time,
				// LeftArm, RightArm.
				outputData.setElement(k, 0, getValue("PickupID",i,j));
				outputData.setElement(k, 1, "PICKUP");			
				outputData.setElement(k, 2, getValue("PickupTime",i,j));
				outputData.setElement(k, 3, getValue("LeftArm", i, j));
				outputData.setElement(k, 4, getValue("RightArm", i, j));
				// Each row keeps the context of the input row it came from.
				outputData.setContext(getContext(i, j));
			}
		}

		// Putdown rows use the group and row counts of PutdownTime, and the arm values are read at
		// those same indices.
		for(int i=0; i<getNumGroups("PutdownTime"); i++){
			for(int j=0; j<getNumRows("PutdownTime",i); j++){
				int k=outputData.addRow(-1);
				
				outputData.setElement(k, 0, getValue("PutdownID",i,j));
				outputData.setElement(k, 1, "PUTDOWN");				
				outputData.setElement(k, 2, getValue("PutdownTime",i,j));
				outputData.setElement(k, 3, getValue("LeftArm", i, j));
				outputData.setElement(k, 4, getValue("RightArm", i, j));
				outputData.setContext(getContext(i, j));
			}
		}

		// Sorting on column 2, Time, interleaves the two event kinds, which were appended with all
		// pickups first.
		outputData.orderBy(2, false, true);
	}

}
