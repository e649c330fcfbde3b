/*
 * Shows the Config menu as a list with a header row and four entries, and opens a matching
 * sub-screen fragment through the host activity when an entry is tapped. When the activity's
 * static connected flag is set, creating the view marks the activity for refresh and asks it to
 * fetch data. Each tap clears that flag before navigating. A private dialog lets the user pick one
 * of three special operations. On OK it builds a command packet with TCPCommands, sends it over
 * the activity's TCP client, and shows an OK or error toast based on the activity's static isSaved
 * flag.
 */
package com.fennolio.Hydrocom;

import adapters.OptAdpater;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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

public class Alert_Config_ListView extends Fragment {


	private static ArrayList<String> arrayList;
	/**
	 * Static, so the last chosen dialog row is kept across dialog openings and fragment instances,
	 * and it is preselected next time; it starts at the first row.
	 */
	private static int m_SpecialOpIndex=0;
	/**
	 * Replaced with a new TCPCommands on every OK press that passes the connection checks; it is
	 * public and static, so other code can see the most recent instance.
	 */
	public static TCPCommands  m_TCPCommand;
	/**
	 * Set only in onCreateView. If the dialog's OK handler runs before that, unboxing the null
	 * Boolean throws inside the try and the error toast is shown.
	 */
	private Boolean demoMode;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
	    View myFragmentView = inflater.inflate(R.layout.program_listview_one, container, false);
	    ListView lstOne = ((ListView) myFragmentView.findViewById(R.id.listviewOne));
	    //get SharedPreferences
	    SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
	    //setting header to List View One
	    View v = inflater.inflate(R.layout.listview_header, lstOne , false);
	    TextView MyTv=(TextView)v.findViewById(R.id.tv_lst_header);
	    MyTv.setText("Config");
	    // The header is a list row too, so the click handler below tests the row id, not
	    // the position.
	    lstOne.addHeaderView(v);
	    
	    
	    // Rows come from fillLstOne in fixed order, and the click handler relies on that order
	    // when it maps row ids 1 to 3 to sub-screens.
	    OptAdpater adapter=new OptAdpater(getActivity(),R.layout.checkbox_list_row,fillLstOne());
	    lstOne.setAdapter(adapter);
	    getActivity().getActionBar().setTitle("Config");
		getActivity().getActionBar().setIcon(R.drawable.amiadnewlogo);

		
		
		
		SharedPreferences mSharedPreference3= getActivity().getSharedPreferences("ConnectedTo",Context.MODE_PRIVATE);
        Boolean isConncetedReal =mSharedPreference3.getBoolean("ConnectedToFilterOrTester", true);
        
        
       
        
        demoMode = sharedPref.getBoolean("DemoMode", false);
        Boolean isConncetedFilter =getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
       
        ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
        
        
        // This reads the activity's static flag, not the local preference values read above.
        // Setting needRefresh before getData lets the activity know a reload is wanted.
        if (AndroidNavigationTabsActivity.isConncetedReal)
        {
        	
        	AndroidNavigationTabsActivity.needRefresh =true;
        	((AndroidNavigationTabsActivity) getActivity()).getData();
        	
        }
	    
	    lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	
	        	
	        	// General is the default target; ids 1, 2 and 3 replace it below, so any other id,
	        	// including 0, opens General.
	        	Fragment fragment = new AlertGeneral_Config_ListView();
				fragment.setArguments(new Bundle());
				
				// Cleared on every tap, so when this fragment's view is created again it skips the
				// data fetch until the flag is set true again.
				AndroidNavigationTabsActivity.isConncetedReal=false;
	        	if (id==1)
	        	{
	        		
	        		 fragment = new AlertValveRealy_Config_ListView();
						fragment.setArguments(new Bundle());
	        	}
	        	if (id==2)
	        	{
	        		
	        		 fragment = new AlertSettings_Config_ListView();
						fragment.setArguments(new Bundle());
	        	}
	        	if (id==3)
	        	{
	        		
	        		 fragment = new AlertFlow_Config_ListView();
						fragment.setArguments(new Bundle());
	        	}
	        	
	        	((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
	        	
	        }
	});
	   
	    return myFragmentView;
	  }

	
	
	/**
	 * The four rows are General, Valve/Realy, Settings and Flow, each shown checked with a
	 * right-arrow icon. Their indices 0 to 3 are the ids the click handler tests.
	 */
	private Outocoupled[] fillLstOne() 
	{
		 Outocoupled[] data =new Outocoupled[] { 
				 
				 new Outocoupled("General", true,R.drawable.monotone_arrow_right),
		    		new Outocoupled("Valve/Realy", true,R.drawable.monotone_arrow_right),
		    		new Outocoupled("Settings", true,R.drawable.monotone_arrow_right),
		    		new Outocoupled("Flow", true,R.drawable.monotone_arrow_right)
		    }; 
		     
		    return data;
	}

	@Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume and start, not only when the view is built, so it
        // is re-applied whenever this fragment returns to the foreground.
        getActivity().getActionBar().setTitle("Config");
    }
	
	@Override
    public void onStart() {

        super.onStart();


        getActivity().getActionBar().setTitle("Config");
    }
	
	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	}
	
	
	/**
	 * Builds a single-choice dialog over three operation names, preselecting m_SpecialOpIndex.
	 * Choosing a row only records the index; nothing is sent until OK. On OK, if the activity
	 * reports a real connection, demo mode is off and checkLevelWifi passes, it builds and sends
	 * one command for the chosen index. It then shows the OK or error toast according to
	 * AndroidNavigationTabsActivity.isSaved.
	 */
	private void SpecialOperationDlg() 
	{ 
		 final String[] items = {"ConfigToMotor", "ConfigFromMotor", "SetModbusSlaveAddr"};

		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setTitle("Action");
		    builder.setSingleChoiceItems(items, m_SpecialOpIndex, new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int which) 
		        {
		        	m_SpecialOpIndex = which;
		        }
		    });
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int which)
		        {
		        	

	    	try
	    	{
	    	
		        Boolean isConncetedFilter =getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
	    	
			// All three conditions must hold. If any fails, nothing is sent and isSaved keeps
			// whatever value it already had, and that value still picks the toast below.
			if (AndroidNavigationTabsActivity.isConncetedReal && !demoMode && ((AndroidNavigationTabsActivity)getActivity()).checkLevelWifi()){


		    	SharedPreferences mSharedPreference1= getActivity().getPreferences(Context.MODE_PRIVATE);
				m_TCPCommand=new TCPCommands();    
				// Device id comes from the "deviceID" preference; if it is missing, the "" default
				// makes parseInt throw NumberFormatException, which the catch turns into the error
				// toast.
				m_TCPCommand.m_DeviceID=Integer.parseInt(mSharedPreference1.getString("deviceID", "")); 
				
				TCPClient tcpOutPut = ((AndroidNavigationTabsActivity)getActivity()).getTCPClient();
				
			
			// Each case marks isSaved first, then lets SendSpecial fill a fresh 32-byte buffer
			// from a new SpecialOperationClass. It sends only the returned number of bytes.
			switch(m_SpecialOpIndex) 
			{ 
				case 0: 
					
					// Set before sending, so if SendSpecial or sendMessage throws, the catch below
					// sets it back to false.
					AndroidNavigationTabsActivity.isSaved=true;
					
					
					byte[] SendCommand =new byte[32];		
					
					SpecialOperationClass special =new SpecialOperationClass();
					
					
					short len=m_TCPCommand.SendSpecial(SendCommand, special); 
				
					
					
					tcpOutPut.sendMessage(SendCommand, len);
					
			      break; 
			      case 1: 
				      
			      	
					AndroidNavigationTabsActivity.isSaved=true;
					
					
					byte[] SendCommand1 =new byte[32];		
					
					SpecialOperationClass special1 =new SpecialOperationClass();
					
					
					short len1=m_TCPCommand.SendSpecial(SendCommand1, special1); 
				
					
					
					tcpOutPut.sendMessage(SendCommand1, len1);
			      break; 
			      case 2: 
			      	
					AndroidNavigationTabsActivity.isSaved=true;
					
					
					byte[] SendCommand2 =new byte[32];		
					
					SpecialOperationClass special2 =new SpecialOperationClass();
					
					
					short len2=m_TCPCommand.SendSpecial(SendCommand2, special2); 
				
					
					
					tcpOutPut.sendMessage(SendCommand2, len2);
			      break; 
			}
			
			
					
			}
	    	}
	    	catch (Exception exc)
	    	{
	    		String response=exc.toString();
	    		
	    		// Any exception in the OK path, including parse, cast or send failures, ends here,
	    		// and the error toast follows.
	    		AndroidNavigationTabsActivity.isSaved =false;
	    		
	    	}
			
			// This decides the toast on both paths, after the try block finishes or after the
			// catch has run.
			if (AndroidNavigationTabsActivity.isSaved )
			{
				((AndroidNavigationTabsActivity)getActivity()).showTheOkToast();
			}
			else
			{
				((AndroidNavigationTabsActivity)getActivity()).showTheErrorToast();
			}
		    	
		        }
		    });

		   
		    builder.show();
	}

}
