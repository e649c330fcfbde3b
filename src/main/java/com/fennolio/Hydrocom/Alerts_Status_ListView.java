/*
 * Shows the Alerts screen as a header plus 13 rows: a "Clear Alerts" action and 12 alert flags
 * shown as checked or unchecked. The flags are decoded from the activity's AlertStateClass by
 * masking its trig.general bits. In demo mode, or when no alert state is available, a fixed sample
 * set of flags is shown instead. Tapping the first data row asks the activity to clear alerts.
 * update() re-reads the alert state and rebuilds the list; it depends on fields that onCreateView
 * sets first.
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

public class Alerts_Status_ListView extends Fragment {
	
	
	public static	TCPCommands  m_TCPCommand;
	/**
	 * The adapter and list view are assigned in onCreateView. update() uses lstOne, so calling it
	 * before the view exists throws a NullPointerException.
	 */
	OptAdpater adapter;
	ListView lstOne;
	ArrayList<String> values;
	SharedPreferences mSharedPreference1;
	private static int m_SpecialOpIndex=0;
	Boolean demoMode ;
	/**
	 * Stays null until onCreateView or update fetches it from the activity; null selects the
	 * sample rows in fillLstOne.
	 */
	AlertStateClass m_AlertState= null;
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
	    View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
	    mSharedPreference1= getActivity().getPreferences(Context.MODE_PRIVATE);
        // Must be read before fillLstOne runs below, because fillLstOne unboxes demoMode, and a
        // null Boolean would throw.
        demoMode = mSharedPreference1.getBoolean("DemoMode", false);
	    lstOne = ((ListView) myFragmentView.findViewById(R.id.listviewOne));
	    
	    // Fetched before the adapter is built, so the first rendering already shows the current
	    // alert bits.
	    m_AlertState=((AndroidNavigationTabsActivity)getActivity()).getM_AlertState();
	    
	    //setting header to List View One
	    View v = inflater.inflate(R.layout.listview_header, lstOne , false);
	    TextView MyTv=(TextView)v.findViewById(R.id.tv_lst_header);
	    MyTv.setText("Alerts");
	    lstOne.addHeaderView(v);
	    
	    adapter=new OptAdpater(getActivity(),R.layout.checkbox_list_row,fillLstOne());
	    lstOne.setAdapter(adapter);
	    
	    
	    
	    lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	
	 
	        	// Id 0 is the "Clear Alerts" row, the first entry of fillLstOne; taps on other ids
	        	// do nothing.
	        	if (id==0)
	        	{
	        		
	        		((AndroidNavigationTabsActivity)getActivity()).clearAlerts();
	        	
	        	}

	        }
	});
	   
	    getActivity().getActionBar().setTitle("Alerts");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
		
	    return myFragmentView;
	  }
	
	/**
	 * Always returns exactly 13 rows. Row 0 is the clear action with its own icon, and rows 1 to
	 * 12 are alert flags with a cancel icon.
	 */
	private Outocoupled[] fillLstOne() 
	{
		 
		 Outocoupled[] data = new Outocoupled[13];
		    
		    
        // The sample branch uses fixed checked states: ConfigCorrupt, Watchdog and Low Battery are
        // checked, and the other flags are not.
        if (demoMode || m_AlertState==null)
        {
        	
       	 data[0]=new Outocoupled("Clear Alerts", true, R.drawable.ic_action_io);
	    	data[1]=new Outocoupled("Reset", false, R.drawable.ic_action_cancel);
	    	data[2]=new Outocoupled("ConfigCorrupt", true, R.drawable.ic_action_cancel);
	    	data[3]=new Outocoupled("Watchdog", true, R.drawable.ic_action_cancel);
	    	data[4]=new Outocoupled("VersionChanged", false, R.drawable.ic_action_cancel);
	    	data[5]=new Outocoupled("MasterError", false, R.drawable.ic_action_cancel);
	    	data[6]=new Outocoupled("User Test", false, R.drawable.ic_action_cancel);
	    	data[7]=new Outocoupled("Valve 1 Fail", false, R.drawable.ic_action_cancel);
	    	data[8]=new Outocoupled("Valve 2 Fail", false, R.drawable.ic_action_cancel);
	    	data[9]=new Outocoupled("Low Battery", true, R.drawable.ic_action_cancel);
	    	data[10]=new Outocoupled("LocalSensor UP", false, R.drawable.ic_action_cancel);
	    	data[11]=new Outocoupled("LocalSensor DN", false, R.drawable.ic_action_cancel);
	    	data[12]=new Outocoupled("DigitalInput", false, R.drawable.ic_action_cancel);
	    	
	    		
        }
        else
        {
	    	
	    	data[0]=new Outocoupled("Clear Alerts", true, R.drawable.ic_action_io);
	    		// Each row is checked when its mask bit is set in trig.general. For example, if
	    		// general has the reset mask bit set, the masked value is non-zero and "Reset"
	    		// shows checked.
	    		data[1]=new Outocoupled("Reset", ((( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_RESET_MASK)!= 0)), R.drawable.ic_action_cancel);
	    		data[2]=new Outocoupled("ConfigCorrupt", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_CONFIG_ERROR_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[3]=new Outocoupled("Watchdog", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_WATCHDOG_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[4]=new Outocoupled("VersionChanged", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_VERSIONS_CHANGED_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[5]=new Outocoupled("MasterError", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_MASTER_ERROR_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[6]=new Outocoupled("User Test", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_USER_TEST_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[7]=new Outocoupled("Valve 1 Fail", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_VALVE1_FAIL_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[8]=new Outocoupled("Valve 2 Fail", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_VALVE2_FAIL_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[9]=new Outocoupled("Low Battery", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_LO_BATTERY_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[10]=new Outocoupled("LocalSensor UP", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_LOCAL_SENSOR_UP_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[11]=new Outocoupled("LocalSensor DN", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_LOCAL_SENSOR_DN_MASK)!= 0), R.drawable.ic_action_cancel);
	    		data[12]=new Outocoupled("DigitalInput", (( m_AlertState.trig.general & AlertTrigClass.AQUA_ALERT_DIGITAL_INPUT_MASK)!= 0), R.drawable.ic_action_cancel);
	    	
        }
	    	return data;
	}
	
	 /**
	  * Returns true only for the exact, case-sensitive text "true", so "True" gives false, and a
	  * null value throws NullPointerException.
	  */
	 private boolean convertToBoolean(String value) {
	        return value.equals("true");
	    }
	 
	 /**
	  * Call only after onCreateView: it needs lstOne, and it needs demoMode to be set already
	  * because fillLstOne unboxes it. It builds a new adapter from fresh rows rather than changing
	  * the old one.
	  */
	 public void update ()
	 {
		 m_AlertState=((AndroidNavigationTabsActivity)getActivity()).getM_AlertState();
		 
		 adapter=new OptAdpater(getActivity(),R.layout.checkbox_list_row,fillLstOne());
		 lstOne.setAdapter(adapter);
		adapter.notifyDataSetChanged(); 

		 
		 
		
	 }
	     

	  

}
