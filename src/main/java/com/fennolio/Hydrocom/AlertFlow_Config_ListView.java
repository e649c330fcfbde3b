/*
 * Fragment that shows four flow-meter alert flags as checkable rows under a "Flags" header. Flag
 * state lives in alertGeneral_List, and fillLstOne turns it into row data. Each tap flips one
 * flag, rebuilds the adapter and restores the scroll position. update reads a count and status
 * strings from the activity's preferences into values, then rebuilds the rows from the flags.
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

public class AlertFlow_Config_ListView extends Fragment {
	ListView lstOne;
	SharedPreferences mSharedPreference1;
	public static TCPCommands m_TCPCommand;
	Boolean demoMode;
	
	OptAdpater adapter;
	ArrayList<String> values;
	/**
	 * Holds one flag per row, in the same order as fillLstOne's array; all four start true.
	 */
	Boolean[] alertGeneral_List = { true, true, true, true };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.program_listview_one,
				container, false);

		// These are the activity's own private preferences, the same store update reads later.
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);

		lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);

		// Inflated with lstOne as parent only for layout params; addHeaderView below attaches it.
		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		TextView tv_header = (TextView) v.findViewById(R.id.tv_lst_header);
		tv_header.setText("Flags");
		// The header takes list position 0, so the click handler switches on id rather than
		// position.
		lstOne.addHeaderView(v);

		adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row,fillLstOne());
		lstOne.setAdapter(adapter);

		lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Scroll state is captured first because setAdapter below resets the list to the
				// top; setSelectionFromTop restores it.
				int i = lstOne.getFirstVisiblePosition();
				View v = lstOne.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();

				switch ((int) id) {
				// Each case flips one flag; for example, tapping the first flag row while it is
				// true sets alertGeneral_List[0] to false.
				case 0:
					if (!alertGeneral_List[0])
						alertGeneral_List[0] = true;
					else
						alertGeneral_List[0] = false;
					break;
				case 1:
					if (!alertGeneral_List[1])
						alertGeneral_List[1] = true;
					else
						alertGeneral_List[1] = false;
					break;
				case 2:
					if (!alertGeneral_List[2])
						alertGeneral_List[2] = true;
					else
						alertGeneral_List[2] = false;
					break;
				case 3:
					if (!alertGeneral_List[3])
						alertGeneral_List[3] = true;
					else
						alertGeneral_List[3] = false;
					break;
				}

				// Rows are rebuilt from a fresh array so the checkbox state matches the flipped
				// flag.
				adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
				lstOne.setAdapter(adapter);
				lstOne.setSelectionFromTop(i, top);
				adapter.notifyDataSetChanged();

			}

		});

		getActivity().getActionBar().setTitle("Flags");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);

		return myFragmentView;
	}

	// Get List Array
	private Outocoupled[] fillLstOne() {
		// Builds four rows in the same order as alertGeneral_List, each with the tick drawable;
		// demoMode is read in onCreateView.
		Outocoupled data[] = new Outocoupled[4];
		if (!demoMode) {
			data[0] = new Outocoupled("FM#1 Over quota", alertGeneral_List[0],R.drawable.ic_action_tick);
			data[1] = new Outocoupled("FM#2 Over quota", alertGeneral_List[1],R.drawable.ic_action_tick);
			data[2] = new Outocoupled("FM#1 Critical", alertGeneral_List[2],R.drawable.ic_action_tick);
			data[3] = new Outocoupled("FM#2 Critical", alertGeneral_List[3],R.drawable.ic_action_tick);
		} else {
			data[0] = new Outocoupled("FM#1 Over quota", alertGeneral_List[0],R.drawable.ic_action_tick);
			data[1] = new Outocoupled("FM#2 Over quota", alertGeneral_List[1],R.drawable.ic_action_tick);
			data[2] = new Outocoupled("FM#1 Critical", alertGeneral_List[2],R.drawable.ic_action_tick);
			data[3] = new Outocoupled("FM#2 Critical", alertGeneral_List[3],R.drawable.ic_action_tick);
		}
		return data;
	}

	/**
	 * True only for an exact, case-sensitive "true"; a null argument throws NullPointerException.
	 */
	private boolean convertToBoolean(String str_Val) {
		boolean bResult = str_Val.equals("true");
		return bResult;
	}


	/**
	 * Requires onCreateView to have run first, since it uses mSharedPreference1 and lstOne.
	 */
	public void update() {
		values = new ArrayList<String>();
		ArrayList<String> return_values = new ArrayList<String>();
		values.clear();
		// The count of Status_ entries to read; a missing key gives 0 and an empty list.
		int size = mSharedPreference1.getInt("ValueForProgram",0);
		// Read From sharedPreferences
		for (int i = 0; i < size; i++) {
			// A missing Status_ key adds null to the list.
			return_values.add(mSharedPreference1.getString("Status_" + i, null));
		}

		// values is replaced by what was read, but the rows below are still built from the flags.
		values = return_values;
		adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row,fillLstOne());
		lstOne.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
