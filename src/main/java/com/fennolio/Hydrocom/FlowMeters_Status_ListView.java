/*
 * Lists flow-meter readings as label and value rows under a "Flow" header. onCreateView reads demo
 * mode from the activity's preferences and takes the unit status from the hosting
 * AndroidNavigationTabsActivity. getTempDataProgram turns these into Program rows for a
 * ProgramAdapter. update rebuilds the adapter the same way and relies on onCreateView having run.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FlowMeters_Status_ListView extends Fragment {
	public static TCPCommands 				m_TCPCommand;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	ArrayList<String> values = new ArrayList<String>();
	public ProgramAdapter adapter;
	
	 private 		UnitStatusClass 		m_UnitStatus = null;

	ListView listviewProg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
		
		listviewProg = ((ListView) myFragmentView.findViewById(R.id.listviewOne));
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
        demoMode = mSharedPreference1.getBoolean("DemoMode", false);
        
        
        View v = inflater.inflate(R.layout.listview_header, listviewProg, false);

		// Change the listview header text
		TextView txtView = ((TextView) v.findViewById(R.id.tv_lst_header));
		txtView.setText("Flow");
		
        
        listviewProg.addHeaderView(v);
        
        // Read only here, and update reuses this reference. New numbers appear only if the
        // activity changes this same object.
        m_UnitStatus = ((AndroidNavigationTabsActivity)getActivity()).getm_UnitStatus();
        adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram(values));
        listviewProg.setAdapter(adapter);
        
        TextView  tv = new TextView(getActivity());
        TextView  tv1 = new TextView(getActivity());
		tv.setText("Flush List");
		tv1.setText("Progrm List");

		listviewProg.setClickable(true);
        getActivity().getActionBar().setTitle("Flow");
        getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
		return myFragmentView;
	}


    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("name", "Flow");
        super.onSaveInstanceState(savedInstanceState);
    }
	
	public Program[] getTempDataProgram( ArrayList<String> val){
        
		Program[] progs = null;
		SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date d = new Date();
		
		// Demo mode or a missing status gives five zero rows for one meter, so the live branch
		// never reads a null status.
		if (demoMode || m_UnitStatus == null) {
		// First flow meter for Demo mode
			progs = new Program[5];
			progs[0] = new Program("FM1 Current Schedule Index", "0");
			progs[1] = new Program("FM1 Current GPM", "0.0");
		
			progs[2] = new Program("FM1 Current Accumulation", "0");
			progs[3] = new Program("FM1 Total Today Accumulation", "0");
			progs[4] = new Program("FM1 Total Accumulation", "0");

		
		} else { 
		// Set data from program
			int fmcount = 0;	// Figure out how many flow meters
			// Bit 0 of fm_used marks meter 1 and bit 1 marks meter 2; higher bits are not looked
			// at. Example: fm_used 3 gives ten rows, 2 gives five rows labelled "FM 2", and 0
			// gives an empty list.
			for (int ifm = 0; ifm < 2; ifm++)
				if ((m_UnitStatus.fm_used & (1<<ifm)) != 0)
					fmcount++;

			progs = new Program[fmcount*5];
			int curr = 0;		// Current program

			// Uses the same bit test as the count loop, so curr ends at exactly fmcount*5.
			// Changing one loop without the other would run past the array or leave null rows.
			for (int ifm = 0; ifm < 2; ifm++) {
				if ((m_UnitStatus.fm_used & (1<<ifm)) != 0) {
					progs[curr] =  new Program("FM " + (ifm+1) + " Current Schedule Index", Float.toString(m_UnitStatus.cur_sched_index[ifm]));
					curr++; 
					progs[curr] =  new Program("FM " + (ifm+1) + " Current GPM", Float.toString(m_UnitStatus.cur_GPM[ifm]));
					curr++; 
					progs[curr] =  new Program("FM " + (ifm+1) + " Current Accumulation", Float.toString(m_UnitStatus.curAccum[ifm]));
					curr++; 
					progs[curr] =  new Program("FM " + (ifm+1) + " Total Today Accumulation", Float.toString(m_UnitStatus.totalTodayAccum[ifm]));
					curr++; 
					progs[curr] =  new Program("FM " + (ifm+1) + " Total Accumulation", Float.toString(m_UnitStatus.totalAccum[ifm]));
					curr++; 
				} 
			} 
	}
		
		return progs;
	}

	/**
	 * Refills values from the "ValueForProgram" count and the "Status_i" preferences, then swaps
	 * in a new adapter. It uses mSharedPreference1 and listviewProg, so call it only after
	 * onCreateView.
	 */
	public void update() {
		
		new ArrayList<String>();
		values.clear();
		int k = mSharedPreference1.getInt("ValueForProgram", 0);
		for (int i = 0; i < k; i++)
			values.add(mSharedPreference1.getString("Status_"+i, null));
		values = values;
		
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram(values));
		listviewProg.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}


}
