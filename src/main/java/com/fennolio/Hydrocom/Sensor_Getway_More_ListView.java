/*
 * Shows five label/value rows about the selected sensor (name, online status, battery, signal
 * level and temperature) under a header in a ListView. The rows come from getTempDataProgram,
 * which reads the configuration and status arrays that the host AndroidNavigationTabsActivity
 * supplies in onCreateView, indexed by its static sensorSelected. update rebuilds the adapter from
 * those same arrays.
 */
package com.fennolio.Hydrocom;

import adapters.ProgramAdapter;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class Sensor_Getway_More_ListView  extends Fragment{
	
	
	Boolean demoMode;
	public static TCPCommands m_TCPCommand;
	ListView listviewProg;
	public ProgramAdapter adapter; 
	ArrayList<String> values;
	private SensorStatusClass[] m_SensorStatus = null;
	private SensorConfigClass[] m_SensorConfigList = null;
	private static int m_SpecialOpIndex = 0;
	SharedPreferences mSharedPreference1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		  BugSenseHandler.startSession(getActivity());
          View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
          listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewOne);
          mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
          demoMode = mSharedPreference1.getBoolean("DemoMode", false);
          View v = inflater.inflate(R.layout.listview_header, listviewProg, false);
          TextView headerText=(TextView)v.findViewById(R.id.tv_lst_header);
          headerText.setText("Sensors-More Info");	
          // The header is added before setAdapter, which older ListView versions require.
          listviewProg.addHeaderView(v);
          // Both arrays must be fetched before the adapter is built, because getTempDataProgram
          // reads them.
          m_SensorConfigList = ((AndroidNavigationTabsActivity)getActivity()).getM_SensorConfigList();
          m_SensorStatus = ((AndroidNavigationTabsActivity)getActivity()).get_SensorsStatus();
          
          adapter = new ProgramAdapter(getActivity(), R.layout.program_row, getTempDataProgram(values));
          listviewProg.setAdapter(adapter);
				
		  TextView tv = new TextView(getActivity());
		  TextView tv1 = new TextView(getActivity());
		  tv.setText("Flush List");
		  tv1.setText("Progrm List");
		 
		  listviewProg.setClickable(true);
		  getActivity().getActionBar().setTitle("Sensors-More Info");
          getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);          
          
		  return myFragmentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		 // Stores the screen title under "name" in the saved state.
		 savedInstanceState.putString("name", "Sensors-More Info");		 
	  
	    // Let the base class save the rest of the bundle.
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	
	
	// Builds the info rows for the selected sensor, or sample rows in demo mode or without status data.
	public Program[] getTempDataProgram(ArrayList<String> val) {

		Program[] progs = new Program[5];
		// Demo mode or missing status data shows fixed sample values, and the configuration list
		// is not read on this path.
		if ((demoMode) || (m_SensorStatus == null)) {
			progs[0] = new Program("Name", "Sensor Name");
			progs[1] = new Program("Status", "ONLINE");
			progs[2] = new Program("Battery", "80%");
			progs[3] = new Program("Signal level", "80%");
			progs[4] = new Program("Temperature(F)", "76\u00B0");
		}
		else {
	    	// The live path needs both arrays and an in-range sensorSelected.
	    	int sensorSelectedFromFrstFragment= AndroidNavigationTabsActivity.sensorSelected;
	    	progs[0] = new Program("Name", m_SensorConfigList[sensorSelectedFromFrstFragment].Name);
			// Only a status of 1 counts as ONLINE; any other value shows OFFLINE.
			progs[1] = new Program("Status", (m_SensorStatus[sensorSelectedFromFrstFragment].status == 1) ? "ONLINE" : "OFFLINE");
			// Byte.toString prints the signed value, so raw readings show in the range -128..127.
			progs[2] = new Program("Battery", Byte.toString(m_SensorStatus[sensorSelectedFromFrstFragment].battery));
			progs[3] = new Program("Signal level", Byte.toString(m_SensorStatus[sensorSelectedFromFrstFragment].rssi));
			// The temperature is the raw short with a degree sign appended.
			progs[4] = new Program("Temperature(F)", Short.toString(m_SensorStatus[sensorSelectedFromFrstFragment].sensor_temp) + "\u00B0");			
		}			
		return progs;
	}
	
	/**
	 * Builds a new adapter with fresh rows on each call, using the arrays fetched in onCreateView;
	 * they are not fetched again here.
	 */
	public void update() {
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row, getTempDataProgram(values));
        listviewProg.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	
}
