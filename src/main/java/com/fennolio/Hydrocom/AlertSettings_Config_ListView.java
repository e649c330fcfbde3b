/*
 * Shows five alert settings under a "GPRS" header and sends an edited value to the connected unit.
 * A row tap opens EditValueFragment with the row's text and list position, except in demo mode.
 * The edited text comes back through changeText, which updates the row and, outside demo mode and
 * when checkLevelWifi passes, copies the activity's alert config into a new TCPCommands, applies
 * the value with setFlushConfig and sends it with saveFlushConfig. The outcome is read from the
 * activity's static isSaved flag and shown as an OK or error toast. onCreateView must run before
 * changeText or saveFlushConfig, since it sets listviewProg, adapter, demoMode and activity.
 */
package com.fennolio.Hydrocom;

import adapters.MyCustomAdapter;
import adapters.ProgramAdapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class AlertSettings_Config_ListView extends Fragment {

	ProgramAdapter adapter;
	ListView listviewProg;
	ArrayList<String> values;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	String[] CommConfig_DemoMode_Data;
	String[] CommConfig_demoModeSaved = new String[4];
	String[] ModemType_List = {"TCP", "UDP", "UNKNOWN"};
	String[] ModemMode_List = {"Normal", "Wait SMS ONLINE", "Wait SMS TRY ONCE", "Never Connect", "UNKNOWN"};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.listview_test, container, false);
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewTwo);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		
		View v = inflater.inflate(R.layout.listview_header, listviewProg,false);
		(( TextView)v.findViewById(R.id.tv_lst_header)).setText("GPRS");
		// The header is added with null data and as not selectable, so it takes list position 0
		// and the setting rows take positions 1 to 5.
		listviewProg.addHeaderView(v, null, false);

		// Stored for saveFlushConfig and changeText, which call getTCPClient and setmConifgComm on
		// it.
		activity = (AndroidNavigationTabsActivity) getActivity();
		m_ComConfig = activity.getmConifgComm();
		
		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
		SharedPreferences pref = getActivity().getSharedPreferences(
				"ConnectedTo", Context.MODE_PRIVATE);
		Boolean connectedToFilter = pref.getBoolean("ConnectedToFilterOrTester",
				true);

		 demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		Boolean PrefValue = getActivity().getPreferences(
				Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester",
				false);
		
		// getTempDataProgram also creates a new static m_TCPCommand when demo mode is off.
		adapter = new ProgramAdapter(getActivity(),
				R.layout.program_row, getTempDataProgram());
		listviewProg.setAdapter(adapter);

		
		// When the activity reports a real connection, its needRefresh flag is raised.
		if (AndroidNavigationTabsActivity.isConncetedReal == true) {
			AndroidNavigationTabsActivity.needRefresh = true;
		}

		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Boolean isIP = false;
				
				// Ids 0, 1 and 2 set indexToChange to 1, 2 and 3; any other id leaves it
				// unchanged.
				switch ((int) id) {
				case 0:
					indexToChange = 1;
					
					break;
				case 1:
					indexToChange = 2;
					
					
					break;
				case 2:
					indexToChange = 3;
					
					break;
				
				default:
					break;
				}

				
				
				// In demo mode a tap opens no editor, so changeText is not reached through this
				// path.
				if(!demoMode) {
				new EditValueFragment();
				Fragment frag = new EditValueFragment();

				Bundle args = new Bundle();

				args.putString("value", ((Program) listviewProg
						.getItemAtPosition(position)).value);
				args.putBoolean("isIp",isIP);
				// The position passed on counts the header row, and changeText later receives it
				// in that form.
				args.putInt("postion", position);
				args.putInt("fragmentID", 3);
				// The editor gets the row's current text, a limit of 65536 and fragment id 3, with
				// isIp and rule both false.
				args.putInt("limit", 65536);
				args.putBoolean("rule", false);
				frag.setArguments(args);
				((AndroidNavigationTabsActivity) getActivity())
						.showFragment(frag);
				}

			}

		});
		getActivity().getActionBar().setTitle("GPRS");
		return myFragmentView;
	}

	AndroidNavigationTabsActivity activity;

	
	
	
	
	/**
	 * postion is one-based, in row order: 1 sets the maximum alerts per day, 2 the retries, 3 the
	 * poll time, 4 the poll errors, 5 the periodic status, in the activity's alert config, which
	 * m_TCPCommand then holds. Other values, or no alert config yet, change nothing.
	 */
	public void setFlushConfig(String value,int postion){
		// Each case parses value with Integer.parseInt, so non-numeric text throws
		// NumberFormatException, and narrows the result by cast: "70000" becomes the short 4464
		// (70000 minus 65536), and "20" becomes the char with code 20.
		m_TCPCommand.m_AlertConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).getM_AlertConfig();
		if (m_TCPCommand.m_AlertConfig == null) return;
		switch (postion) {
		case 1:
			m_TCPCommand.m_AlertConfig.MaximumAlertsPerDay = (short)Integer.parseInt(value);
			break;
			
		case 2:
			m_TCPCommand.m_AlertConfig.AlertRetries = (short)Integer.parseInt(value);
			break;
			
		case 3:
			m_TCPCommand.m_AlertConfig.PollTime = (short)Integer.parseInt(value);
			break;

		case 4:
			m_TCPCommand.m_AlertConfig.PollErrorLoops = (short)Integer.parseInt(value);
			break;

		case 5:
			m_TCPCommand.m_AlertConfig.PeriodicUnitStatus = (char)Integer.parseInt(value);
			break;

		default:
			break;
		}
		
	}
	
	
	public void changeText(int pos,String text,Activity activity) {
		// pos counts the header, so pos 1 is the first setting row.
		Program p = (Program) listviewProg.getItemAtPosition(pos);
		p.value = text;
		adapter.notifyDataSetChanged();
		
		Activity s = AndroidNavigationTabsActivity.getActivity();
		  Boolean ConnectedToFilter = (s
		    .getPreferences(Context.MODE_PRIVATE)
		    .getBoolean("ConnectedToFilterOrTester", false));

		
		// In demo mode only the OK toast is shown and nothing is sent.
		if(demoMode){
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
		}
		
		// This flag is set just before it is tested, so the inner check below passes and the Wi-Fi
		// level check decides the path.
		AndroidNavigationTabsActivity.isConncetedReal = true;
		
		if (!demoMode) {
			if (AndroidNavigationTabsActivity.isConncetedReal) { 
				if(((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).checkLevelWifi())
				{
					
					    // A new TCPCommands is created so that setFlushConfig starts from the
					    // activity's current alert config.
					    m_ComConfig= ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getmConifgComm();
					    m_TCPCommand = new TCPCommands();
						setFlushConfig(text,pos);
						
					   // The stored Wi-Fi name and key are wrapped in double quotes, IP defaults
					   // to an empty string and Port to 0.
					   SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE);
					   m_NetworkSSID = "\""+mSharedPreference1.getString("SSID", "")+"\"";
					   m_NetworkKey = "\""+mSharedPreference1.getString("Password", "")+"\"";
					   m_SERVERIP  = mSharedPreference1.getString("IP", "");
					   m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
					   arrayList = new ArrayList<String>();
		        	   arrayListValues = new ArrayList<String>();
		        	   // A missing or non-numeric "deviceID" sends nothing and shows the error toast.
		        	   try { m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", "") ); }
		        	   catch (NumberFormatException e) { ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast(); return; }
		        	   m_Adapter = new MyCustomAdapter(AndroidNavigationTabsActivity.getActivity(), arrayList);
		       
						// pos counts the header row. For example, the first setting row gives pos
						// 1, so setFlushConfig sets the maximum alerts per day.
						saveFlushConfig(pos-1);
						
						((AndroidNavigationTabsActivity) activity)
								.setmConifgComm(m_ComConfig);
						// The comm config is written back to the activity and then read again from
						// it.
						m_ComConfig = ((AndroidNavigationTabsActivity) activity)
								.getmConifgComm();
						
						
						// saveFlushConfig clears isSaved and sets it true only on its send path.
						if(AndroidNavigationTabsActivity.isSaved){
							((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
						}
						else{
							((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
						}
					
				}
				else{
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
					}

			} else {
				
			}
		}

		// Refreshes the list again after the send path, whichever branch was taken.
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();

		// With arguments, the row at "postionToChange" takes the text from "valueToChange"; a
		// missing position reads as 0, the header, whose item is null, so nothing changes.
		Bundle extras = getArguments();
		if (extras == null) {
			
		} else {
			

			int position = extras.getInt("postionToChange");
			Program p = (Program) listviewProg
					.getItemAtPosition(position);
			if (p != null)
				if (extras.getString("valueToChange") != null)
					p.value = extras.getString("valueToChange");

			adapter.notifyDataSetChanged(); // Notify the adapter that the model
											// has changed
		}
	}

	/**
	 * Returns true only when the current Wi-Fi SSID equals networkSSID exactly; Android reports
	 * SSIDs wrapped in double quotes, which matches the quoted form stored in m_NetworkSSID. Any
	 * exception is shown as a toast, logged, and gives false.
	 */
	public boolean isConnectedSSID(String networkSSID) {

		String ssid = null;

		try{
			WifiManager myWifiManager = (WifiManager) getActivity().getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
			if (myWifiInfo.getSSID() != null) {

				ssid = myWifiInfo.getSSID();

				if (ssid.equals(networkSSID)) {
					return true;

				}
			}
		} catch (Exception e) {
			Toast.makeText(
					getActivity(), "isConnectedSSID error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("isConnectedSSID", "S: Error", e);
		}
		return false;
	}

	
	
	static final int DIALOG_GET_STATUS = 100;

	public static boolean m_TCPConnected=true;
	public static boolean m_TCPConnecting=false;
	
	private ConfigComClass m_ComConfig = null;
	public static TCPCommands m_TCPCommand;
	public String [][] m_TableViewData=null;
	static View myFragmentView;
	
	
	/**
	 * Starting values that changeText replaces with the quoted SSID and Password preferences.
	 */
	private static String m_NetworkSSID="\"Example_Network\"";
	private static String m_NetworkKey="\"YOUR_WIFI_KEY\"";
	/**
	 * Replaced in changeText by the "IP" and "Port" preferences.
	 */
	public static  String m_SERVERIP="10.0.0.3";
	public static int m_SERVERPORT=8709;
	
	
	private static ArrayList<String> arrayList;
	private static MyCustomAdapter m_Adapter;
	private static ArrayList<String> arrayListValues;
	
	public void saveFlushConfig( int number ) {

		 
		
		 // Uses the activity field set in onCreateView. With no TCP client or no alert config, only
		 // a toast is shown and nothing is sent.
		 AndroidNavigationTabsActivity.isSaved = false;
		 TCPClient tcpOutPut =activity.getTCPClient();
	   		if(tcpOutPut != null)	
	   		{
	   		
	            if(m_TCPCommand.m_AlertConfig==null)
	               Toast.makeText( activity, "GetAlertConfig First!", Toast.LENGTH_SHORT).show();
	            else
	            {AndroidNavigationTabsActivity.isSaved = true;
	                // SendSetAlertConfig fills this 384-byte buffer with the whole alert config
	                // and returns the count, and only that many bytes are sent.
	                byte[] msg= new byte[384];
	          
	              short numBytes=  m_TCPCommand.SendSetAlertConfig(msg);
	              
	                tcpOutPut.sendMessage(msg, numBytes);
	            		            }
	        }
	        else
	        {
	            Toast.makeText( activity, "Not Connected!", Toast.LENGTH_SHORT).show();
	        }
	}
	
	
	/**
	 * 
	 * @param value
	 * @param postion
	 *            =which item to change
	 */
	private void changeValueAndSave_DemoMode(String value, int postion) {
		// Requires "Comm_Config_DemoMode_data" to exist and postion to be from 1 to the number of
		// elements. String.split drops trailing empty strings, so the trailing comma written below
		// adds no element: "a,b,c," splits to a, b, c, and postion 2 with "x" stores "a,x,c,".
		SharedPreferences mSharedPreference = getActivity().getPreferences(Context.MODE_PRIVATE);
		CommConfig_DemoMode_Data = mSharedPreference.getString("Comm_Config_DemoMode_data", null).split(",");
		CommConfig_DemoMode_Data[postion-1] = value;
		SharedPreferences.Editor mEdit1 = mSharedPreference.edit();
		StringBuilder sb = new StringBuilder();
		for(int i=0 ; i<CommConfig_DemoMode_Data.length ; i++){
			sb.append(CommConfig_DemoMode_Data[i]).append(",");
		}
		mEdit1.putString("Comm_Config_DemoMode_data", sb.toString());
		mEdit1.commit();


	}

	
	
	/**
	 * Set by the row click switch to 1, 2 or 3.
	 */
	int indexToChange = 0;
	int value = 1000000000;
	int whichSelected = -1;
	
	
	
	
	

	/**
	 * Builds the five rows in the same order as the setFlushConfig cases, with fixed starting text
	 * rather than values read from the unit; outside demo mode it also replaces the static
	 * m_TCPCommand.
	 */
	public Program[] getTempDataProgram() {
		Program[] data_proggy = new Program[5];
		if(!demoMode){
			 m_TCPCommand = new TCPCommands();
			 
		data_proggy[0] = new Program("Max alert day", "0");
		data_proggy[1] = new Program("Alert retires", "3");
		data_proggy[2] = new Program("Master poll sec", "10");
		data_proggy[3] = new Program("Master erros", "10");
		data_proggy[4] = new Program("Priodic status", "20"); }
		else
		{
			
			 
			data_proggy[0] = new Program("Max alert day", "0");
			data_proggy[1] = new Program("Alert retires", "3");
			data_proggy[2] = new Program("Master poll sec", "10");
			data_proggy[3] = new Program("Master erros", "10");
			data_proggy[4] = new Program("Priodic status", "20");
		}
		return data_proggy;
	}

	
}
