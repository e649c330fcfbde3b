/*
 * Fragment that inflates the shared list layout and looks up its ListView, setting no adapter or
 * click listener, so it fills no rows itself.
 */
package com.fennolio.Hydrocom;

import adapters.CutomListViewWithImgAdpater;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SensorInputs_ListView extends Fragment {
	ListView listviewProg;
	SharedPreferences mSharedPreference1;

	CutomListViewWithImgAdpater adapter;

	static final int DIALOG_GET_STATUS = 100;
	public String[][] m_TableViewData = null;

	/**
	 * Static defaults, so all instances share them.
	 */
	public static String m_SERVERIP = "10.0.0.3";
	public static int m_SERVERPORT = 8709;

	public static boolean m_TCPConnected = true;
	public static boolean m_TCPConnecting = false;

	public static TCPCommands m_TCPCommand;

	Boolean demoMode;

	String[] SensorInput_Config_DemoMode_Data;
	String[] SensorInput_Config_demoModeSaved = new String[6];

	int whichSelected = -1;
	/**
	 * Labels for the optical input choices, indexed 0 to 3.
	 */
	String[] opticalInputs_List = { "Not used", "Single Analog DP",
			"Upstream Analog", "Downsteram Analog" };

	int indexToChange = 0;

	int value = 1000000;

	static View myFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Local variable, so the static myFragmentView field stays unset.
		View myFragmentView = inflater.inflate(R.layout.listview_test,
				container, false);
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewTwo);

		return myFragmentView;
	}

}
