/*
 * Shows the Config menu: a list with a "Config" header row and four entries built by fillLstOne. A
 * click swaps in the matching settings fragment through the activity's showFragment. The first
 * time Sensors is chosen (isFirstGetConfig), the handler instead starts a progress bar and asks
 * the activity for the sensor configuration. Static flags on AndroidNavigationTabsActivity carry
 * state: isConncetedReal is read when the view is built and cleared on every click. A private
 * dialog can also send a special operation and reports the outcome through the shared isSaved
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

public class MyFragmentB extends Fragment {
	/**
	 * Static, and separate from Maintenance_ListView.m_TCPCommand; a new instance replaces it each
	 * time the dialog's OK passes the connection checks.
	 */
	public static TCPCommands m_TCPCommand;
	/**
	 * Index of the selected dialog item; because it is static, the last choice is preselected the
	 * next time any instance opens the dialog.
	 */
	private static int m_SpecialOpIndex = 0;
	/**
	 * Read in onCreateView and checked when the dialog's OK is pressed; demo mode blocks sending.
	 */
	private Boolean demoMode;
	private static ArrayList<String> arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	BugSenseHandler.startSession(getActivity()); 
        View myFragmentView =  inflater.inflate(R.layout.program_listview_one, container, false);
        ListView lstOne = (ListView) myFragmentView.findViewById(R.id.listviewOne);
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        
        // Inflated with lstOne as parent but not attached, so it gets list layout params;
        // addHeaderView then places it as the first row above the adapter's items.
        View v = inflater.inflate(R.layout.listview_header, lstOne, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_lst_header);
        tvTitle.setText("Config");  
        lstOne.addHeaderView((v));
       OptAdpater adapter =  new OptAdpater(getActivity(), R.layout.checkbox_list_row, fillLstOne());
       lstOne.setAdapter(adapter);
       getActivity().getActionBar().setTitle("Config");
  	   getActivity().getActionBar().setIcon(R.drawable.amiadnewlogo);
  	   Boolean connectedToFilter = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", true);
  	   demoMode = sharedPref.getBoolean("DemoMode",false);  //Boolean false is a default value
	   connectedToFilter = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
	   ((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
	   // When the activity reports a real connection, the activity-wide needRefresh flag is raised
	   // as this screen is built.
	   if(AndroidNavigationTabsActivity.isConncetedReal)
	 			 AndroidNavigationTabsActivity.needRefresh = true;
	   lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, final View view,
                                   int position, long id) {


               // Defaults to the Sensors fragment; ids 1 to 3 replace it below, and any other id
               // keeps it.
               Fragment fragment = new Sensors_Config_ListView();
               fragment.setArguments(new Bundle());
               // Every row click clears isConncetedReal, so the next onCreateView here skips
               // setting needRefresh unless other code raises the flag again.
               AndroidNavigationTabsActivity.isConncetedReal = false;
               // On the first config fetch, Sensors starts the progress bar and requests sensor
               // config 0; the check further down then skips showFragment.
               if ((id == 0)&&(AndroidNavigationTabsActivity.isFirstGetConfig)) {
				   ((AndroidNavigationTabsActivity) getActivity()).showProgressBar("updating");
				   ((AndroidNavigationTabsActivity) getActivity()).getSensorConfig(0);
			   }

               // The branches treat ids 0 to 3 as the rows in fillLstOne order: Sensors, GPRS,
               // I/O, Comm Config.
               if (id == 1) {
                   fragment = new GPRS_Config_ListView();
                   AndroidNavigationTabsActivity.isConncetedReal = false;
               }
              if(id == 2)
              {
            	  fragment = new IO_select_ListView();
            	  fragment.setArguments(new Bundle());
              }
              if(id == 3)
              {
            	  fragment = new CommConfig_ListView();
            	  fragment.setArguments(new Bundle());
             }
 			  // This is the negation of the Sensors check above, so every click shows the chosen
 			  // fragment except the Sensors click that started a config fetch.
 			  if((id != 0)||(!AndroidNavigationTabsActivity.isFirstGetConfig))
 			    ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);



           }
       });
        return myFragmentView;
    }
    /**
     * Row order fixes the ids the click handler maps; each row starts checked and uses the same
     * right-arrow icon.
     */
    private Outocoupled [] fillLstOne() {
	  Outocoupled[] data = new Outocoupled [] { 
	        new Outocoupled("Sensors",true, R.drawable.monotone_arrow_right),
	        new Outocoupled("GPRS",true, R.drawable.monotone_arrow_right),
	        new Outocoupled("I/O",true,R.drawable.monotone_arrow_right),
	        new Outocoupled("Comm Config",true,R.drawable.monotone_arrow_right),
	    };
	    
	    return data;
	}
    /**
     * onStart and onResume both reset the title, so it reads "Config" whenever this fragment comes
     * back to the foreground.
     */
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle("Config");
     
    }
    public void onStart() {
         super.onStart();
        getActivity().getActionBar().setTitle("Config");
    }
    @SuppressLint("NewApi")
	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    private void SpecialOperationDlg() {
        /*
         * Create AlertDialog to display options and give functionality.
         */
        final String[] items = {"ConfigToMotor", "ConfigFromMotor", "SetModbusSlaveAddr"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Action");
        // Choosing an item only records its index; nothing is sent until OK is pressed.
        builder.setSingleChoiceItems(items, m_SpecialOpIndex, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	m_SpecialOpIndex = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
               try {
            	   Boolean connectedToFilter = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
                   // Sends only with a real connection, demo mode off and the activity's
                   // checkLevelWifi returning true. If any check fails, isSaved keeps its earlier
                   // value and the toast below reflects that value.
                   if((AndroidNavigationTabsActivity.isConncetedReal) && (!demoMode) && (((AndroidNavigationTabsActivity)getActivity()).checkLevelWifi())) {
                       SharedPreferences mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
                       m_TCPCommand = new TCPCommands();
                       // A deviceID that is not a decimal integer throws NumberFormatException,
                       // which the catch below handles.
                       m_TCPCommand.m_DeviceID = Integer.parseInt( mSharedPreference1.getString("deviceID", ""));
                       final TCPClient mTcpClient = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
                       byte[] msg;
                       short numBytes;
                       //TODO: need  to check if special was succeeded, otherwise isSaved should be set to false
                       switch(m_SpecialOpIndex )
                       {
                           case 0:
                           {
                               AndroidNavigationTabsActivity.isSaved = true;
                               msg = new byte[32];
                               SpecialOperationClass specialOp = new SpecialOperationClass();
                               numBytes = m_TCPCommand.SendSpecial(msg, specialOp);
                               mTcpClient.sendMessage(msg, numBytes);
                               break;
                           }
                           case 1:
                           {
                               AndroidNavigationTabsActivity.isSaved = true;
                               msg = new byte[32];
                               SpecialOperationClass specialOp = new SpecialOperationClass();
                               numBytes = m_TCPCommand.SendSpecial(msg, specialOp);
                               mTcpClient.sendMessage(msg, numBytes);
      
                               break;
                           }
                           case 2:
                           {
                               AndroidNavigationTabsActivity.isSaved = true;
                               msg = new byte[32];
                               SpecialOperationClass specialOp = new SpecialOperationClass();
                               numBytes = m_TCPCommand.SendSpecial(msg, specialOp);
                               mTcpClient.sendMessage(msg, numBytes);
      
                           }
                       }
                       
                   }   
               } catch (Exception e) {
                   // Any exception in the send path, such as a bad deviceID or a null client, ends
                   // here and marks the operation as not saved.
                   String s = e.toString();
                   AndroidNavigationTabsActivity.isSaved = false;
               }
               // The toast is chosen from isSaved after either the send attempt or the caught
               // exception.
               if(AndroidNavigationTabsActivity.isSaved)
                   ((AndroidNavigationTabsActivity) getActivity()).showTheOkToast();
               else
                   ((AndroidNavigationTabsActivity) getActivity()).showTheErrorToast();
               
       }});
        builder.show();
    
      }
}
