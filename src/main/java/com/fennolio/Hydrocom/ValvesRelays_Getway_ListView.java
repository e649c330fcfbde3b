/*
 * Shows four rows, two valves and two relays, each with an image picked from one bit of the
 * hosting tab activity's unit status. onCreateView reads the DemoMode preference, fetches the
 * status and adds a header row. It then builds the adapter from fillLstOne. update repeats the
 * fetch and the rebuild, so the rows follow later status changes.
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

public class ValvesRelays_Getway_ListView extends Fragment {

	OptAdpater adapter;
	
	ArrayList<String> values;
	public static TCPCommands m_TCPCommand;
	UnitStatusClass m_unitStatus=null;
	/**
	 * Alert flags given to the rows: index 0 goes to Valve 1 and Relay 1, and index 1 goes to
	 * Valve 2 and Relay 2.
	 */
	Boolean[] alertGeneral_List={true,true};
	/**
	 * Image table read by the two converters: indices 0 and 1 come from convetBoolToInt, and
	 * indices 2 and 3 from convetBoolToIntValve.
	 */
	int[] pics_List={R.drawable.on_text,R.drawable.off_text,R.drawable.open_text,R.drawable.close_text};
	/**
	 * Read only in onCreateView and not reread by update, so a changed preference takes effect
	 * only when the view is recreated.
	 */
	Boolean demoMode;
	
	ListView lstOne;
	
	SharedPreferences mSharedPreference1;
	
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			BugSenseHandler.startSession(getActivity());
			 View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);   
			 mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
			 demoMode=mSharedPreference1.getBoolean("DemoMode", false);
			 lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
			 
		   	 // The cast assumes the host is AndroidNavigationTabsActivity. fillLstOne dereferences
		   	 // m_unitStatus, so it must be set before the adapter is built.
		   	 m_unitStatus=((AndroidNavigationTabsActivity) getActivity()).getm_UnitStatus();
	     
		   //Listview Header
			 
		        final View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		        
		        TextView tv2 = (TextView)v.findViewById(R.id.tv_lst_header);
		        
		        tv2.setText("Valves/Relays");

		        // The header takes list position 0, so the item positions in the click callback
		        // are shifted by one.
		        lstOne.addHeaderView(v);
		        //---------------------------------------------
	     
			     adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row, fillLstOne());
			     lstOne.setAdapter(adapter);  	
		   	 
		   	 lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener()
		     {
						@Override
						public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
						{
							
							if(!demoMode)
							{
								
							}
						}
	         });
		   	 
	     getActivity().getActionBar().setTitle("Valves/Relays"); 
	     getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back); 
	        return myFragmentView;
	    }

		/**
		 * Builds the rows in a fixed order, each testing one mask bit of cur_state. Outside demo
		 * mode, valves go through convetBoolToIntValve and relays through convetBoolToInt. In demo
		 * mode all four rows go through convetBoolToInt. Example outside demo mode: with only
		 * VALVE1 set, Valve 1 gets index 2, Valve 2 gets index 3 and both relays get index 1.
		 */
		private Outocoupled[] fillLstOne() 
		{

			Outocoupled data[]=new Outocoupled[4];
			
			
			if(!demoMode)
			{

				data[0]=new Outocoupled("Valve 1",alertGeneral_List[0],pics_List[convetBoolToIntValve((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_VALVE1) != 0) ]);
				data[1]=new Outocoupled("Valve 2",alertGeneral_List[1],pics_List[convetBoolToIntValve((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_VALVE2) != 0) ]);
				
				data[2]=new Outocoupled("Relay 1",alertGeneral_List[0],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_RELAY1) != 0) ]);
				data[3]=new Outocoupled("Relay 2",alertGeneral_List[1],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_RELAY2) != 0) ]);
				
			}
			else
			{
				data[0]=new Outocoupled("Valve 1",alertGeneral_List[0],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_VALVE1) != 0) ]);
				data[1]=new Outocoupled("Valve 2",alertGeneral_List[1],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_VALVE2) != 0) ]);
				
				data[2]=new Outocoupled("Relay 1",alertGeneral_List[0],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_RELAY1) != 0) ]);
				data[3]=new Outocoupled("Relay 2",alertGeneral_List[1],pics_List[convetBoolToInt((m_unitStatus.cur_state & UnitStatusClass.STATE_MASK_RELAY2) != 0) ]);
			}
			
			
			return data;
		}
		
		/**
		 * A set bit gives 0 and a clear bit gives 1.
		 */
		private int convetBoolToInt(Boolean value)
		{
			if(value)
				return 0;
			else
				return 1;
		}
		
		/**
		 * A set bit gives 2 and a clear bit gives 3.
		 */
		private int convetBoolToIntValve(Boolean value)
		{
			if(value)
				return 2;
			else
				return 3;
		}
	 
		private boolean convertToBoolean(String str) 
		{
		    return str.equals("true");
		}
		
		
		/**
		 * Replaces the adapter instead of changing it in place. It needs lstOne, so it must run
		 * after onCreateView.
		 */
		public void update()
		   {
				m_unitStatus=((AndroidNavigationTabsActivity) getActivity()).getm_UnitStatus();
				adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row, fillLstOne());
				lstOne.setAdapter(adapter);
			    adapter.notifyDataSetChanged();  
		   }
}
