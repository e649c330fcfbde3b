/*
 * Shows and edits which alert actions one sensor takes on low and high temperature, low and high
 * analog input and digital input, and saves them to the device over TCP. onCreateView pulls the
 * sensor list, alert config and IO config from the hosting AndroidNavigationTabsActivity.
 * fillLstOne then ticks a checkbox for each flag set in the selected sensor's config. Pressing the
 * save area runs SetValues, which writes each box back into that sensor's flags and into that
 * sensor's bit of the alert trigger masks. saveSensorConfig then sends the sensor config and, two
 * seconds later, the alert config, and ShowMessage reports the result through the activity's
 * static isSaved flag.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

/**
 * Each sensor owns one bit, 2 to the power of its index, in each alert trigger mask, and the index
 * always comes from the activity's selected sensor.
 */
public class SensorConfigEventListView extends Fragment {
	/**
	 * Inflated sensors_events layout; every checkbox lookup in fillLstOne and SetValues goes
	 * through it, so both depend on onCreateView having run first.
	 */
	View myFragmentView;
	ListView lstOne;
	OptAdpater adapter;
	ArrayList<String> values;
	SharedPreferences mSharedPreference1;
	/**
	 * Read once per onCreateView; when true, the boxes keep their layout defaults and SetValues
	 * returns before reading them.
	 */
	Boolean demoMode;
	Boolean  [] alertGeneral_List = {true,true};

	/**
	 * Only tested for null in fillLstOne, where a missing IO config means no box is filled in.
	 */
	private IOConfigClass m_IOConfig = null;

	/**
	 * Indexed by the activity's selected sensor; a null slot stops both filling and saving for
	 * that sensor.
	 */
	private SensorConfigClass[] m_SensorConfigList = null;
	/**
	 * The entry SetValues edits and saveSensorConfig sends; SetValues assigns it from the
	 * m_SensorConfigList slot, so both refer to the same object.
	 */
	public SensorConfigClass m_SensorConfig = null;

	/**
	 * Holds the trigger masks that SetValues edits bit by bit; SetValues fetches it again from the
	 * activity before each save.
	 */
	private AlertConfigClass m_AlertConfig = null;

	/**
	 * Static, so every instance of this fragment shares it. fillLstOne, SetValues and
	 * saveSensorConfig each replace it with a new TCPCommands, and the one created in
	 * saveSensorConfig builds both outgoing messages.
	 */
	public static TCPCommands m_TCPCommand = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		BugSenseHandler.startSession(getActivity());

		// The cast means this fragment only works inside AndroidNavigationTabsActivity; any other
		// host throws ClassCastException here.
		m_SensorConfigList = ((AndroidNavigationTabsActivity) getActivity())
				.getM_SensorConfigList();

		myFragmentView = inflater.inflate(R.layout.sensors_events, container, false);
		// These are the activity's own preferences from getPreferences, not the app-wide default
		// file, so DemoMode must be written through the same activity's preferences to be seen
		// here.
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);

		m_AlertConfig = ((AndroidNavigationTabsActivity) getActivity())
				.getM_AlertConfig();

		demoMode = mSharedPreference1.getBoolean("DemoMode", false);

		m_IOConfig = ((AndroidNavigationTabsActivity) getActivity())
				.getM_IOConfig();

		getActivity().getActionBar().setTitle("Sensor Event");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);

		// Runs only after the view is inflated and the sensor list, IO config and demo flag are
		// loaded, because it reads all of them; calling it earlier would find a null view or null
		// fields.
		fillLstOne();

		RelativeLayout link = (RelativeLayout) myFragmentView.findViewById(R.id.relativeSaveBtn);
		// The listener reads the checkboxes at click time, so the save reflects whatever the user
		// left them at, not what fillLstOne set.
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Save Clicked", Toast.LENGTH_LONG).show();
				SetValues();
			}
		});

		return myFragmentView;
	}

	// Builds a 16-bit mask with the bit for the given position cleared: position 1 clears bit 0
	// and every other bit stays set.
	private short getNumberToAndAction(int number) {
		// Its low 15 bits are ones, so the first shift-and-or below already turns it into all ones
		// (0xFFFF).
		short val = Short.MAX_VALUE;

		// Fifteen passes, i from 15 down to 1, each shifting left and setting bit 0. Clearing bit
		// 0 at pass i leaves i-1 more shifts, so the zero lands at bit number-1. Example: number 3
		// clears at pass 3, two shifts follow, giving 0xFFFB, the complement of 4. A number
		// outside 1 to 15, 16 included, clears nothing and the result is all ones.
		for(int i = 15; i > 0; i--) {
			val = (short) ((val << 1) | 1);

			if(i == number) {
				// val always ends in 1 right after the OR, so the decrement clears just bit 0 with
				// no borrow.
				val--;
			}
		}

		return val;
	}

	private void SetValues() {

		// Returning here also skips ShowMessage, so only the Save Clicked toast appears.
		if(demoMode)
			return;

		if (null == m_SensorConfigList)
			return;

		// Serves only the CharToString calls below; saveSensorConfig replaces it before building
		// any message.
		m_TCPCommand = new TCPCommands();

		// One guard per trigger mask. Once a group's guard is true, later boxes in that group
		// leave the mask alone and change only their own sensor flag.
		Boolean lowTemp = false;
		Boolean highTemp = false;
		Boolean lowAn = false;
		Boolean highAn = false;
		Boolean din = false;

		// Fetched again, so the mask edits apply to the alert config the activity holds now rather
		// than the one seen in onCreateView.
		m_AlertConfig = ((AndroidNavigationTabsActivity) getActivity())
				.getM_AlertConfig();

		int index = ((AndroidNavigationTabsActivity) getActivity())
				.getSensorSelected();

		// The selected index must lie within the sensor list, or this throws. A sensor whose config
		// was never received has an empty slot, and nothing is changed or sent for it.
		m_SensorConfig = m_SensorConfigList[index];
		if (null == m_SensorConfig) {
			Toast.makeText(getActivity(), "GetSensorConfig First!", Toast.LENGTH_SHORT).show();
			return;
		}

		// This sensor's bit: index 2 gives 4, which the ORs below set, while
		// getNumberToAndAction(index+1) gives 0xFFFB, which the ANDs clear, so the two stay on the
		// same bit.
		int num = (int)Math.pow(2, index);

		/*** LOW TEMPERATURE LOGIC ***/
		CheckBox switchlowMV1Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchLowMV1);
		// In the temperature and analog groups the first box decides the mask bit: checked sets
		// it, unchecked clears it, and both branches set the guard, so the four boxes after it
		// never touch the bit.
		if(switchlowMV1Temp.isChecked())
		{
			m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_lo_temp);

			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp |= 0 + num;
				lowTemp = true;
			}

			m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_lo_temp);

			// Each box also passes its checked state to its own sensor flag. fillLstOne reads
			// these same flags back through IsFlagSet, so each box id and flag must stay paired
			// the same way in both methods.
			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_MV1_BIT, true);
		} else
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp &= (char)getNumberToAndAction(index+1);
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_MV1_BIT, false);
		}


		CheckBox switchlowMV2Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchLowMV2);
		if(switchlowMV2Temp.isChecked())
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp |= 0 + num;
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_MV2_BIT, true);
		} else
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp &= (char)getNumberToAndAction(index+1);
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_MV2_BIT, false);
		}

		CheckBox switchlowRelay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1LowTemp);
		if(switchlowRelay1.isChecked())
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp |= 0 + num;
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY1_BIT, true);
		} else
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp &= (char)getNumberToAndAction(index+1);
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY1_BIT, false);
		}

		CheckBox switchlowRelay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2LowTemp);
		if(switchlowRelay2.isChecked())
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp |= 0 + num;
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY2_BIT, true);
		} else
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp &= (char)getNumberToAndAction(index+1);
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_SW_RELAY2_BIT, false);
		}

		CheckBox soundBuzzerlowtemp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerLowTemp);
		if(soundBuzzerlowtemp.isChecked())
		{

			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp |= 0 + num;
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_BUZZER_BIT, true);
		} else
		{
			if(!lowTemp) {
				m_AlertConfig.trig.sensor_lo_temp &= (char)getNumberToAndAction(index+1);
				lowTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_TEMP_BUZZER_BIT, false);
		}

		/*** HIGH TEMPERATURE LOGIC ***/

		CheckBox switchHighMV1Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighTemp);

		// High temperature follows the same first-box rule with highTemp guarding bit index of
		// sensor_hi_temp.
		if(switchHighMV1Temp.isChecked())
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp |= 0 + num;
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_MV1_BIT, true);
		} else
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp &= (char)getNumberToAndAction(index+1);
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_MV1_BIT, false);
		}


		CheckBox switchHighMV2Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighTemp);
		if(switchHighMV2Temp.isChecked())
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp |= 0 + num;
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_MV2_BIT, true);
		} else
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp &= (char)getNumberToAndAction(index+1);
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_MV2_BIT, false);
		}

		CheckBox switchHighRelay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRealy1OnHighTemp);
		if(switchHighRelay1.isChecked())
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp |= 0 + num;
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY1_BIT, true);
		} else
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp &= (char)getNumberToAndAction(index+1);
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY1_BIT, false);
		}

		CheckBox switchHighRelay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRealy2OnHighTemp);
		if(switchHighRelay2.isChecked())
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp |= 0 + num;
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY2_BIT, true);
		} else
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp &= (char)getNumberToAndAction(index+1);
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_SW_RELAY2_BIT, false);
		}

		CheckBox soundBuzzerHightemp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighTemp);
		if(soundBuzzerHightemp.isChecked())
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp |= 0 + num;
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_BUZZER_BIT, true);
		} else
		{
			if(!highTemp) {
				m_AlertConfig.trig.sensor_hi_temp &= (char)getNumberToAndAction(index+1);
				highTemp = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_TEMP_BUZZER_BIT, false);
		}


		/*** LOW ANALOG SENSOR LOGIC ***/

		CheckBox switchlowMV1Analog = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnLowAnalogSensor);
		// This OR has no guard, but as the group's first box it acts like the others: lowAn starts
		// false, so either branch acts and then locks the group.
		if(switchlowMV1Analog.isChecked())
		{
			m_AlertConfig.trig.sensor_lo_ana |= 0 + num;
			lowAn = true;

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_MV1_BIT, true);
		} else
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana &= (char)getNumberToAndAction(index+1);
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_MV1_BIT, false);
		}


		CheckBox switchlowMV2Analog  = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnLowAnalogSensor);
		if(switchlowMV2Analog.isChecked())
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana |= 0 + num;
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_MV2_BIT, true);
		} else
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana &= (char)getNumberToAndAction(index+1);
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_MV2_BIT, false);
		}

		CheckBox switchlowRelay1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnLowAnalogSensor);
		if(switchlowRelay1AnalogSensor.isChecked())
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana |= 0 + num;
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_RELAY1_BIT, true);
		} else
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana &= (char)getNumberToAndAction(index+1);
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_RELAY1_BIT, false);
		}


		CheckBox switchlowRelay2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnLowAnalogSensor);
		if(switchlowRelay2AnalogSensor.isChecked())
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana |= 0 + num;
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_RELAY2_BIT, true);
		} else
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana &= (char)getNumberToAndAction(index+1);
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_SW_RELAY2_BIT, false);
		}


		CheckBox soundBuzzerlowAnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnLowAnalogSensor);
		if(soundBuzzerlowAnalogSensor.isChecked())
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana |= 0 + num;
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_BUZZER_BIT, true);
		} else
		{
			if(!lowAn) {
				m_AlertConfig.trig.sensor_lo_ana &= (char)getNumberToAndAction(index+1);
				lowAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_LO_AIN_BUZZER_BIT, false);
		}


		/*** HIGH ANALOG SENSOR LOGIC ****/
		CheckBox switchHighMV1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighAnalogSensor);
		// High analog repeats the first-box rule, with highAn guarding sensor_hi_ana.
		if(switchHighMV1AnalogSensor.isChecked())
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana |= 0 + num;
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_MV1_BIT, true);
		} else
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana &= (char)getNumberToAndAction(index+1);
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_MV1_BIT, false);
		}


		CheckBox switchHighMV2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighAnalogSensor);
		if(switchHighMV2AnalogSensor.isChecked())
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana |= 0 + num;
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_MV2_BIT, true);
		} else
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana &= (char)getNumberToAndAction(index+1);
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_MV2_BIT, false);
		}

		CheckBox switchHighRelay1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnHighAnalogSensor);
		if(switchHighRelay1AnalogSensor.isChecked())
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana |= 0 + num;
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_RELAY1_BIT, true);
		} else
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana &= (char)getNumberToAndAction(index+1);
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_RELAY1_BIT, false);
		}

		CheckBox switchHighRelay2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnHighAnalogSensor);
		if(switchHighRelay2AnalogSensor.isChecked())
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana |= 0 + num;
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_RELAY2_BIT, true);
		} else
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana &= (char)getNumberToAndAction(index+1);
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_SW_RELAY2_BIT, false);
		}


		CheckBox soundBuzzerHighAnalog = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighAnalogSensor);
		if(soundBuzzerHighAnalog.isChecked())
		{

			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana |= 0 + num;
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_BUZZER_BIT, true);
		} else
		{
			if(!highAn) {
				m_AlertConfig.trig.sensor_hi_ana &= (char)getNumberToAndAction(index+1);
				highAn = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_HI_AIN_BUZZER_BIT, false);
		}

		/*** DIGITAL INPUT LOGIC ***/

		CheckBox switchMV1DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnDigtialInput);
		// Here the unchecked branch resets din to false, so the guard stays open until a checked
		// box sets the bit and locks it. The bit ends up set if any of the six digital-input
		// boxes, high-logic included, is checked, and cleared otherwise. Example: only Relay2
		// checked means MV1, MV2 and Relay1 clear the bit, Relay2 sets it, and Buzzer and
		// high-logic skip.
		if(switchMV1DigitalInput.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_MV1_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_MV1_BIT, false);
		}


		CheckBox switchMV2DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnDigtialInput);
		if(switchMV2DigitalInput.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_MV2_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_MV2_BIT, false);
		}


		CheckBox switchRelay1DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnDigtialInput);
		if(switchRelay1DigitalInput.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_RELAY1_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_RELAY1_BIT, false);
		}


		CheckBox switchRelay2DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnDigtialInput);
		if(switchRelay2DigitalInput.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_RELAY2_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_SW_RELAY2_BIT, false);
		}


		CheckBox soundBuzzerDigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnDigtialInput);
		if(soundBuzzerDigitalInput.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_BUZZER_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_BUZZER_BIT, false);
		}


		CheckBox digitalInputIsHighLogic = (CheckBox) myFragmentView.findViewById(R.id.checkBoxDigtialInputIsHighLogic);
		if(digitalInputIsHighLogic.isChecked())
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din |= 0 + num;
				din = true;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_IS_HILOGIC_BIT, true);
		} else
		{
			if(!din) {
				m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
				din = false;
			}

			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_DIN_IS_HILOGIC_BIT, false);
		}

		CheckBox enable = (CheckBox) myFragmentView.findViewById(R.id.checkBoxEnable);
		// Enable has no guard: unchecked always clears this sensor's bit in sensor_din, overriding
		// what the digital-input boxes chose, while the other three masks keep their bits.
		if(enable.isChecked())
		{
			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_ENABLED_BIT, true);

		} else
		{
			m_AlertConfig.trig.sensor_din &= (char)getNumberToAndAction(index+1);
			m_SensorConfig.ChangeFlag(m_SensorConfig.AQUA_SEN_FLAG_ENABLED_BIT, false);
		}

		// Runs only after every box has been applied, so the sensor config and alert masks that go
		// out reflect the whole form.
		saveSensorConfig(index);

		// saveSensorConfig has by now set or cleared isSaved, which picks the OK or error toast.
		ShowMessage();
	}

	/**
	 * Sends two messages over the activity's TCPClient: the sensor config for sensor number, then
	 * the alert config. number is narrowed to a byte, so values above 127 wrap. It relies on
	 * m_SensorConfig and m_AlertConfig as SetValues last left them; called on its own it sends
	 * whatever they hold.
	 */
	public void saveSensorConfig(int number){

		short nMessageLen;
		m_TCPCommand = new TCPCommands();
		// Static on the activity, so it carries this call's outcome to ShowMessage after the
		// method returns.
		AndroidNavigationTabsActivity.isSaved = false;

		TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
		// The early returns leave isSaved false, so the error toast follows.
		if(tcpOutPut == null) {
			Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (null == m_SensorConfig) {
			Toast.makeText(getActivity(), "GetSensorConfig First!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Set before any bytes go out, so true means both checks passed and sending was attempted,
		// not that the device accepted the messages.
		AndroidNavigationTabsActivity.isSaved = true;

		// Each message is built into a fresh 384-byte buffer, and only the length the Send call
		// returns is passed to sendMessage.
		byte [] msg = new byte[384];

		// SendSetSensorConfig is called only after both the index and the config are assigned on
		// the same command object.
		m_TCPCommand.m_SensorIndex = (byte)number;

		m_TCPCommand.m_SensorConfig = m_SensorConfig;

		nMessageLen = m_TCPCommand.SendSetSensorConfig(msg);

		tcpOutPut.sendMessage(msg, nMessageLen);

		m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_lo_temp);

		try {
			// Sleeps two seconds on the calling thread between the two messages; from the save
			// click that is the UI thread. An interrupt is swallowed and the alert message goes
			// out at once.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

		// The alert config is attached only now, after the sensor message is sent, and it carries
		// the mask bits SetValues changed.
		m_TCPCommand.m_AlertConfig = m_AlertConfig;

		m_TCPCommand.CharToString(m_AlertConfig.trig.sensor_lo_temp);

		// A fresh buffer, so no bytes of the sensor message carry over into the alert message.
		msg = new byte[384];

		nMessageLen = m_TCPCommand.SendSetAlertConfig(msg);

		tcpOutPut.sendMessage(msg, nMessageLen);
	}


	private void fillLstOne() {
		m_TCPCommand = new TCPCommands();
		// Demo mode leaves every box exactly as the layout inflated it.
		if (demoMode) {

		} else {
			if (null == m_IOConfig) {
				return;
			}

			new SensorConfigClass();

			// The same selected index SetValues later reads, so the form loads and saves one
			// sensor as long as the selection does not change in between.
			int index = ((AndroidNavigationTabsActivity) getActivity()).getSensorSelected();
			// A sensor whose config was never received leaves every box as inflated.
			if (null == m_SensorConfigList[index]) {
				return;
			}

			/*** LOW TEMPERATURE LOGIC ***/
			CheckBox switchlowMV1Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchLowMV1);
			// Boxes are only ever ticked here, never cleared, so a flag that is not set leaves the
			// box at its layout default.
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_TEMP_SW_MV1_BIT)) {
				switchlowMV1Temp.setChecked(true);
			}

			CheckBox switchlowMV2Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchLowMV2);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_TEMP_SW_MV2_BIT)) {
				switchlowMV2Temp.setChecked(true);
			}

			CheckBox switchlowRelay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1LowTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_TEMP_SW_RELAY1_BIT)) {
				switchlowRelay1.setChecked(true);
			}

			CheckBox switchlowRelay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2LowTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_TEMP_SW_RELAY2_BIT)) {
				switchlowRelay2.setChecked(true);
			}

			CheckBox soundBuzzerlowtemp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerLowTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_TEMP_BUZZER_BIT)) {
				soundBuzzerlowtemp.setChecked(true);
			}

			/*** HIGH TEMPERATURE LOGIC ***/

			CheckBox switchHighMV1Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_TEMP_SW_MV1_BIT)) {
				switchHighMV1Temp.setChecked(true);
			}

			CheckBox switchHighMV2Temp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_TEMP_SW_MV2_BIT)) {
				switchHighMV2Temp.setChecked(true);
			}

			CheckBox switchHighRelay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRealy1OnHighTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_TEMP_SW_RELAY1_BIT)) {
				switchHighRelay1.setChecked(true);
			}

			CheckBox switchHighRelay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRealy2OnHighTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_TEMP_SW_RELAY2_BIT)) {
				switchHighRelay2.setChecked(true);
			}

			CheckBox soundBuzzerHightemp = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighTemp);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_TEMP_BUZZER_BIT)) {
				soundBuzzerHightemp.setChecked(true);
			}

			/*** LOW ANALOG SENSOR LOGIC ***/

			CheckBox switchlowMV1Analog = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnLowAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_AIN_SW_MV1_BIT)) {
				switchlowMV1Analog.setChecked(true);
			}

			CheckBox switchlowMV2Analog  = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnLowAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_AIN_SW_MV2_BIT)) {
				switchlowMV2Analog.setChecked(true);
			}

			CheckBox switchlowRelay1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnLowAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_AIN_SW_RELAY1_BIT)) {
				switchlowRelay1AnalogSensor.setChecked(true);
			}

			CheckBox switchlowRelay2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnLowAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_AIN_SW_RELAY2_BIT)) {
				switchlowRelay2AnalogSensor.setChecked(true);
			}

			CheckBox soundBuzzerlowAnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnLowAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_LO_AIN_BUZZER_BIT)) {
				soundBuzzerlowAnalogSensor.setChecked(true);
			}

			/*** HIGH ANALOG SENSOR LOGIC ****/
			CheckBox switchHighMV1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnHighAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_AIN_SW_MV1_BIT)) {
				switchHighMV1AnalogSensor.setChecked(true);
			}

			CheckBox switchHighMV2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnHighAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_AIN_SW_MV2_BIT)) {
				switchHighMV2AnalogSensor.setChecked(true);
			}

			CheckBox switchHighRelay1AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnHighAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_AIN_SW_RELAY1_BIT)) {
				switchHighRelay1AnalogSensor.setChecked(true);
			}

			CheckBox switchHighRelay2AnalogSensor = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnHighAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_AIN_SW_RELAY2_BIT)) {
				switchHighRelay2AnalogSensor.setChecked(true);
			}

			CheckBox soundBuzzerHighAnalog = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnHighAnalogSensor);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_HI_AIN_BUZZER_BIT)) {
				soundBuzzerHighAnalog.setChecked(true);
			}

			/*** DIGITAL INPUT LOGIC ***/

			CheckBox switchMV1DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV1OnDigtialInput);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_SW_MV1_BIT)) {
				switchMV1DigitalInput.setChecked(true);
			}

			CheckBox switchMV2DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchMV2OnDigtialInput);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_SW_MV2_BIT)) {
				switchMV2DigitalInput.setChecked(true);
			}

			CheckBox switchRelay1DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay1OnDigtialInput);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_SW_RELAY1_BIT)) {
				switchRelay1DigitalInput.setChecked(true);
			}

			CheckBox switchRelay2DigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSwitchRelay2OnDigtialInput);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_SW_RELAY2_BIT)) {
				switchRelay2DigitalInput.setChecked(true);
			}

			CheckBox soundBuzzerDigitalInput = (CheckBox) myFragmentView.findViewById(R.id.checkBoxSoundBuzzerOnDigtialInput);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_BUZZER_BIT)) {
				soundBuzzerDigitalInput.setChecked(true);
			}


			CheckBox digitalInputIsHighLogic = (CheckBox) myFragmentView.findViewById(R.id.checkBoxDigtialInputIsHighLogic);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_DIN_IS_HILOGIC_BIT)) {
				digitalInputIsHighLogic.setChecked(true);
			}

			// Filled like the rest, but on save its unchecked state also clears this sensor's
			// digital-input trigger bit.
			CheckBox enable = (CheckBox) myFragmentView.findViewById(R.id.checkBoxEnable);
			if(m_SensorConfigList[index].IsFlagSet(m_SensorConfigList[index].AQUA_SEN_FLAG_ENABLED_BIT)) {
				enable.setChecked(true);
			}


		}
	}

	/**
	 * Shows the OK toast when isSaved is true. saveSensorConfig clears it first, so it reports
	 * this save only.
	 */
	private void ShowMessage()
	{
		// Reaches the activity through the activity class's static getActivity rather than the
		// fragment's own, and that instance shows the toast.
		if(AndroidNavigationTabsActivity.isSaved)
			((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
		else
			((AndroidNavigationTabsActivity)AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();
	}
}
