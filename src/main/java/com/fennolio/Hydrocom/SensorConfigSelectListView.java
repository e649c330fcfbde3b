/*
 * Shows a two-row sensor configuration menu, General and Events, under a "Status" header. A tap
 * opens the matching configuration fragment through AndroidNavigationTabsActivity.showFragment.
 * Outside demo mode the fragment first asks the activity for data. It then checks the
 * "ConnectedTo" preferences and, if no connection is recorded, shows a toast and backs out. The
 * action bar title is set on view creation, start and resume.
 */
package com.fennolio.Hydrocom;

import adapters.OptAdpater;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class SensorConfigSelectListView extends Fragment {
	static final int DIALOG_GET_STATUS = 100;
	public static TCPCommands m_TCPCommand;
	/**
	 * This static client is separate from SelectorFragment's, and onDestroy stops it when one
	 * exists.
	 */
	private static TCPClient m_TcpClient;
	public static String m_SERVERIP = "192.168.200.1";
	public static int m_SERVERPORT = 5555;
	public String[][] m_TableViewData = null;
	public static boolean m_TCPConnected = false;
	public static boolean m_TCPConnecting = false;
	private Boolean demoMode;
	public static ArrayList<String> arrayList;
	static View myFragmentView;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(
				R.layout.program_listview_one, container, false);
		ListView lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
		SharedPreferences mSharedPreference = getActivity().getPreferences(Context.MODE_PRIVATE);
		Boolean connected = mSharedPreference.getBoolean("ConnectedToFilterOrTester", false);
		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		TextView tv2 = (TextView) v.findViewById(R.id.tv_lst_header);
		tv2.setText("Status");
		// The header is added before setAdapter because older Android versions reject it
		// afterwards; it occupies position 0 above the two rows.
		lstOne.addHeaderView(v);
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
		OptAdpater adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);
		demoMode = sharedPref.getBoolean("DemoMode",false);
		if(!demoMode)
		{
			((AndroidNavigationTabsActivity)getActivity()).getData();
			SharedPreferences userDetails = getActivity()
					.getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE);
			Boolean ConnectedToFilterOrTester = userDetails.getBoolean("ConnectedToFilterOrTester", false);
			// Only the flag in the "ConnectedTo" preferences decides this; if it is absent, the
			// toast is shown and the back press removes this fragment.
			if(!ConnectedToFilterOrTester)
			{
				Toast.makeText(getActivity(),
						"please connect first or use demo mode",
						Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		}
				lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Any id other than 1, including the header's, opens the general sensor
						// definitions list.
						Fragment fragment = new SensorDefinitions_Sensors_Config_ListView();

		                if (id == 1) 
		                	{

		                	
		                	fragment = new SensorConfigEventListView();
		                	}
						
						((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
						
					}
				});
				getActivity().getActionBar().setTitle("Status");
				getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
				
		return myFragmentView;
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {
		CloseTCPClient();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	
	public void CloseTCPClient() {
		if (m_TcpClient != null) {
			m_TcpClient.stopClient();
		}
	}

	
	/**
	 * Row order matters, because the click handler tells the rows apart by item id rather than by
	 * label.
	 */
	private Outocoupled[] fillLstOne() {
		Outocoupled[] data = new Outocoupled[] {
				new Outocoupled("General", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Events", true,
						R.drawable.monotone_arrow_right)
		};
		return data;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on resume and start so it is restored whenever this fragment
		// comes back.
		getActivity().getActionBar().setTitle("Status");
	}
	@Override
	public void onStart() {
		super.onStart();
		getActivity().getActionBar().setTitle("Status");
	}
}
