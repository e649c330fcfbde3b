/*
 * Shows and edits the digital-input settings of the host activity's I/O configuration and sends
 * them to the unit over TCP. onCreateView takes the configuration object from the activity, checks
 * six boxes from the bits of DigitalFlags, fills the debounce field and wires the save button. On
 * save, SetValues writes the boxes back as bits and the parsed debounce time into that object.
 * saveIOConfig then encodes and sends it through the activity's TCP client, and ShowMessage
 * reports the outcome from the static isSaved flag. Demo mode or a missing configuration leaves
 * the form unfilled and makes saving do nothing after the first toast.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class IO_DigitalInput_ListView extends Fragment 
{

    ListView lstOne;
    ArrayList<String> values;
    OptAdpater adapter;
    /**
     * Null when the activity has no configuration, and then filling and saving are skipped.
     */
    private IOConfigClass m_IOConfig = null;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	View myFragmentView;
	Boolean[] alertGeneral_List = { true, true };
	/**
	 * Static and shared by every instance; fillLstOne and each save replace it with a new
	 * TCPCommands.
	 */
	public static TCPCommands m_TCPCommand = null;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
    	BugSenseHandler.startSession(getActivity());
        myFragmentView = inflater.inflate(R.layout.io_digital_input, container, false);
         
        mSharedPreference1= getActivity().getPreferences(Context.MODE_PRIVATE); 
		// Read once here, so toggling demo mode elsewhere only applies when the view is rebuilt.
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		
		 m_IOConfig = ((AndroidNavigationTabsActivity) getActivity()).getM_IOConfig();
        
		 getActivity().getActionBar().setTitle("I/O");
		 getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
        
        // Needs myFragmentView, demoMode and m_IOConfig, so it must come after they are set.
        fillLstOne();
        
        RelativeLayout link = (RelativeLayout) myFragmentView.findViewById(R.id.relativeSaveBtn);
        link.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
            public void onClick(View v) 
            {
        		// Appears on every click, even when SetValues then returns without saving.
        		Toast.makeText(getActivity(), "Save Clicked", Toast.LENGTH_LONG).show();
        		SetValues();
            }
        });
        
        return myFragmentView;
    }
    
    // Copies the checkbox states (as DigitalFlags bits) and the debounce time into the I/O config, then sends it
    private void SetValues()
    {
    	// Bits 0 to 4 follow the valve, relay and buzzer boxes, and bit 7 follows the logic box.
    	// Bits 5 and 6 have no box and pass through unchanged. For example, DigitalFlags 0x61 with
    	// every box unchecked ends as 0x60.
    	if ((demoMode == false) && (m_IOConfig != null))
    	{
    		CheckBox valve1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve1);
    		
    		if (valve1.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_CLOSE_MV1_MASK; 
    		else
        		m_IOConfig.DigitalFlags &= 0xfe;
    		
    		CheckBox valve2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve2);
    		if (valve2.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_CLOSE_MV2_MASK; 
    		else
    			m_IOConfig.DigitalFlags &= 0xfd;
        	
    		CheckBox relay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy1);
    		if (relay1.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_RELAY1_MASK; 
    		else
    			m_IOConfig.DigitalFlags &= 0xfb;
    		
    		CheckBox relay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy2);
    		if (relay2.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_RELAY2_MASK; 
    		else
    			m_IOConfig.DigitalFlags &= 0xf7;
    		
    		CheckBox buzzer = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleBuzzer);
    		if (buzzer.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_BUZZER_MASK; 
    		else
    			m_IOConfig.DigitalFlags &= 0xef;
    		

    		CheckBox actHigh = (CheckBox) myFragmentView.findViewById(R.id.checkBoxActHigh);
    		// The mask is (byte) 0x80, -128 as an int. Its low byte 0x80 is bit 7, which 0x7f clears again.
    		if (actHigh.isChecked() == true)
    			m_IOConfig.DigitalFlags |= IOConfigClass.AQUA_DIGITAL_FLAGS_LOGIC_MASK; 
    		else
    			m_IOConfig.DigitalFlags &= 0x7f;
    		
    		EditText time = (EditText) myFragmentView.findViewById(R.id.editTextTime);
    		// Needs a whole number in 0..65535, the range of the 16-bit field. Anything else, empty
    		// text too, shows a toast and sends nothing; the flag bits above stay changed.
    		try {
    			// "70000" and "-1" both parse but fail the range check, while "500" is stored as
    			// char 500.
    			int debounce = Integer.parseInt(time.getText().toString());
    			if (debounce < 0 || debounce > 0xffff)
    				throw new NumberFormatException();
    			m_IOConfig.digital_debounce = ((char) debounce);
    		} catch (NumberFormatException e) {
    			Toast.makeText(getActivity(), "Please enter a valid number", Toast.LENGTH_LONG).show();
    			return;
    		}
    		
    							
    		// Runs only once the debounce time is stored. ShowMessage must come second because it
    		// reads the flag saveIOConfig leaves.
    		saveIOConfig();
    		ShowMessage();
    		
    	}
    	
    }
    
    /**
     * Sends the configuration as a 384-byte buffer trimmed to the length SendSetIOConfig returns,
     * tagged with the device ID from preferences. That ID must be stored as a decimal int, or
     * Integer.parseInt throws before the send.
     */
    public void saveIOConfig()
    {
    	AndroidNavigationTabsActivity.isSaved = false;
    	m_TCPCommand = new TCPCommands();

    	SharedPreferences mSharedPreference1= AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE); 
    	m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", ""));
    	TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
    	if (tcpOutPut != null)
    	{
    		// Checked again because this public method can be called without SetValues' own null
    		// check.
    		if (m_IOConfig == null)
    			Toast.makeText(getActivity(), "GetSensorConfig First!" , Toast.LENGTH_SHORT).show() ;
    		else
    		{
    			// Cleared at the start of each save and set just before sending, so ShowMessage
    			// reports success only for a save that gets this far.
    			AndroidNavigationTabsActivity.isSaved = true;
    			byte [] msg = new byte[384];
    			m_TCPCommand.m_IOConfig = m_IOConfig;
    			short numBytes = m_TCPCommand.SendSetIOConfig(msg);
    			tcpOutPut.sendMessage(msg,numBytes);
    		}
    	}
    	else
    		Toast.makeText(getActivity(), "Not Connected!" , Toast.LENGTH_SHORT).show() ;
    		
    }

    /**
     * Uses the activity reached through the static getActivity to show its ok or error toast.
     */
    private void ShowMessage ()
    {
    	if (AndroidNavigationTabsActivity.isSaved)
    		((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
    	else
    		((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();   		
    }
    
    private void fillLstOne() 
    {
    	// This instance only serves CharToString for the debounce field; the next save replaces
    	// it.
    	m_TCPCommand = new TCPCommands();
    	
    	// Boxes are only set to checked here, so a clear bit leaves its box in the state the
    	// layout gives it.
    	if ((demoMode == false) && (m_IOConfig != null))
    	{
    		CheckBox valve1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve1);
    		
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_CLOSE_MV1_MASK) != 0)
    			valve1.setChecked(true);
    		
    		CheckBox valve2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve2);
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_CLOSE_MV2_MASK) != 0)
    			valve2.setChecked(true);
        	
    		CheckBox relay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy1);
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_RELAY1_MASK) != 0)
    			relay1.setChecked(true);
    		
    		CheckBox relay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy2);
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_RELAY2_MASK) != 0)
    			relay2.setChecked(true);
    		
    		CheckBox buzzer = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleBuzzer);
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_ACT_BUZZER_MASK) != 0)
    			buzzer.setChecked(true);

    		CheckBox actHigh = (CheckBox) myFragmentView.findViewById(R.id.checkBoxActHigh);
    		if ((m_IOConfig.DigitalFlags & IOConfigClass.AQUA_DIGITAL_FLAGS_LOGIC_MASK) != 0)
    			actHigh.setChecked(true);
    		
    		
    		EditText time = (EditText) myFragmentView.findViewById(R.id.editTextTime);
    		// CharToString turns the unsigned 16-bit debounce time into the field's text.
    		time.setText(m_TCPCommand.CharToString(m_IOConfig.digital_debounce));
    		
    	}
    }
    

    
}
