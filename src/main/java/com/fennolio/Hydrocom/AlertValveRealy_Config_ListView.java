/*
 * Shows eight toggle rows, one for each valve and relay turn-on or turn-off flag, under a "Flags"
 * header. Each tap flips the matching entry in alertGeneral_List. The list is then rebuilt from
 * fillLstOne and scrolled back to where it was. The flags live only in this fragment's memory.
 * update() rebuilds the adapter the same way but does not restore the scroll position.
 */
package com.fennolio.Hydrocom;

import adapters.OptAdpater;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class AlertValveRealy_Config_ListView  extends Fragment 
{

	ListView lstOne;
	OptAdpater adapter;
	ArrayList<String> values;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	
	public static TCPCommands m_TCPCommand;
	/**
	 * One flag per row, starting true; index i is row i of fillLstOne, in the same order as the
	 * AlertTrigClass output masks 0x01 through 0x80.
	 */
	Boolean alertGeneral_List[] ={true,true,true,true,true,true,true,true};
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	    {
		  BugSenseHandler.startSession(getActivity()); 
		 View myFragmentView =inflater.inflate(R.layout.program_listview_one, container, false);
		
		 // fillLstOne unboxes demoMode, so it must be read here before the adapter is first built.
		 mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		 
         demoMode = mSharedPreference1.getBoolean("DemoMode", false);
         
		lstOne = (ListView)myFragmentView.findViewById(R.id.listviewOne);
		// The header takes list position 0, so the data row at index i sits at position i+1, which
		// is why the click handler tests id rather than position.
		View v = inflater.inflate(R.layout.listview_header, lstOne, false); 			         
		((TextView)v.findViewById(R.id.tv_lst_header)).setText("Flags");		 
		lstOne.addHeaderView(v);	
		
		adapter= new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);
		
		lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			    @Override
			    public void onItemClick(AdapterView<?> parent,
			    final View view,  int position, long id)
			    			
			    {
			    	
			    // remember the scroll position so the list can be restored after rebuilding the adapter
			    int index = lstOne.getFirstVisiblePosition();
			    View v = lstOne.getChildAt(0);
			    // An empty list has no child at 0, so the offset falls back to 0.
			    int top = (v == null) ? 0 : v.getTop();
			    	
			   									   	  
			    // Ids 0 to 7 each invert the flag at the same index, for example id 4 flips
			    // Valve#1 Turn OFF; any other id changes no flag, but the list is still rebuilt
			    // below.
			    if (id == 0) 
		    	{
			    	 if(alertGeneral_List[0] == false)
				 	 	{  		
			    		 alertGeneral_List[0] = true;
				 	 	}
		    	     
				     else
					{ 	
				    	  alertGeneral_List[0] = false;															
					}   							   			  
		    	}
			    	
			    	
			     else if (id == 1) 
			     {
			     
		    	 	if(alertGeneral_List[1] == false)
			 	 	{  		
		    	 		alertGeneral_List[1] = true;
			 	 	}
		    	     
			    	
			    	else
				    { 	
			    		alertGeneral_List[1] = false;														
				    }   

			     }
			     		    		    		    		   		    		     
			     else if (id == 2)
		    	    {
		    		  
		    	 		if(alertGeneral_List[2] == false)
			 	 		{  		
		    	 			alertGeneral_List[2] = true;
			 	 		}
		    	     
			    		else
				    	{ 	
			    			alertGeneral_List[2] = false;														
				    	}   
			    
		    	
		    	    }
			    	
			    	else if (id == 3)
			    	{
						if(alertGeneral_List[3] == false)
				 		{  		
							alertGeneral_List[3] = true;
				 		}
			    	     
				    	else
					    { 	
				    		alertGeneral_List[3] = false;														
					    }   
				 
			    	 
			    	}
			    	else if (id == 4)
			    	{
			    		
							
			    		if(alertGeneral_List[4] == false)
				 		{  		
			    			alertGeneral_List[4] = true;
				 		}
			    	     
				    	else
					    { 	
				    		alertGeneral_List[4] = false;														
					    }   
				 
			    	}
			    	else if (id == 5) 
			    	{
			    		
					    
			    		if(alertGeneral_List[5] == false)
				 		{  		
			    			alertGeneral_List[5] = true;
				 		}
			    	     
				    	else
					    { 	
				    		alertGeneral_List[5] = false;														
					    }   
			    		
				 
			    	}
			    	else if (id == 6) 
			    	{
			    		
					   		
			    		if(alertGeneral_List[6] == false)
				 		{  		
			    			alertGeneral_List[6] = true;
				 		}
			    	     
				    	else
					    { 	
				    		alertGeneral_List[6] = false;														
					    }   
				 
			    	}
			    	else if (id == 7)
		    		{
		    	 
			    		
			    		if(alertGeneral_List[7] == false)
				 		{  		
			    			alertGeneral_List[7] = true;
				 		}
			    	     
				    	else
					    { 	
				    		alertGeneral_List[7] = false;														
					    }   
				}
			    
			    
			    	    // Replacing the adapter resets the scroll, so the saved index and top
			    	    // offset must be put back after setAdapter, not before.
			    	    adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
			    		lstOne.setAdapter(adapter);		    		    	    	
			    	    lstOne.setSelectionFromTop(index, top);			    	    	  
			    		    adapter.notifyDataSetChanged();
			    	    	

			    }
			}
			);	
		
		getActivity().getActionBar().setTitle("Flags");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
	        return myFragmentView;
	    }
	
	 
	 
	 /**
	  * Builds the same eight rows whether demo mode is on or off, each with its label, its current
	  * flag from alertGeneral_List and the tick icon.
	  */
	 private Outocoupled[] fillLstOne()
	    {		
			 if(demoMode == false)
			 {	
				
				Outocoupled data[] = new Outocoupled[8];
				data[0] = new Outocoupled("Valve#1 Turn ON",  alertGeneral_List[0], R.drawable.ic_action_tick);
				data[1] = new Outocoupled("Valve#2 Turn ON",  alertGeneral_List[1], R.drawable.ic_action_tick);
				data[2] = new Outocoupled("Relay#1 Turn ON",  alertGeneral_List[2], R.drawable.ic_action_tick);
				data[3] = new Outocoupled("Relay#2 Turn ON",  alertGeneral_List[3], R.drawable.ic_action_tick);
				data[4] = new Outocoupled("Valve#1 Turn OFF", alertGeneral_List[4], R.drawable.ic_action_tick);
				data[5] = new Outocoupled("Valve#2 Turn OFF", alertGeneral_List[5], R.drawable.ic_action_tick);
				data[6] = new Outocoupled("Relay#1 Turn OFF", alertGeneral_List[6], R.drawable.ic_action_tick);
				data[7] = new Outocoupled("Relay#2 Turn OFF", alertGeneral_List[7], R.drawable.ic_action_tick);
							
	     	   return data;
			 }
			 else
			 {
				 Outocoupled data[] = new Outocoupled[8];
					data[0] = new Outocoupled("Valve#1 Turn ON", alertGeneral_List[0], R.drawable.ic_action_tick);
					data[1] = new Outocoupled("Valve#2 Turn ON", alertGeneral_List[1], R.drawable.ic_action_tick);
					data[2] = new Outocoupled("Relay#1 Turn ON", alertGeneral_List[2], R.drawable.ic_action_tick);
					data[3] = new Outocoupled("Relay#2 Turn ON", alertGeneral_List[3], R.drawable.ic_action_tick);
					data[4] = new Outocoupled("Valve#1 Turn OFF", alertGeneral_List[4], R.drawable.ic_action_tick);
					data[5] = new Outocoupled("Valve#2 Turn OFF", alertGeneral_List[5], R.drawable.ic_action_tick);
					data[6] = new Outocoupled("Relay#1 Turn OFF", alertGeneral_List[6], R.drawable.ic_action_tick);
					data[7] = new Outocoupled("Relay#2 Turn OFF", alertGeneral_List[7], R.drawable.ic_action_tick);
									
		     	   return data;
			 }
			
	    
	     }

	/**
	 * Returns true only for the exact, case-sensitive text "true", so "True" gives false; a null
	 * argument throws NullPointerException.
	 */
	private boolean convertToBoolean(String string)
	{
		if ( string.equals("true") )
			return true;
		else
			return false;
	}
	
	 /**
	  * Needs onCreateView to have run first, since it uses lstOne and mSharedPreference1.
	  */
	 public void update()
	 {		
		 values = new ArrayList<String>();
		 values=new ArrayList<String>();
		 values.clear();
		 
		 // A missing count gives 0, so no entries are read; a missing "Status_" key adds null to
		 // values.
		 int size = mSharedPreference1.getInt("ValueForProgram", 0);
		
		 for(int i=0;i<size;i++)
		 {
			 values.add(mSharedPreference1.getString("Status_" + i, null));		
		 }
		
		 // The flags, not values, fill the rows.
		 adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
		 lstOne.setAdapter(adapter);
		
		
		
		 adapter.notifyDataSetChanged();
		
	 }
	
	
}
