/*
 * Hosts the main tabbed screen and runs a TCP session with a unit reached over Wi-Fi, plus two
 * REST calls. Technicians get only a WIFI Settings tab and other users get a Status tab.
 * Navigation inside a tab is tracked in fragmentsStack under currentSelectedTabTag, not in the
 * FragmentManager back stack. connectTask runs a TCPClient on a pool thread and passes each reply
 * to ShowResults on the UI thread, which stores a copy and sends the next request, so one status
 * request walks through com config, APN, user, password, unit, sensor, IO and alert data.
 * SendThread sends queued requests one at a time, gated by isSending.
 */
package com.fennolio.Hydrocom;

import adapters.AlertsAdapter;
import adapters.MyCustomAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolio.model.AlertsInfo;
import com.fennolio.model.Configuration;
import com.fennolio.model.DeviceObject;
import com.fennolio.model.SensorObjectCloud;
import com.fennolio.model.StatusInfoObject;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AndroidNavigationTabsActivity extends Activity {
	/**
	 * Adapter over arrayList; getData builds a new one each refresh, and ShowResults and
	 * GetActionDlg call notifyDataSetChanged on it after rewriting the list, so it must exist
	 * before any reply arrives.
	 */
	private static MyCustomAdapter m_Adapter;
	private static ArrayList<String> arrayListValues;
	/**
	 * Text lines built from unit replies (sensor status, schedules, APN, user, password); each
	 * reply handler clears it before adding its own lines, so it only ever shows the latest reply.
	 */
	public static ArrayList<String> arrayList;
	/**
	 * Compared by isConnectedSSID and used by ConnectToWIFI; getData overwrites it with the stored
	 * "SSID" preference before connecting.
	 */
	private static String m_NetworkSSID = "\"Gilix_On_The_Net\"";
	public static String gateway;
	/**
	 * Read together with m_TCPConnecting and m_TcpClient by CanSend and startTcpClient to decide
	 * whether a new connectTask must be launched; closeTCP clears it.
	 */
	public static boolean m_TCPConnected = false;
	public static boolean m_TCPConnecting = false;
	public static TCPClient m_TcpClient;
	public static TCPCommands m_TCPCommand;
	public static ListView lv;
	String deviceID;
	/**
	 * Cleared once all sensor configs have arrived and the sensor list fragment is shown.
	 */
	public static Boolean isFirstGetConfig = true;
	/**
	 * One-shot flag: the first successful authentication reply, or the first status reply,
	 * consumes it, so isAuthenticated is set and the status progress dialog shown only once per
	 * process.
	 */
	public static Boolean SecondFirstGetData = true;
	public static int sensorSelected = 0;
	private static int m_ActionIndex = 0;
	private static int m_SpecialOpIndex = 0;
	/**
	 * Chooses the fragment shown after the last sensor config reply: 0 opens
	 * Sensors_Config_ListView, 2 opens Sensors_Status_ListView, any other value
	 * Sensors_Getway_ListView.
	 */
	public static int whatToOpen = 0;
	public static Boolean SecondCleanLogin = false;
	public static String connectStatus = "Connect";
	/**
	 * When false, wifiLost shows nothing and leaves changeConnection as it is.
	 */
	static boolean allowCallToWifiLost = true;
	public static Boolean canLoseConnection = false;
	public static Boolean isCleanLogin = false;
	public static boolean isConncetedReal = false;
	public static boolean isSaved = false;
	public static boolean BackConnectFragment = true;
	public static boolean needRefresh = true;
	List<SensorObjectCloud> ListsensorObjectCloud;
	public boolean isTechnician;
	public String isTechnicianSelected;
	public DeviceObject mDevice;
	String username;
	public String deviceId;
	String password;
	public String UnitStatus;
	/**
	 * Set in onCreate; getActivity and getActivity_static return it so static code and fragments
	 * can reach the live activity.
	 */
	public static Activity me;
	String userId;
	static ActionBar.Tab tabA, settingsTab;
	ActionBar.Tab tabC;
	StatusInfoObject statusInfo;
	public MenuItem mConnected;
	public List<AlertsInfo> alerts;
	public ConfigComClass mConifgComm;
	private static AndroidNavigationTabsActivity instance;
	static ActionBar actionBar;
	Menu menuHolder;
	SharedPreferences mSharedPreference;
	public boolean isSetComConfigSuccess;
	public boolean shouldSenSetComConfig;
	/**
	 * Gate for SendThread: true while a queued request awaits its reply. It is cleared by
	 * authentication, set-config and com-config replies, by clearRequests, by onResume and by an
	 * interrupted sleep.
	 */
	private boolean isSending;
	private StatusReplyClass statusReply;
	private ProgressDialog progress;
	static boolean isConnected = false;
	private Boolean demoMode;
	public Boolean isFirstGetData = true;
	public boolean isProgressBarOn = false;
	boolean isShowed = false;
	private String m_EditStr;
	/**
	 * Sizes for the executors built per call in CanSend, startTcpClient and showAlerts;
	 * keepAliveTime is in seconds and maximumPoolSize also bounds each executor's work queue.
	 */
	int corePoolSize = 60;
	int maximumPoolSize = 80;
	int keepAliveTime = 10;

	/**
	 * Batches of requests added by addTcpRequests under the activity's lock.
	 */
	private LinkedBlockingQueue<List<TcpRequest>> requestsPoolQueue;
	/**
	 * Single requests waiting for SendThread, taken in FIFO order.
	 */
	private LinkedBlockingQueue<TcpRequest> requestsQueue;
	SendThread mSender;
	private MenuItem mAlertMenu;

	/**
	 * Sets up the static activity reference and the request queues before anything can enqueue,
	 * picks the orientation, reads the launching extras, builds the action bar with one tab chosen
	 * by role, and seeds connection defaults into the activity preferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		BugSenseHandler.startSession(this);  
		requestsQueue = new LinkedBlockingQueue<TcpRequest>();
		requestsPoolQueue = new LinkedBlockingQueue<List<TcpRequest>>();

		// A device with no telephony radio is treated as a tablet and locked to landscape; phones
		// follow the sensor.
		if (isTablet()) {
			me.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			me.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		Bundle extras = getIntent().getExtras();

		// mDevice is only set here, and onResume and getData read its fields, so the launching
		// intent has to carry a "device" extra as JSON.
		if (extras != null) {
			isTechnicianSelected = extras.getString("isTechnicianSelected");
			// When extras exist, "isTechnicianSelected" must be present. Only the non-technician
			// path reads the credentials, device ID and status extras.
			if (isTechnicianSelected.equalsIgnoreCase("True")) {
				isTechnician = true;
			} else {
				isTechnician = false;
				username = extras.getString("username");
				password = extras.getString("password");
				deviceId_m = extras.getString("deviceId");
				userId = extras.getString("userId");
				UnitStatus = extras.getString("status");
			}
			Gson gson = new Gson();
			mDevice = gson.fromJson(extras.getString("device"), DeviceObject.class);
		}
		new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// A single non-cancelable spinner dialog is reused by showProgressBar and hideProgressBar
		// for the activity's lifetime.
		progress = new ProgressDialog(this);
		progress.setTitle("Please Wait.");
		progress.setMessage("Searching...");
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		isFirstGetData = true;
		mSharedPreference = getPreferences(MODE_PRIVATE);
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Remembered so the technician exit path in onBackPressed can put the Wi-Fi radio back
		// into this state.
		wifiWasEnable = wifiManager.isWifiEnabled();
		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setIcon(R.drawable.amiadnewlogo);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EDEEF2")));
		actionBar.setTitle("");

		// tab 1
		tabA = actionBar.newTab();
		tabA.setText("Status");
		// For a technician, tabA is created but never added; settingsTab is kept so
		// onPrepareOptionsMenu and the reload item can tell when the Wi-Fi tab is selected.
		if (isTechnician) {
			// tab 2
			ActionBar.Tab tabB = actionBar.newTab();
			tabB.setText("WIFI Settings");
			tabB.setTabListener(new TabListener<Temp>(this, "Tag C",
					Temp.class));
			tabB.setTag("WIFI");
			actionBar.addTab(tabB);
			settingsTab = tabB;
		} else {
			tabA.setTabListener(new TabListener<Status>(this, "Tag A",
					Status.class));
			actionBar.addTab(tabA);
		}

		SharedPreferences.Editor e = mSharedPreference.edit();
		e.putBoolean("Reconnect", false);
		mSharedPreference.edit().putBoolean("ConnectedToFilterOrTester", false);
		String password_m = mSharedPreference.getString("Password", null);
		int port = mSharedPreference.getInt("Port", 0);
		String ip = mSharedPreference.getString("IP", null);
		// Defaults are written only when no value is stored; a stored port of 0 counts as missing,
		// so a real port setting is never overwritten by these defaults.
		if (password_m == null) {
			e.putString("Password", m_NetworkKey);
		}
		if (port == 0) {
			e.putInt("Port", m_SERVERPORT);
		}
		if (ip == null) {
			Log.d("oncreate main", m_SERVERIP);
			e.putString("IP", m_SERVERIP);
		}
		// Commits the Reconnect reset and any seeded defaults together in one write.
		e.commit();
	}

	public void changeTitleOnTab(String title_m) {
		tabA.setText(title_m);
	}

	/**
	 * Detaching and reattaching the top fragment of the current tab forces it to rebuild its view
	 * after the activity returns. The current tab's stack must exist and be non-empty, or
	 * getLastFragment throws.
	 */
	@Override
	protected void onRestart() {

		Fragment currentFragment = getLastFragment();
		FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
		fragTransaction.detach(currentFragment);
		fragTransaction.attach(currentFragment);
		fragTransaction.commit();

		super.onRestart();
	}

	/**
	 * PHONE_TYPE_NONE means no voice radio; any other phone type returns false.
	 */
	private boolean isTablet() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) ? true : false;
	}

	public String getDeviceId_m() {
		return deviceId_m;
	}

	public void setDeviceId_m(String deviceId_m) {
		this.deviceId_m = deviceId_m;
	}

	public void setTitle(String title) {
		actionBar.setTitle(title);
	}

	public void setSensorObjectCloud(List<SensorObjectCloud> listSensor) {
		this.ListsensorObjectCloud = listSensor;
	}

	public void setStatusInfo(StatusInfoObject statusInfo) {
		this.statusInfo = statusInfo;
	}

	/**
	 * Host used by callGetStatus; ClearAlertsTask uses getIP instead, which reads
	 * Configuration.ServerIP.
	 */
	public String IP = "203.0.113.90";

	public String getIP() {
		return Configuration.ServerIP;
	}

	/**
	 * Device ID placed in both REST URLs; replaced by the "deviceId" extra for non-technicians and
	 * by mDevice.deviceId on every onResume.
	 */
	String deviceId_m = "30005";

	public String getDeviceID() {
		return this.deviceId;
	}

	public static void setConnected(boolean isConnected) {
		AndroidNavigationTabsActivity.isConnected = isConnected;
	}

	/**
	 * The dialog appears only when calls are allowed and neither changeConnection nor
	 * youLostWifiConnection is set. youLostWifiConnection is reset on every call, so it suppresses
	 * just one call. Choosing Exit stores Reconnect=true and ends the process.
	 */
	public void wifiLost() {
		if (allowCallToWifiLost == true) {

			if (changeConnection == false && youLostWifiConnection == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("you are lost wifi connection, Do you want to exit")
						.setCancelable(false)
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								isConnceted = false;
								mSharedPreference.edit().putBoolean("Reconnect",true).commit();
								finish();
								System.exit(0);
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			changeConnection = false;
		}
		youLostWifiConnection = false;
	}

	/**
	 * Removes the saved Wi-Fi configuration with id networkId and persists the updated network
	 * list.
	 */
	public void removeNetworkById() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wm.removeNetwork(networkId);
		wm.saveConfiguration();
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = mDevice.deviceId;
	}

	/**
	 * Replaces the whole activity content view with the connect layout and sets its label and
	 * icon: true gives the EBS/SAF picture, false the router picture with "Connect".
	 */
	private void changeImage(Boolean bol) {
		if (bol) {
			setContentView(R.layout.connect_fragment);
			ImageButton ib = (ImageButton) findViewById(R.id.icontochange);
			TextView tv = (TextView) findViewById(R.id.textAbove);
			tv.setText("EBS/SAF");
			ib.setImageResource(R.drawable.technology_c);
		} else {
			setContentView(R.layout.connect_fragment);
			ImageButton ib = (ImageButton) findViewById(R.id.icontochange);
			TextView tv = (TextView) findViewById(R.id.textAbove);
			tv.setText("Connect");
			ib.setImageResource(R.drawable.wifi_router);
		}

	}

	public static AndroidNavigationTabsActivity getInstance() {
		return instance;
	}

	/**
	 * calculateSignalLevel with 4 levels yields 0 to 3. Only level 0, the weakest band, returns
	 * false, which getData treats as out of range.
	 */
	public Boolean checkLevelWifi(){
		WifiManager wifi= (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		int wifiSignalStrength=WifiManager.calculateSignalLevel(info.getRssi(), 4);
		return  (wifiSignalStrength >0 ? true:false);
		
	}
	
	public AlertConfigClass getM_AlertConfig() {
		return m_AlertConfig;
	}

	public void setM_AlertConfig(AlertConfigClass m_AlertConfig) {
		this.m_AlertConfig = m_AlertConfig;
	}

	public SensorConfigClass[] getM_SensorConfigList() {
		return m_SensorConfigList;
	}

	public void setM_SensorConfigList(SensorConfigClass[] m_SensorConfigList) {
		this.m_SensorConfigList = m_SensorConfigList;
	}

	public SensorStatusClass[] get_SensorsStatus() {
		return m_SensorStatus;
	}

	/**
	 * Overload that takes the sensor status array; it sets m_SensorStatus, not statusReply.
	 */
	public void SetStatusReply(SensorStatusClass[] mSensorStatus) {
		this.m_SensorStatus = mSensorStatus;
	}

	public StatusReplyClass getStatusReply() {
		return statusReply;
	}

	public void SetStatusReply(StatusReplyClass st) {
		statusReply = st;
	}

	/**
	 * Returns m_ComConfig, the copy ShowResults stores on GET_COM_CONFIG; the public mConifgComm
	 * field is not touched by this getter or its setter.
	 */
	public ConfigComClass getmConifgComm() {
		return m_ComConfig;
	}

	public void setmConifgComm(ConfigComClass mConifgComm) {
		this.m_ComConfig = mConifgComm;
	}

	public UnitStatusClass getm_UnitStatus() {
		return m_UnitStatus;
	}

	public void setm_UnitStatus(UnitStatusClass mUnitStatus) {
		this.m_UnitStatus = mUnitStatus;
	}

	public AlertStateClass getM_AlertState() {
		return m_AlertState;
	}

	public void setM_AlertState(AlertStateClass m_AlertState) {
		this.m_AlertState = m_AlertState;
	}

	public IOConfigClass getM_IOConfig() {
		return m_IOConfig;
	}

	public void setM_IOConfig(IOConfigClass m_IOConfig) {
		this.m_IOConfig = m_IOConfig;
	}

	public static boolean isConnceted = false;

	/**
	 * Skipped while onPause is set, so no dialog is shown for a paused activity. The show is
	 * posted to the UI thread, so background callers may use it.
	 */
	public void showProgressBar(final String message) {
		if (!onPause) {
			isProgressBarOn = true;
			runOnUiThread(new Runnable() {
				public void run() {
					progress.setMessage(message);
					progress.show();
				}
			});
		}
	}

	/**
	 * Runs even while paused. hide rather than dismiss keeps the same dialog for the next
	 * showProgressBar.
	 */
	public void hideProgressBar() {
		isProgressBarOn = false;
		runOnUiThread(new Runnable() {
			public void run() {
				progress.hide();
			}
		});
	}

	public static Activity getActivity() {
		return me;
	}

	// add and Remove from stack
	private String currentSelectedTabTag = "";

	public void setCurrentSelectedTabTag(String currentSelectedTabTag) {
		this.currentSelectedTabTag = currentSelectedTabTag;
	}

	public Map<String, List<Fragment>> fragmentsStack = new HashMap<String, List<Fragment>>();

	/**
	 * Replaces any existing list for the tag with an empty one, discarding that tab's history.
	 */
	public void createStackForTab(String tabTag) {
		List<Fragment> tabFragments = new ArrayList<Fragment>();

		fragmentsStack.put(tabTag, tabFragments);
	}

	/**
	 * A fragment is pushed only if that instance is absent and no fragment of the same class is
	 * already in the current tab's stack, so each class appears at most once. Example: with
	 * [Status, WifiSettings], showing a new WifiSettings leaves the stack unchanged.
	 */
	public void addFragmentToStack(Fragment fragment) {

		if (fragmentsStack.get(currentSelectedTabTag).contains(fragment) == false) {
			boolean isAdd = checkDuplicates((fragment).getClass());
			if (isAdd) {
				fragmentsStack.get(currentSelectedTabTag).add(fragment);
			}
		}

	}

	/**
	 * Class names are compared case-insensitively; returns false on the first match.
	 */
	private boolean checkDuplicates(Class<? extends Fragment> clazz) {
		List<Fragment> fragments = fragmentsStack.get(currentSelectedTabTag);
		boolean isAdd = true;
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).getClass().getName().equalsIgnoreCase(clazz.getName())) {
				isAdd = false;
				return isAdd;
			}
		}
		return isAdd;
	}

	/**
	 * Top of the current tab's stack; throws IndexOutOfBoundsException when the stack is empty.
	 */
	public Fragment getLastFragment() {
		List<Fragment> fragments = fragmentsStack.get(currentSelectedTabTag);
		return fragments.get(fragments.size() - 1);
	}

	/**
	 * Needs at least two entries in the current tab's stack.
	 */
	public Fragment getBeforeLastFragment() {
		List<Fragment> fragments = fragmentsStack.get(currentSelectedTabTag);
		return fragments.get(fragments.size() - 2);
	}

	/**
	 * Pops only when the stack holds exactly three: size 3 becomes 2, while 2 or 4 stay unchanged.
	 */
	public void removeOnLastFragment() {
		List<Fragment> currentTabFragments = fragmentsStack.get(currentSelectedTabTag);
		int size = currentTabFragments.size();
		if (size == 3) {
			currentTabFragments.remove(size - 1);
		}
	}

	/**
	 * Pops one entry only when the stack holds more than three: size 5 becomes 4, while 3 stays
	 * unchanged.
	 */
	public void removeOnLastFragmentNew() {
		List<Fragment> currentTabFragments = fragmentsStack.get(currentSelectedTabTag);
		int size = currentTabFragments.size();
		if (size > 3) {
			currentTabFragments.remove(size - 1);
		}
	}

	/**
	 * Pops only when the stack holds exactly two, leaving the base fragment.
	 */
	public void removeOnLastFragmentSpeical() {
		List<Fragment> currentTabFragments = fragmentsStack.get(currentSelectedTabTag);
		int size = currentTabFragments.size();
		if (size == 2) {
			currentTabFragments.remove(size - 1);
		}
	}

	/**
	 * Empties every tab's list but keeps the keys, so later addFragmentToStack calls still find a
	 * list for each tab.
	 */
	public void removeAllFragment() {
		for (String key_m : fragmentsStack.keySet()) {
			List<Fragment> currentTabFragments = fragmentsStack.get(key_m);
			currentTabFragments.clear();
		}
	}

	public List<Fragment> getFragment() {
		return fragmentsStack.get(currentSelectedTabTag);
	}

	public static boolean needRestart = false;

	/**
	 * A technician gets an exit confirmation. Other users step back through the "Tag A" stack, and
	 * the activity is left only from a lone Status fragment.
	 */
	@Override
	public void onBackPressed() {

		if(isTechnician){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit?")
					.setCancelable(false)
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int id) {
							WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							WifiInfo info = mWifiManager.getConnectionInfo();
							Log.d("wifiInfo", info.toString());

							// The Wi-Fi is switched off if connected to a network whose name
							// contains "hydrocom", but the next call sets the final state: the
							// radio ends enabled exactly when it was enabled in onCreate.
							if (info.getSSID().toLowerCase().contains("hydrocom")) {
								mWifiManager.setWifiEnabled(false);
							}
							if (wifiWasEnable) {
								mWifiManager.setWifiEnabled(true);
							} else {
								mWifiManager.setWifiEnabled(false);
							}
							finish();
							System.exit(1);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();	
		}else{
			List<Fragment> listFragment = fragmentsStack.get("Tag A");
			// With one or no entries, back leaves only if a Status fragment is present, stopping
			// its timer first; an empty stack or a lone non-Status fragment makes back do nothing.
			if(listFragment.size() <= 1){
				// leave only when the status fragment is on the stack
				for (Fragment f : listFragment) {
					if(f instanceof Status){
						Status st = (Status)f;
						st.stopTimer();
						super.onBackPressed();
						break;
					}
				}
			}else{
				// The previous fragment is shown after the top is removed; showFragment does not
				// push it again because it is still in the list.
				Fragment frag = listFragment.get(listFragment.size()-2);
	            listFragment.remove(listFragment.size()-1);
				showFragment(frag);
			}	
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void saveButton(View v) {

	}

	/**
	 * Not posted to the UI thread, so it must be called from it, as callGetStatus.onPostExecute
	 * does.
	 */
	public void showTheOkToast() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
				(ViewGroup) findViewById(R.id.relativeLayout1));
		Toast toast = new Toast(getBaseContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Inflates on the calling thread and posts only the toast display to the UI thread.
	 */
	public void showTheErrorToast() {
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.toast_no_longer_in_range,
				(ViewGroup) findViewById(R.id.relativeLayout2));
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = new Toast(getBaseContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});

	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(AndroidNavigationTabsActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Replaces the content area with card-flip animations and without a FragmentManager back-stack
	 * entry, records the fragment in the current tab's stack, and invalidates the menu so
	 * onPrepareOptionsMenu runs again.
	 */
	public void showFragment(Fragment nextFragment) {

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction().setCustomAnimations(
						R.animator.card_flip_right_in,
						R.animator.card_flip_right_out,
						R.animator.card_flip_left_in,
						R.animator.card_flip_left_out);

		transaction.replace(android.R.id.content, nextFragment, "Status");
		transaction.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
		transaction.replace(android.R.id.content, nextFragment).commit();
		addFragmentToStack(nextFragment);
		invalidateOptionsMenu();
	}

	public static void setIsConnected(boolean flag) {
		isConnected = flag;
	}

	public static boolean getIsConnected() {
		return isConnected;
	}

	/**
	 * Demo mode opens SelectorFragment, otherwise Temp; startNew makes the same choice.
	 */
	public void lefDevice(View v) {
		Boolean demoMode = getPreferences(MODE_PRIVATE).getBoolean("DemoMode", false);
		Fragment nextFrag = new Temp();
		if (demoMode) {
			nextFrag = new SelectorFragment();
		}
		showFragment(nextFrag);
	}

	MenuItem itemRefresh = null;

	/**
	 * Swaps the item's action view: a progress layout while refreshing, otherwise the refresh icon
	 * plus a menu rebuild.
	 */
	private void doRefresh(Boolean refreshing, MenuItem menuItem) {
		LayoutInflater inflater = (LayoutInflater) getActionBar().getThemedContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imageView;
		if (refreshing) {
			imageView = inflater.inflate(R.layout.actionbar_indeterminate_progress, null);
		} else {
			imageView = inflater.inflate(R.layout.refresh_icon, null);
			invalidateOptionsMenu();
		}
		menuItem.setActionView(imageView);
	}

	private void updateFragment() {
 	}

	/**
	 * Always returns true. Its effect is the request sent for the top fragment: alert status for
	 * Alerts_Status_ListView, unit status for ValvesRelays_Getway_ListView.
	 */
	private boolean checkIfAllow() {
		boolean isAllow = true;

		Fragment lastFragment = getLastFragment();
		if (lastFragment instanceof Alerts_Status_ListView) {
			getAlertsStatus();
		}
		if (lastFragment instanceof ValvesRelays_Getway_ListView) {
			getUnitStatus();
		}
		return isAllow;

	}

	public void startNew() {
		Boolean demoMode = getPreferences(MODE_PRIVATE).getBoolean("DemoMode", false);
		Fragment fragment = new Temp();
		if (demoMode) {
			fragment = new SelectorFragment();
		}
		showFragment(fragment);
	}

	/**
	 * Handles action-bar items. Most branches return true themselves; only the home item falls
	 * through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		SharedPreferences mSharedPreference = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor mSharedPreferenceEditor = mSharedPreference.edit();

		switch (item.getItemId()) {
		case android.R.id.home:
			FragmentManager managerF = getFragmentManager();
			int numberOfFragmentStack = managerF.getBackStackEntryCount();
			// With no FragmentManager back-stack entries, back is handled by onBackPressed after
			// the connection flag is cleared; otherwise a FragmentManager pop follows it.
			if (numberOfFragmentStack == 0) {
				isConnceted = false;
				onBackPressed();
				itemRefresh = null;
			} else {
				onBackPressed();
				getFragmentManager().popBackStack();
				itemRefresh = null;
			}
			break;
		case R.id.alerts:{
			showAlerts();
			return true;
		}
		case R.id.reload: {
			Boolean demoMode = mSharedPreference.getBoolean("DemoMode", false);
			Boolean isSettings = actionBar.getSelectedTab() == settingsTab;
			// In demo mode or on the Wi-Fi tab no server status request is made. On the Wi-Fi tab
			// the base fragment of the current stack must be non-empty, since get(0) throws
			// otherwise.
			if (!demoMode && !isSettings) {
				new callGetStatus().execute();
			}

			if(isSettings){
				Fragment baseFragment = getFragment().get(0);
				if(baseFragment != null && baseFragment instanceof WifiSettings){
					WifiSettings wifiSettings = (WifiSettings)baseFragment;
					wifiSettings.startWifiScan();
				}
			}
			return true;
		}
		case R.id.settings: {

			Boolean simultion = mSharedPreference.getBoolean("DemoMode", false);
			return true;
		}
		case R.id.select_device:

			// Finishing returns to the activity that launched this one.
			finish();

			return true;
		case R.id.logout: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to log out?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Stacks are cleared before LoginActivity starts; the "username" extra
							// is the literal text "null", not a null value.
							removeAllFragment();
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							intent.putExtra("username", "null");
							startActivity(intent);
							finish();
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		case R.id.goToWeb: {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-home.example/"));
			startActivity(browserIntent);
			return true;
		}
		case R.id.wifiAdvancedSettingsMenu: {
			AdvancedWifiSettingsFragment advancedSettings = AdvancedWifiSettingsFragment.newInstance();
			Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
			// The advanced dialog reports back to a shown WifiSettings and starts from the last
			// com config copy, which is null until a GET_COM_CONFIG reply has arrived.
			if (shown instanceof WifiSettings)
				advancedSettings.setListener((WifiSettings) shown);
			advancedSettings.setComConfig(getmConifgComm());
	        advancedSettings.show(getFragmentManager(), "dialog");
			return true;
		}
		case R.id.homeButton: {
			isConnceted = false;
			// Resets every stack, forces the "Tag A" stack as current, shows ConnectFragment there
			// and selects the first tab.
			removeAllFragment();
			currentSelectedTabTag ="Tag A";
			Fragment connectFragment = new ConnectFragment();
			showFragment(connectFragment);
			actionBar.setSelectedNavigationItem(0);
			return true;
		}
		} // end switch case

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns without a dialog when alerts is null. Otherwise it lists getAlerts in a custom
	 * dialog; tapping the title closes it.
	 */
	private void showAlerts() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		if (alerts == null)
			return;
		String[] alertsText = new String[alerts.size()];
		for(int i=0; i<alerts.size(); i++){
			alertsText[i] = alerts.get(i)._name;
		}
		
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.alerts_list_layout, null, false);

		LayoutInflater inflaterTitle = getLayoutInflater();
		View titleView = inflaterTitle.inflate(R.layout.custom_title_layout, null, false);

		ImageView view = (ImageView) titleView.findViewById(R.id.closeButton);
		
		ListView alertList = (ListView) v.findViewById(R.id.alertList);

		AlertsAdapter adapter = new AlertsAdapter(getBaseContext(),R.layout.alert_row_layout, getAlerts());
		alertList.setAdapter(adapter);
		
		
		AlertDialog dialog = builder.setCustomTitle(titleView).setView(v).setPositiveButton("Clear Alerts", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh executor runs the clear request; shutdown right after submission lets
				// that task finish but accepts nothing more.
				BlockingQueue<Runnable> workQueue = 
						new LinkedBlockingQueue<Runnable>(maximumPoolSize);
				ThreadPoolExecutor threadPoolExecutor = 
						new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 
								keepAliveTime, TimeUnit.SECONDS, workQueue);
				
				ClearAlertsTask task = new ClearAlertsTask();
				task.executeOnExecutor(threadPoolExecutor);
				threadPoolExecutor.shutdown();
			}
		}).show();
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		return super.onContextItemSelected(item);
	}

	
	
	/**
	 * Builds the menu: the settings icon marks an active simulation, the home button starts
	 * disabled, the connected item is a display-only indicator coloured by internet availability,
	 * and the alerts item gets a badge when alerts are pending.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SharedPreferences mSharedPreference = getPreferences(MODE_PRIVATE);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		menuHolder = menu;		
		
		
		Boolean simultion = mSharedPreference.getBoolean("DemoMode", false);
		Boolean onUSerSim = mSharedPreference.getBoolean("ActiveSimulation", false);

		if (onUSerSim) {
			menu.findItem(R.id.settings).setIcon(R.drawable.wheelsimulation);
		}
		menu.findItem(R.id.homeButton).setEnabled(false);
		
		int connectedIcon = App.getInstance().isInternetAvailable() ? R.drawable.ic_action_world_green : R.drawable.ic_action_world_orange;
		
		mConnected = menu.findItem(R.id.connected);
		mConnected.setIcon(connectedIcon);
		mConnected.setEnabled(false);
		
		
		mAlertMenu = menu.findItem(R.id.alerts);
		if(alerts != null && getAlerts().size() > 0){
			mAlertMenu.setIcon(R.drawable.alert_badge);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The connected indicator is hidden on the Wi-Fi tab and shown, still disabled, elsewhere.
		boolean isSettings = actionBar.getSelectedTab() == settingsTab;
		if (isSettings) {
			if (mConnected != null) {
				mConnected.setVisible(false);
			}
		} else if (mConnected != null) {
			mConnected.setVisible(true);
			mConnected.setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void wifiClode() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab index under "SAVED_INDEX".
		outState.putInt("SAVED_INDEX", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key 9 is forwarded to the fragment tagged "LastEdit", which must be present and an
		// EditValueFragment.
		if (keyCode == KeyEvent.KEYCODE_9) {
			EditValueFragment testFrag = (EditValueFragment) getFragmentManager().findFragmentByTag("LastEdit");
			testFrag.myOnKeyDown(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Static so showProgressBar can tell whether the activity is paused; set in onPause and
	 * cleared in onResume.
	 */
	public static boolean onPause = false;

	/**
	 * m_TCPCommand is static and built once per process with the device's AP credentials, but its
	 * device ID is refreshed from mDevice on every resume; a non-numeric deviceId throws
	 * NumberFormatException. A new SendThread starts if onPause dropped the last one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onPause = false;
		if (m_TCPCommand == null) {
			m_TCPCommand = new TCPCommands();

			m_TCPCommand.m_ConfigAPPWD = new ConfigAPPWDClass();
			m_TCPCommand.m_ConfigAPPWD.Name = mDevice.apUserName;
			m_TCPCommand.m_ConfigAPPWD.Password = mDevice.apPassword;
		}
		m_TCPCommand.m_DeviceID = Integer.parseInt(mDevice.deviceId);
		deviceId_m = mDevice.deviceId;

		if (mSender == null) {
			mSender = null;
			mSender = new SendThread();
			mSender.start();
		}
		// Clearing isSending keeps a reply lost while paused from blocking the queue forever.
		isSending = false;
		mSender.mRun = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		onPause = true;

		// The old thread stops after its current 200 ms sleep; dropping the reference makes
		// onResume start a new one.
		if (mSender != null) {
			mSender.stopSendTread();
			mSender = null;
		}
	}

	public void closeTCP() {
		if (m_TcpClient != null) {
			m_TcpClient.stopClient();
			m_TCPConnected = false;
		}
	}

	/**
	 * Stops the TCP client, unregisters the receiver ConnectToWIFI registered, and ends the
	 * process when Reconnect is stored. Any exception here is swallowed.
	 */
	@Override
	protected void onDestroy() {

		try {
			if (m_TcpClient != null) {
				m_TcpClient.stopClient();
			}
			if (wifiWatcher != null)
				unregisterReceiver(wifiWatcher);

			SharedPreferences sp = getPreferences(MODE_PRIVATE);
			Boolean isReconnect = sp.getBoolean("Reconnect", false);
			SharedPreferences.Editor reconnectEditor = mSharedPreference.edit();

			if (isReconnect) {
				reconnectEditor.putBoolean("Reconnect", false);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			super.onDestroy();
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putBoolean("IsConnecting", false);
			spEditor.commit();
			
		} catch (Exception e) {}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Boolean connectedToFilterOrTester = getSharedPreferences("ConnectedTo",MODE_PRIVATE).getBoolean("ConnectedToFilterOrTester", true);
		Boolean demoMode = getPreferences(MODE_PRIVATE).getBoolean("DemoMode", false);
		if (onPause) {
		}

	}

	/**
	 * All 16 bits set, so every status section is requested and all four entries are checked.
	 */
	private int m_GetStatusBitmap = 0xffff;
	private static String m_NetworkKey = "YOUR_WIFI_PASSWORD";
	/**
	 * Defaults seeded into preferences by onCreate; getData replaces the port with the stored
	 * "Port".
	 */
	public static int m_SERVERPORT = 5555;
	public static String m_SERVERIP = "192.168.200.1";
	/**
	 * 384-byte buffer shared by clearAlerts, clearAlertsBasic and GetActionDlg; the other request
	 * helpers allocate their own.
	 */
	private byte[] msg = new byte[384];
	private int SensorSelected = 0;
	private String APN = null;
	private String USR = null;
	private String PWD = null;

	private byte m_RecIndex = 0;
	/**
	 * Count of sensor config replies received; reset by getSensorConfig(0) and used as the next
	 * slot in m_SensorConfigList.
	 */
	private int index = 0;

	AlertStateClass m_AlertState = null;
	private AlertConfigClass m_AlertConfig = null;

	private SchdConfigClass[] m_SchedConfig = null;
	private SensorConfigClass m_SensorConfig = null;
	private SensorConfigClass[] m_SensorConfigList = null;
	private IOConfigClass m_IOConfig = null;
	private ConfigComClass m_ComConfig = null;
	private StatusReplyClass m_StatusReply = null;
	private SensorStatusClass[] m_SensorStatus = null;
	private UnitStatusClass m_UnitStatus = null;
	int networkId = 0;
	boolean changeConnection = false;
	boolean youLostWifiConnection = false;

	public void setTCPClient(TCPClient tcpClient) {
		m_TcpClient = tcpClient;
	}

	public TCPClient getTCPClient() {
		return m_TcpClient;
	}

	/**
	 * Bit i of m_GetStatusBitmap marks items[i] (0 Versions, 1 RF, 2 SIM ID, 3 IMEI). Returns
	 * false without sending when CanSend refuses; on success sends GET_STATUS, which starts the
	 * ShowResults chain, and records the connection in preferences.
	 */
	private Boolean GetStatusDlg() {
		Boolean ret = true;
		String[] items = {"Versions", "RF", "SIM ID", "IMEI"};
		boolean[] checkedItems = new boolean[items.length];
		for (byte i = 0; i < items.length; i++)
			checkedItems[i] = (m_GetStatusBitmap & (1 << i)) != 0;

		if (CanSend()) {
			arrayList.clear();
			arrayList.add("GetStatus...");
			m_Adapter.notifyDataSetChanged();
			// A 32-byte buffer is enough for the status request.
			byte[] msg = new byte[32];
			short msgLen = m_TCPCommand.SendGetStatus(msg, m_GetStatusBitmap);
			m_TcpClient.sendMessage(msg, msgLen);


			SharedPreferences sp = getActivity().getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor spEditor = sp.edit();
			
			SharedPreferences prefs = getActivity().getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE);
			SharedPreferences.Editor ce = prefs.edit();
			ce.putBoolean("ConnectedToFilterOrTester", true);

			spEditor.putBoolean("ConnectedToFOrTester", true);
			ce.commit();
			spEditor.commit();

		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Three outcomes. Wrong SSID: toast, start joining the unit's Wi-Fi, return false. No client,
	 * or neither connecting nor connected: launch connectTask, sleep the calling thread one
	 * second, return false. Otherwise m_TCPConnected is returned, so it is still false while a
	 * connection is in progress.
	 */
	public boolean CanSend() {
		if (!isConnectedSSID(m_NetworkSSID)) {
			showToast("WIFI not connected to " + m_NetworkSSID);
			ConnectToWIFI();
			return false;
		}
		if (((!m_TCPConnecting) && (!m_TCPConnected)) || m_TcpClient == null) {
			
			BlockingQueue<Runnable> workQueue = 
					new LinkedBlockingQueue<Runnable>(maximumPoolSize);
			ThreadPoolExecutor threadPoolExecutor = 
					new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 
							keepAliveTime, TimeUnit.SECONDS, workQueue);
			
			connectTask task = new connectTask();
			task.executeOnExecutor(threadPoolExecutor);
			threadPoolExecutor.shutdown();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("canSand ex:", e.getLocalizedMessage());
			}
			return false;
		} else return m_TCPConnected;
	}

	/**
	 * Runs on the UI thread from connectTask.onProgressUpdate. It dispatches on m_TCPCommand's
	 * last opcode and result, not on the text argument. Only successful replies (result 0) are
	 * handled, except authentication, which is handled for both outcomes; any exception becomes a
	 * toast.
	 */
	private void ShowResults(String msg) {
		try {
			if (m_TCPCommand.m_LastResult == 0 || m_TCPCommand.m_LastOpcode == TCPCommands.AQUA_OPCODE_AP_PWD_AUTHENTICATION) {
				switch (m_TCPCommand.m_LastOpcode) {
				case TCPCommands.AQUA_OPCODE_AP_PWD_AUTHENTICATION: {
					Log.d("show results: ", "Authentication command");
					Log.d("show results: ", "authentication - " + ((m_TCPCommand.m_LastResult == 1) ? "failed" : "success"));
					// A successful authentication marks the client authenticated the first time
					// only. Result 1 (failure) blanks the stored AP name and password.
					if(m_TCPCommand.m_LastResult == 0){
						if(SecondFirstGetData){
							m_TcpClient.isAuthenticated = true;
							SecondFirstGetData = false;
						}
					}
					if(m_TCPCommand.m_LastResult == 1){
						m_TCPCommand.m_ConfigAPPWD.Name= "";
						m_TCPCommand.m_ConfigAPPWD.Password= "";
					}
					isConncetedReal = true;
					statusReply = m_TCPCommand.m_StatusReply;
					isSending = false;
					break;
				}
				// Entry point of the chain: the first status reply shows the progress dialog, then
				// com config is requested.
				case TCPCommands.AQUA_OPCODE_GET_STATUS: 
					if (SecondFirstGetData) {
						showProgressBar("updating...");
						SecondFirstGetData = false;
					}

					isConncetedReal = true;
					statusReply = m_TCPCommand.m_StatusReply;
					getCommConfig();

					break;
				// Alert status and alert replies both refresh an Alerts_Status_ListView on top,
				// then request alert config.
				case TCPCommands.AQUA_OPCODE_GET_ALERT_STATUS:
				case TCPCommands.AQUA_OPCODE_ALERT:
					m_AlertState = m_TCPCommand.m_AlertState;
					Fragment fragment = getLastFragment();
					if(fragment instanceof Alerts_Status_ListView){
						Alerts_Status_ListView st = (Alerts_Status_ListView) fragment;
						st.update();
					}
					
					getAlertConfig();
					break;
				case TCPCommands.AQUA_OPCODE_GET_ALERT_CONFIG:
					
					m_AlertConfig = m_TCPCommand.m_AlertConfig.Copy();
					m_Adapter.notifyDataSetChanged();
							
					m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_hi_ana);
					m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_din);
					m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_lo_temp);
					m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_no_recep);
					break;
				case TCPCommands.AQUA_OPCODE_GET_SENSORS_STATUS:
					arrayList.clear();
					StringBuilder sb = new StringBuilder();
					sb.append("SensorMask:");
					sb.append(Short.toString(m_TCPCommand.m_SensorMask));
					arrayList.add(sb.toString());
					sb.setLength(0);
					sb.append("SensorNumOf:");
					sb.append(Byte.toString(m_TCPCommand.m_SensorNumOf));
					arrayList.add(sb.toString());
					sb.setLength(0);

					// m_SensorMask marks which slots hold sensors; n counts set bits, so
					// m_SensorStatus is packed. Example: mask 0b101 gives i=0 to n=0 labelled
					// Sensor#1, and i=2 to n=1 labelled Sensor#3. m_SensorNumOf must cover the
					// number of set bits.
					if (m_TCPCommand.m_SensorNumOf > 0) {
						byte n = 0;
						m_SensorStatus = new SensorStatusClass[m_TCPCommand.m_SensorNumOf];
						for (byte i = 0; i < SensorStatusClass.AQUA_MAX_SENSORS; i++)
							if ((m_TCPCommand.m_SensorMask & (1 << i)) != 0) {
								m_SensorStatus[n] = m_TCPCommand.m_SensorStatus[n].Copy();
								sb.append("Sensor#");
								sb.append(i + 1);
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" SerialNumber:");
								sb.append(Integer.toString(m_SensorStatus[n].serialNumber));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Ver:");
								sb.append(Byte.toString(m_SensorStatus[n].version));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Temperature:");
								sb.append(Short.toString(m_SensorStatus[n].sensor_temp));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Analog:");
								sb.append(Short.toString(m_SensorStatus[n].sensor_analog));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Battery:");
								sb.append(Byte.toString(m_SensorStatus[n].battery));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" SelfID:");
								sb.append(Byte.toString(m_SensorStatus[n].selfID));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Timeout:");
								sb.append(Byte.toString(m_SensorStatus[n].timeout));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" RSSI:");
								sb.append(Byte.toString(m_SensorStatus[n].rssi));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" Status:");
								sb.append(Byte.toString(m_SensorStatus[n].status));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" HardwareType:");
								sb.append(Byte.toString(m_SensorStatus[n].hardwareType));
								arrayList.add(sb.toString());
								sb.setLength(0);
								sb.append(" AppType:");
								sb.append(Byte.toString(m_SensorStatus[n].appType));
								arrayList.add(sb.toString());
								sb.setLength(0);
								
								n++;
							}
					}
					// Next in the chain: IO config.
					getIOConfig();
					break;
				case TCPCommands.AQUA_OPCODE_GET_UNIT_STATUS:
					// Active sensors are counted as the run of set bits from bit 0 of sensor_mask:
					// mask 0b0111 gives 3 and mask 0b1011 gives 2. The valves fragment is
					// refreshed if on top, then sensor status is requested.
					m_UnitStatus = m_TCPCommand.m_UnitStatus.Copy();
					
					setNumberOfActiveSensor(getNumberOfSensorThatHaveSerial(m_UnitStatus.sensor_mask));
					
					
					Fragment fragment2 = getLastFragment();
					if (fragment2 instanceof ValvesRelays_Getway_ListView) {
						ValvesRelays_Getway_ListView valve_update = (ValvesRelays_Getway_ListView) fragment2;
						valve_update.update();

					}

					m_Adapter.notifyDataSetChanged();
					getSensorsStatus();
					break;
				case TCPCommands.AQUA_OPCODE_GET_SENSOR_CONFIG:
					m_SensorConfig = m_TCPCommand.m_SensorConfig.Copy();
					// m_SensorConfigList must have been allocated by getSensorConfig(0); each
					// reply fills the next slot.
					m_SensorConfigList[index] = m_TCPCommand.m_SensorConfig.Copy();
					index++;

					m_Adapter.notifyDataSetChanged();

					// keep requesting until every active sensor's config has arrived
					if (NumberOfActiveSensor > index) {
						getSensorConfig(index);

					} else {
						Fragment sensors_Getway_ListView = new Sensors_Getway_ListView();
						if (whatToOpen == 0) {
							sensors_Getway_ListView = new Sensors_Config_ListView();
						}
						if (whatToOpen == 2) {
							sensors_Getway_ListView = new Sensors_Status_ListView();
						}
						hideProgressBar();
						isFirstGetConfig = false;
						showFragment(sensors_Getway_ListView);
					}
					break;
				case TCPCommands.AQUA_OPCODE_GET_IO_CONFIG:
					// Closes the progress dialog. WifiSettings is shown after the first IO config
					// reply only (isShowed), then the chain continues with alert status.
					m_IOConfig = m_TCPCommand.m_IOConfig.Copy();
					m_Adapter.notifyDataSetChanged();
					hideProgressBar();
					
					if(!isShowed){
						Fragment fragment3 = new WifiSettings();
				 		 ((AndroidNavigationTabsActivity) getActivity()).showFragment(fragment3);
					isShowed = true;
					isFirstPage = false;
					}
					
					 getAlertsStatus();
					break;
				case TCPCommands.AQUA_OPCODE_SET_COM_CONFIG:
				// These acknowledgements set isSetComConfigSuccess and release SendThread for the
				// next queued request.
				case TCPCommands.AQUA_OPCODE_AQUAMODEM_OTAP:
				case TCPCommands.AQUA_OPCODE_REREGISTER:
				case TCPCommands.AQUA_OPCODE_RESET:
					Log.e("show results: ", "set com config");
					isSetComConfigSuccess = true;
					isSending= false;
					break;
				case TCPCommands.AQUA_OPCODE_GET_COM_CONFIG:
					m_ComConfig = m_TCPCommand.m_ComConfig.Copy();
					
					setmConifgComm(m_ComConfig);
					
					Log.e("show results:", "get com config");
					
					// If isSending is set, the reply answers a request SendThread sent, so the APN
					// chain is not started; either way the gate is then released.
					if(!isSending){
						getAPNFromUnit();
					}
					isSending= false;
					break;
				case TCPCommands.AQUA_OPCODE_GET_SCHED_CONFIG:
					m_SchedConfig = new SchdConfigClass[SchdConfigClass.AQUA_MAX_SCHEDULES];
					arrayList.clear();
					sb = new StringBuilder();
					sb.append("MVIndex:");
					sb.append(Byte.toString(m_TCPCommand.m_MVIndex));
					arrayList.add(sb.toString());
					sb.setLength(0);
					sb.append("DayIndex:");
					sb.append(Byte.toString(m_TCPCommand.m_DayIndex));
					arrayList.add(sb.toString());
					sb.setLength(0);

					for (byte i = 0; i < SchdConfigClass.AQUA_MAX_SCHEDULES; i++) {
						m_SchedConfig[i] = m_TCPCommand.m_SchedConfig[i].Copy();
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" StartMinutes:");
						// Minutes are shown as H:MM with a zero-padded minute: 545 gives 9 and 05,
						// so "9:05".
						sb.append(Integer.toString(m_SchedConfig[i].StartMinutes / 60));
						sb.append(":");
						int iVal = (m_SchedConfig[i].StartMinutes % 60);
						if (iVal < 10)
							sb.append("0");
						sb.append(Integer.toString(iVal));
						arrayList.add(sb.toString());
						sb.setLength(0);
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" StopMinutes:");
						sb.append(Integer.toString(m_SchedConfig[i].StopMinutes / 60));
						sb.append(":");
						iVal = (m_SchedConfig[i].StopMinutes % 60);
						if (iVal < 10)
							sb.append("0");
						sb.append(Integer.toString(iVal));
						arrayList.add(sb.toString());
						sb.setLength(0);
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" maxGPM:");
						sb.append(Float.toString(m_SchedConfig[i].maxGPM));
						arrayList.add(sb.toString());
						sb.setLength(0);
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" maxGallons:");
						sb.append(m_TCPCommand.CharToString(m_SchedConfig[i].maxGallons));
						arrayList.add(sb.toString());
						sb.setLength(0);
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" NameIndex:");
						sb.append(Byte.toString(m_SchedConfig[i].NameIndex));
						arrayList.add(sb.toString());
						sb.setLength(0);
						sb.append(" Schd#");
						sb.append(Integer.toString(i + 1));
						sb.append(" Flags:");
						sb.append(Byte.toString(m_SchedConfig[i].Flags));
						arrayList.add(sb.toString());
						sb.setLength(0);
					}
					m_Adapter.notifyDataSetChanged();
					break;
				// APN, then user, then password replies each record their value and request the
				// next; the password reply moves on to unit status.
				case TCPCommands.AQUA_OPCODE_GET_APN:
					arrayList.clear();
					sb = new StringBuilder();
					sb.append("APN:");
					sb.append(m_TCPCommand.m_APN);
					setAPN(m_TCPCommand.m_APN);
					
					arrayList.add(sb.toString());
					sb.setLength(0);
					m_Adapter.notifyDataSetChanged();
					
					getUSRFromUnit();
					break;
				case TCPCommands.AQUA_OPCODE_GET_PWD:
					arrayList.clear();
					sb = new StringBuilder();
					sb.append("PWD:");
					sb.append(m_TCPCommand.m_PWD);
					setPWD(m_TCPCommand.m_PWD);
					
					arrayList.add(sb.toString());
					sb.setLength(0);
					m_Adapter.notifyDataSetChanged();

					getUnitStatus();
					break;
				case TCPCommands.AQUA_OPCODE_GET_USR:
					arrayList.clear();
					sb = new StringBuilder();
					sb.append("USR:");
					sb.append(m_TCPCommand.m_USR);
					setUSR(m_TCPCommand.m_USR);
					
					arrayList.add(sb.toString());
					sb.setLength(0);
					m_Adapter.notifyDataSetChanged();
					getPWDFromUnit();
					break;
				default:
					break;
				}

			}

		} catch (Exception exc) {
			showToast("Exc:" + exc.getLocalizedMessage());
		}
	}
	
	/***
	 * Sends a clear-alerts command for all triggers to the unit.
	 */
	public void clearAlertsBasic(){
		// Every trigger field is all ones (-1 or 0xFFFF) and the mask selects all alert states, so
		// every alert on the unit is cleared.
		AlertTrigClass trig = new AlertTrigClass();
		trig.general = -1;
		trig.sensor_lo_temp = (char)0xFFFF;
		trig.sensor_hi_temp = (char)0xFFFF;
		trig.sensor_lo_ana = (char)0xFFFF;
		trig.sensor_hi_ana = (char)0xFFFF;
		trig.sensor_lo_bat = (char)0xFFFF;
		trig.sensor_no_recep = (char)0xFFFF;
		trig.sensor_button = (char)0xFFFF;
		trig.sensor_din = (char)0xFFFF;
		trig.fm_quota = -1;
		trig.valves_relay = -1;
		m_TCPCommand.m_TrigMask = AlertTrigClass.AQUA_ALERT_STATE_ALL_MASK;

		short msgLen = m_TCPCommand.SendClearAlerts(msg, trig);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	/***
	 * Sends a clear-alerts command for all triggers to the unit, then requests the alerts status.
	 */
	public void clearAlerts(){
		// Same clear command as clearAlertsBasic; the alert status request that follows lets
		// ShowResults refresh the alert data.
		AlertTrigClass trig = new AlertTrigClass();
		trig.general = -1;
		trig.sensor_lo_temp = (char)0xFFFF;
		trig.sensor_hi_temp = (char)0xFFFF;
		trig.sensor_lo_ana = (char)0xFFFF;
		trig.sensor_hi_ana = (char)0xFFFF;
		trig.sensor_lo_bat = (char)0xFFFF;
		trig.sensor_no_recep = (char)0xFFFF;
		trig.sensor_button = (char)0xFFFF;
		trig.sensor_din = (char)0xFFFF;
		trig.fm_quota = -1;
		trig.valves_relay = -1;
		m_TCPCommand.m_TrigMask = AlertTrigClass.AQUA_ALERT_STATE_ALL_MASK;
		
		short msgLen = m_TCPCommand.SendClearAlerts(msg, trig);
		m_TcpClient.sendMessage(msg, msgLen);
		
		getAlertsStatus();
	}
	
	public void getAlertConfig(){
		byte[] msg = new byte[384];
		short msgLen = m_TCPCommand.SendGetAlertConfig(msg);
		m_TcpClient.sendMessage(msg, msgLen);
		
	}
	
	public void getSensorsStatus(){
		byte[] msg = new byte[384];
		short bitmap = 0x7fff;
		
		short msgLen = m_TCPCommand.SendGetSensorsStatus(msg, bitmap); 
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getUnitStatus(){
		byte[] msg = new byte[384];
		
		short msgLen = m_TCPCommand.SendGetUnitStatus(msg);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	/**
	 * Sends the command selected by m_ActionIndex. A length of 0 means nothing to send: cases 0,
	 * 9, 10 and 24, a guard that failed, or an unlisted index. A negative length shows the
	 * command's error text. Exceptions are swallowed.
	 */
	private void GetActionDlg() {
		try {
			if (CanSend()) {
				short n;
				short msgLen = 0;
				arrayList.clear();
				m_Adapter.notifyDataSetChanged();
				switch (m_ActionIndex) {
				case 0:
					// GetStatusDlg does its own CanSend check and sends on its own, leaving msgLen
					// at 0.
					GetStatusDlg();
					break;
				case 1:
					n = 0x7fff;
					msgLen = m_TCPCommand.SendGetSensorsStatus(msg, n);
					break;
				case 2:
					msgLen = m_TCPCommand.SendGetUnitStatus(msg);
					break;
				case 3:
					msgLen = m_TCPCommand.SendGetAlertStatus(msg);
					break;
				case 4:
					byte p = 1;
					msgLen = m_TCPCommand.SendSetClock(msg, p);
					break;
				case 5:
					msgLen = m_TCPCommand.SendGetAlertConfig(msg);
					break;
				case 6:
					if (m_TCPCommand.m_AlertConfig == null)
						Toast.makeText(this, "GetAlertConfig First!", Toast.LENGTH_LONG).show();
					else
						msgLen = m_TCPCommand.SendSetAlertConfig(msg);
					break;
				case 7:
					m_TCPCommand.m_MVIndex = 0;
					m_TCPCommand.m_DayIndex = 0;
					msgLen = m_TCPCommand.SendGetSchedConfig(msg);
					break;
				case 8:
					if (m_TCPCommand.m_SchedConfig == null)
						Toast.makeText(this, "GetSchedConfig First!", Toast.LENGTH_LONG).show();
					else
						msgLen = m_TCPCommand.SendSetSchedConfig(msg);
					break;
				case 9:
					m_RecIndex = m_TCPCommand.m_SensorIndex;
					break;
				case 10:
					if (m_TCPCommand.m_SensorConfig == null)
						Toast.makeText(this, "GetSensorConfig First!", Toast.LENGTH_LONG).show();
					else
						m_RecIndex = m_TCPCommand.m_SensorIndex;
					break;
				case 11:
					msgLen = m_TCPCommand.SendGetIOConfig(msg);
					break;
				case 12:
					if (m_TCPCommand.m_IOConfig == null)
						Toast.makeText(this, "GetIOConfig First!", Toast.LENGTH_LONG).show();
					else
						msgLen = m_TCPCommand.SendSetIOConfig(msg);
					break;
				case 13:
					msgLen = m_TCPCommand.SendGetComConfig(msg, 0xffff);
					break;
				case 14:
					if (m_TCPCommand.m_ComConfig == null)
						Toast.makeText(this, "GetComConfig First!", Toast.LENGTH_LONG).show();
					else {
						// The stored com config is refreshed from the last received one before
						// being sent back unchanged.
						m_ComConfig = new ConfigComClass();
						m_ComConfig = m_TCPCommand.m_ComConfig.Copy();
						msgLen = m_TCPCommand.SendSetComConfig(msg, m_ComConfig);
					}
					break;
				case 15:
					msgLen = m_TCPCommand.SendResetRTUCmd(msg);
					break;
				case 16:
					msgLen = m_TCPCommand.SendReRegisterCmd(msg);
					break;
				case 18:
					msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_APN);
					break;
				case 19:
					msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_USR);
					break;
				case 20:
					msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_PWD);
					break;
				case 24:
					arrayList.add("Above Not yet implemented!");
					m_Adapter.notifyDataSetChanged();

					break;
				}

				if (msgLen > 0) {
					m_TcpClient.sendMessage(msg, msgLen);
				} else if (msgLen < 0)
					Toast.makeText(this, "Exc:!" + m_TCPCommand.m_ExecStr, Toast.LENGTH_LONG).show();
			}
		} catch (Exception exc) {
		}

	}

	/**
	 * Index 0 starts a new round: fresh list sized for the maximum sensor count, counter reset,
	 * progress dialog shown. Later indices come from the sensor config reply handler. The index is
	 * sent as a byte.
	 */
	public void getSensorConfig(int i) {
		if (i == 0) {
			m_SensorConfigList = new SensorConfigClass[SensorStatusClass.AQUA_MAX_SENSORS];
			index = 0;
			showProgressBar("updating...");
		} 
		byte[] msg = new byte[384];
		m_TCPCommand.m_SensorIndex = (byte) i;
		short msgLen = m_TCPCommand.SendGetSensorConfig(msg);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getIOConfig(){
		byte[] msg = new byte[384];
		
		short msgLen = m_TCPCommand.SendGetIOConfig(msg);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getAlertsStatus(){
		byte[] msg = new byte[384];
		short msgLen = m_TCPCommand.SendGetAlertStatus(msg);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getAPNFromUnit(){
		byte[] msg = new byte[384];
		short msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_APN);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getPWDFromUnit(){
		byte[] msg = new byte[384];
		short msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_PWD);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	public void getUSRFromUnit(){
		byte[] msg = new byte[384];
		short msgLen = m_TCPCommand.SendGPRSParam(msg, TCPCommands.AQUA_GPRS_GET_USR);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	/**
	 * Builds m_TCPCommand the same way onResume does if it is still missing, then requests the
	 * full com config (all 16 bitmap bits).
	 */
	public void getCommConfig(){
		if (m_TCPCommand == null) {
			m_TCPCommand = new TCPCommands();

			m_TCPCommand.m_ConfigAPPWD = new ConfigAPPWDClass();
			m_TCPCommand.m_ConfigAPPWD.Name = mDevice.apUserName;
			m_TCPCommand.m_ConfigAPPWD.Password = mDevice.apPassword;

			m_TCPCommand.m_DeviceID = Integer.parseInt(mDevice.deviceId);
		} 
		
		byte[] msg = new byte[384];
		int bitmap = 0xffff;
		short msgLen = m_TCPCommand.SendGetComConfig(msg, bitmap);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	/**
	 * Sends the same full com config request as getCommConfig, in a 32-byte buffer.
	 */
	public void getSpecialOperation(){
		byte[] msg = new byte[32];
		short msgLen = m_TCPCommand.SendGetComConfig(msg, 0xffff);
		m_TcpClient.sendMessage(msg, msgLen);
	}
	
	/**
	 * The current SSID may come back wrapped in quotes; those are stripped before an exact,
	 * case-sensitive comparison. A null SSID gives false, and an empty one throws on charAt and is
	 * caught, also giving false.
	 */
	public boolean isConnectedSSID(String ssid)
	{
		boolean ret = true;

		try {
			WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mWifiManager.getConnectionInfo();

			String s = info.getSSID();
			if (s != null) {
				if (s.charAt(0) == '"')
					s = s.substring(1, s.length() - 1);
				ret = ssid.equals(s);
			} else
				ret = false;

		} catch (Exception e)
		{
			ret = false;
			showToast("isConnectedSSID error:" + e.getMessage());
			Log.e("isConnectedSSID", "S: Error", e);
		}
		return ret;
	}

	private WifiMonitor wifiWatcher;

	/**
	 * Stops any TCP client, enables Wi-Fi, reuses a saved configuration whose SSID matches
	 * case-insensitively, or else builds a WPA/WPA2 PSK one, trying updateNetwork before
	 * addNetwork. It then enables that network with others disabled.
	 */
	Boolean ConnectToWIFI() {
		try {
			if (m_TcpClient != null) {
				m_TcpClient.stopClient();
			}
			
			WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(true);

			int netId = -1;

			WifiConfiguration wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = m_NetworkSSID;
			List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
			for (WifiConfiguration sn : configs)
				if (sn.SSID.equalsIgnoreCase(wifiConfig.SSID)) {
					wifiConfig = sn;
					netId = sn.networkId;
					break;
				}
			if (netId == -1) // network not configured on the phone yet
			{
				wifiConfig.SSID = "\"" + m_NetworkSSID + "\"";
				wifiConfig.preSharedKey = m_NetworkKey;
				wifiConfig.status = WifiConfiguration.Status.ENABLED;
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

				netId = wifiManager.updateNetwork(wifiConfig);
				if (netId == -1)
				netId = wifiManager.addNetwork(wifiConfig);
			}

			wifiManager.enableNetwork(netId, true);

			if (wifiManager.isWifiEnabled()) {
				WifiInfo info = wifiManager.getConnectionInfo();

				// If the phone is already connected to another network, that network is re-enabled
				// without disabling the others.
				if (WifiInfo.getDetailedStateOf(info.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
					int curNetId = info.getNetworkId();
					if (curNetId != -1 && curNetId != netId)
						wifiManager.enableNetwork(curNetId, false);
				}

				if (wifiWatcher == null) {
					wifiWatcher = new WifiMonitor();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
					getActivity().registerReceiver(wifiWatcher, intentFilter);
				}
			} else
				wifiManager.setWifiEnabled(true);

			showToast("WIFI started! Please wait until WIFI symbol signals connection!");
		} catch (Exception e) {
			showToast("WIFI error:" + e.getMessage());
			Log.e("WIFI", "S: Error", e);
		}

		// Always returns false. The join finishes later and is watched by the WifiMonitor
		// registered above, once for the activity.
		return false;
	}

	public static Boolean isDisconnectClicked = false;

	public static boolean isFirstAuthTry = false;
	public static boolean isAuthNeeded = true;
	public boolean isFirstPage = true;
	public static boolean wifiWasEnable = false;

	/**
	 * Rebuilds the TCP session from stored settings. Demo mode only marks the session connected.
	 * Otherwise it refreshes the command object and adapter and sends the status request; a failed
	 * send or a level-0 signal leads back or to an activity restart.
	 */
	public void getData() {
		arrayList = new ArrayList<String>();
		demoMode = getPreferences(MODE_PRIVATE).getBoolean("DemoMode", false);
		isConnceted = true;
		if (!demoMode) {
			SharedPreferences sp = getActivity().getPreferences(MODE_PRIVATE);

			m_NetworkSSID = sp.getString("SSID", "");
			// The stored password is wrapped in quotes, the form WifiConfiguration expects for a
			// PSK passphrase.
			m_NetworkKey = "\"" + sp.getString("Password", "") + "\"";
			m_SERVERIP = sp.getString("IP", "");
			m_SERVERIP = "192.168.200.1";

			Log.d("main activity", "server ip:" + m_SERVERIP);

			int ssid = 0;

			// The default "0" has length 1, so only a stored empty string skips parsing and leaves
			// the device ID at 0.
			if (sp.getString("deviceID", "0").length() > 0) {
				ssid = Integer.parseInt(mDevice.deviceId);
			}

			// The stored port is what normally decides this: an absent or zero "Port" shows the
			// missing-settings toast and pops the back stack.
			if (m_NetworkSSID == null || m_NetworkKey == null || m_SERVERIP == null || m_SERVERPORT == 0 || sp.getInt("Port", 0) == 0 || sp.getInt("Port", 0) == 0 || sp.getInt("Port", 0) == 0) {
				showToast("settings data is missing");
				getFragmentManager().popBackStack();
			} else {
				isConnceted = true;
				if (needRefresh) {
					m_SERVERPORT = sp.getInt("Port", 0);
					m_TCPCommand = new TCPCommands();
					m_TCPCommand.m_ConfigAPPWD = new ConfigAPPWDClass();
					m_TCPCommand.m_ConfigAPPWD.Name = mDevice.apUserName;
					m_TCPCommand.m_ConfigAPPWD.Password = mDevice.apPassword;
					m_TCPCommand.m_DeviceID = ssid;

					arrayList = new ArrayList<String>();
					arrayListValues = new ArrayList<String>();
					m_Adapter = new MyCustomAdapter(this, arrayList);

					Boolean pass = GetStatusDlg();
					if(checkLevelWifi()){
						if (isFirstGetData) {
							showProgressBar("updating...");
							isFirstGetData = false;
						}
						
						if (pass == false) {
							if (itemRefresh != null) {
								doRefresh(false, itemRefresh);
							}
							showToast("Please check the setting information");
							if(isConnceted && !BackConnectFragment){
								finish();
								startActivity(getIntent());
							}else{
								onBackPressed();	
							}
						} else {
							isConncetedReal = true;
						}
						
					}else{
						showTheErrorToast();
						onBackPressed();		
					}
				
					if (itemRefresh != null) {
						doRefresh(false, itemRefresh);
					}
				}

			}
		}

	}

	public String getAPN() {
		return APN;
	}

	public void setAPN(String aPN) {
		APN = aPN;
	}

	public String getUSR() {
		return USR;
	}

	public void setUSR(String uSR) {
		USR = uSR;
	}

	public String getPWD() {
		return PWD;
	}

	public void setPWD(String pWD) {
		PWD = pWD;
	}

	public int getSensorSelected() {
		return SensorSelected;
	}

	public void setSensorSelected(int sensorSelected) {
		SensorSelected = sensorSelected;
	}

	public static Activity getActivity_static() {
		return getActivity();
	}

	public static boolean isInteger(String s) {
		return isInteger(s, 10);
	}

	/**
	 * An empty string is false; a leading '-' is allowed once but not alone; every other character
	 * must be a digit in the radix. Example: "-12" is true in base 10, "1a" is false in base 10
	 * but true in base 16. A null string throws.
	 */
	public static boolean isInteger(String s, int radix) {
		if (s.isEmpty())
			return false;
		for (int i = 0; i < s.length(); i++) {
			if (i == 0 && s.charAt(i) == '-') {
				if (s.length() == 1)
					return false;
				else
					continue;
			}
			if (Character.digit(s.charAt(i), radix) < 0)
				return false;
		}
		return true;
	}

	public int NumberOfActiveSensor = 0;

	public int getNumberOfActiveSensor() {
		return NumberOfActiveSensor;
	}

	public void setNumberOfActiveSensor(int numberOfActiveSensor) {
		NumberOfActiveSensor = numberOfActiveSensor;
	}

	/**
	 * Counts set bits from bit 0 up to the first clear bit: 0b0111 gives 3, 0b0110 gives 0.
	 */
	private int getNumberOfSensorThatHaveSerial(int val) {
		for (int i = 0; i < 16; i++) {
			if ((val & 1) != 0)
				val = val >> 1;
			else {
				return i;
			}
		}
		return 0;
	}
	

	/**
	 * Same connection launch as CanSend, without the SSID check or a result; it also sleeps the
	 * calling thread for one second after launching.
	 */
	public void startTcpClient(){
		if (((!m_TCPConnecting) && (!m_TCPConnected)) || m_TcpClient == null) {
			
			BlockingQueue<Runnable> workQueue = 
					new LinkedBlockingQueue<Runnable>(maximumPoolSize);
			ThreadPoolExecutor threadPoolExecutor = 
					new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 
							keepAliveTime, TimeUnit.SECONDS, workQueue);
			
			connectTask task = new connectTask();
			task.executeOnExecutor(threadPoolExecutor);
			threadPoolExecutor.shutdown();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("canSand ex:", e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * this method adds a tcp request to the queue.
	 * @param request the request to be added
	 * */
	public void addTcpRequest(TcpRequest request){
		// The queue is thread-safe, so any thread may add; SendThread sends the request once no
		// earlier one is awaiting a reply.
		requestsQueue.add(request);
	}
	
	public void addTcpRequests(List<TcpRequest> requests){
		synchronized (this) {
			requestsPoolQueue.add(requests);
		}
	}
	
	/**
	 * this method clears all the requests in the queue
	 * */
	public void clearRequests(){
		// Releasing isSending under the same lock lets SendThread start on whatever is queued
		// next.
		synchronized (this) {
			Log.d("main activity:", "clear tcp requests");
			requestsQueue.clear();
			isSending=false;
		}
	}

	/**
	 * Connects to the unit over TCP and forwards every received reply to ShowResults
	 * */
	public class connectTask extends AsyncTask<String, String, TCPClient> {

		@Override
		protected TCPClient doInBackground(String... message) {
			// create the TCP client and run it on this background thread
			m_TcpClient = new TCPClient(new TCPClient.OnMessageReceived() {
				@Override
				// here the messageReceived method is implemented
				public void messageReceived(byte opcode, byte result, String message) {
					// this method calls the onProgressUpdate
					publishProgress("Opcode:" + Byte.toString(opcode) + " Result:" + Byte.toString(result) + " " + message);
				}
			});
			// run blocks this pool thread for the life of the connection; the task's result is
			// always null.
			m_TcpClient.run();
			return null;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			ShowResults(values[0]);
		}
	}
	
	public List<AlertsInfo> getAlerts() {
		return alerts;
	}

	/**
	 * alerts must be non-null, since the posted update reads its size. A non-empty list gets the
	 * badge icon and enables the item; an empty one restores the plain icon and disables it.
	 */
	public void setAlerts(List<AlertsInfo> alerts) {
		this.alerts = alerts;
		
		runOnUiThread(new Runnable() {
			
			public void run() {
				int icon = alerts.size() > 0 ? R.drawable.alert_badge : R.drawable.ic_alerts_icon_32_32;
				boolean enabled = alerts.size() > 0;
				
				if(mAlertMenu!= null){
					mAlertMenu.setIcon(icon);
					mAlertMenu.setEnabled(enabled);	
				}
			}
		});
		
	}
	
	
	
	/**
	 * Asks the server to clear the device's alerts using deviceId_m and the stored "userId_login".
	 * A request failure returns the exception message instead of a body, which onPostExecute
	 * simply does not treat as success.
	 */
	private class ClearAlertsTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
		
			 Log.d("doInBackground", "doInBackground: start");
             HttpClient client = new DefaultHttpClient();
             HttpContext localContext = new BasicHttpContext();
             String IP = getIP();
             SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
             
             int accountID = prefs.getInt("accountId",-1);
             int dealerID = prefs.getInt("dealerID",-1);
             int levelID = prefs.getInt("levelID",-1);
             String userID = prefs.getString("userId_login", "-1");
             
             HttpGet httpGet = new HttpGet( "http://"+IP+"/HydroCom_Rest/service.svc/ClearAlerts/" + deviceId_m + "/"+userID);
             String text = null;
             try {
                     HttpResponse response = client.execute(httpGet, localContext);   

                     HttpEntity entity = response.getEntity();  
                     text = getASCIIContentFromEntity(entity);  
             } catch (Exception e) {      
                     return e.getLocalizedMessage();  
             }
             return text;
		}
		
		/**
		 * Reads the body in 4 KB chunks until read reports no more bytes, decoding each chunk with
		 * the platform charset.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {  
		  Log.d("getASCIIContentFromEntity", " get data getASCIIContentFromEntity: start");
		  InputStream in = entity.getContent();  
		  StringBuffer out = new StringBuffer();  
		  int n = 1;  
		  
		  while (n>0)  
		  {  
		    byte[] b = new byte[4096];  
		    n =  in.read(b);  
		  
		    if (n>0) out.append(new String(b, 0, n));  
		  }  
		  
		  return out.toString();  
		}
		protected void onPostExecute(String s) {
			if (s != null) {
				String ret = s;
				// The body may be a quoted JSON string; quotes are stripped, and only exactly
				// "true" clears the local alerts and resets the icon.
				if (ret.startsWith("\""))
					ret = ret.substring(1, ret.length() - 1);

				if (ret.equals("true")) {
					alerts.clear();
					mAlertMenu.setIcon(R.drawable.ic_alerts_icon_32_32);
				}
			}
		}
	}
	
	/**
	 * Asks the server to request a status update for deviceId_m using the host in IP. Any body
	 * containing "true" shows the OK toast, any other body the out-of-range toast; errors are
	 * swallowed.
	 */
	private class callGetStatus extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			
			 Log.d("doInBackground", "doInBackground: start");
	             HttpClient client = new DefaultHttpClient();
	             HttpContext localContext = new BasicHttpContext();
	             HttpGet httpGet = new HttpGet( "http://"+IP+"/HydroCom_Rest/service.svc/DoGetStatus/"  + deviceId_m);
	             String text = null;
	             try {
	                     HttpResponse response = client.execute(httpGet, localContext);   

	                     HttpEntity entity = response.getEntity();  
	                     text = getASCIIContentFromEntity(entity);  
	             } catch (Exception e) {      
	                     return e.getLocalizedMessage();  
	             }
	             return text;
			}
		
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {  
			  Log.d("main activity", "get status getASCIIContentFromEntity: start");
			  InputStream in = entity.getContent();  
			  StringBuffer out = new StringBuffer();  
			  int n = 1;  
			  
			  while (n>0)  
			  {  
			    byte[] b = new byte[4096];  
			    n =  in.read(b);  
			  
			    if (n>0) out.append(new String(b, 0, n));  
			  }  
			  
			  return out.toString();  
			}
			protected void onPostExecute(String s) {
		
				try {
					if(s != null){
						 if(s.contains("true") ){
							 ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
						 }else{
							 ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
						 }
					}
				} catch (Exception e) {
				}
				
			}

		
	}
	
	/**
	 * Polls requestsQueue every 200 ms and keeps at most one queued request in flight: after a
	 * send, isSending blocks further sends until a reply handler, clearRequests or onResume clears
	 * it.
	 */
	private class SendThread extends Thread {
		boolean mRun = true;

		@Override
		public void run() {
			
			while (mRun) {
					if (!isSending) {
						TcpRequest message = requestsQueue.poll();
						if (message != null) {
							Log.d("send thread", "sending message");
							// send the message
							m_TcpClient.sendMessage(message.buffer, message.numOfBytes);
							isSending = true;
						}
					}

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Log.e("send thread:", e.getLocalizedMessage());
					isSending = false;
				}
			}
		}

		/**
		 * The loop ends at its next check, after at most one 200 ms sleep.
		 */
		public void stopSendTread() {
			mRun = false;
		}
	}
}
