/*
 * Shows one sensor's configuration as seven editable rows under an "Edit Sensor" header and sends
 * changes to the device over TCP. onCreateView pulls the selected sensor index, the sensor config
 * list and the comm config from the host activity. getTempDataProgram then turns the selected
 * entry into rows and points m_SensorConfig at it. Tapping a row opens an EditValueFragment with
 * that row's value and list position. changeText takes the edited text, updates the row and,
 * outside demo mode and when the Wi-Fi check passes, writes the field with setFlushConfig and
 * sends the whole config with saveSensorConfig.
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

public class SensorDefinitions_Sensors_Config_ListView extends Fragment {
	ListView listviewProg;
	SharedPreferences mSharedPreference1;

	AndroidNavigationTabsActivity activity;

	ProgramAdapter adapter;

	/**
	 * Comm config held by the activity; saveSensorConfig refuses to send while it is null.
	 */
	private ConfigComClass m_ComConfig = null;

	static final int DIALOG_GET_STATUS = 100;
	public String[][] m_TableViewData = null;

	/**
	 * Defaults only; changeText overwrites the address and port from the "IP" and "Port"
	 * preferences before each send.
	 */
	public static String m_SERVERIP = "10.0.0.3";
	public static int m_SERVERPORT = 8709;

	public static boolean m_TCPConnected = true;
	public static boolean m_TCPConnecting = false;

	/**
	 * Static, so every instance shares it; changeText creates a new one before each save, and
	 * saveSensorConfig fills in its sensor index and config before building the message.
	 */
	public static TCPCommands m_TCPCommand;

	private static MyCustomAdapter m_Adapter;
	private static ArrayList<String> arrayList;
	private static ArrayList<String> arrayListValues;

	ArrayList<String> values;

	Boolean demoMode;

	String[] CommConfig_DemoMode_Data;
	String[] CommConfig_demoModeSaved = new String[4];

	String[] ModemType_List = { "TCP", "UDP", "UNKNOWN" };
	String[] ModemMode_List = { "Normal", "Wait SMS ONLINE",
			"Wait SMS TRY ONCE", "Never Connect", "UNKNOWN" };

	int indexToChange = 0;

	int value = 1000000000;

	int whichSelected = -1;

	static View myFragmentView;

	/**
	 * Index into m_SensorConfigList of the sensor being edited, taken from the activity; it also
	 * becomes the sensor index byte in the sent message and the number in the default name.
	 */
	private int SensorSelected = 0;
	private SensorStatusClass[] m_SensorStatus = null;
	private SensorConfigClass[] m_SensorConfigList = null;
	/**
	 * After getTempDataProgram this is the list entry itself, not a copy, so setFlushConfig's
	 * edits change that entry directly; in demo mode it keeps whatever it held before.
	 */
	public SensorConfigClass m_SensorConfig = null;

	/**
	 * True only when the first row is tapped; passed to the editor as "isName".
	 */
	private Boolean isName = false;

	/**
	 * changeText replaces these with the saved SSID and password wrapped in double quotes, the
	 * quoted form Android's Wi-Fi APIs use.
	 */
	private static String m_NetworkSSID = "\"Example_Network\"";
	private static String m_NetworkKey = "\"YOUR_NETWORK_KEY\"";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		// Local variable, so the static myFragmentView field is not set here.
		View myFragmentView = inflater.inflate(R.layout.listview_test,
				container, false);
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewTwo);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);

		// The header is added before setAdapter and takes list position 0, which shifts the seven
		// data rows to positions 1 to 7, the same numbers setFlushConfig switches on.
		View v = inflater.inflate(R.layout.listview_header, listviewProg, false);
		((TextView) v.findViewById(R.id.tv_lst_header)).setText("Edit Sensor");
		// Not selectable, so a tap on the header opens no editor.
		listviewProg.addHeaderView(v, null, false);

		activity = (AndroidNavigationTabsActivity) getActivity();

		// These reads must come before getTempDataProgram, which builds the rows from
		// m_SensorConfigList at SensorSelected.
		m_ComConfig = activity.getmConifgComm();
		m_SensorStatus = ((AndroidNavigationTabsActivity) getActivity())
				.get_SensorsStatus();

		SensorSelected = ((AndroidNavigationTabsActivity) getActivity())
				.getSensorSelected();
		m_SensorConfigList = ((AndroidNavigationTabsActivity) getActivity())
				.getM_SensorConfigList();

		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();

		Boolean ConnectedToFilterOrTester = getActivity().getSharedPreferences(
				"ConnectedTo", Context.MODE_PRIVATE).getBoolean(
				"ConnectedToFilterOrTester", true);

		demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		Boolean ConnectedTo = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(
				"ConnectedToFilterOrTester", false);

		// Builds the rows and, as a side effect, sets m_SensorConfig for later edits.
		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram());
		listviewProg.setAdapter(adapter);

		if (AndroidNavigationTabsActivity.isConncetedReal) {
			AndroidNavigationTabsActivity.needRefresh = true;
		}

		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Boolean isIP = false;
				isName = false;
				// Each row id maps to indexToChange = id + 1, and only id 0 flags the edit as a
				// name.
				switch ((int) id) {
				case 0:
					indexToChange = 1;
					isName = true;
					break;
				case 1:
					indexToChange = 2;
					break;
				case 2:
					indexToChange = 3;
					break;
				case 3:
					indexToChange = 4;
					break;
				case 4:
					indexToChange = 5;
					break;
				case 5:
					indexToChange = 6;
					break;
				case 6:
					indexToChange = 7;
					break;
				}

				// In demo mode a tap opens nothing.
				if (!demoMode) {
					EditValueFragment f = new EditValueFragment();

					f = new EditValueFragment();
					Bundle b = new Bundle();
					// The editor gets the list position with the header counted, so the name row
					// passes 1, matching the numbering changeText and setFlushConfig use.
					b.putString("value",
							((Program) listviewProg.getItemAtPosition(position)).value);
					b.putBoolean("isIp", isIP);
					b.putBoolean("isName", isName);
					b.putInt("postion", position);
					b.putInt("fragmentID", 5);
					b.putInt("limit", 65536);
					b.putBoolean("rule", false);

					f.setArguments(b);

					((AndroidNavigationTabsActivity) getActivity())
							.showFragment(f);

				}

			}
		});

		getActivity().getActionBar().setTitle("Edit Sensor");

		return myFragmentView;

	}

	private SensorConfigClass fillTempValue(SensorConfigClass m_SensorConfig,
			int SensorSelected) {
		// Gives an unnamed config a default name, e.g. SensorSelected 3 yields "Sensor 3"; the
		// same object is returned, never a new one.
		if (m_SensorConfig.Name == null)
			m_SensorConfig.Name = "Sensor " + SensorSelected;
		return m_SensorConfig;
	}

	// postion is the list row: 1 = name, 2 = serial number, 3 = temperature
	// offset, 4/5 = min/max temperature, 6/7 = min/max sensor value
	public void setFlushConfig(String value, int postion) {
		// With no config from getTempDataProgram, a fresh empty one is edited.
		if (m_SensorConfig == null)
			m_SensorConfig = new SensorConfigClass();

		// A missing list is created with one slot per possible sensor (AQUA_MAX_SENSORS, 16), so
		// SensorSelected must stay below 16.
		if (m_SensorConfigList == null)
			m_SensorConfigList = new SensorConfigClass[SensorStatusClass.AQUA_MAX_SENSORS];

		// This runs for every position, so even a numeric edit gives an unnamed sensor its default
		// name.
		m_SensorConfig = fillTempValue(m_SensorConfig, SensorSelected);
		// Sets a static that every SensorConfigClass user sees, not only this config.
		SensorConfigClass.AQUA_SEN_FLAG_ENABLED_BIT = 1;

		// Each case parses the text into the field's type, stores the config back at
		// SensorSelected and hands the list to the activity. Text that does not parse or is out of
		// range throws NumberFormatException before the field or list changes.
		switch (postion) {

		case 1:

			m_SensorConfig.Name = value;

			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 2:

			m_SensorConfig.serialNumber = Integer.parseInt(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 3:

			// A byte holds -128 to 127, so "-5" stores -5 while "200" throws.
			m_SensorConfig.TemperatureOffset = Byte.parseByte(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 4:

			// Short fields accept -32768 to 32767.
			m_SensorConfig.minTemperature = Short.parseShort(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 5:

			m_SensorConfig.maxTemperature = Short.parseShort(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 6:

			m_SensorConfig.minSensor = Short.parseShort(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		case 7:

			m_SensorConfig.maxSensor = Short.parseShort(value);
			m_SensorConfigList[SensorSelected] = m_SensorConfig;

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setM_SensorConfigList(m_SensorConfigList);
			break;
		// Any other position changes no field and does not store the list.
		default:
			break;
		}

	}

	/**
	 * pos is the edited row's list position (1 to 7, with the header at 0). The row shows the new
	 * text first, so it stays updated even when the send fails.
	 */
	public void changeText(int pos, String text, Activity activity) {

		Program p = (Program) listviewProg.getItemAtPosition(pos);
		p.value = text;

		adapter.notifyDataSetChanged();

		Boolean ConnectedToFilterOrTester = AndroidNavigationTabsActivity
				.getActivity()
				.getPreferences(Context.MODE_PRIVATE)
				.getBoolean("ConnectedToFilterOrTester", false);
		// Demo mode only reports success; nothing is parsed or sent.
		if (demoMode) {
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).showTheOkToast();
		}
		AndroidNavigationTabsActivity.isConncetedReal = true;

		if (!demoMode) {
			if (AndroidNavigationTabsActivity.isConncetedReal) {

				// When the Wi-Fi level check fails, nothing is parsed or sent and an error toast
				// shows.
				if (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
						.getActivity()).checkLevelWifi()) {

					m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
							.getActivity()).getmConifgComm();

					m_TCPCommand = new TCPCommands();

					// The field is written into m_SensorConfig before the send, so the message
					// carries the new value.
					setFlushConfig(text, pos);

					SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity
							.getActivity().getPreferences(Context.MODE_PRIVATE);
					m_NetworkSSID = "\"" + mSharedPreference1.getString("SSID", "") + "\"";
					m_NetworkKey = "\"" + mSharedPreference1.getString("Password", "") + "\"";
					// Missing preferences fall back to an empty address and port 0.
					m_SERVERIP = mSharedPreference1.getString("IP", "");
					m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
					arrayList = new ArrayList<String>();
					arrayListValues = new ArrayList<String>();

					// A missing or non-numeric "deviceID" makes parseInt throw
					// NumberFormatException here, after setFlushConfig has already changed
					// m_SensorConfig.
					m_TCPCommand.m_DeviceID = Integer
							.parseInt(mSharedPreference1.getString("deviceID",
									""));
					m_Adapter = new MyCustomAdapter(
							AndroidNavigationTabsActivity.getActivity(),
							arrayList);

					saveSensorConfig(pos - 1);

					((AndroidNavigationTabsActivity) activity)
							.setmConifgComm(m_ComConfig);

					m_ComConfig = ((AndroidNavigationTabsActivity) activity)
							.getmConifgComm();
					// saveSensorConfig clears isSaved and sets it to true just before sending, and a
					// failed write clears it again.
					if (AndroidNavigationTabsActivity.isSaved) {
						((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
								.getActivity()).showTheOkToast();
					} else{
						((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
								.getActivity()).showTheErrorToast();
					}
					

				} else {
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
							.getActivity()).showTheErrorToast();
				}
			}
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
		// Applies a value handed back in the arguments. A missing "postionToChange" reads as 0,
		// the header, whose data item is null, so nothing changes.
		Bundle b = getArguments();
		if (b != null) {
			int position = b.getInt("postionToChange");

			Program p = (Program) listviewProg
					.getItemAtPosition(position);
			if (p != null)
				if (b.getString("valueToChange") != null)
					p.value = b.getString("valueToChange");
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Compares the current Wi-Fi SSID to networkSSID exactly, so the argument must carry the
	 * double quotes Android puts around readable SSIDs; any exception shows a toast and counts as
	 * not connected.
	 */
	public boolean isConnectedSSID(String networkSSID) {
		boolean connected = false;
		try {
			WifiManager wifiManager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo.getSSID() != null
					&& wifiInfo.getSSID().equals(networkSSID)) {
				connected = true;
			} else {
				connected = false;
			}

		} catch (Exception e) {
			Toast.makeText(getActivity(), "isConnectedSSID error:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
			Log.e("isConnectedSSID", "S: Error", e);
			connected = false;
		}
		return connected;
	}

	/**
	 * Sends only when a TCP client exists and the comm config has been loaded. SendSetSensorConfig
	 * fills the 384-byte buffer and returns how many bytes to send. isSaved is cleared first and set
	 * just before the send, so it stays false when nothing is sent.
	 */
	public void saveSensorConfig(int number) {
		AndroidNavigationTabsActivity.isSaved = false;
		TCPClient tcpOutPut = activity.getTCPClient();
		if (tcpOutPut != null) {

			short numBytes = 0;

			if (m_ComConfig == null) {
				Toast.makeText(activity, "GetSensorConfig First!",
						Toast.LENGTH_SHORT).show();
			} else {
				AndroidNavigationTabsActivity.isSaved = true; 
				byte[] msg = new byte[384];
				// Sensor indexes 0 to 15 fit the byte unchanged.
				m_TCPCommand.m_SensorIndex = (byte) SensorSelected;
				m_TCPCommand.m_SensorConfig = m_SensorConfig;
				numBytes = m_TCPCommand.SendSetSensorConfig(msg);
				tcpOutPut.sendMessage(msg, numBytes);
			}

		} else {
			Toast.makeText(activity, "Not Connected!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Replaces one entry of the comma-separated demo string stored under
	 * "Comm_Config_DemoMode_data", with postion counted from 1. For example, "a,b,c," with postion
	 * 2 and text "x" becomes "a,x,c,". A missing preference makes split fail on null, and postion
	 * 0 or past the end throws ArrayIndexOutOfBoundsException.
	 */
	private void changeValueAndSave_DemoMode(String text, int postion) {
		SharedPreferences sp = getActivity().getPreferences(
				Activity.MODE_PRIVATE);
		CommConfig_DemoMode_Data = sp.getString("Comm_Config_DemoMode_data",
				null).split(",");

		CommConfig_DemoMode_Data[postion - 1] = text;

		SharedPreferences.Editor mEdit1 = sp.edit();
		StringBuilder value = new StringBuilder();
		
		// Every entry gets a trailing comma; on the next read, split drops the final empty string,
		// so the entry count stays the same.
		for (int i = 0; i < CommConfig_DemoMode_Data.length; i++) {
			value.append(CommConfig_DemoMode_Data[i]).append(",");
		}
		mEdit1.putString("Comm_Config_DemoMode_data", value.toString());
		// commit writes before returning.
		mEdit1.commit();
	}

	/**
	 * Always returns seven rows in the fixed order name, serial number, offset, min/max
	 * temperature and min/max sensor value, so row i lands at list position i + 1 behind the
	 * header.
	 */
	public Program[] getTempDataProgram() {
		// creating default programs
		Program[] progs = new Program[7];

		if (!demoMode) {
			// Real values are used only when the list exists, has a slot at SensorSelected and
			// that slot is filled. Every other case, e.g. a 16-slot list whose slot 3 is null when
			// SensorSelected is 3, gets placeholder rows and a new empty m_SensorConfig.
			if (m_SensorConfigList != null)
				if (m_SensorConfigList.length > 0
						&& m_SensorConfigList.length > SensorSelected)
					if (m_SensorConfigList[SensorSelected] != null) {

						m_TCPCommand = new TCPCommands();

						progs[0] = new Program(
								"Name",
								m_SensorConfigList[SensorSelected].Name);
						progs[1] = new Program(
								"Serial Number",
								Integer.toString(m_SensorConfigList[SensorSelected].serialNumber));
						progs[2] = new Program(
								"Temp Offset",
								Integer.toString(m_SensorConfigList[SensorSelected].TemperatureOffset));
						progs[3] = new Program(
								"Min Temp °F",
								Integer.toString(m_SensorConfigList[SensorSelected].minTemperature));
						progs[4] = new Program(
								"Max Temp °F",
								Integer.toString(m_SensorConfigList[SensorSelected].maxTemperature));

						progs[5] = new Program(
								"Min Sensor Value [ADC]",
								Integer.toString(m_SensorConfigList[SensorSelected].minSensor));
						progs[6] = new Program(
								"Max Sensor Value [ADC]",
								Integer.toString(m_SensorConfigList[SensorSelected].maxSensor));

						// Shares the list entry, so later edits land in the list directly.
						m_SensorConfig = m_SensorConfigList[SensorSelected];

					} else {
						progs[0] = new Program("Name", "Sensor Name");
						progs[1] = new Program("Serial Number", "0");
						progs[2] = new Program("Temo Offset", "0");
						progs[3] = new Program("Min Temp °F", "0");
						progs[4] = new Program("Max Temp °F", "0");
						progs[5] = new Program("Min Sensor Value [ADC]", "0");
						progs[6] = new Program("Max Sensor Value [ADC]", "0");
						m_SensorConfig = new SensorConfigClass();
					}
				else {
					progs[0] = new Program("Name", "Sensor Name");
					progs[1] = new Program("Serial Number", "0");
					progs[2] = new Program("Temo Offset", "0");
					progs[3] = new Program("Min Temp °F", "0");
					progs[4] = new Program("Max Temp °F", "0");
					progs[5] = new Program("Min Sensor Value [ADC]", "0");
					progs[6] = new Program("Max Sensor Value [ADC]", "0");
					m_SensorConfig = new SensorConfigClass();
				}
			else {
				progs[0] = new Program("Name", "Sensor Name");
				progs[1] = new Program("Serial Number", "0");
				progs[2] = new Program("Temo Offset", "0");
				progs[3] = new Program("Min Temp °F", "0");
				progs[4] = new Program("Max Temp °F", "0");
				progs[5] = new Program("Min Sensor Value [ADC]", "0");
				progs[6] = new Program("Max Sensor Value [ADC]", "0");
				m_SensorConfig = new SensorConfigClass();
			}

		} else {
			// Demo mode shows placeholders and leaves m_SensorConfig untouched.
			progs[0] = new Program("Name", "Sensor Name");
			progs[1] = new Program("Serial Number", "0");
			progs[2] = new Program("Temo Offset", "0");
			progs[3] = new Program("Min Temp °F", "0");
			progs[4] = new Program("Max Temp °F", "0");
			progs[5] = new Program("Min Sensor Value [ADC]", "0");
			progs[6] = new Program("Max Sensor Value [ADC]", "0");

		}
		return progs;
	}

}
