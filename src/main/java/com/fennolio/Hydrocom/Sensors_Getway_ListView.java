/*
 * Builds the gateway sensor list: a "Sensors-Getway" header and one row per sensor slot that has a
 * named configuration entry, so the row count varies with the configuration. The configuration and
 * unit status arrays are fetched from the activity in onCreateView and reused by update, which
 * rebuilds the adapter. Tapping a row writes its id to the activity's static sensorSelected field
 * and asks the activity to show Select_GetWay_Sensors_ListView.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class Sensors_Getway_ListView extends Fragment {
	ListView lstOne;
	OptAdpater adapter;
	SharedPreferences mSharedPreference1;
	ArrayList<String> values;
	Boolean[] alertGeneral_List = new Boolean[] { true, true };
	public static TCPCommands m_TCPCommand;
	Boolean demoMode;
	private SensorConfigClass[] m_SensorConfigList = null;
	private SensorStatusClass[] m_SensorStatus = null;
	private UnitStatusClass m_UnitStatus = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());

		View myFragmentView = inflater.inflate(R.layout.program_listview_one,
				container, false);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		m_UnitStatus = ((AndroidNavigationTabsActivity)getActivity()).getm_UnitStatus();
		m_SensorConfigList = ((AndroidNavigationTabsActivity) getActivity()).getM_SensorConfigList();
		m_SensorStatus = ((AndroidNavigationTabsActivity) getActivity()).get_SensorsStatus();

		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
	    TextView text = (TextView) v.findViewById(R.id.tv_lst_header);
	    text.setText("Sensors-Getway");
	    // Added with isSelectable false, so a tap on the header never reaches the click listener.
	    lstOne.addHeaderView(v, null, false);		
		adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row,
				fillLstOne());
		lstOne.setAdapter(adapter);
		lstOne.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Fragment fragment = new Select_GetWay_Sensors_ListView();
				Bundle args = new Bundle();
				fragment.setArguments(args);

				if (demoMode) {
				} else {
				}
				// As in the configuration list, id comes from the wrapped adapter without the
				// header offset. Here it is written straight to the activity's static field
				// instead of through a setter.
				AndroidNavigationTabsActivity.sensorSelected = (int) id;
				((AndroidNavigationTabsActivity)getActivity()).showFragment(fragment);
			}
		});
		
		getActivity().getActionBar().setTitle("Sensors-Getway");
		
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
		
		return myFragmentView;

	}

	/**
	 * Makes two passes over the slots of sensor_state. The first counts rows to size the array;
	 * the second fills them in slot order, with row as the next free index. Example: four slots
	 * with entries A, null, null, B, and slot 3's offline bit set, give two rows: A with
	 * ic_action_io and B with ic_action_io_off. The configuration array must be at least as long
	 * as sensor_state.
	 */
	private Outocoupled[] fillLstOne() {
		int nDevice = 0;
		Outocoupled data[] = null;
		if (demoMode || m_SensorConfigList == null) {
			for (int i = 0; i < nDevice; i++) {
				data[i] = new Outocoupled("Kitchen", alertGeneral_List[0],
						R.drawable.ic_action_io);
			}
		} else {
			for (int i = 0; i < m_UnitStatus.sensor_state.length; i++) {
				// Since Name != "" is already required, the test comes down to a non-null entry
				// whose Name is not "" by reference. That is the exact complement of the skip test
				// in the second pass, so the array length equals the number of rows written and
				// row stays in range.
				if ((m_SensorConfigList[i] != null) && (m_SensorConfigList[i].Name != "") && ((m_SensorConfigList[i].serialNumber != 0) || (m_SensorConfigList[i].Name != ""))) {
					nDevice++;
				}
		    }
			data = new Outocoupled[nDevice];
			String default_name = "";
			Boolean state = true;
			int row = 0;
			for (int i = 0; i < m_UnitStatus.sensor_state.length; i++) {
				default_name = "Sensor " + i;
				if (m_SensorConfigList[i] != null) {
					if (m_SensorConfigList[i].Name.equalsIgnoreCase("") == false)
						default_name = m_SensorConfigList[i].Name;
				}
				if ((m_SensorConfigList[i] == null) || (m_SensorConfigList[i].Name == "")){
					continue; // not counted above, so it gets no row
				} else {
					// No length check is needed here, unlike the configuration list, because the
					// loop runs only over sensor_state's own indexes.
					if ((m_UnitStatus.sensor_state[i] & UnitStatusClass.STATUS_SENSOR_OFFLINE_MASK) != 0) {
						data[row++] = new Outocoupled(default_name,
								alertGeneral_List[0],
								R.drawable.ic_action_io_off);
					} else {
						data[row++] = new Outocoupled(default_name,
								alertGeneral_List[0],
								R.drawable.ic_action_io);
					}
				}
			}
		}
		return data;
	}

	private boolean convertToBoolean(String value) {
		boolean result;
		if (value.equals("true"))
			result = true;
		else
			result = false;

		return result;
	}

	/**
	 * Rebuilds the adapter from a new fillLstOne result, using the arrays fetched in onCreateView,
	 * so it must be called after the view has been created.
	 */
	public void update() {
		values = new ArrayList<String>();
		ArrayList<String> values2 = new ArrayList<String>();
		values.clear();
		int arr_size = mSharedPreference1.getInt("ValueForProgram", 0);
		for (int i = 0; i < arr_size; i++) {
			values.add(mSharedPreference1.getString("Status_" + i, null));
		}

		ArrayList<String> program_number_list = new ArrayList<String>();
		adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row,
				fillLstOne());
		lstOne.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
