/*
 * Builds the sensor configuration screen: a list with a "Sensors" header and always fourteen
 * sensor rows, whose names and on/off icons come from the activity's sensor configuration and unit
 * status arrays, fetched once in onCreateView. Demo mode, read from the activity's preferences, or
 * a missing configuration array switches to a fixed set of sample rows. Tapping a sensor passes
 * its id to the activity's setSensorSelected and asks the activity to show
 * SensorConfigSelectListView. update rebuilds the adapter from the same arrays, so it must run
 * after onCreateView, which sets the list and preferences it uses.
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

public class Sensors_Config_ListView extends Fragment {
	ListView lstOne;
	OptAdpater adapter;
	SharedPreferences mSharedPreference1;
	ArrayList<String> values;
	/**
	 * Both entries are true, so every row gets true as its flag whichever index fillLstOne picks.
	 */
	Boolean[] alertGeneral_List = new Boolean[] { true, true };
	public static TCPCommands m_TCPCommand;

	/**
	 * Read once from the "DemoMode" preference, default false. fillLstOne checks it on every call,
	 * but update does not read it again, so a changed preference shows only after the view is
	 * created again.
	 */
	Boolean demoMode;
	/**
	 * These three are taken from the activity in onCreateView and not fetched again; update
	 * rebuilds rows from these same references.
	 */
	private SensorStatusClass[] m_SensorStatus = null;
	private SensorConfigClass[] m_SensorConfigList = null;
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
		m_SensorStatus = ((AndroidNavigationTabsActivity)getActivity()).get_SensorsStatus();
		m_SensorConfigList = ((AndroidNavigationTabsActivity)getActivity()).getM_SensorConfigList();
		
		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		TextView text = (TextView) v.findViewById(R.id.tv_lst_header);
		text.setText("Sensors");
		// The header is added before setAdapter because older ListView versions require that
		// order. The header also shifts every row position by one. It is not selectable, so a tap
		// on it selects no sensor.
		lstOne.addHeaderView(v, null, false);
		adapter = new OptAdpater(getActivity(), R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);
		lstOne.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				Fragment fragment = new SensorConfigSelectListView();
				Bundle args = new Bundle();
				fragment.setArguments(args);
				
				// id comes from the wrapped adapter without the header offset, so it, rather than
				// position, is stored as the selected sensor before the new fragment is shown.
				AndroidNavigationTabsActivity.isConncetedReal = false;
				((AndroidNavigationTabsActivity) getActivity())
						.setSensorSelected((int) id);
				
				((AndroidNavigationTabsActivity)getActivity()).showFragment(fragment);
				if (demoMode) {
				} else {
				}
			}
		});
		
		getActivity().getActionBar().setTitle("Sensors");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
		return myFragmentView;
	}

	/**
	 * Always returns fourteen rows. In demo mode, or with no configuration array, the rows are
	 * fixed samples: rows 0 and 1 on, row 2 with an arrow icon, rows 3 to 13 off. Otherwise row i
	 * is named "Sensor i" unless its config entry has a non-empty Name. It shows ic_action_io only
	 * when the entry exists, sensor_state reaches index i and that slot's offline bit is clear,
	 * and ic_action_io_off in every other case. Example: with a sensor_state of length 8, rows 8
	 * to 13 are always off.
	 */
	private Outocoupled[] fillLstOne() {
		Outocoupled data[] = new Outocoupled[14];
		if (demoMode || m_SensorConfigList == null) {
			data[0] = new Outocoupled("Kitchen", alertGeneral_List[0],
					R.drawable.ic_action_io);
			data[1] = new Outocoupled("Pool", alertGeneral_List[1],
					R.drawable.ic_action_io);
			data[2] = new Outocoupled("NOT IN USED", alertGeneral_List[0],
					R.drawable.ic_action_arrow_bottom);
			data[3] = new Outocoupled("Sensor 3", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[4] = new Outocoupled("Sensor 4", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[5] = new Outocoupled("Sensor 5", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[6] = new Outocoupled("Sensor 6", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[7] = new Outocoupled("Sensor 7", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[8] = new Outocoupled("Sensor 8", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[9] = new Outocoupled("Sensor 9", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[10] = new Outocoupled("Sensor 10", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[11] = new Outocoupled("Sensor 11", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[12] = new Outocoupled("Sensor 12", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
			data[13] = new Outocoupled("Sensor 13", alertGeneral_List[1],
					R.drawable.ic_action_io_off);
		} else {
			String default_name = "";
			Boolean state = true;
			// Indexes the configuration array up to 13, so it needs at least fourteen entries, and
			// m_UnitStatus must be non-null whenever an entry is non-null.
			for (int i = 0; i < 14; i++) {
				default_name = "Sensor " + i;
				if (m_SensorConfigList[i] != null) {
					if (m_SensorConfigList[i].Name.equalsIgnoreCase("") == false)
						default_name = m_SensorConfigList[i].Name;
				}
				if (m_SensorConfigList[i] != null) {
					// This length check lets sensor_state be shorter than fourteen; slots past its
					// end are shown as off.
					if (m_UnitStatus.sensor_state.length > i) {
						// Only the offline bit is tested; other bits in the state value do not
						// affect the icon.
						if ((m_UnitStatus.sensor_state[i] & UnitStatusClass.STATUS_SENSOR_OFFLINE_MASK) != 0) {
							data[i] = new Outocoupled(default_name,
									alertGeneral_List[0],
									R.drawable.ic_action_io_off);
						} else {
							data[i] = new Outocoupled(default_name,
									alertGeneral_List[0],
									R.drawable.ic_action_io);
						}
					} else {
						data[i] = new Outocoupled(default_name,
								alertGeneral_List[0],
								R.drawable.ic_action_io_off);
					}
				} else {
					data[i] = new Outocoupled(default_name,
							alertGeneral_List[0],
							R.drawable.ic_action_io_off);
				}
			}
		}
		return data;
	}

	/**
	 * Only the exact string "true" gives true; "TRUE", "yes" or any other text gives false, and a
	 * null value throws NullPointerException.
	 */
	private boolean convertToBoolean(String value) {
		boolean result;
		if (value.equals("true"))
			result = true;
		else
			result = false;

		return result;
	}

	/**
	 * Sets a new adapter built from a fresh fillLstOne array, so the rows reflect the current
	 * contents of the sensor arrays and the demoMode value held by this fragment. Neither is
	 * fetched again here.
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
