/*
 * Shows fourteen alert flags as a checkbox list under a "Flags" header and lets the user toggle
 * them. The flag values live only in the alertGeneral_List array; fillLstOne turns that array into
 * row objects, and each toggle rebuilds the OptAdpater from it instead of editing rows in place.
 * onCreateView must run first, because it sets demoMode, mSharedPreference1 and lstOne, which the
 * click listener, fillLstOne and update all read. The flags are held in memory only, so a newly
 * created fragment starts with all of them true.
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

public class AlertGeneral_Config_ListView extends Fragment {
	
	public static TCPCommands m_TCPCommand;
	OptAdpater adapter;
	ArrayList<String> values;
	ListView lstOne;
	SharedPreferences mSharedPreference1;
	/**
	 * One flag per row, indexed the same as the items built by fillLstOne and the ids handled in
	 * the click listener; all fourteen start true.
	 */
	Boolean alertGeneral_List[] = {true,true,true,true,true,true,true,true,true,true,true,true,true,true};
	/**
	 * Read from the activity's private preferences key "DemoMode" in onCreateView, default false;
	 * fillLstOne reads it, so it must be set before the first fillLstOne call.
	 */
	Boolean demoMode ;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
		 mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		 demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		// The header is added with the one-argument addHeaderView, so it stays selectable and its
		// clicks also reach the listener below.
		View v = inflater.inflate(R.layout.listview_header, lstOne,false);
		(( TextView)v.findViewById(R.id.tv_lst_header)).setText("Flags");
		lstOne.addHeaderView(v);
		
		// The first adapter is built from the initial flags, so every row starts ticked.
		adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row,fillLstOne());
		lstOne.setAdapter(adapter);

		
		
		lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The scroll position is captured before the adapter is replaced, because
				// setAdapter sends the list back to the top; setSelectionFromTop below restores
				// the same first row and its pixel offset.
				int index = lstOne.getFirstVisiblePosition();
				View v = lstOne.getChildAt(0);
				// With no visible child the offset falls back to 0.
				int top = (v == null) ? 0 : v.getTop();
				
				// Each branch flips the flag whose index equals the row id, e.g. id 3 turns
				// alertGeneral_List[3] from true to false; an id outside 0 to 13 flips nothing,
				// but the list is still rebuilt.
				if(id == 0){
					if(alertGeneral_List[0] == false){
						alertGeneral_List[0] = true;
					}
					else{alertGeneral_List[0] = false;}
				}
				else if (id == 1) {
					if(alertGeneral_List[1] == false){
						alertGeneral_List[1] = true;
					}
					else{alertGeneral_List[1] = false;}
				}
				else if (id == 2) {
					if(alertGeneral_List[2] == false){
						alertGeneral_List[2] = true;
					}
					else{alertGeneral_List[2] = false;}
				}
				else if(id == 3){
					if(alertGeneral_List[3] == false){
						alertGeneral_List[3] = true;
					}
					else{alertGeneral_List[3] = false;}
				}
				else if (id == 4) {
					if(alertGeneral_List[4] == false){
						alertGeneral_List[4] = true;
					}
					else{alertGeneral_List[4] = false;}
				}
				else if (id == 5) {
					if(alertGeneral_List[5] == false){
						alertGeneral_List[5] = true;
					}
					else{alertGeneral_List[5] = false;}
				}
				else if(id == 6){
					if(alertGeneral_List[6] == false){
						alertGeneral_List[6] = true;
					}
					else{alertGeneral_List[6] = false;}
				}
				else if (id == 7) {
					if(alertGeneral_List[7] == false){
						alertGeneral_List[7] = true;
					}
					else{alertGeneral_List[7] = false;}
				}
				else if (id == 8) {
					if(alertGeneral_List[8] == false){
						alertGeneral_List[8] = true;
					}
					else{alertGeneral_List[8] = false;}
				}
				else if(id == 9){
					if(alertGeneral_List[9] == false){
						alertGeneral_List[9] = true;
					}
					else{alertGeneral_List[9] = false;}
				}
				else if (id == 10) {
					if(alertGeneral_List[10] == false){
						alertGeneral_List[10] = true;
					}
					else{alertGeneral_List[10] = false;}
				}
				else if (id == 11) {
					if(alertGeneral_List[11] == false){
						alertGeneral_List[11] = true;
					}
					else{alertGeneral_List[11] = false;}
				}
				else if(id == 12){
					if(alertGeneral_List[12] == false){
						alertGeneral_List[12] = true;
					}
					else{alertGeneral_List[12] = false;}
				}
				else if (id == 13) {
					if(alertGeneral_List[13] == false){
						alertGeneral_List[13] = true;
					}
					else{alertGeneral_List[13] = false;}
				}
				
				
				// A new adapter is built from the updated flags so the rows show the new checked
				// states.
				adapter = new OptAdpater(getActivity(),
						R.layout.checkbox_list_row, fillLstOne());

				lstOne.setAdapter(adapter);
				
				// Restores the position captured before setAdapter, so the tapped row does not
				// jump out of view.
				lstOne.setSelectionFromTop(index, top);
				adapter.notifyDataSetChanged();

			}
		});
		
		getActivity().getActionBar().setTitle("Flags");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
		
		return myFragmentView; 
	}
	
	/**
	 * Builds a new array of fourteen rows, each pairing a label with the flag at the same index
	 * and the tick drawable; callers pass it straight to a new OptAdpater.
	 */
	private Outocoupled[] fillLstOne() {
		
		Outocoupled[] item = new Outocoupled[14];
		
		if(!demoMode){
		item[0] = new Outocoupled("Unit was reset", alertGeneral_List[0],R.drawable.ic_action_tick);
		item[1] = new Outocoupled("Configuration Error", alertGeneral_List[1],R.drawable.ic_action_tick);
		item[2] = new Outocoupled("Watchdog", alertGeneral_List[2],R.drawable.ic_action_tick);
		item[3] = new Outocoupled("Ver Changed", alertGeneral_List[3],R.drawable.ic_action_tick);
		item[4] = new Outocoupled("Watchdog", alertGeneral_List[4],R.drawable.ic_action_tick);
		item[5] = new Outocoupled("Versions Changed", alertGeneral_List[5],R.drawable.ic_action_tick);
		item[6] = new Outocoupled("RF Error", alertGeneral_List[6],R.drawable.ic_action_tick);
		item[7] = new Outocoupled("User Test", alertGeneral_List[7],R.drawable.ic_action_tick);
		item[8] = new Outocoupled("Valve#1 Failure", alertGeneral_List[8],R.drawable.ic_action_tick);
		item[9] = new Outocoupled("Valve#21 Failure", alertGeneral_List[9],R.drawable.ic_action_tick);
		item[10] = new Outocoupled("Low Battery", alertGeneral_List[10],R.drawable.ic_action_tick);
		item[11] = new Outocoupled("Local Sensor Up", alertGeneral_List[11],R.drawable.ic_action_tick);
		item[12] = new Outocoupled("Local Sensor Down", alertGeneral_List[12],R.drawable.ic_action_tick);
		item[13] = new Outocoupled("Digital Input", alertGeneral_List[13],R.drawable.ic_action_tick);
		}
		
		else{
			item[0] = new Outocoupled("Unit was reset", alertGeneral_List[0],R.drawable.ic_action_tick);
			item[1] = new Outocoupled("Configuration Error", alertGeneral_List[1],R.drawable.ic_action_tick);
			item[2] = new Outocoupled("Watchdog", alertGeneral_List[2],R.drawable.ic_action_tick);
			item[3] = new Outocoupled("Ver Changed", alertGeneral_List[3],R.drawable.ic_action_tick);
			item[4] = new Outocoupled("Watchdog", alertGeneral_List[4],R.drawable.ic_action_tick);
			item[5] = new Outocoupled("Versions Changed", alertGeneral_List[5],R.drawable.ic_action_tick);
			item[6] = new Outocoupled("RF Error", alertGeneral_List[6],R.drawable.ic_action_tick);
			item[7] = new Outocoupled("User Test", alertGeneral_List[7],R.drawable.ic_action_tick);
			item[8] = new Outocoupled("Valve#1 Failure", alertGeneral_List[8],R.drawable.ic_action_tick);
			item[9] = new Outocoupled("Valve#21 Failure", alertGeneral_List[9],R.drawable.ic_action_tick);
			item[10] = new Outocoupled("Low Battery", alertGeneral_List[10],R.drawable.ic_action_tick);
			item[11] = new Outocoupled("Local Sensor Up", alertGeneral_List[11],R.drawable.ic_action_tick);
			item[12] = new Outocoupled("Local Sensor Down", alertGeneral_List[12],R.drawable.ic_action_tick);
			item[13] = new Outocoupled("Digital Input", alertGeneral_List[13],R.drawable.ic_action_tick);
		}
		
		
		
		return item;
	}
		
	/**
	 * Returns true only for exactly "true", case included; str must not be null, because equals is
	 * called on it.
	 */
	private boolean convertToBoolean(String str){
		if(str.equals("true"))
			return true;
		else
			return false;
	}


	/**
	 * Reloads a count from "ValueForProgram" and that many "Status_" strings into values, e.g. a
	 * count of 2 reads Status_0 and Status_1 and a missing count reads none, then rebuilds the
	 * adapter from the flags; needs onCreateView to have set mSharedPreference1 and lstOne.
	 */
	public void update() {
		
		values = new ArrayList<String>();
		ArrayList<String> temp = new ArrayList<String>();
		values.clear();
		int size = mSharedPreference1.getInt("ValueForProgram", 0);
		for(int i=0 ; i<size ; i++){
			values.add(mSharedPreference1.getString("Status_"+i, null));
			
		}
		adapter = new OptAdpater(getActivity(),
				R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

}
