/*
 * Shows the GPRS APN, user name and password as three editable rows under a non-selectable "GPRS"
 * header, and sends a changed value to the unit. getTempDataProgram fills the rows from the
 * hosting AndroidNavigationTabsActivity, or from fixed samples in demo mode. A row tap opens
 * EditValueFragment with the value and its list position. The edited text comes back through
 * changeText, which writes it into the row, stores it in a fresh TCPCommands via setFlushConfig
 * and sends it with saveFlushConfig over the activity's TCPClient. Static state is shared with the
 * activity, such as m_TCPCommand, the connection settings and isSaved.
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

public class GPRS_Config_ListView extends Fragment {
	
	static final int DIALOG_GET_STATUS = 100;
	static View myFragmentView;
	public static TCPCommands 				m_TCPCommand;
	private 		ConfigComClass 			m_ComConfig = null;
	public 			String[][]				m_TableViewData = null;
	private static  MyCustomAdapter 		m_Adapter;
	Boolean demoMode;
	
	static AndroidNavigationTabsActivity activity;

	String [] CommConfig_DemoMode_Data;
	/**
	 * These are defaults only. changeText overwrites all four connection fields from the "IP",
	 * "Port", "SSID" and "Password" preferences before each send, and wraps SSID and key in double
	 * quotes.
	 */
	public static String m_SERVERIP = "10.0.0.3";
	public static int    m_SERVERPORT = 8709;
	private static String m_NetworkSSID = "\"Example_Network\"";
	private static String m_NetworkKey = "\"NETWORK_KEY_PLACEHOLDER\"";
	public static boolean m_TCPConnected = true;
	public static boolean m_TCPConnecting = false;
	String[]  CommConfig_demoModeSaved;
	
	 private static ArrayList<String> arrayList;
	 private static ArrayList<String> arrayListValues;


	ListView listviewProg;
	SharedPreferences mSharedPreference1 ;
	ProgramAdapter adapter;
	ArrayList<String> values;

	

	
	/**
	 * Android recreates fragments through this public no-argument constructor, so setup must live
	 * here or in lifecycle methods.
	 */
	public GPRS_Config_ListView(){
		CommConfig_demoModeSaved =  new String[4];
	}
	
	String [] ModemType_List = { "TCP",
            "UDP",
            "UNKNOWN"};

	String [] ModemMode_List = {"Normal",
			"Wait SMS ONLINE",
			"Wait SMS TRY ONCE",
			"Never Connect",
			"UNKNOWN"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		BugSenseHandler.startSession(getActivity());
		// Inflate the view for the fragment based on layout XML
		View myFragmentView = inflater.inflate(R.layout.listview_test,
				container, false);
		
		 listviewProg = ((ListView) myFragmentView
				.findViewById(R.id.listviewTwo));
		
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
        demoMode = mSharedPreference1.getBoolean("DemoMode", false);
        // The header takes list position 0, so data rows sit at positions 1 to 3; it is not
        // selectable, so a tap on it opens nothing. On older platform versions addHeaderView must
        // come before setAdapter.
        View v = inflater.inflate(R.layout.listview_header, listviewProg, false);

		// Change the listview header text
		TextView txtView = ((TextView) v.findViewById(R.id.tv_lst_header));
		txtView.setText("GPRS");
		listviewProg.addHeaderView(v, null, false);

		activity = ((AndroidNavigationTabsActivity)getActivity());

		m_ComConfig = activity.getmConifgComm();
		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();

		boolean isConnected = getActivity().getSharedPreferences("ConnectedTo",
				Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester",
				true);
		demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		boolean isReal = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);

		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram());
		listviewProg.setAdapter(adapter);

		if (activity.isConncetedReal) {
				activity.needRefresh = true;
		}

		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row ids 0, 1 and 2 map to indexToChange 1, 2 and 3; any other id leaves
				// indexToChange as it was.
				int pos = (int) id;
				boolean isIP = false;
				boolean isName = true;


				switch (pos) {
					case 0:
						indexToChange = 1;
						break;
					case 1:
						indexToChange = 2;
						break;
					case 2:
						indexToChange = 3;
						break;
				}

				if (!demoMode) {
					Fragment fragment = new EditValueFragment();
					EditValueFragment fragment1 = new EditValueFragment();

					Bundle b = new Bundle();
					b.putString("value",
							((Program) listviewProg.getItemAtPosition(position)).value);
					b.putBoolean("isIp", isIP);
					b.putBoolean("isName", isName);
					// position counts the header, so APN arrives back as position 1, user name as 2
					// and password as 3. These match the cases in setFlushConfig.
					b.putInt("postion", position);
					b.putInt("fragmentID", 3);
					b.putInt("limit", 65536);
					b.putBoolean("rule", false);


					fragment.setArguments(b);
					((AndroidNavigationTabsActivity) getActivity())
							.showFragment(fragment);

				}

			}
		});
		

		getActivity().getActionBar().setTitle("GPRS");
			
		return myFragmentView;

	}
	/**
	 * Maps a 1-based row position to a TCPCommands field and mirrors it into the activity: 1 is
	 * APN, 2 is user name and 3 is password. Any other position changes nothing. m_TCPCommand must
	 * already exist, and changeText creates it just before the call.
	 */
	public void setFlushConfig(String value, int postion) {

		switch (postion) {
			case 1:
				m_TCPCommand.m_APN =  value;
				((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).setAPN(value);
				break;
			case 2:
				m_TCPCommand.m_USR =  value;
				((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).setUSR(value);
				break;
			case 3:
				m_TCPCommand.m_PWD =  value;
				((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).setPWD(value); 
	    		break;
		}
	}

	/**
	 * The row text changes first in every mode, so the list shows the edit even when nothing is
	 * sent. Demo mode only shows the OK toast. Otherwise a send needs checkLevelWifi to pass, a
	 * decimal deviceID, a TCPClient and a loaded comm config. Each failure ends in a toast while
	 * the row keeps the new text.
	 */
	public void changeText(int pos, String text, Activity activity) {
		Program r =( (Program) listviewProg.getItemAtPosition(pos));
		r.value = text;
		adapter.notifyDataSetChanged();
		AndroidNavigationTabsActivity.getActivity();

		boolean isReal = ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);



		if(demoMode) {
			((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
		}

		// Set just before the test below, so that test turns only on demoMode.
		AndroidNavigationTabsActivity.isConncetedReal = true;


		if (!demoMode && AndroidNavigationTabsActivity.isConncetedReal) {
			if (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).checkLevelWifi()) {

				m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).getmConifgComm();

				// A new TCPCommands per edit, so SendGPRSParam reads exactly the field, device id
				// and settings set in the lines that follow.
				m_TCPCommand = new TCPCommands();

				setFlushConfig(text, pos);

				SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE);
				m_NetworkSSID = "\"" + mSharedPreference1.getString("SSID", "") + "\"";
				m_NetworkKey = "\"" + mSharedPreference1.getString("Password", "") + "\"";
				m_SERVERIP = mSharedPreference1.getString("IP", "");
				m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
				arrayList = new ArrayList<String>();
				arrayListValues = new ArrayList<String>();
				// deviceID must be stored as a decimal string. Otherwise nothing is sent and the
				// error toast shows.
				try { m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", "")); }
				catch (NumberFormatException e) { ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast(); return; }
			 	m_Adapter = new MyCustomAdapter(AndroidNavigationTabsActivity.getActivity(), arrayList);

				// Converts the list position to a 0-based parameter index. Example: the user name
				// edit arrives as pos 2, sets m_USR and sends SendGPRSParam with index 1.
				saveFlushConfig(pos - 1);

				((AndroidNavigationTabsActivity) activity).setmConifgComm(m_ComConfig);
				m_ComConfig = ((AndroidNavigationTabsActivity) activity).getmConifgComm();

				// The toast reflects isSaved, which saveFlushConfig sets to true only when it sends
				// a message.
				if (AndroidNavigationTabsActivity.isSaved) {
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
				} else {
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
				}
			}
			else{
				((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
			}
		}
		
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * Arguments "postionToChange" and "valueToChange" patch one row on return. A missing position
	 * reads as 0, which is the header. The header's data is null, so nothing changes.
	 */
	public void onResume()
	{
	    adapter.notifyDataSetChanged();
	    super.onResume();    
	    
	    Bundle b = this.getArguments();
	    if (b != null) {
	    	int position = b.getInt("postionToChange");
			Program r = (Program) listviewProg.getItemAtPosition(position);
			if(r != null)
				if(b.getString("valueToChange")  != null)
					r.value = b.getString("valueToChange");
			
			adapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * Compares getSSID's result exactly, so networkSSID must be in the same form. Recent platforms
	 * wrap the name in double quotes, as m_NetworkSSID is stored. Any exception is toasted and
	 * logged, and the method returns false.
	 */
	public boolean isConnectedSSID(String networkSSID) {
	    boolean isConnected = false;
	    try {
	        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

	        if(wifiInfo.getSSID() != null && wifiInfo.getSSID().equals(networkSSID))
	                {
	            isConnected = true;
	        }

	    } catch (Exception e) {
	        Toast.makeText(getActivity(), "isConnectedSSID error:" + e.getMessage(), Toast.LENGTH_LONG).show();
	        Log.e("isConnectedSSID", "S: Error", e);
	    }

	    return isConnected;
	} 
	
	/**
	 * isSaved is cleared first and set only when both a TCPClient and a comm config are present.
	 * It then means the message was handed to sendMessage, not that the unit accepted it.
	 * SendGPRSParam fills the 384-byte buffer and returns the byte count to send.
	 */
	public void saveFlushConfig(int number) {
				
		boolean bContinue = false;
		AndroidNavigationTabsActivity.isSaved = false;
		TCPClient tcpOutPut = activity.getTCPClient();
		if (tcpOutPut != null) {
			if(m_ComConfig == null) {
				Toast.makeText(activity, "GetCommConfig First!", Toast.LENGTH_SHORT).show();
			} else {
				bContinue = true;
			}
		} else {
			Toast.makeText(activity, "Not Connected!", Toast.LENGTH_SHORT).show();			
		}
		if (bContinue) {
			AndroidNavigationTabsActivity.isSaved = true;
			byte[] msg = new byte[384];
			int numBytes = m_TCPCommand.SendGPRSParam(msg, (byte) number);
			tcpOutPut.sendMessage(msg, (short) numBytes);
			
		}
		
	}
	
	/**
	 * Demo values live as one comma-joined string under "Comm_Config_DemoMode_data", which must
	 * already exist. Example: "a,b,c," splits into three items because split drops trailing
	 * empties. postion 2 replaces index 1, and the result is written back as "a,X,c,".
	 */
	private void changeValueAndSave_DemoMode(String text, int postion) {
		
		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
	    String getComm_DemoMode_Data = sp.getString("Comm_Config_DemoMode_data", null);
	    CommConfig_DemoMode_Data = getComm_DemoMode_Data.split(",");	
	    
	    CommConfig_DemoMode_Data[(postion-1)] = text;
	    
	    SharedPreferences.Editor mEdit1 = sp.edit();
		
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CommConfig_DemoMode_Data.length; i++) {
			sb.append(CommConfig_DemoMode_Data[i]).append(",");
		}

		mEdit1.putString("Comm_Config_DemoMode_data", sb.toString());
		mEdit1.commit();
				
	}
	
	int indexToChange = 0;
	int value = 1000000000;
	
	int whichSelected = -1;

	/**
	 * Both branches give three rows in the order APN, user name, password. With the header they
	 * sit at positions 1, 2 and 3, as setFlushConfig expects. The live branch also creates
	 * m_TCPCommand and refreshes m_ComConfig, so both are set once onCreateView has run.
	 */
	public Program[] getTempDataProgram() {
	        
		Program[] progs = null;

		if (!demoMode ) {

			m_TCPCommand = new TCPCommands();

			progs = new Program[3];
			progs[0] = new Program("APN", ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getAPN());
			progs[1] = new Program("User Name", ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getUSR());
			progs[2] = new Program("Password",  ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getPWD());

			m_ComConfig = ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getmConifgComm();
        } else {
			progs = new Program[3];
			progs[0] = new Program("APN", "i2w.test.com");
			progs[1] = new Program("User Name", "demoModeUser");
			progs[2] = new Program("Password", "DemoPassword");
        }
        return progs;
	}
	 
}
