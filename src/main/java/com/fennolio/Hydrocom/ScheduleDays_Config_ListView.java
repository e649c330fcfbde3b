/*
 * A Fragment that lists seven day rows (Sunday to Saturday) under a non-selectable "GPRS" header,
 * and opens an EditValueFragment when a row is tapped. The edited text comes back either through
 * changeText or through the "valueToChange"/"postionToChange" arguments read in onResume. When
 * demo mode is off and the activity's Wi-Fi check passes, changeText does four things in order: it
 * copies the text into a new static TCPCommands by list position, loads the connection settings
 * from preferences, parses the device ID, and calls saveFlushConfig. saveFlushConfig encodes a
 * GPRS parameter message and sends it through the activity's TCPClient. The static
 * AndroidNavigationTabsActivity.isSaved flag carries the send outcome back to changeText, which
 * picks the toast from it.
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

public class ScheduleDays_Config_ListView extends Fragment {
	static final int DIALOG_GET_STATUS = 100;
	ListView listviewProg;
	ProgramAdapter adapter;
	ArrayList<String> values;
	SharedPreferences mSharedPreference1;
	String[] CommConfig_DemoMode_Data;
	Boolean demoMode;
	AndroidNavigationTabsActivity activity;
	private static MyCustomAdapter m_Adapter;
	private static ArrayList<String> arrayList;
	private static ArrayList<String> arrayListValues;
	private ConfigComClass m_ComConfig = null;

	public String[][] m_TableViewData = null;
	public static TCPCommands m_TCPCommand;

	/**
	 * Defaults only; changeText overwrites these and the SSID/key fields from the activity
	 * preferences before each send.
	 */
	public static String m_SERVERIP = "10.0.0.3";
	public static int m_SERVERPORT = 8709;

	private static String m_NetworkSSID = "\"Example_Network\"";
	private static String m_NetworkKey = "\"PLACEHOLDER_KEY\"";
	static View myFragmentView;

	public static boolean m_TCPConnected = true;
	public static boolean m_TCPConnecting = false;
	String[] CommConfig_demoModeSaved = new String[4];

	String[] ModemType_List = new String[] { 
			"TCP", "UDP", "UNKNOWN" };
	String[] ModemMode_List = new String[] {
			"Normal" ,"Wait SMS ONLINE" ,"Wait SMS TRY ONCE" ,"Never Connect" ,"UNKNOWN" };

	int indexToChange = 0;
	int value = 1000000000;
	int whichSelected = -1;

	/**
	 * Reads "DemoMode" before building the adapter, because getTempDataProgram branches on
	 * demoMode and, in real mode, creates the static m_TCPCommand and fetches the activity's comm
	 * config.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		View myFragmentView = inflater.inflate(R.layout.listview_test, container,
				false);
		listviewProg = (ListView) myFragmentView.findViewById(R.id.listviewTwo);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		// this code is for the header
		View v = inflater.inflate(R.layout.listview_header, listviewProg, false);
		((TextView) v.findViewById(R.id.tv_lst_header)).setText("GPRS");
		listviewProg.addHeaderView(v, null, false);

		activity = (AndroidNavigationTabsActivity) getActivity();
		m_ComConfig = activity.getmConifgComm();

		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();
		Boolean connectTo = getActivity().getSharedPreferences("ConnectedTo",
				Context.MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester",
				true);
		demoMode = getActivity()
				.getPreferences(Context.MODE_PRIVATE)
				.getBoolean("DemoMode", false);
		boolean ConnectedToFiterOnTester = getActivity()
				.getPreferences(Context.MODE_PRIVATE)
				.getBoolean("ConnectedToFilterOrTester", false);

		adapter = new ProgramAdapter(getActivity(), R.layout.program_row,
				getTempDataProgram());
		listviewProg.setAdapter(adapter);
		// in real mode the list has to be refreshed with the device values
		if (AndroidNavigationTabsActivity.isConncetedReal) {
			// The static flag is only set here; the reload of device values it requests happens
			// outside this fragment.
			AndroidNavigationTabsActivity.needRefresh = true;
		}
		// listview click listener
		listviewProg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Boolean isIP = false;

				// Ids 0, 1 and 2 set indexToChange to 1, 2 and 3; any other id leaves the previous
				// value in place.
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
				}
				EditValueFragment m_EditScreen = new EditValueFragment();

				Fragment frag = new EditValueFragment();
				Bundle b = new Bundle();
				// The header added in onCreateView takes position 0 and is not selectable, so
				// positions here are one higher than the row's index in the adapter data.
				b.putString("value",
						((Program) listviewProg.getItemAtPosition(postion)).value);
				b.putBoolean("isIp", isIP);
				// The list position, with the header counted, is what changeText and
				// setFlushConfig later receive. For example, Sunday is 1 and Monday is 2.
				b.putInt("postion", postion);
				b.putInt("fragmentID", 3);
				b.putInt("limit", 65536);
				b.putBoolean("rule", false);

				frag.setArguments(b);

				((AndroidNavigationTabsActivity) getActivity())
						.showFragment(frag);
			}
		});
		((AndroidNavigationTabsActivity) ScheduleDays_Config_ListView.this
				.getActivity()).getActionBar().setTitle("GPRS");
		return myFragmentView;
	}

	public ScheduleDays_Config_ListView() {
	}

	/**
	 * Maps a list position to a GPRS field on the static m_TCPCommand and mirrors the value on the
	 * activity: 1 is APN, 2 is user, 3 is password, and any other position changes nothing.
	 * m_TCPCommand must already exist.
	 */
	public void setFlushConfig(String value, int postion) {
		switch (postion) {
		case 1:
			m_TCPCommand.m_APN = value;
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setAPN(value);
			break;
		case 2:
			m_TCPCommand.m_USR = value;
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setUSR(value);
			break;
		case 3:
			m_TCPCommand.m_PWD = value;
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).setPWD(value);
			break;
		default:
			break;

		}
	}

	/**
	 * Updates the tapped row's text at once. It then goes on to send only when demo mode is off,
	 * and only after the activity's Wi-Fi level check passes.
	 */
	public void changeText(int pos, String text, Activity activity) {
		Program p = (Program) listviewProg.getItemAtPosition(pos);

		p.value = text;
		adapter.notifyDataSetChanged();
		Boolean ConnectedToFiterOnTester = AndroidNavigationTabsActivity
				.getActivity()
				.getPreferences(Context.MODE_PRIVATE)
				.getBoolean("ConnectedToFilterOrTester", false);

		if (demoMode) {
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).showTheOkToast();
		}

		AndroidNavigationTabsActivity.isConncetedReal = true;

		// in real mode send the new value to the device
		if (!demoMode && AndroidNavigationTabsActivity.isConncetedReal) {
			if (((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).checkLevelWifi()) {

				m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
						.getActivity()).getmConifgComm();
				// A new TCPCommands is created before setFlushConfig, so each send starts from an
				// object that holds just the field for this position plus the device ID set below.
				m_TCPCommand = new TCPCommands();

				setFlushConfig(text, pos);

				SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity
						.getActivity().getPreferences(Context.MODE_PRIVATE);

				// The quotes match the quoted form in which WifiInfo.getSSID reports a named
				// network, which isConnectedSSID compares against.
				m_NetworkSSID = "\""
						+ mSharedPreference1.getString("SSID", "") + "\"";
				m_NetworkKey = "\""
						+ mSharedPreference1.getString("Password", "") + "\"";
				m_SERVERIP = mSharedPreference1.getString("IP", "");
				m_SERVERPORT = mSharedPreference1.getInt("Port", 0);
				arrayList = new ArrayList<String>();
				arrayListValues = new ArrayList<String>();

				// When "deviceID" is absent or not a whole number, nothing is sent and the error
				// toast shows.
				try {
					m_TCPCommand.m_DeviceID = Integer
							.parseInt(mSharedPreference1.getString("deviceID", ""));
				} catch (NumberFormatException e) {
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
							.getActivity()).showTheErrorToast();
					return;
				}

				m_Adapter = new MyCustomAdapter(
						AndroidNavigationTabsActivity.getActivity(), arrayList);

				// The header offset is removed here. For example, Monday at position 2 is sent as
				// parameter number 1.
				saveFlushConfig(pos - 1);
				((AndroidNavigationTabsActivity) activity)
						.setmConifgComm(m_ComConfig);
				m_ComConfig = ((AndroidNavigationTabsActivity) activity)
						.getmConifgComm();
				// isSaved was just set by saveFlushConfig, so the toast reflects this send
				// attempt.
				if (AndroidNavigationTabsActivity.isSaved)
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
							.getActivity()).showTheOkToast();
				else
					((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
							.getActivity()).showTheErrorToast();

			} else {
				((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
						.getActivity()).showTheErrorToast();
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		// Runs before the argument check, so rows edited through changeText are redrawn even when
		// no arguments were passed.
		adapter.notifyDataSetChanged();
		super.onResume();
		Bundle b = getArguments();
		if (b != null) {
			// A missing key gives 0. That is the header position, whose item data is null, so no
			// row is changed.
			int position = b.getInt("postionToChange");
			Program p = (Program) listviewProg
					.getItemAtPosition(position);
			if (p != null) {
				if (b.getString("valueToChange") != null)
					p.value = b.getString("valueToChange");
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns true only when the current Wi-Fi SSID equals networkSSID exactly. A null SSID or any
	 * exception, including a missing Wi-Fi service, gives false; an exception also shows a toast
	 * and writes to the log.
	 */
	public boolean isConnectedSSID(String networkSSID) {

		boolean b = true;
		try {
			WifiManager wifiManager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (wifiInfo.getSSID() == null) {
				b = false;
			} else {
				if (!wifiInfo.getSSID().equals(networkSSID)) {
					b = false;
				} else {
					b = true;
				}
			}

		} catch (Exception e) {
			Toast.makeText(getActivity(), "isConnectedSSID error:"+e.getMessage() , Toast.LENGTH_LONG).show();
			Log.e("isConnectedSSID", "S: Error", e);
			b = false;
		}

		return b;
	}
	

	/**
	 * Requires changeText to have set up m_TCPCommand, including m_DeviceID, first. number is the
	 * zero-based parameter index, and it is cast to a byte.
	 */
	public void saveFlushConfig(int number) {
		AndroidNavigationTabsActivity.isSaved = false;
		TCPClient tcpOutPut = activity.getTCPClient();
		if (tcpOutPut != null) {

			if (m_ComConfig == null) {
				Toast.makeText(activity, "GetCommConfig First!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Set before sending. When there is no client or no config, isSaved stays false,
				// and changeText picks its toast from that value.
				AndroidNavigationTabsActivity.isSaved = true;
				// SendGPRSParam fills this buffer and returns how many bytes of it make up the
				// message. Only that count is passed to sendMessage.
				byte[] msg = new byte[384];

				// build the GPRS parameter message for the given index
				short numBytes = m_TCPCommand.SendGPRSParam(msg, (byte) number);

				// send to the device
				tcpOutPut.sendMessage(msg, numBytes);
			}

		} else {
			Toast.makeText(activity, "Not Connected!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Requires "Comm_Config_DemoMode_data" to be present. postion is one-based, like list
	 * positions, so position 2 replaces the second comma-separated field.
	 */
	private void changeValueAndSave_DemoMode(String text, int postion) {

		SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);

		CommConfig_DemoMode_Data = sp
				.getString("Comm_Config_DemoMode_data", null).split(",");
		CommConfig_DemoMode_Data[postion - 1] = text;

		SharedPreferences.Editor mEdit1 = sp.edit();
		StringBuilder sb = new StringBuilder();

		// Each field is followed by a comma. For example, fields a, x, c with x just written are
		// stored as "a,x,c,". On the next read, split drops the trailing empty entry, so the array
		// length stays 3.
		for (int i = 0; i < CommConfig_DemoMode_Data.length; i++) {
			sb.append(CommConfig_DemoMode_Data[i]);
			sb.append(',');
		}

		mEdit1.putString("Comm_Config_DemoMode_data", sb.toString());

		mEdit1.commit();
	}

	/**
	 * Both modes build the same seven day rows with empty values. Only real mode also replaces the
	 * static m_TCPCommand and refreshes m_ComConfig from the activity.
	 */
	public Program[] getTempDataProgram() {
		Program[] progs = new Program[7];

		if (!demoMode) // this is for real
		{
			m_TCPCommand = new TCPCommands();

			progs[0] = new Program("Sunday", "");
			progs[1] = new Program("Monday", "");
			progs[2] = new Program("Tuesday", "");
			progs[3] = new Program("Wednesday", "");
			progs[4] = new Program("Thursday", "");
			progs[5] = new Program("Friday", "");
			progs[6] = new Program("Saturday", "");
			m_ComConfig = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).getmConifgComm();
		} else // this is for demo mode
		{
			progs[0] = new Program("Sunday", "");
			progs[1] = new Program("Monday", "");
			progs[2] = new Program("Tuesday", "");
			progs[3] = new Program("Wednesday", "");
			progs[4] = new Program("Thursday", "");
			progs[5] = new Program("Friday", "");
			progs[6] = new Program("Saturday", "");

		}

		return progs;
	}
}
