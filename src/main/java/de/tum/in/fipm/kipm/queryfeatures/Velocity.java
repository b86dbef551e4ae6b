package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * For every sample, outputs the velocity against the previous sample as a finite difference scaled
 * by 100, plus its norm.
 */
public class Velocity extends QueryFeature
{
	private static List<Signature> inputSemantics = new ArrayList<Signature>(3);
	private static List<Signature> outputSemantics = new ArrayList<Signature>(3);
	
	static
	{
		// building input signature:
		inputSemantics.add(new Signature("time",Signature.Necessity.MUST,"INT","owl:thing",new String[]{"TP"}));
		inputSemantics.add(new Signature("pos_x",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"COX"}));
		inputSemantics.add(new Signature("pos_y",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"COY"}));
		inputSemantics.add(new Signature("pos_z",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"COZ"}));
		
		
		// building output signature:
		outputSemantics.add(new Signature("time",Signature.Necessity.MUST,"INT","owl:thing",new String[]{"TP"}));
		outputSemantics.add(new Signature("vel_x",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"VEX"}));
		outputSemantics.add(new Signature("vel_y",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"VEY"}));
		outputSemantics.add(new Signature("vel_z",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"VEZ"}));
		outputSemantics.add(new Signature("vel_norm",Signature.Necessity.MUST,"FLOAT","owl:thing",new String[]{"VEL"}));
	}
	
	
	public Velocity()
	{
		super(inputSemantics,outputSemantics);
		name="Velocity";
		
	}
	
	
	@Override
	public void calculate()
	{
		
		// initialize output data
		initOutputData();
		
		//-----variables:
		float last_pos_x = 0;
		float last_pos_y = 0;
		float last_pos_z = 0;
		// Read only from a group's second row on, so each row is differenced against the previous
		// row of its own group.
		double last_time_value = 0;

		// go through all groups
		for(int g=0;g<getNumGroups("pos_x");g++)
		{
		   // go through all rows
		   for(int r=0;r<getNumRows("pos_x",g);r++)
		   {
			   //-----get time:
			   double time_value = Double.valueOf(getValue("time",g,r).toString());
			   
			   double delta_time = time_value - last_time_value;

			   //-----get positions:
			   float this_pos_x = Float.valueOf(getValue("pos_x",g,r).toString());
			   float this_pos_y = Float.valueOf(getValue("pos_y",g,r).toString());
			   float this_pos_z = Float.valueOf(getValue("pos_z",g,r).toString());
			   
			   //-----velocity:
			   double vel_x;
			   double vel_y;
			   double vel_z;
			   double vel_norm;

			   //CALCULATION (if not first values of the group (in that case output 0))
			   if(r > 0)
			   {
				   // Example: a move of 0.5 over delta_time 10 gives 100*0.5/10 = 5. Equal times
				   // make delta_time 0, and the double division gives Infinity or NaN instead of
				   // throwing.
				   vel_x = 100*(this_pos_x-last_pos_x) / (delta_time); // v_x = d_x/dt 
				   vel_y = 100*(this_pos_y-last_pos_y) / (delta_time); // v_y = d_y/dt
				   vel_z = 100*(this_pos_z-last_pos_z) / (delta_time); // v_z = d_z/dt
				   vel_norm =  Math.sqrt((vel_x*vel_x)+(vel_y*vel_y)+(vel_z*vel_z)); // |v| = sqrt(v_x^2 + v_y^2+ v_z^2)
			   
				   int row = outputData.addRow(-1);
				   outputData.setElement(row,0,time_value);
				   outputData.setElement(row,1,vel_x);
				   outputData.setElement(row,2,vel_y);
				   outputData.setElement(row,3,vel_z);
				   outputData.setElement(row,4,vel_norm);
				   outputData.setContext( getContext( g,r ) );
				   
			   }
			   else
			   {
				   int row = outputData.addRow(-1);
				   // A zero row is still written, so output rows match input rows one to one.
				   outputData.setElement(row,0,time_value);
				   outputData.setElement(row,1,0.0F);
				   outputData.setElement(row,2,0.0F);
				   outputData.setElement(row,3,0.0F);
				   outputData.setElement(row,4,0.0F);
				   outputData.setContext( getContext( g,r ) );
			   }
			   
			   // Updated on every row, including zero rows, so the next difference always uses the
			   // directly preceding sample.
			   last_pos_x = this_pos_x;
			   last_pos_y = this_pos_y;
			   last_pos_z = this_pos_z;
			   last_time_value = time_value;
			   
		   } //End for r
		   
		}
		
	}

}
