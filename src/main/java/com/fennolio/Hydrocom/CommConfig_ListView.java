/*
 * A fragment that shows a device's communication settings as a fifteen-row list and lets the user
 * edit them. onCreateView builds the rows from the ConfigComClass held by
 * AndroidNavigationTabsActivity, or from placeholders in demo mode. A tap opens one of four things
 * depending on the row: a single-choice dialog, a checkbox dialog, a Wi-Fi scan, or
 * EditValueFragment. Outside demo mode, dialog edits go through changeText. changeText updates the
 * row, then writes the value into the config through setFlushConfig, keyed by ListView position.
 * saveFlushConfig then encodes the config with TCPCommands and sends it over the activity's
 * TCPClient. Values returned by the editor arrive as fragment arguments and are applied in
 * onResume.
 */
package com.fennolio.Hydrocom;

import adapters.MyCustomAdapter;
import adapters.ProgramAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommConfig_ListView extends Fragment {
	static final int DIALOG_GET_STATUS=100;
	protected static final String TAG = "wifiExample";
	ListView listviewProg;
	Boolean demoMode;
	/**
	 * Default server address and port; changeText overwrites both with the stored "IP" and "Port"
	 * preferences before each send.
	 */
	public static String m_SERVERIP="10.0.0.3";
	public static int m_SERVERPORT=8709;
	private static ArrayList<String> arrayList;
	private static MyCustomAdapter m_Adapter;
	/**
	 * Replaced in changeText with the stored SSID and Password, each wrapped in double quotes.
	 */
	private static String m_NetworkSSID = "\"Example_Network\"";
	private static String m_NetworkKey = "\"EXAMPLE_NETWORK_KEY\""; // edit this element if needed ****
	public static boolean m_TCPConnected=true;
	public static boolean m_TCPConnecting=false;
	/**
	 * Recreated by changeText and getTempDataProgram; saveFlushConfig uses it to encode the config
	 * into bytes.
	 */
	public static TCPCommands m_TCPCommand;
	/**
	 * Taken from the activity in onCreateView, setFlushConfig and changeText. getTempDataProgram
	 * replaces it with a blank ConfigComClass in demo mode or when the activity has none.
	 */
	private ConfigComClass m_ComConfig=null; // the command class to use it as data.
	public String [][] m_TableViewData = null;
	 SharedPreferences mSharedPreference1;
	 static View myFragmentView;
	 String[] CommConfig_demoModeSaved = new String[4];
	 AndroidNavigationTabsActivity activity;
	 String [] CommConfig_DemoMode_Data;
	 ArrayList<String> values ;
	 ProgramAdapter adapter;
	 AlertDialog dialog;
	 /**
	  * The ModemType_List and ModemMode_List orders match the dialog items and the codes written
	  * for them, so getTempDataProgram can index them with iTransportMode and iModemMode.
	  */
	 String[] ModemType_List = {"TCP", "UDP","UNKNOWN"};
	 String[] ModemMode_List = {"Normal", "Wait SMS ONLINE","Wait SMS TRY ONCE","Never Connect","UNKNOWN"};
	 String[] Transport_List = {"Modem", "RF Sensor master", "Ethernet"};
	 /**
	  * ListView position of the row being edited, set by the click switch to the row id plus one
	  * because the header takes position 0.
	  */
	 int indexToChange = 0;
	 int value = 1000000000;
	 int whichSelected = -1;
	 private Boolean flagWifi=false;
	 /**
	  * Filled by getListOfNetworks with one map per network, stored under ITEM_KEY.
	  */
	 ArrayList<HashMap<String, String>> arraylist =new ArrayList<HashMap<String,String>>();
	 /**
	  * Shared between the scan receiver, which sets it to the result count, and getListOfNetworks,
	  * which counts it down to -1.
	  */
	 int size = 0;
	 /**
	  * Gates the scan receiver so that only one scan result set is handled per tap of the security
	  * row.
	  */
	 Boolean isTriedToLogin = false;
	 String ITEM_KEY = "key";
	 /**
	  * Security code from the last matched scan, -1 until a match is classified; it is kept across
	  * taps.
	  */
	 int security = -1;
	 Boolean isName = false;
	 /**
	  * Cleared by the Transport Enables OK button, so the next changeText call skips its trailing
	  * refresh once and then sets it back to true.
	  */
	 boolean toChange = true;
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	  {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.listview_test, container, false);
		listviewProg = (ListView)myFragmentView.findViewById(R.id.listviewTwo);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Demo mode is read from the activity's private preferences. When it is true, edits change
		// only the list and nothing is sent.
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		// The header takes ListView position 0, so every data row sits one position below its
		// adapter index; it is not selectable, so a tap on it does nothing. It is added before
		// setAdapter, which older Android versions require for header views.
		View v = inflater.inflate(R.layout.listview_header, listviewProg, false);
		TextView header = (TextView)v.findViewById(R.id.tv_lst_header);
		header.setText("COMM CONFIG");
		listviewProg.addHeaderView(v, null, false);
		
		activity = ((AndroidNavigationTabsActivity)getActivity());
		m_ComConfig = ((AndroidNavigationTabsActivity)getActivity()).getmConifgComm();
		values = new ArrayList<String>();
		ArrayList<String> placeholders = new ArrayList<String>();
		values.clear();
		// "ValueForProgram" holds how many "Status_i" strings were stored; an entry that is
		// missing reads as null.
		int size = mSharedPreference1.getInt("ValueForProgram", 0);
	    for(int i=0;i<size;i++) 
	    {
	    	values.add(mSharedPreference1.getString("Status_" + i, null));
	    }
	    placeholders = values;

	    // Set true here, so changeText takes its real-device branch whenever demo mode is off.
	    AndroidNavigationTabsActivity.isConncetedReal = true ;
		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
		Boolean Fil = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", true);
		demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		Boolean Filter = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
		// Row order from getTempDataProgram must match the click switch: adapter index i is
		// handled by case i, and indexToChange becomes i + 1.
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row, getTempDataProgram(placeholders));
		// assign the list adapter
		listviewProg.setAdapter(adapter);
		if(AndroidNavigationTabsActivity.isConncetedReal)
		{
			AndroidNavigationTabsActivity.needRefresh = true;
		}
		// item on click listener
		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String Tag = null;
				boolean isIP = false;
				isName = false;
				// Each case maps the row id to a tag, which chooses the handler below, and to
				// indexToChange, the position that changeText and setFlushConfig use.
				switch((int)id)
				{
				case 0:
					Tag = "ModemType";
					indexToChange = 1;
					break;
				case 1:
					Tag = "UDP Keep Alive Acc";
					indexToChange = 2;
					break;
				case 2:
					Tag = "Server Keep Alive";
					indexToChange = 3;
					break;
				case 3:
					Tag = "Server IP";
					isName = true;
					indexToChange = 4;
					isIP = true;
					break;
				case 4:
					Tag = "Server Port";
					indexToChange = 5;
					break;
				case 5: 
					Tag = "DeviceID";
					 indexToChange = 6;
					break;
				case 6:
					Tag = "Modem Mode";
					indexToChange = 7;
					break;
				case 7:
					Tag = "SetTimeDiff";
					indexToChange = 8;
					break;
				case 8:
					Tag = "connectionLimits";
					indexToChange = 9;
					break;
				case 9:
					Tag = "Max@Hr";
					indexToChange = 10;
					break;
				// Rows 10 and 11 (ClientSSID, ClientKEY) have an empty tag and isName set, so they
				// fall through to the text editor at the end.
				case 10:
					 Tag = "";
					isName = true;
					indexToChange = 11;
					break;
				case 11:
					 Tag = "";
					 isName = true;
					indexToChange = 12;
					break;
				case 12:
					 Tag = "Cilent Security";
					indexToChange = 13;
					 break;
				case 13:
					 Tag = "Transport Enables";
					indexToChange = 14;
					 break;
				case 14:
					 Tag = "Wifi Mode";
					indexToChange = 15;
					 break;

				}
				
				if(Tag == "Cilent Security"){
					handleWifi();
				}
				else if(Tag == "Wifi Mode")
				{
					CharSequence[] items = null;
					Object currentObject = listviewProg.getItemAtPosition(position);
					Program p = (Program) listviewProg.getItemAtPosition(position);
					int index = -1;
					// The match is exact for this row; any other text leaves index at -1, so the
					// dialog opens with nothing preselected.
					String textTocompare = p.value.toLowerCase();
					if(textTocompare.equals("wifi ap")){
						index = 0;	
					}
					else if(textTocompare.equals("wifi sta ap")){
						index = 1;	
					}
					items = new CharSequence[]{"WIFI AP", "WIFI STA AP" };
					whichSelected = index;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
			 		builder.setTitle(Tag);
			 		
			 		 builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                	
			 	            			if(!demoMode)
			 							 {		
			 									// whichSelected starts at the dialog's preselected
			 									// item (-1 if none) and follows the single-choice
			 									// listener. A value outside 0..1 matches no case, so
			 									// nothing is sent.
			 									switch(whichSelected)
			 									{
			 									case 0:
			 										{
			 											// Byte.toString followed by parseInt yields the
			 											// signed byte value. For example, an Enables of 3
			 											// with the default bit clear stays 3 in case 0.
			 											int correntValue = Integer.parseInt(Byte.toString(m_ComConfig.Enables));
			 											if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK))
			 											{
			 												// Subtracting the mask only when its bit is set
			 												// clears just that bit and keeps the other Enables
			 												// bits; case 1 adds it only when the bit is clear.
			 												correntValue-=ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK;
			 											}
			 											changeText( indexToChange, Integer.toString(correntValue), getActivity());
			 											// changeText has just set this row to the numeric
			 											// Enables value; the label overwrites it so the row
			 											// shows the mode name.
			 											p.value = "WIFI AP";
			 											}
			 										
			 										break;
			 									case 1: 
			 										
			 										{
				 										int correntValue = Integer.parseInt(Byte.toString(m_ComConfig.Enables));
					 									if(!checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK))
					 									{
					 										correntValue+=ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK;
					 									}
					 									changeText( indexToChange, Integer.toString(correntValue), getActivity());
					 									p.value = "WIFI STA AP";
				 									}
			 										break;
			 									}
			 							 }
			 		 	             adapter.notifyDataSetChanged();
			 	                }
			 	            });
			 	            builder.setNegativeButton("Cacnel", new DialogInterface.OnClickListener() {

			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                }
			 	            });
					builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							whichSelected = which;
						}
					});
			 		builder.show();
				}
				else if(Tag == "ModemType")
				{
					CharSequence[] items = null;
					Object currentObject = listviewProg.getItemAtPosition(position);
					Class type = currentObject.getClass();
					String s = type.getName();
					Program p = (Program) listviewProg.getItemAtPosition(position);
					int index = -1;
					String textTocompare = p.value.toLowerCase();
					// Tested with contains, in order. Text such as "TCP" preselects item 0, which
					// is the code written on OK.
					if(textTocompare.contains("tcp"))
					{
						index = 0;	
					}
					else if(textTocompare.contains("udp"))
					{
						index = 1;	
					}
					else if(textTocompare.contains("unknown"))
					{
						index = 2;	
					}
					items = new CharSequence[]{"TCP", "UDP","UNKNOWN" };
					whichSelected = index;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					
			 		builder.setTitle(Tag);
			 		
			 		 builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                	if(!demoMode){		
			 									switch(whichSelected)
			 									{
			 									case 0:
			 											// Writes the code at position 1, which
			 											// setFlushConfig stores in iTransportMode; the row
			 											// text then becomes the label.
			 											changeText( indexToChange, "0", getActivity());
			 											p.value = "TCP";
			 										break;
			 									case 1: changeText( indexToChange, "1", getActivity());
			 										p.value = "UDP";
			 										break;
			 									case 2: changeText( indexToChange, "2", getActivity());
			 										p.value = "UNKNOWN";
			 										break;
			 									}
			 							 }
			 		 	             adapter.notifyDataSetChanged();
			 	                }
			 	            });
			 	            builder.setNegativeButton("Cacnel", new DialogInterface.OnClickListener() {

			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                }
			 	            });
					builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							whichSelected = which;

						}
					});
			 		builder.show();
				}
				else if(Tag == "Modem Mode")
				{

					CharSequence[] items = null;
					Program p = (Program) listviewProg.getItemAtPosition(position);
					// Data to set at the checkbox
					int index = -1;
					String textTocompare = p.value.toLowerCase();
					
					// The five checks follow ModemMode_List order, so the preselected index equals
					// the stored iModemMode code.
					if(textTocompare.contains("normal"))
					{
						index = 0;	
					}
					else if(textTocompare.contains("wait sms online"))
					{
						index = 1;	
					}
					else if(textTocompare.contains("wait sms try once"))
					{
						index = 2;	
					}
					else if(textTocompare.contains("never connect"))
					{
						index = 3;	
					}
					else if(textTocompare.contains("unknown"))
					{
						index = 4;	
					}
					items = new CharSequence[]{"Normal", "Wait SMS ONLINE","Wait SMS TRY ONCE","Never Connect","UNKNOWN"};
					whichSelected = index;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			 		builder.setTitle(Tag);
			 		
			 		 builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                	if(!demoMode){		
			 									switch(whichSelected)
			 									{
			 									case 0:
			 										// Position 7 maps to iModemMode in setFlushConfig;
			 										// codes 0 to 4 are the indices of ModemMode_List.
			 										changeText( indexToChange, "0", getActivity());
			 										p.value = "Normal";
			 										break;
			 									case 1: 	
			 										changeText( indexToChange, "1", getActivity());
			 										p.value = "Wait SMS ONLINE";
			 										break;
			 									case 2:
			 										changeText( indexToChange, "2", getActivity());
			 										p.value = "Wait SMS TRY ONCE";
			 										break;
			 									case 3: 
			 										
			 										changeText( indexToChange, "3", getActivity());
													p.value = "Never Connect";												
			 										break;
			 									case 4: 	
			 										
			 										changeText( indexToChange, "4", getActivity());
			 										p.value = "UNKNOWN";
			 										break;
												}				
			 							 }
			 		 	             adapter.notifyDataSetChanged();
			 	                }
			 	            });
			 	            builder.setNegativeButton("Cacnel", new DialogInterface.OnClickListener() {

			 	                @Override
			 	                public void onClick(DialogInterface dialog, int which) {
			 	                }
			 	            });
					builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							whichSelected = which;

						}
					});
			 		builder.show();

				}

				else if(Tag == "Transport Enables")
				{
					final ArrayList seletedItems=new ArrayList();
					final Program p = (Program) listviewProg.getItemAtPosition(position);
					CharSequence[] items = {"Modem", "RF Sensor master", "Ethernet", "WIFI"};
	                // Checked state for the four transports. It is preloaded from the current
	                // Enables bits below and kept up to date by the dialog's checkbox listener.
	                boolean[] array = new boolean[4];
					// Data to set at the checkbox
	                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	                builder.setTitle("Select Transport Enables");
	                // add a checkbox list
	                builder.setMultiChoiceItems(items, null,
	                        new DialogInterface.OnMultiChoiceClickListener() {
	                            // indexSelected contains the index of item (of which checkbox checked)
	                         @Override
	                            public void onClick(DialogInterface dialog, int indexSelected,
	                                    boolean isChecked) {
	                                if (isChecked) {
	                                    // If the user checked the item, add it to the selected items
	                                    seletedItems.add(indexSelected);
	                                } 
	                                else if (seletedItems.contains(indexSelected)) {
	                                    // Else, if the item is already in the array, remove it
	                                    seletedItems.remove(Integer.valueOf(indexSelected));
	                                }
	                            }
	                        })
	                        // Set the action buttons
	                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int id) {
	                                // Build the enables bit mask from the checked items, keeping the WIFI mode bit
	                                           int val = 0;
	                                    	 	// Example: with Modem and Ethernet checked and the
	                                    	 	// WIFI default bit already set, val is the sum of
	                                    	 	// those three masks. The default bit is kept because
	                                    	 	// this dialog has no checkbox for it.
	                                    	 	if(array[0] == true)
			                              	 	{
			                              	 		val = val + ConfigComClass.AQUA_COM_ENABLE_MODEM_MASK;
			                              	 	}
			                              	 	if(array[1]==true)
			                              	 	{
			                              	 		val = val + ConfigComClass.AQUA_COM_ENABLE_RF_MASTER_MASK;
			                              	 	}
			                              	 	if(array[2] == true)
			                              	 	{
			                              	 		val = val + ConfigComClass.AQUA_COM_ENABLE_ETHERNET_MASK;
			                              	 	}
			                              	 	if(array[3] == true)
			                              	 	{
			                              	 		val = val + ConfigComClass.AQUA_COM_ENABLE_WIFI_MASK;
			                              	 	}
			                              	 	if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK))
			                              	 	{
			                              	 		val = val + ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK;
			                              	 	}
			                              	 
			                              	 // changeText writes val at position 14 and then shows
			                              	 // "Click To Present" for that row. Unlike the
			                              	 // single-choice dialogs, this OK calls changeText in
			                              	 // demo mode too, where it only shows the OK toast.
			                              	 p.value = "Click";
			                              	 toChange = false;
			                              	 changeText( indexToChange, Integer.toString(val), getActivity());
	 							            
	                            }
	                        })
	                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int id) {

	                            	
	                            }
	                        });
	                // The array is new on each tap, so it starts all false and only the bits
	                // currently set in Enables check their boxes.
	                Arrays.fill(array, false);
	                if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_MODEM_MASK))
	                {
	                	array[0] = true;
	                }
	                if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_RF_MASTER_MASK))
	                {
	                	array[1] = true;
	                }
	                if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_ETHERNET_MASK))
	                {
	                	array[2] = true;
	                }
	                if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_WIFI_MASK))
	                {
	                	array[3] = true;
	                }
	                // This call comes after the first setMultiChoiceItems, so the dialog uses this
	                // checked array and this listener.
	                builder.setMultiChoiceItems(items,array, new DialogInterface.OnMultiChoiceClickListener() {                
	            	    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
	            	        if(isChecked){
	            	            array[whichButton] = true;
	            	        } else {
	            	            array[whichButton] = false;
	            	        }
	            	    }
	            	});
	                
	                // Create the alert dialog and show it
	                dialog = builder.create();
	                dialog.show();
				}
	
				
				else if(!demoMode)
				{
					// Numeric and text fields go to EditValueFragment. isName is true only for the
					// rows that set it above. Demo mode opens no editor for these rows.
					EditValueFragment nextFrag= new EditValueFragment();
					Fragment fragment = new EditValueFragment();
					Bundle b = new Bundle();
					Program p = (Program) listviewProg.getItemAtPosition(position);
					// The editor receives the current text, the row position, whether the row is
					// an IP address or free text, and a limit of 0x10000.
					b.putString("value",p.value);
					b.putBoolean("isIp",isIP);
					b.putInt("postion",position);
					b.putInt("fragmentID",2);
					b.putBoolean("isName",isName);
					b.putInt("limit", 0x10000);
					b.putBoolean("rule", false);
					fragment.setArguments(b);
					((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment);
					
				}
			}});// end fo listener
		// The action bar title is set on each view creation because other tabs may change it.
		getActivity().getActionBar().setTitle("COMM CONFIG");
		return myFragmentView;
	}
	
	
	/**
	 * postion is the ListView position (indexToChange). Numeric text goes through
	 * Integer.parseInt, which throws NumberFormatException on non-digits or an empty string. The
	 * casts keep only the low bits, so 300 as a byte becomes 44 and 70000 as a char becomes 4464.
	 * Positions 14 and 15 both write the whole Enables byte.
	 */
	public void setFlushConfig(String value, int postion){
		// Fetches the activity's current config each time, so a new config set on the activity
		// after onCreateView is the one that gets written.
		m_ComConfig = ((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).getmConifgComm();
		switch(postion)
		{
		case 1:
			m_ComConfig.iTransportMode = (byte)Integer.parseInt(value);
			break;
		case 2:
			m_ComConfig.iUDPServerAck = (char)Integer.parseInt(value);
			break;
		case 3:
			m_ComConfig.iKeepAliveSec = (char)Integer.parseInt(value);
			break;
		case 4:
			// The dotted address is packed by DecIp into an int, with the first octet in the high
			// byte.
			m_ComConfig.lServerIP = DecIp(value);
			break;
		case 5:
			 m_ComConfig.iServerPort = (char)Integer.parseInt(value);
			break;
		case 6:
			m_ComConfig.DeviceID = Integer.parseInt(value);
			 break;
		case 7:
			 m_ComConfig.iModemMode = (byte)Integer.parseInt(value);
			break;
		case 8:
			m_ComConfig.iSetClockMinDiff = (short)Integer.parseInt(value);
			break;
		case 9:
			m_ComConfig.server_connect_min = (short)Integer.parseInt(value);
			break;
		case 10:
			m_ComConfig.max_hourly_connects = (short)Integer.parseInt(value);
			break;
		case 11:
			 // Strings are stored exactly as typed, with no length or format check here.
			 m_ComConfig.ClientSSID = value;
			break;
		case 12:
			 m_ComConfig.ClientKEY = value;
			break;
		case 13:
			 m_ComConfig.ClientSecurity = (byte)Integer.parseInt(value);
			break;
		case 14:
			 m_ComConfig.Enables = (byte)Integer.parseInt(value);
			break;
		case 15:
			 m_ComConfig.Enables = (byte)Integer.parseInt(value);
			break;
		}
		
	}
	
	/**
	 * Applies an edit for ListView position pos. It updates the row's text and, on a real device
	 * with a fetched config, writes the value with setFlushConfig and sends the whole config
	 * through saveFlushConfig, reporting the result with a toast.
	 */
	public void changeText(int pos, String text, Activity activity){
		
		// Position 0 is the header, so pos 1 is the first data row.
		Program p =(Program)listviewProg.getItemAtPosition(pos);
		p.value = text;
		// The Transport Enables row shows a fixed prompt rather than the raw mask value.
		if(pos == 14)
		{
			p.value = "Click To Present";
		}
		adapter.notifyDataSetChanged();
		AndroidNavigationTabsActivity.getActivity();
    	Boolean Fil = AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", false);
    	 // Demo mode only reports success; the row text has already changed, and nothing is
    	 // written or sent.
    	 if(demoMode)
   		 {
   			 ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
   		
   		 }
			if (!demoMode && AndroidNavigationTabsActivity.isConncetedReal) { // real device

				// If checkLevelWifi returns false, only the error toast shows and the config is
				// left unchanged.
				boolean WifiisOpen = (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity())
						.checkLevelWifi());
				if (WifiisOpen == false) {
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
				} else if (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).getmConifgComm() == null) {
					// No config fetched yet: nothing is written or sent.
					Toast.makeText(activity, "GetCommConfig First!", Toast.LENGTH_SHORT).show();
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
				} else {
					m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity())
							.getmConifgComm();
					// May throw NumberFormatException for non-numeric text on numeric positions,
					// before anything is sent.
					setFlushConfig(text, pos);
					SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity.getActivity()
							.getPreferences(Context.MODE_PRIVATE);

					// Example: a stored SSID of Home becomes "Home" with the quote characters
					// included.
					m_NetworkSSID = '"' + mSharedPreference1.getString("SSID", "") + '"';
					m_NetworkKey = '"' + mSharedPreference1.getString("Password", "") + '"';
					m_SERVERIP = mSharedPreference1.getString("IP", "");
					m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
					m_TCPCommand = new TCPCommands();
					arrayList = new ArrayList<String>();
					// With no numeric "deviceID" stored, nothing is sent and the error toast shows.
					try { m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", "")); }
					catch (NumberFormatException e) { ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast(); return; }
					// m_Adapter must exist before saveFlushConfig, which refreshes it whenever a
					// TCP client is present.
					m_Adapter = new MyCustomAdapter(AndroidNavigationTabsActivity.getActivity(), arrayList);
					saveFlushConfig();
					((AndroidNavigationTabsActivity) activity).setmConifgComm(m_ComConfig);
					m_ComConfig = ((AndroidNavigationTabsActivity) activity).getmConifgComm();
					// saveFlushConfig clears isSaved and sets it true only when a message is sent.
					if (AndroidNavigationTabsActivity.isSaved == true) {
						((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
					} else {
						((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity())
								.showTheErrorToast();
					}
				}
			}
	    // Skipped only once after the Transport Enables OK, which set toChange false; the flag is
	    // then restored.
	    if (toChange == true) {
	    	adapter.notifyDataSetChanged();
	    }
	    else{
	    	toChange = true;
	    }
	}
	private String fixIp() {
		//ABCD , A - Byte 3, B - Byte 2, C - Byte 1, D - Byte 0
		int ip = m_ComConfig.iServerPort;
		String toSend = "";
		int b;
		for(int i = 0; i < 4; i ++)
		{
			b = ip & 0xff;
			toSend = "." + b + toSend;
			ip = ip >> 8;
			
		}
		// Drops the leading dot left by the first prepend.
		toSend = toSend.substring(1);
		
		return toSend;
	}
	
	private int DecIp(String ip) {
		int b = 0;
		for(int i = 0;i < 3;i++)
		{
			// Needs a dot on each of the three passes. Without one, indexOf returns -1 and
			// substring throws. Non-digits throw NumberFormatException, and an octet over 255
			// spills into the next byte.
			String byteIp = ip.substring(0, ip.indexOf("."));
			int theIp = Integer.parseInt(byteIp);
			b = b + theIp<< 8;
			ip = ip.substring(ip.indexOf(".") + 1);
		}
		// A first octet of 128 or more gives a negative int with the same bit pattern.
		b = b + Integer.parseInt(ip);
		return b;
	}

	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
		// Arguments stay set, so each resume reapplies the same value. A missing "postionToChange"
		// reads as 0, the header, whose item is null, so nothing changes.
		Bundle b = getArguments();
		if (b != null) {
			int position = b.getInt("postionToChange");
			Program p =(Program
					)listviewProg.getItemAtPosition(position);
			if(p != null && b.getString("valueToChange")!=null){
				p.value = b.getString("valueToChange");
			}
			adapter.notifyDataSetChanged();
		}

	}

	public void saveFlushConfig()
	{
		// Cleared first so that changeText reads true only when this call reaches the send.
		AndroidNavigationTabsActivity.isSaved = false;
		// With no TCP client, only "Not Connected!" shows and isSaved stays false.
		TCPClient tcpOutPut = activity.getTCPClient();
		if(tcpOutPut!=null)
		{
			 m_Adapter.notifyDataSetChanged();
			if(m_ComConfig==null)
			{
				Toast.makeText(activity, "GetCommConfig First!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Set before sending. It is cleared at the start of this method.
				AndroidNavigationTabsActivity.isSaved = true;
				// SendSetComConfig fills the 384-byte buffer and returns how many of those bytes
				// to send.
				byte cmdArray[]=new byte[384];

				short numBytes=m_TCPCommand.SendSetComConfig(cmdArray, m_ComConfig);
				tcpOutPut.sendMessage(cmdArray, numBytes);
			}
		}
		else
		{
			Toast.makeText(activity, "Not Connected!", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Replaces one entry in the comma-separated demo data and stores the list again. Example:
     * "a,b,c" with text x and postion 2 becomes "a,x,c,". split drops the trailing empty entry on
     * the next read. The preference must exist, or split is called on null.
     */
    private void changeValueAndSave_DemoMode(String text, int postion) {
		
		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
		
		String test = sp.getString("Comm_Config_DemoMode_data", null);
		CommConfig_DemoMode_Data = test.split(",");
		CommConfig_DemoMode_Data[postion -1] = text;
		SharedPreferences.Editor mEdit1 = sp.edit();
		StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < CommConfig_DemoMode_Data.length; i++) {
	        sb.append(CommConfig_DemoMode_Data[i]).append(",");
	    }

		mEdit1.putString("Comm_Config_DemoMode_data", sb.toString());
		mEdit1.commit();
	}
	/**
	 * Builds the fifteen rows shown in the list from m_ComConfig; index i is ListView position i +
	 * 1 and click case i.
	 */
	public Program[] getTempDataProgram(ArrayList<String> val) {

		Program[] progs = new Program[15];
		// check the label
		if(demoMode || m_ComConfig == null)
		{
			// Demo mode or no fetched config: a blank ConfigComClass replaces m_ComConfig, and the
			// rows show fixed placeholders.
			m_ComConfig =  new ConfigComClass();
			int i = 0;
			progs[i ++] = new Program("Modem Type", ModemType_List[1]);
			progs[i ++] = new Program("UDP keepAlive Ack", "0");
			progs[i ++] = new Program("Server Keep Alive", "0");
			progs[i ++] = new Program("Server IP", "0");
			progs[i ++] = new Program("Server Port", "0");
			progs[i ++]= new Program("Device ID", "0");
			progs[i ++] = new Program("Modem Mode", ModemMode_List[1]);
			progs[i ++] = new Program("Set Time Diff", "0");
			progs[i ++] = new Program("Connection Limits", "0");
			progs[i ++] = new Program("Max@Hr", "0");
			progs[i ++] = new Program("ClientSSID", "0");
			progs[i ++] = new Program("ClientKEY", "0");
			progs[i ++] = new Program("ClientSecurity", "0"); // 13
			progs[i ++] = new Program("Transport Enables", "Click");
			progs[i ++] = new Program("WIFI Mode", "WIFI AP");
		}
		else 
		{
			 m_TCPCommand = new TCPCommands();
			// iTransportMode must be 0 to 2 and iModemMode 0 to 4, or the list lookup throws
			// ArrayIndexOutOfBoundsException.
			progs[0] = new Program("Modem Type", ModemType_List[m_ComConfig.iTransportMode]);
			progs[1] = new Program("UDP keepAlive Ack", m_TCPCommand.CharToString(m_ComConfig.iUDPServerAck));
			progs[2] = new Program("Server Keep Alive", m_TCPCommand.CharToString(m_ComConfig.iKeepAliveSec));
			progs[3] = new Program("Server IP", m_TCPCommand.intToIp(m_ComConfig.lServerIP));
			progs[4] = new Program("Server Port", m_TCPCommand.CharToString(m_ComConfig.iServerPort));
			progs[5] = new Program("Device ID", Integer.toString(m_ComConfig.DeviceID));
			progs[6] = new Program("Modem Mode", ModemMode_List[m_ComConfig.iModemMode]);
			progs[7] = new Program("Set Time Diff", Integer.toString(m_ComConfig.iSetClockMinDiff));
			progs[8] = new Program("Connection Limits", Integer.toString(m_ComConfig.server_connect_min));
			progs[9] = new Program("Max@Hr", Integer.toString(m_ComConfig.max_hourly_connects));
			progs[10] = new Program("ClientSSID", m_ComConfig.ClientSSID);
			progs[11] = new Program("ClientKEY", m_ComConfig.ClientKEY);
			// ClientSecurity is set through a Wi-Fi scan in handleWifi, so this row shows a prompt
			// instead of the stored code.
			progs[12] = new Program("ClientSecurity", "Click To Set Automatically"); // 13
			
			String wifiMode = "WIFI AP";
			// The default bit chooses the label the Wifi Mode dialog preselects: set shows "WIFI
			// STA AP", clear shows "WIFI AP".
			if(checkHex(m_ComConfig.Enables,ConfigComClass.AQUA_COM_ENABLE_WIFI_DEFAULT_MASK))
			{
				wifiMode = "WIFI STA AP";
			}
			progs[13] = new Program("Transport Enables", "Click To Present");
			progs[14] = new Program("WIFI Mode", wifiMode);
		}
		return progs;
	}
	
	/**
	 * Both bytes are widened to int with sign extension before the AND, and the result must be
	 * positive.
	 */
	private boolean checkHex(byte value, byte mask){
		return(((value) & mask) > 0);
	}

	
	
	
	//WIFI STUFF 
	
	
	List<ScanResult> results;
	
	/**
	 * Networks from the latest handled scan whose SSID equals ClientSSID; it stays null until
	 * handleWifi first runs.
	 */
	List<ScanResult> WifiResults;
	WifiManager wifi;
	BroadcastReceiver receiver;
	/**
	 * At most one is registered at a time; it is unregistered by the next handleWifi call or in
	 * onDestroy.
	 */
	BroadcastReceiver scanReceiver;
	
	/**
	 * Turns Wi-Fi on if it is off, starts a scan, and on the scan-results broadcast sets
	 * ClientSecurity (row 13) from the single network whose SSID equals ClientSSID. Each call
	 * replaces the previous call's scan receiver and starts a fresh match.
	 */
	private void handleWifi() {
		WifiResults = new ArrayList();
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
				if (wifi.isWifiEnabled()) {
					Log.d(TAG, "onReceive " + intent.getDataString());
					Log.d(TAG, "onReceive You are connected");
					SharedPreferences prefs = context.getSharedPreferences("wifiConnected", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = prefs.edit();
					mEdit1.putBoolean("wifiStatusAfterTryToConnect", true);
					mEdit1.commit();
					flagWifi = true;
				}

				else {
					Log.d(TAG, "onReceive " + intent.getDataString());
					Log.d(TAG, "onReceive You are NOT connected");
					SharedPreferences prefs = context.getSharedPreferences("wifiConnected", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEdit1 = prefs.edit();
					mEdit1.putBoolean("wifiStatusAfterTryToConnect", false);
					mEdit1.commit();
					flagWifi = false;
				}
			}
		};
		
		// setWifiEnabled only requests the change, so the scan requested next may report nothing
		// until Wi-Fi is up.
		this.wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		if (wifi.isWifiEnabled() == false)
		{
			Toast.makeText(activity.getApplicationContext(), "wifi is disabled, please enable it.",Toast.LENGTH_LONG).show();
			wifi.setWifiEnabled(true); 
		}
		
		
		
		// Requests a scan whose results arrive later through scanReceiver, registered below.
		getListOfNetworks();
		
		isTriedToLogin = false;
		if (scanReceiver != null) activity.unregisterReceiver(scanReceiver);
		activity.registerReceiver(scanReceiver = new BroadcastReceiver()
		{
		   @Override
		   public void onReceive(Context context, Intent intent)
		   {	Boolean find = false;
		      // Runs on the main thread, since it is registered without a handler, so changeText
		      // can update the list here.
		      results = wifi.getScanResults();
		      size = results.size();
		      // Only the first non-empty scan after a tap is handled. isTriedToLogin is cleared
		      // again when no network matches, so a later scan can retry, and on the next tap.
		      if(isTriedToLogin == false && size > 0)
		      {
		    	   WifiResults = new ArrayList();
			    	   isTriedToLogin = true;
			    	   for(int i = 0; i < size;i++){
			    		   // SSIDs are compared with equals, so case and any surrounding quotes
			    		   // must match ClientSSID exactly.
			    		   if(results.get(i).SSID.equals(m_ComConfig.ClientSSID)){
			    			   WifiResults.add(results.get(i));
			    			   find = true;
			    		   }
			    	   }
			    	   if(WifiResults != null ){
			    		   if(WifiResults.size() > 1){
			    			   Toast.makeText(context, "It's seems like there is more than one network with same name in this range", Toast.LENGTH_LONG).show();
			    		   }
			    		   else if(WifiResults.size() == 1){
			    			   // map the capabilities of the single matching network to a security code
			    			   String sec = getSecurityFull(WifiResults.get(0));
			    			   // The order matters. Open (no WEP, PSK or EAP, whatever other tags
			    			   // such as [ESS] it carries) and WEP come first, then TKIP is tested
			    			   // before CCMP and WPA before WPA2, so capabilities holding both
			    			   // [WPA-PSK-TKIP] and [WPA2-PSK-CCMP] map to 2. Strings matching none
			    			   // leave security at its previous value, which starts at -1.
			    			   if(getSecurity(WifiResults.get(0)) == SECURITY_NONE){
										// Example: capabilities "[WPA2-PSK-CCMP][ESS]" contain
										// PSK, so they are not open and not WEP. They contain
										// neither WPA-PSK tag, so the code is 5.
										security = 0;
										
									}
									else if(sec.contains("[WEP]")){
										security = 1;
									}
									else if(sec.contains("[WPA-PSK-TKIP]")){
										security = 2;
									}
									else if(sec.contains("[WPA-PSK-CCMP]")){
										security = 3;

									}
									else if(sec.contains("[WPA2-PSK-TKIP]")){
										security = 4;
									}
									else if(sec.contains("[WPA2-PSK-CCMP]")){
										security = 5;
									}
									// Position 13 maps to ClientSecurity in setFlushConfig, so the
									// code is written and sent like a typed value.
									changeText(13, Integer.toString(security), activity);
			    			   }
			    	   } 
			    	   if(find == false){
		    			   Toast.makeText(context, "It's seems like the network name that inserted is incorrect", Toast.LENGTH_LONG).show();
		    			   isTriedToLogin = false;
		    		   }
		      
		      }
		   }
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}





	@Override
	public void onDestroy() {
		// Nulling the field after unregistering stops a later unregister call on a receiver that
		// is no longer registered.
		if (scanReceiver != null) activity.unregisterReceiver(scanReceiver);
		scanReceiver = null;
		super.onDestroy();
	}

	/**
	 * Builds display entries from the results and size left by the previous scan callback, highest
	 * index first. startScan only requests a new scan, and its results come later through the
	 * broadcast.
	 */
	private void getListOfNetworks() 
	{
			arraylist.clear();
			wifi.startScan();
			try
			{
				// With size 0, as before any scan has been handled, the loop does not run. Any
				// exception ends the loop and keeps the entries added so far.
				size --;
				while (size >= 0)
				{
					Log.d("getListOfNetworks", "IN");

		    		HashMap<String, String> item = new HashMap < String, String>();
		    		item.put(ITEM_KEY, results.get(size).SSID + "  " + results.get(size).capabilities);
					Log.d("getListOfNetworks", "item: "+results.get(size).SSID);

		    		arraylist.add (item);

		    		size --;

				}
			}
			catch (Exception e)
			{}
	}
	
	/**
	 * One row per matched network, showing the SSID with an empty value. It needs WifiResults,
	 * which handleWifi sets.
	 */
	public Program[] getTempDataProgram() {


		
		Program[] progs = new Program[WifiResults.size()];
			   
		int i = 0;
		for(ScanResult scanResult : WifiResults) {
		    
			progs[i] = new Program(scanResult.SSID, "");
		 i ++;
		}
		return progs;
	}


	/**
	 * Internal categories 1 to 4 returned by getSecurity; they differ from the 0 to 5 codes
	 * written to ClientSecurity.
	 */
	static int SECURITY_PSK = 1;
	static int SECURITY_EAP = 2; 
	static int SECURITY_WEP = 3;
	static int SECURITY_NONE = 4;

	/**
	 * PSK is checked first, so a config that allows both WPA_PSK and WPA_EAP is reported as PSK. A
	 * config with neither falls back to WEP when wepKeys[0] is set.
	 */
	static int getSecurity(WifiConfiguration config) {
	    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
	        return SECURITY_PSK;
	    }
	    if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
	        return SECURITY_EAP;
	    }
	    return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}


	static int getSecurity(ScanResult result) {
		
		Log.d("wifi", result.SSID + " " +result.capabilities);
	    Log.v("AP", "AP:" + result.capabilities);

	    // Substring tests in order: "[WEP]" returns WEP before PSK is checked, "[WPA2-EAP-CCMP]"
	    // returns EAP, and anything with none of the three returns NONE.
	    if (result.capabilities.contains("WEP")) {
	        return SECURITY_WEP;
	    } else if (result.capabilities.contains("PSK")) {
	        return SECURITY_PSK;
	    } else if (result.capabilities.contains("EAP")) {
	        return SECURITY_EAP;
	    }


	    return SECURITY_NONE;
	}
	
static String getSecurityFull(ScanResult result) {
		
		Log.d("wifi", result.SSID + " " +result.capabilities);
		Log.v("AP", "AP:" + result.capabilities);

		// Returns the raw capabilities text, which the scan receiver searches for exact bracketed
		// tags.
		return result.capabilities.toString();
	}


	
}
