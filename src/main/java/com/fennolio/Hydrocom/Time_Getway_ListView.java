/*
 * Shows a two-row list under a "Time" header: the current time and the gateway sensor reading. The
 * sensor value comes from the activity's unit status, or is a fixed "5" in demo mode or when no
 * status exists. update builds a new adapter, so the time is read again each time it runs.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Time_Getway_ListView extends Fragment {

	public ProgramAdapter adapter;
	public static TCPCommands m_TCPCommand;
	SharedPreferences mSharedPreference1;
	ListView listviewProg;
	ArrayList<String> values = new ArrayList<String>();
	Boolean demoMode;
	private UnitStatusClass m_UnitStatus = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(
				R.layout.program_listview_one, container, false);
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Read from the activity's private preferences before the adapter is built, because
		// getTempDataProgram checks it.
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		View v = inflater.inflate(R.layout.listview_header, listviewProg, false);
	    ((TextView)v.findViewById(R.id.tv_lst_header)).setText("Time");
	    // The header is added before setAdapter, since older ListView versions reject headers
	    // added after the adapter.
	    listviewProg.addHeaderView(v);

		// Fetched before the adapter is built, because the sensor row is taken from it.
		m_UnitStatus = ((AndroidNavigationTabsActivity)getActivity()).getm_UnitStatus();
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram(values));

		listviewProg.setAdapter(adapter);
		TextView tv = new TextView(getActivity());
		TextView tv1 = new TextView(getActivity());
		tv.setText("Flush List");
		tv1.setText("Progrm List");
	
		listviewProg.setClickable(true);
		getActivity().getActionBar().setTitle("TIme");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
		return myFragmentView;
	}
	
    @Override  
	  public void onSaveInstanceState(Bundle savedInstanceState) {
	      // Stores the screen name under the key "name" before the framework saves the rest.
	      savedInstanceState.putString("name", "Time");
	      super.onSaveInstanceState(savedInstanceState);
	  } 
	
	public Program[] getTempDataProgram(ArrayList<String> val) {
		// Month/day/year with 24-hour time, read once per call, so the row shows the moment the
		// adapter was built.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date();
				
		Program[] progs = new Program[2];
		// Always exactly two rows; Short.toString gives localSensorADC as a signed decimal.
		if (demoMode || m_UnitStatus == null ) {
			progs[0] = new Program("Time", "" + dateFormat.format(date).toString());
			progs[1] = new Program("Getway sensor","5");
		}
		else {
			progs[0] = new Program("Time", "" + dateFormat.format(date).toString());
			progs[1] = new Program("Getway sensor", Short.toString(m_UnitStatus.localSensorADC));
		}
		return progs;
	}

	/**
	 * Needs onCreateView to have run first, since it uses the preferences and list view set there.
	 * Reloads values from keys Status_0 to Status_{n-1}, with n taken from ValueForProgram (0 if
	 * absent), then swaps in a new adapter, which also refreshes the time row.
	 */
	public void update() {
		ArrayList<String> prog = new ArrayList<String>();
		values.clear();
		int size = mSharedPreference1.getInt("ValueForProgram", 0);
		for (int i = 0; i < size; i++) {
			values.add(mSharedPreference1.getString("Status_" + i, null));
		}
		prog = values;
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram(values));
		listviewProg.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}
}
