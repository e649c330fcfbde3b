/*
 * Shows a sensor's event settings as check boxes and writes IO settings back to the device over
 * TCP. onCreateView takes the sensor, alert and IO configurations from the host
 * AndroidNavigationTabsActivity and reads the demo-mode preference. It then calls fillLstOne,
 * which ticks each box whose flag is set for the sensor at
 * AndroidNavigationTabsActivity.sensorSelected. SetValues works the other way: it copies the IO
 * check boxes and the debounce field into m_IOConfig, and saveSensorConfig builds a set-IO message
 * and hands it to the activity's TCPClient. The static AndroidNavigationTabsActivity.isSaved
 * carries the send result from saveSensorConfig to ShowMessage, which picks the OK or error toast.
 */
package com.fennolio.Hydrocom;

import adapters.OptAdpater;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

/**
 * Demo mode or a null IO configuration turns both the reading path and the writing path into
 * no-ops.
 */
public class Sensor_Getway_Events_ListView extends Fragment {	
	OptAdpater adapter;
	/**
	 * Static, so it is shared by every instance; each call to fillLstOne or saveSensorConfig
	 * replaces it with a new TCPCommands.
	 */
	public static TCPCommands m_TCPCommand;	
	View myFragmentView;		
	ListView lstOne;
	ArrayList<String> values;
	/**
	 * Boxed flag set from the DemoMode preference in onCreateView, before fillLstOne reads it.
	 */
	Boolean demoMode;
	SharedPreferences mSharedPreference1;
	Boolean[] alertGeneral_List={true,true};
	/**
	 * Stays null until the activity has an IO configuration; while null, fillLstOne and SetValues
	 * do nothing and saveSensorConfig shows a toast instead of sending.
	 */
	private IOConfigClass m_IOConfig = null;
	/**
	 * Indexed by AndroidNavigationTabsActivity.sensorSelected, so fillLstOne expects that index to
	 * be in range.
	 */
	private SensorConfigClass[]m_SensorConfigList = null;
	private SensorConfigClass m_SensorConfig = null;	
	private AlertConfigClass m_AlertConfig = null;	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		m_SensorConfigList = ((AndroidNavigationTabsActivity)getActivity()).getM_SensorConfigList();
		myFragmentView = inflater.inflate(R.layout.sensor_event_status, container, false);
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		m_AlertConfig = ((AndroidNavigationTabsActivity) getActivity()).getM_AlertConfig();
	    demoMode = mSharedPreference1.getBoolean("DemoMode", false);	 
	    m_IOConfig =  ((AndroidNavigationTabsActivity)getActivity()).getM_IOConfig();
	    
	     getActivity().getActionBar().setTitle("Sensor Event");
	     getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);		            
		
	    // Runs last, once myFragmentView, demoMode and m_IOConfig are all set, since fillLstOne
	    // needs all three.
	    fillLstOne();
		return myFragmentView;
		
	}	


	// Copies the check box states into the IO configuration flags and sends it to the device.
	private void SetValues() {
	    	// Nothing is read from the boxes or sent in demo mode or before an IO configuration
	    	// exists.
	    	if ((!demoMode) && (m_IOConfig != null)) {			
	    		int sensorSelectedFromFrstFragment = AndroidNavigationTabsActivity.sensorSelected;
				CheckBox checkBoxToggaleVavlve1=(CheckBox)myFragmentView.findViewById(R.id.checkBoxToggaleVavlve1);
				// Each box owns one bit of the low byte: OR sets the bit, and AND with a mask that
				// has every other low bit set clears it. For example, DigitalFlags 0x0B with valve
				// 2 unchecked becomes 0x0B & 0xFD = 0x09. The masks are 8 bits wide, so a clear
				// also zeroes any bit above bit 7.
				if  (checkBoxToggaleVavlve1.isChecked())
					m_IOConfig.DigitalFlags |= 1;
				else
					m_IOConfig.DigitalFlags &= 0xfe;
				
				CheckBox checkBoxToggaleVavlve2=(CheckBox)myFragmentView.findViewById(R.id.checkBoxToggaleVavlve2);
				if  (checkBoxToggaleVavlve2.isChecked())
					m_IOConfig.DigitalFlags |= 2;
				else
					m_IOConfig.DigitalFlags &= 0xfd;
				
				CheckBox checkBoxToggleRealy1=(CheckBox)myFragmentView.findViewById(R.id.checkBoxToggleRealy1);
				if  (checkBoxToggleRealy1.isChecked())
					m_IOConfig.DigitalFlags |= 4;
				else
					m_IOConfig.DigitalFlags &= 0xfb;
				
				CheckBox checkBoxToggleRealy2=(CheckBox)myFragmentView.findViewById(R.id.checkBoxToggleRealy2);
				if  (checkBoxToggleRealy2.isChecked())
					m_IOConfig.DigitalFlags |= 8;
				else
					m_IOConfig.DigitalFlags &= 0xf7;

				CheckBox checkBoxToggleBuzzer=(CheckBox)myFragmentView.findViewById(R.id.checkBoxToggleBuzzer);
				if  (checkBoxToggleBuzzer.isChecked())
					m_IOConfig.DigitalFlags |= 0x10;
				else
					m_IOConfig.DigitalFlags &= 0xef;
				
				// ORing 0xffffff80 sets bit 7 and, in int arithmetic, every bit above it; ANDing
				// 0x7f clears bit 7 and everything above it.
				CheckBox checkBoxActHigh=(CheckBox)myFragmentView.findViewById(R.id.checkBoxActHigh);
				if  (checkBoxActHigh.isChecked())
					m_IOConfig.DigitalFlags |= 0xffffff80;
				else
					m_IOConfig.DigitalFlags &= 0x7f;

				
				
				// This group uses the same set/clear scheme on Flags instead of DigitalFlags: bits
				// 0 and 1 for the two use-valve boxes, bits 2 and 3 for the two LFM boxes.
				CheckBox checkBoxUseValve1=(CheckBox)myFragmentView.findViewById(R.id.checkBoxUseValve1);
				if  (checkBoxUseValve1.isChecked())
					m_IOConfig.Flags |= 1;
				else
					m_IOConfig.Flags &= 0xfe;
				
				CheckBox checkBoxUseValve2=(CheckBox)myFragmentView.findViewById(R.id.checkBoxUseValve2);
				if  (checkBoxUseValve2.isChecked())
					m_IOConfig.Flags |= 2;
				else
					m_IOConfig.Flags &= 0xfd;

				CheckBox checkBoxFm1isLFM=(CheckBox)myFragmentView.findViewById(R.id.checkBoxFm1isLFM);
				if  (checkBoxFm1isLFM.isChecked())
					m_IOConfig.Flags |= 4;
				else
					m_IOConfig.Flags &= 0xfb;

				CheckBox checkBoxFm2isLFM=(CheckBox)myFragmentView.findViewById(R.id.checkBoxFm2isLFM);
				if  (checkBoxFm2isLFM.isChecked())
					m_IOConfig.Flags |= 8;
				else
					m_IOConfig.Flags &= 0xf7;
				
				EditText editTextTime=(EditText)myFragmentView.findViewById(R.id.editTextTime);				
		        // Needs a whole number in 0..65535, the range of the 16-bit field. Anything else,
		        // empty text too, shows a toast and sends nothing; the flag bits above stay changed.
		        try {
		        	int debounce = Integer.parseInt(editTextTime.getText().toString());
		        	if (debounce < 0 || debounce > 0xffff)
		        		throw new NumberFormatException();
		        	// The char cast keeps the range-checked value as an unsigned 16-bit number.
		        	m_IOConfig.digital_debounce = (char) debounce;
		        } catch (NumberFormatException e) {
		        	Toast.makeText(getActivity(), "Please enter a valid number", Toast.LENGTH_LONG).show();
		        	return;
		        }
		        
                // Saving must come before ShowMessage, which reads
                // AndroidNavigationTabsActivity.isSaved. saveSensorConfig clears that flag first
                // and sets it to true on the send path.
                saveSensorConfig();
                ShowMessage();
	    	}
    }
    
	/**
	 * Clears isSaved first, so a missing connection or IO configuration leaves it false. A numeric
	 * deviceID preference must already be stored; Integer.parseInt throws NumberFormatException on
	 * anything else, before any send. isSaved becomes true only on the path that builds and hands
	 * off a message.
	 */
	public void saveSensorConfig () {
		AndroidNavigationTabsActivity.isSaved = false;
		m_TCPCommand = new TCPCommands();
		SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE);
		m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", ""));             
		// A null TCPClient is treated as not connected: a toast shows and isSaved stays false.
		TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
		if (tcpOutPut != null) {
			if (m_IOConfig == null) {
				Toast.makeText(getActivity(), "GetSensorConfig First!", Toast.LENGTH_SHORT).show();				
			}
			else {				
				// Set before the send call, so true means a message was built and passed on, not
				// that the device answered.
				AndroidNavigationTabsActivity.isSaved = true;
			    // SendSetIOConfig fills this 384-byte buffer from m_IOConfig and returns the
			    // message length; that count goes to sendMessage together with the buffer.
			    byte[] msg = new byte[384];
			    m_TCPCommand.m_IOConfig = m_IOConfig;
			    short numBytes  = m_TCPCommand.SendSetIOConfig(msg);
		     	tcpOutPut.sendMessage(msg,numBytes); 
			}           
		}
		else {
			Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
		}
	
	}
	// Checks the boxes whose flags are set in the selected sensor's configuration.
	private void fillLstOne() {
		// Replaces the shared TCPCommands even when the method then returns early.
		m_TCPCommand = new TCPCommands();
		// In demo mode or without an IO configuration, every box keeps the state the layout gives
		// it.
		if ((demoMode) || (m_IOConfig == null)) 
			return;
	    new SensorConfigClass();
	    int sensorSelectedFromFrstFragment = AndroidNavigationTabsActivity.sensorSelected;
	    
	    // Boxes are only ever ticked, never unticked, so a clear flag leaves the box in its layout
	    // state. The low-temperature group comes first: the MV1, MV2, relay 1, relay 2 and buzzer
	    // flags.
	    CheckBox switchlowMV1Temp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchLowMV1);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_TEMP_SW_MV1_BIT))
	    	switchlowMV1Temp.setChecked(true);
    		
	    CheckBox switchlowMV2Temp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchLowMV2);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_TEMP_SW_MV2_BIT))
	    	switchlowMV2Temp.setChecked(true);    		
	    		
	    CheckBox switchlowRelay1=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay1LowTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY1_BIT))
	    	switchlowRelay1.setChecked(true);    		
	    		
	    CheckBox switchlowRelay2=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay2LowTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY2_BIT))
	    	switchlowRelay2.setChecked(true);    		
	    		
	    CheckBox soundBuzzerlowtemp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSoundBuzzerLowTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_TEMP_BUZZER_BIT))
	    	soundBuzzerlowtemp.setChecked(true);
	    						
	         
	    // The same five actions, for high temperature.
	    CheckBox switchHighMV1Temp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_TEMP_SW_MV1_BIT))
	    	switchHighMV1Temp.setChecked(true);    		;
	    
	    CheckBox switchHighMV2Temp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_TEMP_SW_MV2_BIT))
	    	switchHighMV2Temp.setChecked(true);
	    
	    CheckBox switchHighRelay1=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRealy1OnHighTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY1_BIT))
	    	switchHighRelay1.setChecked(true);    		;
	    
	    CheckBox switchHighRelay2=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRealy2OnHighTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY2_BIT))
	    	switchHighRelay2.setChecked(true);    		;
	    
	    CheckBox soundBuzzerHightemp=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighTemp);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_TEMP_BUZZER_BIT))
	    	soundBuzzerHightemp.setChecked(true);    		;
	    
	    // The same five actions, for a low analog input (the AIN flags).
	    CheckBox switchlowMV1Analog=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnLowAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_AIN_SW_MV1_BIT))
	    	switchlowMV1Analog.setChecked(true);	    		;
	    
	    CheckBox switchlowMV2Analog=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnLowAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_AIN_SW_MV2_BIT))
	    	switchlowMV2Analog.setChecked(true);	    		;
	    
	    CheckBox switchlowRelay1AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnLowAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_AIN_SW_RELAY1_BIT))
	    	switchlowRelay1AnalogSensor.setChecked(true);   		; 
	    
	    CheckBox switchlowRelay2AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnLowAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_AIN_SW_RELAY2_BIT))
	    	switchlowRelay2AnalogSensor.setChecked(true);   		;   
	    
	    CheckBox soundBuzzerlowAnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnLowAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_LO_AIN_BUZZER_BIT))
	    	soundBuzzerlowAnalogSensor.setChecked(true);   		;
	    
	    
	    // The same five actions, for a high analog input.
	    CheckBox switchHighMV1AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_AIN_SW_MV1_BIT))
	    	switchHighMV1AnalogSensor.setChecked(true);   		;
	    	
	    
	    CheckBox switchHighMV2AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_AIN_SW_MV2_BIT))
	    	switchHighMV2AnalogSensor.setChecked(true);   		;
	    
	    CheckBox switchHighRelay1AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnHighAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_AIN_SW_RELAY1_BIT))
	    	switchHighRelay1AnalogSensor.setChecked(true);   		;
	    
	    CheckBox switchHighRelay2AnalogSensor=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnHighAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_AIN_SW_RELAY2_BIT))
	    	switchHighRelay2AnalogSensor.setChecked(true);   		;
	    
	    CheckBox soundBuzzerHighAnalog=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighAnalogSensor);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_HI_AIN_BUZZER_BIT))
	    	soundBuzzerHighAnalog.setChecked(true);   		;
	    
	    // Digital-input actions come next, followed by that input's high-logic flag.
	    CheckBox switchMV1DigitalInput=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnDigtialInput);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_SW_MV1_BIT))
	    	switchMV1DigitalInput.setChecked(true);   		;
	    
	    CheckBox switchMV2DigitalInput=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnDigtialInput);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_SW_MV2_BIT))
	    	switchMV2DigitalInput.setChecked(true); ;
	    
	    CheckBox switchRelay1DigitalInput=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnDigtialInput);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_SW_RELAY1_BIT))
	    	switchRelay1DigitalInput.setChecked(true); ;
	    
	    CheckBox switchRelay2DigitalInput=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnDigtialInput);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_SW_RELAY2_BIT))
	    	switchRelay2DigitalInput.setChecked(true); ;
	    
	    CheckBox soundBuzzerDigitalInput=(CheckBox)myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnDigtialInput);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_BUZZER_BIT))
	    	soundBuzzerDigitalInput.setChecked(true); ;
	    
	    CheckBox digitalInputIsHighLogic=(CheckBox)myFragmentView.findViewById(R.id.checkBoxDigtialInputIsHighLogic);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_DIN_IS_HILOGIC_BIT))
	    	digitalInputIsHighLogic.setChecked(true); ;
	    
	    // The sensor's enabled flag comes last.
	    CheckBox enable=(CheckBox)myFragmentView.findViewById(R.id.checkBoxEnable);
	    if (m_SensorConfigList[sensorSelectedFromFrstFragment].IsFlagSet(SensorConfigClass.AQUA_SEN_FLAG_ENABLED_BIT))
	    	enable.setChecked(true); ;
	}
	/**
	 * Reports the result of the last saveSensorConfig through the static isSaved flag, so it must
	 * run after saving or it shows an older result.
	 */
	private void ShowMessage() {


		if (AndroidNavigationTabsActivity.isSaved) {
			((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
		} else
			((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
    }	


}
