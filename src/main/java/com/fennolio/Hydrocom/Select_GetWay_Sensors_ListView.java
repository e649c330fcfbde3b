/*
 * Shows a status menu with a "Status" header and two rows, General and Events, and each row opens
 * a detail fragment through the host tab activity. Outside demo mode it asks the host to refresh
 * its data, and if the stored connection flag is false it shows a toast and backs out. The TCP
 * fields are static, so every instance shares them, and onDestroy stops the shared client when one
 * exists.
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

public class Select_GetWay_Sensors_ListView extends Fragment {
	private Boolean demoMode;
	public String[][] m_TableViewData = null;
	
	static final int DIALOG_GET_STATUS = 100;
	public static String m_SERVERIP = "192.168.200.1";
	public static int m_SERVERPORT = 5555;
	public static boolean m_TCPConnected = false;
	public  static boolean m_TCPConnecting = false;
	public static TCPCommands m_TCPCommand;
	public static ArrayList<String> arrayList;
	private static TCPClient m_TcpClient;
	static View myFragmentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
		ListView lstOne = (ListView)myFragmentView.findViewById(R.id.listviewOne);
		Boolean ConnectedToFilterOrTester = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
		View v = inflater.inflate(R.layout.listview_header, lstOne, false);
		TextView titleText = (TextView)v.findViewById(R.id.tv_lst_header);
		titleText.setText("Status");
		// The header view takes position 0, so the adapter's rows start at position 1.
		lstOne.addHeaderView(v);
		
		// Get settings
		SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
 		OptAdpater adapter = new OptAdpater(getActivity(),R.layout.checkbox_list_row, fillLstOne());
        lstOne.setAdapter(adapter);
		demoMode = sharedPref.getBoolean("DemoMode", false);

	  	if(!demoMode){
	  		// check connect 
	  	 ((AndroidNavigationTabsActivity)getActivity()).getData();
	  	// This flag comes from the "ConnectedTo" preferences file, not from the activity's own
	  	// preferences read earlier.
	  	Boolean ConnectedToFilterOrTester2 = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
	  	  if(ConnectedToFilterOrTester2==false){
	  	  Toast.makeText(getActivity(), "please connect first or use demo mode", Toast.LENGTH_SHORT).show();
	  	  // Backing out does not stop this method; onCreateView still finishes and returns the
	  	  // view.
	  	  getActivity().onBackPressed();
	  	  }
	  	}
	  	
	  	lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
	  		
	        	Fragment fragment = new Sensor_Getway_More_ListView();
	        	// An id of 1 picks the events fragment; every other id, including a header click,
	        	// keeps the more fragment.
	        	if(id == 1)
	        		fragment = new Sensor_Getway_Events_ListView();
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
	 // Stops the shared static client, when one is set, before the fragment's own teardown.
	 CloseTCPClient();
	 super.onDestroy();
	 }
	@Override
	public void onPause() {
	        super.onPause();  // Always call the superclass method first
	    }

	public void CloseTCPClient()
	{
		if(m_TcpClient != null)
		{
			m_TcpClient.stopClient();	
		}
	}

private Outocoupled[] fillLstOne() 
 {

		 // Fixed two-entry menu, whose order must match the id test in the click handler.
		 Outocoupled[] data = new Outocoupled[]
					   { 
				 			new Outocoupled("General",true,R.drawable.monotone_arrow_right),
				 			new Outocoupled("Events",true,R.drawable.monotone_arrow_right),
					   };
		return data;
 }
 
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
		// The title is set again on start and resume, so it reads "Status" whenever this fragment
		// returns to view.
		getActivity().getActionBar().setTitle("Status");
	
	}
	@Override
	public void onStart() {
		super.onStart();
		getActivity().getActionBar().setTitle("Status");
		}
}
