/*
 * Sets up a portrait screen that holds TCP connection settings and a list bound to
 * MyCustomAdapter. onCreate loads the server IP, port, network SSID and key from the activity's
 * private preferences, falling back to the field defaults, creates a TCPCommands instance and
 * binds the list to an empty ArrayList. The static instance field lets other code reach the most
 * recently created activity through getInstance.
 */
package com.fennolio.Hydrocom;

import adapters.MyCustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends Activity {

	static final int DIALOG_GET_STATUS = 100;
	private static int m_ActionIndex = 0;
	private static int m_SpecialOpIndex = 0;

	public TCPCommands m_TCPCommand;
	private TCPClient m_TcpClient;

	public String m_SERVERIP = "192.168.200.1";
	public int m_SERVERPORT = 5555;
	/**
	 * The SSID default keeps literal double quotes as part of the string.
	 */
	private String m_NetworkSSID = "\"DEVICE50\"";
	private String m_NetworkKey = "\"YOUR_WIFI_KEY\"";

	public boolean m_TCPConnected = false;
	public boolean m_TCPConnecting = false;
	private int m_GetStatusBitmap = 65535;

	/**
	 * Set in onCreate, so getInstance returns null until an activity has been created and then
	 * returns the most recent one.
	 */
	private static MainActivity instance;
	public String[][] m_TableViewData = null;

	public static MainActivity getInstance() {
		return instance;
	}

	// Controls
	private ListView m_List;
	private ArrayList<String> arrayList;
	private MyCustomAdapter m_Adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The orientation is requested before super.onCreate.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		instance = this;

		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		// Each saved value replaces its field default only when the key exists; the key names come
		// from string resources.
		m_SERVERIP = sharedPref.getString(getString(R.string.saved_server_ip),
				m_SERVERIP);
		m_SERVERPORT = sharedPref.getInt(getString(R.string.saved_server_port),
				m_SERVERPORT);
		m_NetworkSSID = sharedPref.getString(getString(R.string.saved_ssid),
				m_NetworkSSID);
		m_NetworkKey = sharedPref.getString(getString(R.string.saved_passkey),
				m_NetworkKey);

		m_TCPCommand = new TCPCommands();

		arrayList = new ArrayList<String>();

		Button send = (Button) findViewById(R.id.send_button);
		Button action = (Button) findViewById(R.id.action_button);
		Button send_wifi = (Button) findViewById(R.id.send_wifi);
		Button conn_setup = (Button) findViewById(R.id.conn_setup_button);

		m_List = (ListView) findViewById(R.id.list);
		// The adapter is given arrayList, which is still empty at this point.
		m_Adapter = new MyCustomAdapter(this, arrayList);
		m_List.setAdapter(m_Adapter);
	}

}
