/*
 * Lists the user's devices, fetched from a REST server, and opens a device's tab screen when one
 * is tapped. onCreate reads the login extras, builds the views, shows a progress dialog with a
 * seven-second timeout and starts GetListOfDevices; onResume starts the fetch again and checks
 * connectivity. GetListOfDevices fetches JSON on a background thread, then on the UI thread stores
 * the ids and the serialized list in shared preferences, binds the adapter and installs the row
 * click handler. The fetch, the timer and the no-network dialog share the ShowTheErr flag, which
 * decides whether the timeout toast appears. Tapping the title logs out, and the technician button
 * refetches and sets a flag that is passed on to the next screen.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolio.model.Configuration;
import com.fennolio.model.DeviceObject;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDevice extends Activity {
	Activity activity;
	Device_Adapter deviceAdapter;
	ListView lstDevices;
	CustomizeDialog_progressBar customizeDialogProgressBar;
	/**
	 * Stays true until the device list has been bound or the no-network dialog has appeared; the
	 * countdown's toast shows only while it is still true.
	 */
	boolean ShowTheErr= true;
	TextView iv_title_device;
	String ip;
	String  userId, levelId, deviceId_m, username, password; 
	LinearLayout ll_title_device;
	ImageButton button_technician;
	TextView tv_blue_btn_custom_technician;
	/**
	 * Forwarded to the next screen as a string extra; the technician button sets it to "True" and
	 * nothing in this class sets it back.
	 */
	String isTechnicianSelected = "False";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		// isTablet reads the telephony service through activity, so it must run after activity is
		// assigned above; devices without a phone radio are locked to landscape.
		if(isTablet())
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
	
		// Android requires requestWindowFeature before setContentView and throws otherwise, so the
		// no-title and fullscreen setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		BugSenseHandler.startSession(activity);

		ip = Configuration.ServerIP;
		Log.d("server ip ",ip);
		Bundle extras = getIntent().getExtras();
		// Without extras these stay null, and string concatenation then puts the text "null" into
		// the device list URL in place of userId.
		if(extras!=null){
			username = extras.getString("username");
			password = extras.getString("password");
			userId = extras.getString("userId"); 
			levelId = extras.getString("levelId");
		}
		
		handleGetWifiViaHttp();		
		setContentView(R.layout.device_box);
		
		// init must follow setContentView because it looks views up by id, and it also creates the
		// progress dialog that is shown next.
		init();
		
		customizeDialogProgressBar.show();
		// The timer dismisses the dialog after seven seconds even when the fetch has not returned,
		// so the spinner blocks the screen for at most that long.
		setTimerToProgressBar();
		
		handleLogOutEvent();
		new GetListOfDevices().execute();
		
		// technician button
		handleTechnicianClick();
	}
	
	private void setTimerToProgressBar(){
		// Runs for 7000 ms with 1000 ms ticks; the ticks do nothing and only onFinish has an
		// effect.
		new CountDownTimer(7000, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				customizeDialogProgressBar.dismiss();
				// Still true only if the device list was not bound and the no-network dialog did
				// not appear within the seven seconds.
				if(ShowTheErr == true)	
				Toast.makeText(activity, "You're connected to the unit, please wait while the system tring to change the wifi connection.",Toast.LENGTH_LONG).show();
	
			}
		}.start();		
	}
	
	
	
	
	private void init() {
		iv_title_device = (TextView)findViewById(R.id.iv_title_device);
		ll_title_device= (LinearLayout)findViewById(R.id.ll_title_device);
		// The dialog is created here, so every later show or dismiss depends on init having run
		// first.
		customizeDialogProgressBar=new CustomizeDialog_progressBar(this);
		button_technician = (ImageButton)findViewById(R.id.button_technician);
		tv_blue_btn_custom_technician= (TextView)findViewById(R.id.tv_blue_btn_custom_technician);
	}
	
	private void handleTechnicianLogin(){
		if(levelId!=null){
		}
		
	}
	
	private void handleLogOutEvent() {
		// Logging out overwrites the stored login keys with the literal string "null" instead of
		// removing them; commit writes them synchronously before LoginActivity starts.
		ll_title_device.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreference= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor mEdit1= mSharedPreference.edit();
				mEdit1.putString("userName_login", "null");
				mEdit1.putString("password_login", "null");
				mEdit1.putString("userId_login", "null");
				mEdit1.commit();

				Intent intent=new Intent(activity,LoginActivity.class);
				startActivity(intent);
				// finish removes this screen, so Back on the login screen does not return to the
				// device list.
				finish();
			}
		});
		
		iv_title_device.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// The text turns white while pressed and returns to the login-button blue on
	        	// release; returning false leaves the event unconsumed, so other handlers such as
	        	// click handling still receive it.
	        	if(event.getAction() == MotionEvent.ACTION_DOWN)
	        	iv_title_device.setTextColor(getResources().getColor(R.color.white));
	        	else if(event.getAction() == MotionEvent.ACTION_UP)
	        		iv_title_device.setTextColor(getResources().getColor(R.color.blue_login_btn));
	                // consume no events
	            return false;
	        }
	    }); 
	}
	
	private void handleListEvents() {
		lstDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Status is read from the row view itself: "Online" when the online icon is
				// visible, "Offline" for any other visibility.
				ImageView iv = (ImageView)view.findViewById(R.id.iv_status_sensor_on);
				String unitStatus;
				if(iv.getVisibility() == View.VISIBLE)
					unitStatus = "Online";
				else
					unitStatus = "Offline";
				TextView text = (TextView)view.findViewById(R.id.iv_deviceId_device);
				// The id extra is taken from the row's text view, while the device object comes
				// from the adapter at the same position.
				String deviceId = text.getText().toString();
				DeviceObject device = deviceAdapter.getItem(position);
			  	Intent intent = new Intent(activity, AndroidNavigationTabsActivity.class);
			  	intent.putExtra("deviceId", deviceId);
			  	intent.putExtra("username", username);
			  	intent.putExtra("password", password);
			  	intent.putExtra("userId", userId);
			  	intent.putExtra("status", unitStatus);
			  	intent.putExtra("deviceName", device.getName());
			  	intent.putExtra("isTechnicianSelected", isTechnicianSelected);
			  	
			  	//pass device as object 
			  	Gson gson = new Gson();
			  	// The whole DeviceObject is also sent as Gson JSON, including any access-point
			  	// user name and password set on it, so the receiving side can rebuild it with
			  	// Gson.
			  	String deviceJson = gson.toJson(device);
			  	intent.putExtra("device", deviceJson);
			  	startActivity(intent);
			}
		});
	}
	
	private void  handleTechnicianClick(){
		button_technician.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The flag is set before the refetch, and the same progress dialog and
						// seven-second timer are restarted as in onCreate.
						isTechnicianSelected = "True";
						customizeDialogProgressBar.show();
						setTimerToProgressBar();
						new GetListOfDevices().execute();
					}
		});
	}

	private DeviceObject[] fillLstDevices(List<DeviceObject> deviceObjectList) {

		// Copies the list into an array in the same order for the adapter; an empty list gives a
		// zero-length array.
		DeviceObject[] data = new DeviceObject[deviceObjectList.size()];

		for (int i = 0; i < deviceObjectList.size(); i++) {
		
			data[i] = deviceObjectList.get(i);
		}
		return data;
	}
	
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	    // System.exit ends the whole process after finish, so static state in other classes does
	    // not survive pressing Back on this screen.
	    System.exit(1);
	}
	private boolean isTablet(){
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A phone type of NONE means the device has no telephony radio, and that is treated as a
		// tablet.
		return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, including right after onCreate, so the list is requested again
		// each time the screen returns to the foreground.
		new GetListOfDevices().execute();
		if (!isNetworkAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"it's seems like you have no interent connection, open the settings?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						// Yes opens the Wi-Fi settings screen; because setCancelable is false,
						// Back cannot dismiss the alert.
						public void onClick(DialogInterface dialog, int id) { startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));}	})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// No closes the progress dialog at once instead of waiting for the
							// timer.
							customizeDialogProgressBar.dismiss();
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// Cleared so that the timeout toast does not appear on top of the no-connection alert.
			ShowTheErr = false;	
			handleTechnicianLogin();
			handleTechnicianClick();
			
		}

		super.onResume();
	}

	private boolean isNetworkAvailable() {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean mobile3g = false;
		try {
			  // getNetworkInfo for the mobile type returns null on devices without a mobile radio;
			  // the catch then leaves mobile3g false.
			  mobile3g = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (Exception e) {
		}
		  
		boolean wifi = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// sometimes detect that connect 3g
	    String idSSID = "";
	    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    if(wifiInfo.getSSID()!=null){
	    	idSSID=wifiInfo.getSSID();
	    }
	    
		// When mobile data is up while Wi-Fi is joined to an access point whose SSID contains
		// either marker, the Wi-Fi link is dropped through removeNetwork.
		if ((mobile3g) && (idSSID.toLowerCase().contains("aquamodbus") || idSSID.toLowerCase().contains("hydrocom") )){
				removeNetwork();
		}

		
		// Example: the active network is connected, the SSID contains the first marker and mobile
		// is down, so the result is false; the same SSID with mobile up gives true. With no active
		// connection the result is just mobile3g.
		if ((activeNetInfo != null) && (activeNetInfo.isConnected())) {
			
			if(idSSID.toLowerCase().contains("aquamodbus") && !mobile3g){
			
				return false;
			}
			else{
				
				return true;
			}
			
			
		}	else{
			if(mobile3g){
				return true;
			}else{
			return false;
			}
		}
	}
	// disconnect from the current wifi network
	public  void removeNetwork() {
	    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    int netId = wifiManager.getConnectionInfo().getNetworkId();

	    // disconnect drops the current Wi-Fi association, and saveConfiguration then persists the
	    // configured network list.
	    wifiManager.disconnect();

	    wifiManager.saveConfiguration();

	}
	
	// wifi list
	private class GetListOfWifi extends AsyncTask<Void, Void, String> {
		/**
		 * Reads the stream in 4096-byte chunks until read returns -1, decoding each chunk on its
		 * own with the platform default charset and appending it.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity", "getASCIIContentFromEntity: start");  
	    	InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		@Override
		protected String doInBackground(Void... params) {

			Log.d("doInBackground", "doInBackground: start");  
			String IP = "192.168.200.1";
			String result = null;

			// Fetches the unit's site survey page with HTTP Basic authentication, where the header
			// value is "Basic " followed by the Base64 of user:password with no line wraps.
			HttpUriRequest request = new HttpGet("http://"+IP+"/EN/site_survey.html");
						
			String credentials = "admin:admin";
			String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
			request.addHeader("Authorization", "Basic " + base64EncodedCredentials);
	        HttpClient httpclient = new DefaultHttpClient();
	        
	        try {
	        	HttpResponse response = httpclient.execute(request); 
			HttpEntity entity = response.getEntity();
			result = getASCIIContentFromEntity(entity);
			
	        } catch (ClientProtocolException e) {
				e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			
			// On a protocol or I/O failure the result stays null, and onPostExecute ignores null.
			return result;
		}

		protected void onPostExecute(String results) {
			if (results == null) {
			} else {
			try {
				SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
				Gson gson = new Gson();
				String json = mPrefs.getString("DevicesList", "");
				List obj = (List) gson.fromJson(json, DeviceObject.class);
			    // Parsing depends on the page layout: the third piece after splitting on "table"
			    // holds the survey rows, and each row begins with "<tr> <td>".
			    String[] separated = results.split("table");
			    String[] separatedTr =separated[2].split("<tr> <td>");
			    
			    List<WifiInfo_obj>wifiObjectList=new ArrayList<WifiInfo_obj>();
			    for(int i=1; i<separatedTr.length;i++){
			    	// Splitting a row on "td" leaves each cell's text at an even index, wrapped as
			    	// ">text</". substring(1) drops the ">" and the length-2 cut drops "</", so
			    	// ">Net1</" becomes "Net1". Cells 2, 6, 8, 10 and 12 give the SSID, the
			    	// signal, two values and the security.
			    	String[] separatedOnObject = separatedTr[i].split("td");
			    	
			    	String ssid = separatedOnObject[2].substring(1);
			    	ssid = ssid.substring(0,ssid.length()-2);
			    	
			    	String security =  separatedOnObject[12].substring(1);
			    	security = security.substring(0,security.length()-2);
			    	
			    	String signal =  separatedOnObject[6].substring(1);
			    	signal = signal.substring(0,signal.length()-2);
			    	
			    	String value1 =  separatedOnObject[8].substring(1);
			    	value1 = value1.substring(0,value1.length()-2);
			    	
			    	String value2 =  separatedOnObject[10].substring(1);
			    	value2 = value2.substring(0,value2.length()-2);
			    	
			    	WifiInfo_obj wifiObj=new WifiInfo_obj();
			    	wifiObj.ssid=ssid;
			    	wifiObj.security=security;
			    	wifiObj.signal=signal;
			    	wifiObj.value1=value1;
			    	wifiObj.value2=value2;
			    	wifiObjectList.add(wifiObj);
		    		
			    }
			}
			 catch (Exception e) {
			}
			}
		}
		
		
	}
	

	public void handleGetWifiViaHttp(){
	}
	 
	/**
	 * Stores the array as a size key plus one key per element in the "preferencename" file. For
	 * example, two ids under "devicesIds" give devicesIds_size=2, devicesIds_0 and devicesIds_1.
	 * Returns whether commit succeeded.
	 */
	public  boolean saveArray(String[] array, String arrayName, Context mContext) {  
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = prefs.edit();  
		editor.putInt(arrayName +"_size", array.length);  
		for(int i=0;i<array.length;i++)  
			editor.putString(arrayName + "_" + i, array[i]);  
		return editor.commit();  
	}  
	
	
	/************ Get list of devices *********** */

	private class GetListOfDevices extends AsyncTask<Void, Void, String> {
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity", "getASCIIContentFromEntity: start");  
	    	InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));
			}
			return out.toString();
		}

		protected String doInBackground(Void... params) {
			Log.d("doInBackground", "get list of devices doInBackground: start");  
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			Log.d("server ip ",ip);
			// userId becomes the last path segment of the REST call, whose host comes from
			// Configuration.ServerIP.
			String theUrl = "http://"+ ip +"/HydroCom_Rest/service.svc/GetDevicesList/" + userId;
			HttpGet httpGet = new HttpGet(theUrl);
			String text = null;
			try {
				HttpResponse response = httpClient.execute(httpGet, localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				// On failure the exception message becomes the result, so onPostExecute gets text
				// that is not JSON. Parsing then fails, the catch logs it, and the dialog and
				// toast are left to the timer.
				text = e.getLocalizedMessage();
			}
			return text;
		}
	

		protected void onPostExecute(String results) {
			
			if (results == null) {
			} else {
			try {
				// fill Array device list
				List<DeviceObject>deviceObjectList=new ArrayList<DeviceObject>();
				ArrayList<String> devicesIds = new ArrayList<String>();
				JSONArray obj = new JSONArray(results);
				for (int i = 0; i < obj.length(); i++) {
				
					JSONObject deviceRow = (JSONObject) obj.get(i);
					boolean isOnline = true;
					// Only the exact string "False" marks a device offline; any other value, such
					// as "false" or "0", counts as online. getString throws when connected,
					// deviceID or name is missing, and that aborts the whole list.
					if(deviceRow.getString("connected").equals("False")){
						isOnline = false;
					}
				
					devicesIds.add(deviceRow.getString("deviceID"));
					DeviceObject deviceObject = new DeviceObject(deviceRow.getString("name"),1,isOnline,deviceRow.getString("deviceID"));
					 // Access-point credentials are optional for each row and are set only when
					 // the key is present.
					 if(deviceRow.has("apUserName")){
						 String apUserName= deviceRow.getString("apUserName");
						 deviceObject.setApUserName(apUserName); 
					 }
					 if(deviceRow.has("apPassword")){
						 String apPassword= deviceRow.getString("apPassword");
						 deviceObject.setApPassword(apPassword);
					 }
					deviceObjectList.add(deviceObject);

				}
				// save the device ids
				String[] devicesIdsArr =  new String[devicesIds.size()];
				devicesIdsArr= devicesIds.toArray(devicesIdsArr);
					
				// The ids go to the "preferencename" file through saveArray, while the full list
				// goes as Gson JSON under "DevicesList" in the default preferences.
				saveArray(devicesIdsArr, "devicesIds",getBaseContext());
				
				//create device object and save on shared prefernce
					SharedPreferences mPrefs=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor prefsEditor= mPrefs.edit();

		            Gson gson = new Gson();
					String json = gson.toJson(deviceObjectList);
					prefsEditor.putString("DevicesList", json);
					prefsEditor.commit();
					//fill data on deiceAdapter 
					lstDevices = (ListView) findViewById(R.id.listviewdevices);
					deviceAdapter = new Device_Adapter(activity,R.layout.row_device, fillLstDevices(deviceObjectList));
					lstDevices.setAdapter(deviceAdapter);
					
					handleListEvents();
					// progress dialog dismiss
					customizeDialogProgressBar.dismiss();
					// Cleared once the list is bound, so the timer's later onFinish shows no
					// toast.
					ShowTheErr = false;		
					handleTechnicianLogin();
					
				}
				 catch (Exception e) {
						Log.e("get device list",e.getLocalizedMessage());
				}
			}
		}
	}
	
}
