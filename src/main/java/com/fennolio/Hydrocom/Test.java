/*
 * Shows a test screen with an analog boost/vacuum gauge, a digital readout and an optional volt
 * readout, in landscape with the screen kept on. Display preferences are read first and decide
 * which views are taken out of the layout. The button, test_btn and the message handler all end in
 * updateGauges, which writes the readouts unless paused. The handler turns received bytes into a
 * string and passes it to a worker handler before refreshing.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

public class Test extends Fragment {
	View root;
	TextView txtViewDigital, txtViewVolts, txtViewVoltsText;
	ImageButton btnOne,btnTwo, btnHome;
	Typeface typeFaceDigital;
	GaugeBuilder analogGauge;
	String currentMsg;
	float currentSValue;
	float voltSValue;
	/**
	 * The show flags are loaded by prefsInit; paused makes both updateGauges and the message
	 * handler do nothing.
	 */
	boolean paused, showAnalog, showDigital, showNightMode, showVoltMeter;
	Context context;
	MultiGauges multiGauge, multiGaugeVolts;
	
	// Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
	
	// Key names
    public static final String TOAST = "toast";
    
    // Order of tokens in received messages.
    private static final int VOLT_TOKEN = 0;
    /**
     * Positions in the comma-split message read by parseInput: the volt value comes first, the
     * current second.
     */
    private static final int CURRENT_TOKEN = 1;

    /**
     * Static, so it is shared by every instance; the message handler posts each received string to
     * it.
     */
    private static Handler workerHandler;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	BugSenseHandler.startSession(getActivity()); 
        View myFragmentView = inflater.inflate(R.layout.test_layout, container, false);
        
        // Set on the hosting activity and its window rather than on the fragment itself.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                
    	context = getActivity();
    	// Must run before the view removal below, which tests the flags it loads.
    	prefsInit();
    	
    	analogGauge = (GaugeBuilder) myFragmentView.findViewById(R.id.analogGauge);
    	txtViewDigital  = (TextView) myFragmentView.findViewById(R.id.txtViewDigital);
    	txtViewVolts = (TextView) myFragmentView.findViewById(R.id.txtViewVolts);
    	txtViewVoltsText = (TextView) myFragmentView.findViewById(R.id.txtViewVoltsText);
    	
    	multiGauge = new MultiGauges(context);
    	multiGaugeVolts = new MultiGauges(context);
    	
    	typeFaceDigital = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LetsGoDigital.ttf");
    	txtViewDigital.setTypeface(typeFaceDigital);
    	txtViewVolts.setTypeface(typeFaceDigital);
    	txtViewVoltsText.setTypeface(typeFaceDigital);

    	// The scale runs 0 to 300 with its centre at 150, a large notch every 50 and a small one
    	// every 5, so ten small steps per large one.
    	analogGauge.setTotalNotches(110);
    	analogGauge.setIncrementPerLargeNotch(50);
    	analogGauge.setIncrementPerSmallNotch(5);
    	analogGauge.setScaleCenterValue(150);
    	analogGauge.setScaleMinValue(0);
    	analogGauge.setScaleMaxValue(300);
    	analogGauge.setUnitTitle("Boost/Vac (PSI/inHG)");
    	analogGauge.setValue(0);
    	
    	multiGauge.setAnalogGauge(analogGauge);
    	multiGauge.buildGauge(1);
    	multiGaugeVolts.buildGauge(0);
    	
		// Starts the digital text at the gauge minimum, without its sign when the gauge uses
		// absolute numbers; a minimum of -30 gives "30.0".
		if (analogGauge.getAbsoluteNumbers() == true)
			txtViewDigital.setText(Float.toString(Math.abs(multiGauge.getMinValue())));
		else
			txtViewDigital.setText(Float.toString(multiGauge.getMinValue()));
		
    	// Both fields are assigned only in parseInput, which has not run at this point, so they
    	// still hold 0.
    	multiGauge.handleSensor(currentSValue);
    	multiGaugeVolts.handleSensor(voltSValue);
    	
    	// Hidden parts are detached from their parent rather than made invisible, so later setText
    	// calls change a view no longer on screen.
    	if (showAnalog == false){
    		ViewManager m = (ViewManager) analogGauge.getParent();
    		m.removeView(analogGauge);
    	}
    	
    	if (showDigital == false){
    		ViewManager m = (ViewManager) txtViewDigital.getParent();
    		m.removeView(txtViewDigital);
    	}
    	
    	if(showNightMode == true){
    		root = myFragmentView.getRootView();
    		root.setBackgroundColor(getResources().getColor(R.color.black));
    	}
    	
    	// Removes the volt value and its label together.
    	if(showVoltMeter == false){
    		root = myFragmentView.getRootView();
    		ViewManager manager = (ViewManager) txtViewVolts.getParent();
    		manager.removeView(txtViewVolts);
    		ViewManager textManager = (ViewManager) txtViewVoltsText.getParent();
			textManager.removeView(txtViewVoltsText);
    	}
    	
    	Button testBtn = (Button)myFragmentView.findViewById(R.id.button1);
    	
    	testBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateGauges();				
			}
		});
    	
    	// Replaces the digital text set from the gauge minimum above; Math.abs(50) is the int 50,
    	// widened to 50.0f, so both texts read "50.0".
    	analogGauge.setValue(50);
		txtViewDigital.setText(Float.toString(Math.abs(50)));
		txtViewVolts.setText(Float.toString(Math.abs(50)));
    	        
        return myFragmentView;
    }
    
    /**
     * Public entry that runs the same update as the button listener.
     */
    public void test_btn(View v){
		updateGauges();
    }

    // Handler for received messages
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// While paused the message is dropped entirely: nothing is forwarded or displayed.
        	if (!paused) {
        		byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String readMessage = "0";
                // A null obj throws inside the String constructor and leaves the default "0"; arg1
                // counts the valid bytes and must fit within the buffer.
                try {
                	readMessage = new String(readBuf, 0, msg.arg1);
                } catch (java.lang.NullPointerException e) {
            		// do nothing
            	}
                currentMsg = readMessage;
                // Forwards the text with what = 1 to the worker handler, then refreshes the gauges
                // here.
                Message msgWorker = workerHandler.obtainMessage(1, currentMsg);
            	msgWorker.sendToTarget();
            	updateGauges();
            }
        }
    };
    
    /**
     * Parse the volt and current sensor values contained in a string denoted by sValue.  Assumes
     * string that looks like this: +nnn,-nnn.
     */
    private void parseInput(String sValue) {
    	// For "12.5,+3" the volt is 12.5 and the current 3.0; text without a comma gives one
    	// token, so reading index 1 throws and both values fall back to 0.
    	String[] tokens = sValue.split(",");
    	try {
    		currentSValue = Float.valueOf(tokens[CURRENT_TOKEN].toString());
    		voltSValue = Float.valueOf(tokens[VOLT_TOKEN].toString());
    	}
    	catch (NumberFormatException e) {
    		// Both reset even when only one token was bad, so the pair never mixes an old reading
    		// with a new one.
    		currentSValue = 0;
        	voltSValue = 0;
    	}
    	catch (ArrayIndexOutOfBoundsException e) {
    		currentSValue = 0;
        	voltSValue = 0;
    	}
    }
    
    /**
     * Writes fixed test values rather than the sensor fields: the gauge goes to 50 and both texts
     * to "50.0".
     */
    public void updateGauges() {
		if (paused != true) {
			analogGauge.setValue(50);
			txtViewDigital.setText(Float.toString(Math.abs(50)));
			txtViewVolts.setText(Float.toString(Math.abs(50)));
			
		}
    }
    
    /**
     * Reads the app's default shared preferences; absent keys show the analog, digital and volt
     * readouts and leave night mode off.
     */
    public void prefsInit() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	showAnalog = sp.getBoolean("showAnalog", true);
    	showDigital = sp.getBoolean("showDigital", true);
    	showNightMode = sp.getBoolean("showNightMode", false);
    	showVoltMeter = sp.getBoolean("showVoltMeter", true);
    }
    
}
