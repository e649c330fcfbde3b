/*
 * Shows a live status dashboard for one device and lets the user change its schedule mode and
 * valves. onCreateView wires the views, shows a progress dialog and starts GetData, which
 * downloads JSON from the RetrieveStatusData REST call. It parses sensors, status and alerts,
 * hands them to the host AndroidNavigationTabsActivity, then buildDashBoard redraws the mode
 * images, valves, gauge and totals on the UI thread. A Timer refetches every 5 seconds and watches
 * the network. Confirmed taps run scheduleAction or ValveAction, which send a GET command and then
 * trigger another GetData; shared fields carry the command parameters and the shouldDismiss flag
 * into those tasks.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolio.model.AlertsInfo;
import com.fennolio.model.SensorObjectCloud;
import com.fennolio.model.SpeedometerView;
import com.fennolio.model.StatusInfoObject;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network-check callback so that the CheckNetworkAccessTask started in onResume can
 * report back through onNetWorkCheckCompleted. Every cast of activity in this class assumes the
 * host is an AndroidNavigationTabsActivity.
 */
public class Status extends Fragment implements
		CheckNetworkAccessTask.OnNetWorkCheckCompleted {
	int ListViewPostion = 0;
	/**
	 * valvesBox and secondsbox start as the same view (R.id.valvesbox); buildDashBoard later
	 * points valvesBox at an inflated dual layout, while secondsbox keeps the original single box.
	 */
	View valvesBox, secondsbox, firstBox, thirdBox, fourthBox;
	ScrollView mainScroll;
	String UnitStatus;
	ProgressDialog progress;
	TextView galon_per_day, waterUseMonthly, iv_valveSingle_title,
			titleSensor;
	ImageView valve_single_btn, valve1_single_on, awayBtn,
			overrideBtn, scheduleStatus_iv, iv_info_schedule,
			iv_info_water, iv_info_sensors;
	LinearLayout linearLayout_info_schedule, linearLayout_info_valve;
	ImageView iv_info_valve;
	ImageView iv_valve1_dual, iv_valve1_dual_btn, iv_valve2_dual,
			iv_valve2_dual_btn;

	CustomizeDialogOnOff customizeDialogOnOff;

	SpeedometerView speedometer;
	ListView listViewSensors;

	/**
	 * Last known valve states. buildDashBoard sets them from server data and setValveChange sets
	 * them as soon as a command is sent; they decide whether a tap offers ON or OFF.
	 */
	boolean vavle1Sate = false;
	boolean vavle2Sate = false;
	/**
	 * Valve number and target state ("1" on, "0" off) for the next ValveAction. setValveChange
	 * writes them just before the task reads them on its background thread.
	 */
	String typeID = "0";
	String value = "0";
	StatusInfoObject statusObj;
	Sensor_Adapter sensorAdapter;
	/**
	 * True when the away button currently stands for HOME (schedule status "2"), so tapping it
	 * sends type "1". ovrrideIsHome plays the same role for the override button under status "-1".
	 */
	boolean awayIsHome = false;
	boolean ovrrideIsHome = false;
	String deviceId_m;

	CustomizeDialog_progressBar customizeDialogProgressBar;

	/**
	 * Schedule command sent by scheduleAction: "1" for home, "2" from the away button, "0" from
	 * the override button.
	 */
	String type = "0";
	/**
	 * Raw server string; "True" means the mode dialogs hide their confirm button and offer only
	 * Cancel.
	 */
	String isAlertOn;
	List<SensorObjectCloud> listSensorObject;
	boolean isUpdate = false;
	/**
	 * isRefreshAllow turns true after the first sensor list is laid out on a phone, and from then
	 * on the timer may set isRefresh. Either flag stops later refreshes from scrolling the page
	 * back to the top.
	 */
	boolean isRefresh = false;
	boolean isRefreshAllow = false;
	boolean isOpenSettings = false;
	/**
	 * Set when a loss of network has already been reported, so the no-network dialog is posted
	 * once per loss. It is cleared by a successful buildDashBoard or by a positive network check.
	 */
	boolean noInternet = false;

	/**
	 * myTimer2 drives the 5-second polling; onPause cancels it and initTimer recreates it.
	 */
	Timer myTimer, myTimer2;
	Handler myHandler, handler = new Handler();
	/**
	 * These sizes are used for the ThreadPoolExecutor that onResume builds for the network check.
	 */
	int corePoolSize = 60;
	int maximumPoolSize = 80;
	int keepAliveTime = 10;
	static ArrayList<String> sKey;
	static View myFragmentView;
	boolean isProgressShowing = false;
	Activity activity;
	Runnable activityRefresh;
	private Status statusFragment;
	/**
	 * False while a valve or schedule command is in flight, so a status fetch finishing during
	 * that time does not close the progress dialog early; each command task's onPostExecute sets
	 * it back to true.
	 */
	boolean shouldDismiss = true;
	HttpClient httpClient;
	HttpContext localContext;

	HttpGet httpGet = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Starts a BugSense crash-reporting session for the host activity before any other setup.
		BugSenseHandler.startSession(getActivity());
		activity = getActivity();
		// A device without a telephony radio is treated as a tablet (see isTablet) and locked to
		// landscape; phones follow the sensor.
		if (isTablet()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		myFragmentView = inflater.inflate(R.layout.main_page, container, false);
		// The device id is read once here and goes into every REST URL this fragment builds.
		deviceId_m = ((AndroidNavigationTabsActivity) activity)
				.getDeviceId_m();
		loadArray("devicesIds", getActivity());

		// initVariable must run first: it creates the progress dialog shown next and finds the
		// views that handleEvents attaches listeners to.
		initVariable();
		// The dialog is closed by buildDashBoard once data arrives, or by the 7-second countdown
		// started on the next line.
		customizeDialogProgressBar.show();
		setTimerToProgressBar();
		executeCloudCommunication();
		handleEvents();
		// myHandler is created here on the UI thread, so UpdateGUI can later post to the main
		// thread from the Timer thread. The timer's first run comes 5 seconds later, well after
		// this line.
		myHandler = new Handler();
		initTimer();
		((AndroidNavigationTabsActivity) activity)
				.changeTitleOnTab("Status");
		return myFragmentView;
	}

	/***
	 * The initTimer function execute check cloud connection and device
	 * connection on interval time according also to the global flag (refresh
	 * flag)
	 */
	private void initTimer() {
		// onCreateView and onResume both call this method, so any earlier timer is cancelled
		// first; otherwise two pollers would run side by side.
		if (myTimer2 != null) {
			myTimer2.cancel();
		}
		myTimer2 = new Timer();
		// Runs on the Timer's own thread, first after 5000 ms and then every 5000 ms. Any dialog
		// it needs is therefore posted through UpdateGUI rather than shown directly.
		myTimer2.schedule(new TimerTask() {

			@Override
			public void run() {
				executeCloudCommunication();
				// noInternet is set before posting, so later ticks during the same outage do not
				// stack more dialogs.
				if (!isNetworkAvailable() && !noInternet) {
					noInternet = true;
					UpdateGUI();
				}
				// isRefresh is only raised once the first layout is done and no progress dialog is
				// up; it then blocks the scroll-to-top in fillTheSensorAdapter.
				if (isRefreshAllow) {
					if (!isProgressShowing) {
						isRefresh = true;
					}
				}
			}

		}, 5000, 5 * 1000);

	}

	private void UpdateGUI() {
		// myRunnable builds an AlertDialog, which needs the main thread; myHandler is bound to it.
		myHandler.post(myRunnable);

	}

	/***
	 * The function buildDashBoard set all the data collected from the device
	 * and update the GUI
	 * 
	 */
	public void buildDashBoard() {

		// Must run on the UI thread; GetData calls it through runOnUiThread after statusObj has
		// been filled. Clearing noInternet lets a later outage show the dialog again.
		noInternet = false;
		// check schedule state
		if (statusObj.ScheduleStatus.equals("1")) {// Home
			scheduleStatus_iv.setImageResource(R.drawable.home_active);
			awayBtn.setImageResource(R.drawable.away_btn_93_28);
			overrideBtn.setImageResource(R.drawable.override_btn_125_29);
			awayIsHome = false;
			ovrrideIsHome = false;
		} else if (statusObj.ScheduleStatus.equals("2")) {// Away
			scheduleStatus_iv.setImageResource(R.drawable.away_active);
			awayBtn.setImageResource(R.drawable.home_btn_93_28);
			overrideBtn.setImageResource(R.drawable.override_btn_125_29);
			awayIsHome = true;
			ovrrideIsHome = false;
		} else if (statusObj.ScheduleStatus.equals("-1")) {// override
			scheduleStatus_iv.setImageResource(R.drawable.override_active);
			awayBtn.setImageResource(R.drawable.away_btn_93_28);
			overrideBtn.setImageResource(R.drawable.home_btn_93_28);
			ovrrideIsHome = true;
			awayIsHome = false;
		}

		// check number of valves
		if ((statusObj.IsActiveValves1.equals("1") && statusObj.IsActiveValves2
				.equals("0"))
				|| (statusObj.IsActiveValves1.equals("0") && statusObj.IsActiveValves2
						.equals("1"))) {
			// single valve

			// set valve 1
			if ((!statusObj.Valve1Status.equals("0"))
					|| (!statusObj.Valve2Status.equals("0"))) {
				// In the single box, either status being non-zero counts as open, because the box
				// stands for whichever valve is active. For example, with IsActiveValves 0/1 and
				// Valve2Status "1", vavle1Sate becomes true. vavle2Sate is not touched in this
				// branch.
				vavle1Sate = true;
				valve1_single_on.setImageResource(R.drawable.valve1_on);
				valve_single_btn.setImageResource(R.drawable.valve1_btn_on);
			} else {
				vavle1Sate = false;
				valve1_single_on.setImageResource(R.drawable.valve1_off);
				valve_single_btn.setImageResource(R.drawable.valve1_btn_off);

			}

		} else if (statusObj.IsActiveValves1.equals("1")
				&& statusObj.IsActiveValves2.equals("1")) {// double valves

			/*
			 * Remove the single valve box and add the double valve box instead
			 */
			ViewGroup parent = (ViewGroup) valvesBox.getParent();
			// Every refresh with two active valves swaps the current box for a freshly inflated
			// dual layout at the same child index, so the order of the boxes is kept.
			// initDualValves must then rebind the image fields and listeners, because the old
			// views are detached.
			int index = parent.indexOfChild(valvesBox);
			parent.removeView(valvesBox);
			valvesBox = activity.getLayoutInflater().inflate(R.layout.valves_box_dual, parent,
					false);
			parent.addView(valvesBox, index);
			initDualValves(valvesBox);

			// set the state of valve1
			if ((statusObj.Valve1Status.equals("1"))
					&& (statusObj.Valve2Status.equals("0"))) {
				// Only the four "0"/"1" combinations are handled; any other value leaves the new
				// box at its layout defaults and the state flags unchanged.
				vavle1Sate = true;
				iv_valve1_dual.setImageResource(R.drawable.valve1_small_on);
				iv_valve1_dual_btn.setImageResource(R.drawable.valve1_btn_on);

				vavle2Sate = false;
				iv_valve2_dual.setImageResource(R.drawable.valve2_small_off);
				iv_valve2_dual_btn
						.setImageResource(R.drawable.valve1_btn_off_hover);
			} else if ((statusObj.Valve1Status.equals("0"))
					&& (statusObj.Valve2Status.equals("1"))) {
				vavle1Sate = false;
				iv_valve1_dual.setImageResource(R.drawable.valve1_small_off);
				iv_valve1_dual_btn.setImageResource(R.drawable.valve1_btn_off);

				vavle2Sate = true;
				iv_valve2_dual.setImageResource(R.drawable.valve2_small_on);
				iv_valve2_dual_btn.setImageResource(R.drawable.valve1_btn_on);
			} else if ((statusObj.Valve1Status.equals("0"))
					&& (statusObj.Valve2Status.equals("0"))) {
				vavle1Sate = false;
				iv_valve1_dual.setImageResource(R.drawable.valve1_small_off);
				iv_valve1_dual_btn.setImageResource(R.drawable.valve1_btn_off);

				vavle2Sate = false;
				iv_valve2_dual.setImageResource(R.drawable.valve2_small_off);
				iv_valve2_dual_btn.setImageResource(R.drawable.valve1_btn_off);
			} else if ((statusObj.Valve1Status.equals("1"))
					&& (statusObj.Valve2Status.equals("1"))) {

				vavle1Sate = true;
				iv_valve1_dual.setImageResource(R.drawable.valve1_small_on);
				iv_valve1_dual_btn.setImageResource(R.drawable.valve1_btn_on);

				vavle2Sate = true;
				iv_valve2_dual.setImageResource(R.drawable.valve2_small_on);
				iv_valve2_dual_btn.setImageResource(R.drawable.valve1_btn_on);
			}
		}

		// Gauge labels are rounded to whole numbers, e.g. 1249.6 becomes "1250".
		speedometer.setLabelConverter(new SpeedometerView.LabelConverter() {
			@Override
			public String getLabelFor(double progress, double maxProgress) {
				return String.valueOf((int) Math.round(progress));
			}
		});
		// MaxMonthlyUsage is read with both parseDouble and parseInt, so it must be integer text,
		// or the next statement throws NumberFormatException.
		speedometer.setMaxSpeed(Double.parseDouble(statusObj.MaxMonthlyUsage));
		// With a maximum of 1000, stopStartRange is 700: the first colour covers 0–710 and the
		// second covers 700–1000. The ten-unit overlap means the first range runs slightly past
		// the start of the second.
		int stopStartRange = (int) (Integer
				.parseInt(statusObj.MaxMonthlyUsage) * 0.7);
		speedometer.addColoredRange(0, stopStartRange + 10,
				Color.parseColor("#4f954f"));
		speedometer.addColoredRange(stopStartRange,
				Double.parseDouble(statusObj.MaxMonthlyUsage),
				Color.parseColor("#f83838"));
		double value = Double.parseDouble(statusObj.TotalAccForMonth);
		value = value <= 0 ? 0.1 : value;
		/*
		 * a zero or negative value is shown as 0.1
		 */
		speedometer.setSpeed(value, 1000, 500);

		galon_per_day.setText(statusObj.TotalAccForOneDay + " gal.");
		// The month total is parsed as an int for the label, so "1234" shows "1234 gal"; decimal
		// text that parseDouble accepted above would throw here.
		int temp = Integer.parseInt(statusObj.TotalAccForMonth);
		waterUseMonthly.setText("" + temp + " gal");

		// While a valve or schedule command is running, the progress dialog stays up until a later
		// fetch or the countdown closes it.
		if (shouldDismiss) {
			customizeDialogProgressBar.dismiss();
			isProgressShowing = false;
		}

	}

	/***
	 * The initVariable function initialize all the variable and GUI objects
	 * 
	 */
	private void initVariable() {

		// The on/off dialog is created once and shared by the mode and valve prompts; each prompt
		// rewrites its text and its confirm listener.
		customizeDialogOnOff = new CustomizeDialogOnOff(
				myFragmentView.getContext());
		customizeDialogProgressBar = new CustomizeDialog_progressBar(activity);
		UnitStatus = ((AndroidNavigationTabsActivity) activity).UnitStatus;
		valvesBox = myFragmentView.findViewById(R.id.valvesbox);

		mainScroll = (ScrollView) myFragmentView
				.findViewById(R.id.mainScrollView);

		listViewSensors = (ListView) myFragmentView
				.findViewById(R.id.listviewSensors);
		// setScrollContainer(false) keeps the list from resizing with the input window inside the
		// page's ScrollView.
		listViewSensors.setScrollContainer(false);
		firstBox = myFragmentView.findViewById(R.id.homebox_include);
		secondsbox = myFragmentView.findViewById(R.id.valvesbox);
		thirdBox = myFragmentView.findViewById(R.id.waterbox);
		fourthBox = myFragmentView.findViewById(R.id.sensorsbox);

		// first Box
		scheduleStatus_iv = (ImageView) firstBox
				.findViewById(R.id.iv_status_schedule);
		awayBtn = (ImageView) firstBox.findViewById(R.id.away_home_box_iv);
		overrideBtn = (ImageView) firstBox
				.findViewById(R.id.override_schedule_btn);
		iv_info_schedule = (ImageView) firstBox
				.findViewById(R.id.iv_info_schedule);
		linearLayout_info_schedule = (LinearLayout) firstBox
				.findViewById(R.id.ll_info_schedule);

		// Valve Box
		valve_single_btn = (ImageView) secondsbox
				.findViewById(R.id.iv_valve_single__on_btn);
		valve1_single_on = (ImageView) secondsbox
				.findViewById(R.id.iv_valve1_single_on);
		iv_info_valve = (ImageView) secondsbox
				.findViewById(R.id.iv_info_valve);
        linearLayout_info_valve = (LinearLayout) secondsbox
				.findViewById(R.id.linearLayout_info_valve);
		iv_valveSingle_title = (TextView) secondsbox
				.findViewById(R.id.iv_valveSingle_title);

		// water Box
		galon_per_day = (TextView) thirdBox
				.findViewById(R.id.tv_galon_per_day);
		speedometer = (SpeedometerView) thirdBox
				.findViewById(R.id.speedometer);
		titleSensor = (TextView) thirdBox.findViewById(R.id.tv_titleSensor);
		waterUseMonthly = (TextView) thirdBox
				.findViewById(R.id.waterUseMonthly);
		iv_info_water = (ImageView) thirdBox.findViewById(R.id.iv_info_water);

		// sensors box
		iv_info_sensors = (ImageView) fourthBox
				.findViewById(R.id.iv_info_sensors);

		// Asking the parent not to intercept lets the sensor list scroll inside the outer
		// ScrollView. Returning false still lets the list handle the event itself.
		listViewSensors.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				ListViewPostion = listViewSensors.getSelectedItemPosition();
				return false;
			}
		});

	}

	/***
	 * The initDualValves function replace the single valve box with a dual
	 * valve box
	 */
	private void initDualValves(View v) {

		// first valve initialization
		iv_valve1_dual = (ImageView) v.findViewById(R.id.iv_valve1_dual);
		// These fields point into the box passed in, so they must be reassigned after every swap
		// in buildDashBoard.
		iv_valve1_dual_btn = (ImageView) v
				.findViewById(R.id.iv_valve1_dual_btn);

		// second valve initialization
		iv_valve2_dual = (ImageView) v.findViewById(R.id.iv_valve2_dual);
		iv_valve2_dual_btn = (ImageView) v
				.findViewById(R.id.iv_valve2_dual_btn);
		// The info icon is rebound to the dual box's own view, so the listener set in
		// handleValveDualClick lands on the icon that is on screen.
		iv_info_valve = (ImageView) v.findViewById(R.id.iv_info_valve_dual);
		// Listeners are attached again on each swap, because each swap creates new view objects.
		handleValveDualClick();
	}

	/**
	 * The setTimerToProgressBar create a timer that measure 7 seconds before
	 * start and check if data has been received
	 */
	private void setTimerToProgressBar() {
		// Counts 7000 ms with ticks ignored. Every call starts its own independent countdown, so
		// several may run at once, and each will try to close the progress dialog when it ends.
		new CountDownTimer(7000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// While a command is in flight (shouldDismiss false), the dialog is left open when
				// the countdown ends.
				if (shouldDismiss) {
					customizeDialogProgressBar.dismiss();
				}
				isProgressShowing = false;
				if (isProgressShowing && !noInternet) {
					// popup dialog - try again / exit
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								customizeDialogProgressBar.show();
								setTimerToProgressBar();
								executeCloudCommunication();
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked 
								activity.finish();
								System.exit(1);
								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(
							"error occurred during an attempt to get data from server, ")
							.setPositiveButton("try again", dialogClickListener)
							.setNegativeButton("exit", dialogClickListener)
							.show();

					Toast.makeText(activity,
							"Error while try to : loading ",
							Toast.LENGTH_LONG).show();
					isProgressShowing = false;
				}
			}
		}.start();
	}

	/***
	 * The handleEvents function control all onClick and touch events
	 */
	private void handleEvents() {
		// Opens the shared on/off dialog as a mode prompt; imBtn is the dialog's confirm button,
		// looked up on each tap.
		awayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final ImageButton imBtn = (ImageButton) customizeDialogOnOff
						.findViewById(R.id.button_on_onOff);
				String title = " AWAY ";
				String content = "This mode is for when the property is unoccupied.";
				String poppupDescription2OnBtn = "Yes";
				String poppupDescription2OffBtn = "No";
				String poppupDescription1 = "Mode";
				String messageTextColor = "#E0576A";
				// "True" means an alarm panel controls the mode: the confirm button is hidden and
				// only Cancel is offered, though the title still names the target mode.
				if (isAlertOn.equals("True")) {
					imBtn.setVisibility(View.GONE);
					content = "Home and away mode is controlled by alarm panel.";
					poppupDescription2OnBtn = "";
					poppupDescription2OffBtn = "Cancel";
					if (awayIsHome) {
						title = " HOME ";
					}
				} else {
					imBtn.setVisibility(View.VISIBLE);
					if (awayIsHome) {
						title = " HOME ";
						content = "This mode is for normal daily use. I think this popup could be fine without a description.";
					}
				}
				// The same argument order is used by the override prompt and by customDialogYesNo,
				// so the text lands in the same dialog slots each time.
				customizeDialogOnOff.setTitleAndContent(title, poppupDescription1,
						content, poppupDescription2OnBtn,
						poppupDescription2OffBtn, "Change To",
						messageTextColor);

				customizeDialogOnOff.show();
				// clickListener on dialog create - onClick Listener
				imBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customizeDialogOnOff.dismiss();
						// If the away button currently means HOME, the command is "1"; otherwise
						// it is "2" for away.
						if (awayIsHome) {
							type = "1";
						} else {
							type = "2";
						}
						// scheduleAction reads the type field on its background thread, so type
						// must be set before execute. The progress dialog and a new countdown
						// cover the wait.
						new scheduleAction().execute();
						customizeDialogProgressBar.show();
						setTimerToProgressBar();
					}
				});
				imBtn.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Pressing dims the button to alpha 50 and any other action restores 255;
						// returning false lets the click still fire. The other buttons use the
						// same pattern.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Perform action on click
							imBtn.setAlpha(50);
						} else {
							imBtn.setAlpha(255);
						}
						return false;
					}
				});
			}
		});

		awayBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					awayBtn.setAlpha(50);
				} else {
					awayBtn.setAlpha(255);
				}
				return false;
			}
		});

		// Works like the away button, but sends "0" for override, or "1" when the button currently
		// means HOME.
		overrideBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final ImageButton imBtn = (ImageButton) customizeDialogOnOff
						.findViewById(R.id.button_on_onOff);
				String content = "This mode allows unrestricted water usage.NOTE: Wireless sensors (if applicable) will still shut off the valve and provide an alert if programmed to do so.";
				String title = " OVERRIDE ";
				String poppupDescription2OnBtn = "Yes";
				String poppupDescription2OffBtn = "No";
				String poppupDescription1 = "Mode";
				String messageTextColor = "#E0576A";
				if (isAlertOn.equals("True")) {
					poppupDescription2OnBtn = "";
					poppupDescription2OffBtn = "Cancel";
					imBtn.setVisibility(View.GONE);
					content = "Home and away mode is controlled by alarm panel.";
					if (ovrrideIsHome) {
						title = " HOME ";
					}
				} else {
					imBtn.setVisibility(View.VISIBLE);
					if (ovrrideIsHome) {
						title = " HOME ";
						content = "This mode is for normal daily use. I think this popup could be fine without a description.";
					}
				}

				customizeDialogOnOff.setTitleAndContent(title, poppupDescription1,
						content, poppupDescription2OnBtn,
						poppupDescription2OffBtn, "Change To",
						messageTextColor);

				customizeDialogOnOff.show();
				// clickListener on dialog create - onClick Listener
				imBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customizeDialogOnOff.dismiss();
						if (ovrrideIsHome) {
							type = "1";
						} else {
							type = "0";
						}
						new scheduleAction().execute();
						customizeDialogProgressBar.show();
						setTimerToProgressBar();
					}
				});

			}
		});

		overrideBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					overrideBtn.setAlpha(50);
				} else {
					overrideBtn.setAlpha(255);
				}
				return false;
			}
		});

		/*
		 * linearLayout_info_schedule controls the info button of the schedule
		 * box on the home page, with static info
		 */
		linearLayout_info_schedule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomizeDialog customizeDialog = new CustomizeDialog(
						myFragmentView.getContext());
				String title = "Water Mode Selection:";

				String content1 = "Set the desired MODE here. There are three different modes, each of which provides a different degree of protection.";
				String content2 = "HOME MODE is designed to provide protection and alerts in the event the flow setting is exceeded while the property is occupied.Note: It is suggested to allocate an amount slightly more than the amount of water it would take to fill the largest bathtub at the property.";
				String content3 = "AWAY MODE is designed to provide protection and alerts in the event the flow setting is exceeded while the property is unoccupied. Note: It is suggested to allocate a minimum of 3-5 gallons in case the property is being managed in the user\u2019s absence to allow for watering plants, using the bathroom etc.";
				String content4 = "OVERRIDE MODE is designed for exceptional water use with no restrictions on flow, such as filling a pool or a hot tub.Note:Water consumption is still being monitored, but there will be no automatic water shut off due to an exceeded flow amount. The wireless sensors (if installed), will still shut off the valve and provide an alert if programmed to do so.";
				customizeDialog.setTitleAndContent(title, content1, content2,
						content3, content4);
				customizeDialog.show();

			}
		});

		/*
		 * valve_single_btn toggles the valve shown in the single valve box
		 */
		valve_single_btn.setOnClickListener(new OnClickListener() {
			// The single box serves whichever valve is active; the valve number passed on becomes
			// typeID in the ValveAction URL.
			@Override
			public void onClick(View v) {
				// the single valve box shows valve 2 when only valve 2 is active
				String valve = "1";
				if (statusObj.IsActiveValves1.equals("0")
						&& statusObj.IsActiveValves2.equals("1")) {
					valve = "2";
				}

				// The prompt offers ON only when both flags are false.
				if (!vavle1Sate && !vavle2Sate) {
					customDialogYesNo("Turn Valve " + valve, " ON ", "",
							"TURN VAVLE ON", "CANCEL", "#68B843", true, "1",
							valve);
				} else {
					customDialogYesNo("Turn Valve " + valve, " OFF ", "",
							"TURN VAVLE OFF", "CANCEL", "#E0576A", false, "0",
							valve);
				}

			}
		});

		valve_single_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					valve_single_btn.setAlpha(50);
				} else {
					valve_single_btn.setAlpha(255);
				}
				return false;
			}
		});

		linearLayout_info_valve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomizeDialog customizeDialog = new CustomizeDialog(
						myFragmentView.getContext());
				String title = "Valve Operation";
				String content1 = "VALVE ON - When the valve is in the ON position, water will flow to everything connected to that valve. This is the typical setting for the valve.";
				String content2 = "VALVE OFF - When the valve is in the OFF position, water will be unavailable to anything connected to that valve.";
				String content3 = "Note:The valves are independent of each other.";
				customizeDialog.setTitleAndContent(title, content1, content2,
						content3, "");
				customizeDialog.show();

			}
		});

		ImageView reportsBtn = (ImageView) thirdBox
				.findViewById(R.id.additional_reports_iv);
		// Replaces this screen with the Reports fragment through the host activity.
		reportsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				android.app.Fragment fragment = new Reports();
				((AndroidNavigationTabsActivity) activity)
				.showFragment(fragment);

			}
		});

		reportsBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					reportsBtn.setAlpha(50);
				} else {
					reportsBtn.setAlpha(255);
				}
				return false;
			}
		});
		/*
		 * iv_info_water controls the info button of the water box on the home
		 * page, with static info
		 */
		iv_info_water.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomizeDialog customizeDialog = new CustomizeDialog(
						myFragmentView.getContext());
				String title = "Water Snapshot";
				String content1 = "MY WATER - Displays the amount of water used in the current day.";
				String content2 = "MONTHLY - The gauge will display the amount of water used for the month as well as the allotment or goal if programmed to do so.";
				String content3 = "ADDITIONAL REPORTS - This tab will take the user to additional water reports. These reports are designed to encourage water usage awareness and conservation.";
				customizeDialog.setTitleAndContent(title, content1, content2,
						content3, "");
				customizeDialog.show();

			}
		});

		// The null check covers a sensors box layout that lacks this info icon; without it, the
		// handleEvents call would throw.
		if (null != iv_info_sensors) {
			iv_info_sensors.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomizeDialog customizeDialog = new CustomizeDialog(
							myFragmentView.getContext());
					String title = "Wireless Sensor Monitoring Panel";
					String content1 = "OK means that the sensors are functioning properly and have detected no alarms..";
					String content2 = "SEE ALERTS means that the sensor(s) has detected an alarm.";
					String content3 = "Offline means that the sensor has lost power and needs new batteries";
					String content4 = "To reset a sensor, fix the cause of the alarm, and press the button on the sensor to transmit an OK message";
					customizeDialog.setTitleAndContent(title, content1, content2,
							content3, content4);
					customizeDialog.show();

				}
			});
		}

	}

	/***
	 * The setValveChange function change the valve state
	 */
	private void setValveChange(boolean state, String value_m,
			String typeID_m) {
		// Both fields must be written before execute, because ValveAction builds its URL from them
		// on another thread.
		typeID = typeID_m;
		value = value_m;
		new ValveAction().execute();
		// The second flag is used only for valve 2 when valve 1 is also active (dual box). In the
		// single box, valve 2's state is kept in vavle1Sate, matching buildDashBoard's
		// single-valve branch.
		if (typeID_m.equals("2") && statusObj.IsActiveValves1.equals("1"))
			vavle2Sate = state;
		else
			vavle1Sate = state;
		// The progress dialog stays up until a fetch after the command, or the 7-second countdown,
		// closes it.
		customizeDialogProgressBar.show();
		setTimerToProgressBar();
	}

	/***
	 * The handleValveDualClick function control all onClick and touch events
	 * for valve box
	 */
	private void handleValveDualClick() {
		// Each dual button reads its own valve flag to choose an OFF or ON prompt for a fixed
		// valve number.
		iv_valve1_dual_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vavle1Sate) {
					customDialogYesNo("Turn Valve 1", " OFF ", "",
							"TURN VAVLE OFF", "CANCEL", "#E0576A", false, "0",
							"1");

				} else {
					customDialogYesNo("Turn Valve 1", " ON ", "",
							"TURN VAVLE ON", "CANCEL", "#68B843", true, "1", "1");

				}
			}
		});
		iv_valve1_dual_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					iv_valve1_dual_btn.setAlpha(50);
				} else {
					iv_valve1_dual_btn.setAlpha(255);
				}
				return false;
			}
		});
		iv_valve2_dual_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (vavle2Sate) {
					customDialogYesNo("Turn Valve 2", " OFF ", "",
							"TURN VAVLE OFF", "CANCEL", "#E0576A", false, "0",
							"2");
				} else {
					customDialogYesNo("Turn Valve 2", " ON ", "",
							"TURN VAVLE ON", "CANCEL", "#68B843", true, "1", "2");

				}

			}
		});

		iv_valve2_dual_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					iv_valve2_dual_btn.setAlpha(50);
				} else {
					iv_valve2_dual_btn.setAlpha(255);
				}
				return false;
			}
		});
		/*
		 * iv_info_valve controls the info button of the valve box on the home
		 * page, with static info
		 */
		iv_info_valve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				CustomizeDialog customizeDialog = new CustomizeDialog(
						myFragmentView.getContext());
				String title = "Valve Operation";
				String content1 = "VALVE ON - When the valve is in the ON position, water will flow to everything connected to that valve. This is the typical setting for the valve.";
				String content2 = "VALVE OFF - When the valve is in the OFF position, water will be unavailable to anything connected to that valve. to that valve.";
				String content3 = "Note: The valves are independent of each other.";
				customizeDialog.setTitleAndContent(title, content1, content2,
						content3, "");
				customizeDialog.show();

			}

		});
		iv_info_valve.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Perform action on click
					iv_info_valve.setAlpha(50);
				} else {
					iv_info_valve.setAlpha(255);
				}
				return false;
			}
		});

	}

	/***
	 * The customDialogYesNo function show Yes/No popup window and control the
	 * action
	 */
	private void customDialogYesNo(String titleLeft, String titleCenter,
			String titleRight, String textRedBtn, String textBlueBtn,
			String titleColor, final boolean state, final String value,
			final String type) {
		/*
		 * put the appropriate message and title according to the valve state
		 */
		String onMessage = "When Valve %s is On, water will flow to everything connected to that valve.";
		// The valve number is formatted into both messages, e.g. type "2" gives "When Valve 2 is
		// On, ...". The state picks which message is shown.
		onMessage = String.format(onMessage, type);

		String offMessage = "When Valve %s is OFF, water will be unavailable to anything connected to that valve.";
		offMessage = String.format(offMessage, type);

		customizeDialogOnOff.setTitleAndContent(titleCenter, titleRight,
				state ? onMessage : offMessage, textRedBtn, textBlueBtn,
						titleLeft, titleColor); // sets message and colors

		customizeDialogOnOff.show();
		// clickListener on dialog create - onClick Listener
		ImageButton imBtn = (ImageButton) customizeDialogOnOff
				.findViewById(R.id.button_on_onOff);
		imBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customizeDialogOnOff.dismiss();
				setValveChange(state, value, type);
			}
		});
	}

	/***
	 * The fillTheSensorAdapter function intialize the sensor adpter array,
	 * choose the icon by the enable text and resize the sensor list
	 */
	private SensorObject[] fillTheSensorAdapter() {
		// Builds one SensorObject per cloud sensor, in server order. An empty list gives an empty
		// array and the title "Total Sensors: 0".
		SensorObject[] sensorsList = new SensorObject[listSensorObject.size()];
		int numberOfSensors = listSensorObject.size();

		for (int i = 0; i < numberOfSensors; i++) {
			// All whitespace is removed, so "Kitchen Sink" is shown as "KitchenSink".
			String name = listSensorObject.get(i).name.replaceAll("\\s", "");// delete
			// spaces
			// between
			// name
			int img = R.drawable.sensor_on_25_26;

			// Only the exact text "DISABLE" selects the off icon; every other value shows the on
			// icon.
			if (listSensorObject.get(i).enableText.equals("DISABLE")) {
				img = R.drawable.sensor_off_25_26;
			}
			// The index must be integer text. A NumberFormatException here is not caught by the
			// JSONException handler in GetData.onPostExecute.
			sensorsList[i] = new SensorObject(name, listSensorObject.get(i).temp
					+ " \u00b0F", listSensorObject.get(i).enableText, img,
					Integer.parseInt(listSensorObject.get(i).getIndex()));
		}

		// On phones the list wrapper gets a fixed 150 dp height with 20 dp margins. At density 2.0
		// that is 300 px high with 40 px margins.
		if (!isTablet()) {
			//resize sensor adpater
			float density = activity.getResources()
					.getDisplayMetrics().density;
			int height = (int) (150 * density);
			LinearLayout layout = (LinearLayout) myFragmentView
					.findViewById(R.id.ll_warplistview);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, height);
			int margin = (int) (20 * density);
			layoutParams.setMargins(margin, margin, margin,
					margin);

			// Set the new params in the LinearLayout
			layout.setLayoutParams(layoutParams);
		}
		isProgressShowing = false;

		titleSensor = (TextView) myFragmentView
				.findViewById(R.id.tv_titleSensor);
		titleSensor.setText("Total Sensors: " + listSensorObject.size());
		if (!isTablet()) {
			// Posting runs the scroll after layout. Only the very first fill scrolls to the top,
			// and setting isRefreshAllow afterwards lets the timer mark later fills as refreshes.
			mainScroll.post(new Runnable() {

				@Override
				public void run() {
					if (!isRefresh) {
						if (!isRefreshAllow) {
							mainScroll
							.fullScroll(ScrollView.FOCUS_UP);
						}
					}
					isRefreshAllow = true;

				}
			});
		}
		return sensorsList;
	}

	/**
	 * The executeCloudCommunication function execute the main thread that get
	 * info from the device's cloud
	 */

	public void executeCloudCommunication() {

		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
				maximumPoolSize);
		// GetData runs on the shared AsyncTask pool, so fetches from the timer and from command
		// completions can overlap and finish in any order; the last one to finish sets the
		// dashboard.
		new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/*
	 * called when the network connectivity check has finished
	 */
	@Override
	public void onNetWorkCheckCompleted(boolean connected) {
		Log.d("network check ", "finished");
		// The dialog is posted only on a change from connected to disconnected, the same guard the
		// timer uses.
		if (!connected && !noInternet)
			UpdateGUI();
		// The host's options menu is then rebuilt so that it reflects the new connection state.
		this.noInternet = !connected;
		((AndroidNavigationTabsActivity) activity).invalidateOptionsMenu();
	}

	/*
	 * a class that control the change valve action
	 */
	private class ValveAction extends AsyncTask<Void, Void, String> {

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity",
					"getASCIIContentFromEntity: start");
			// Reads the body in 4096-byte chunks until read returns -1 (or 0). Each chunk is
			// turned into a String with the platform's default charset.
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
			// Set on the background thread before the request; onPostExecute sets it back.
			shouldDismiss = false;
			Log.d("doInBackground", "doInBackground: start");
			String text = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String IP = ((AndroidNavigationTabsActivity) activity).getIP();
			isProgressShowing = false;
			// Command URL: SetValvesMode/<device>/<valve>/<state>/5000, built from the fields that
			// setValveChange wrote.
			HttpGet httpGet = new HttpGet("http://" + IP
					+ "/HydroCom_Rest/service.svc/SetValvesMode/" + deviceId_m
					+ "/" + typeID + "/" + value + "/5000");
			try {
				HttpResponse response = httpClient.execute(httpGet,
						localContext);

				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				customizeDialogProgressBar.dismiss();
				// toasts have to be shown on the UI thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "Error while try to : change valve sate",
								Toast.LENGTH_LONG).show();
					}
				});
				// On failure the exception message is returned; onPostExecute does not look at it.
				return e.getLocalizedMessage();
			}
			return text;
		}

		/**
		 * After every command, successful or not, the status is refetched and dismissal is allowed
		 * again.
		 */
		protected void onPostExecute(String results) {
			executeCloudCommunication();
			shouldDismiss = true;
		}
	}

	/*
	 * a class that control get the status data from the cloud
	 */
	private class GetData extends AsyncTask<Void, Void, String> {

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity",
					" get data getASCIIContentFromEntity: start");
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
			String text = null;

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String IP = ((AndroidNavigationTabsActivity) activity).getIP();

			SharedPreferences mSharedPreference = PreferenceManager
					.getDefaultSharedPreferences((AndroidNavigationTabsActivity) activity);
			int accountId = mSharedPreference.getInt("accountId", -1);
			int dealerId = mSharedPreference.getInt("dealerID", -1);
			int levelId = mSharedPreference.getInt("levelID", -1);
			String userID = mSharedPreference.getString("userId_login", "-1");
			// The status URL uses the device id and the stored userId_login, which defaults to
			// "-1" when the key is absent.
			HttpGet httpGet = new HttpGet(
					"http://"
							+ IP
							+ "/HydroCom_Rest/service.svc/RetrieveStatusData/"
							+ deviceId_m + "/" + userID);
			try {
				HttpResponse response = httpClient.execute(httpGet,
						localContext);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				customizeDialogProgressBar.dismiss();
				// The error message is returned as the result, and onPostExecute then fails to
				// parse it as JSON; the JSONException is printed and nothing on screen is updated.
				return e.getLocalizedMessage();

			}
			return text;
		}

		protected void onPostExecute(String results) {
			if (results != null) {

				try {
					// The list field is replaced before parsing starts, so a failure part-way
					// leaves a partial list in it.
					listSensorObject = new ArrayList<SensorObjectCloud>();
					JSONObject obj = new JSONObject(results);
					JSONArray sensorsList = obj.getJSONArray("sensorsList");
					SensorObjectCloud sensorObject;
					JSONObject sensorRow;
					// Each row needs the keys EnableTxt, Index, Name and Temp; one missing key
					// aborts the whole update through JSONException.
					for (int i = 0; i < sensorsList.length(); i++) {
						sensorObject = new SensorObjectCloud();
						sensorRow = (JSONObject) sensorsList.get(i);
						sensorObject.enableText = sensorRow.getString("EnableTxt");
						sensorObject.index = sensorRow.getString("Index");
						sensorObject.name = sensorRow.getString("Name");
						sensorObject.temp = sensorRow.getString("Temp");
						listSensorObject.add(sensorObject);
					}
					((AndroidNavigationTabsActivity) activity)
					.setSensorObjectCloud(listSensorObject);
					isAlertOn = obj.getString("isAlertOn");

					// The adapter is built from the new sensor list before statusInfo is parsed;
					// fillTheSensorAdapter uses only that list, not statusObj.
					sensorAdapter = new Sensor_Adapter(activity,
							R.layout.row_sensor, fillTheSensorAdapter());
					listViewSensors.setAdapter(sensorAdapter);

					JSONObject statusInfoRow = obj.getJSONObject("statusInfo");
					// A new object replaces statusObj on each fetch, and it is also handed to the
					// host so that other screens read the same snapshot.
					statusObj = new StatusInfoObject();

					statusObj.IsActiveValves1 = statusInfoRow
							.getString("IsActiveValves1");
					statusObj.IsActiveValves2 = statusInfoRow
							.getString("IsActiveValves2");
					statusObj.ScheduleStatus = statusInfoRow
							.getString("ScheduleStatus");
					statusObj.StatusDate = statusInfoRow.getString("StatusDate");
					statusObj.StatusTime = statusInfoRow.getString("StatusTime");
					statusObj.TotalAccForMonth = statusInfoRow
							.getString("TotalAccForMonth");
					statusObj.TotalAccForOneDay = statusInfoRow
							.getString("TotalAccForOneDay");
					statusObj.Valve1Status = statusInfoRow
							.getString("Valve1Status");
					statusObj.Valve2Status = statusInfoRow
							.getString("Valve2Status");
					statusObj.MaxMonthlyUsage = statusInfoRow.getString("maxMonthlyUsage");

					// saving the data to the shared object
					((AndroidNavigationTabsActivity) activity)
					.setStatusInfo(statusObj);

					((AndroidNavigationTabsActivity) activity)
					.setTitle(statusObj.StatusDate + " , "
							+ statusObj.StatusTime);

					// The alerts array is serialised again and mapped by Gson onto AlertsInfo, so
					// its JSON keys must match that class's field names.
					JSONArray alertsArr = obj.getJSONArray("alerts");
					String ar = alertsArr.toString();
					Gson gson = new Gson();

					Type listType = new TypeToken<List<AlertsInfo>>() {
					}.getType();
					List<AlertsInfo> alerts = gson.fromJson(ar, listType);

					((AndroidNavigationTabsActivity) activity)
					.setAlerts(alerts);

					// update the dialog
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							buildDashBoard();
							if (((AndroidNavigationTabsActivity) activity).mConnected != null)
								((AndroidNavigationTabsActivity) activity).mConnected.setIcon(R.drawable.ic_action_world_green);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * a class that control the change of state of the ScheduleStatus
	 */
	private class scheduleAction extends AsyncTask<Void, Void, String> {

		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			Log.d("getASCIIContentFromEntity",
					"getASCIIContentFromEntity: start");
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
			String text = null;
			shouldDismiss = false;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			String IP = ((AndroidNavigationTabsActivity) activity).getIP();
			// Command URL: SetScheduleMode/<type>/<device>; the order differs from the valve URL,
			// with the device last.
			HttpGet httpGet = new HttpGet("http://" + IP
					+ "/HydroCom_Rest/service.svc/SetScheduleMode/" + type
					+ "/" + deviceId_m);
			try {
				HttpResponse response = httpClient.execute(httpGet,
						localContext);

				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
			} catch (Exception e) {
				customizeDialogProgressBar.dismiss();
				// toasts have to be shown on the UI thread
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,
								"Error while try to : change schedule mode",
								Toast.LENGTH_LONG).show();
					}
				});
				return e.getLocalizedMessage();
			}
			return text;
		}

		protected void onPostExecute(String results) {
			// Only a non-null result triggers the refetch and sets shouldDismiss back to true.
			if (results != null) {
				executeCloudCommunication();
				shouldDismiss = true;
			}
		}
	}

	/***
	 * The stopTimer function stop the timer
	 */
	public void stopTimer() {
		// Requires initTimer to have run, which onCreateView ensures.
		myTimer2.cancel();
	}

	@Override
	public void onPause() {
		// Polling stops while the fragment is not visible; onResume starts it again.
		stopTimer();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Each resume builds a new executor (core 60, max 80, queue capacity 80, idle timeout 10
		// s) for the network check, then restarts polling.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
				maximumPoolSize);
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
				corePoolSize, maximumPoolSize, keepAliveTime,
				TimeUnit.SECONDS, workQueue);
		new CheckNetworkAccessTask(activity, this)
		.executeOnExecutor(threadPoolExecutor);
		initTimer();
		super.onResume();
	}

	/**
	 * The loadArray function load a string array from the SharedPreferences
	 */
	public String[] loadArray(String arrayName, Context mContext) {
		// Reads "<name>_size" and then "<name>_0" and onward; with a size of 2 that gives
		// devicesIds_0 and devicesIds_1. A missing size gives an empty array, and a missing
		// element gives null.
		SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		int size = prefs.getInt(arrayName + "_size", 0);
		String array[] = new String[size];

		for (int i = 0; i < size; i++)
			array[i] = prefs.getString(arrayName + "_" + i, null);
		return array;
	}

	/*
	 * check if the activity is tablet
	 */
	private boolean isTablet() {
		TelephonyManager manager = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		// A device that reports no phone radio counts as a tablet, so a tablet with a phone radio
		// takes the phone layout.
		return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}

	/*
	 * check if there in internet connection on the device
	 */
	private boolean isNetworkAvailable() {
		boolean isMobileDataEnabled = false;
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A failure while reading mobile network info is swallowed and treated as no mobile data.
		try {
			isMobileDataEnabled = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		} catch (Exception e) {
		}

		connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo.getSSID() != null) {
			String ssid = wifiInfo.getSSID();
		}
		// True if any active network exists, or if mobile data is connected or connecting.
		if (activeNetInfo != null || isMobileDataEnabled) {
			return true;
		}

		return false;
	}

	/**
	 * The myRunnable shows a dialog that offers to open the Wi-Fi settings or
	 * to exit when no network is available
	 */
	final Runnable myRunnable = new Runnable() {
		public void run() {

			// Yes opens the system Wi-Fi settings; exit finishes the activity and ends the
			// process.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked 
						activity.finish();
						System.exit(1);
						break;
					}
				}
			};

			// Builds the dialog with the activity as its context, which is why it must run on the
			// main thread through myHandler.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage("Internet connection problem, open setting? ")
			.setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("exit", dialogClickListener).show();
		}
	};

}
