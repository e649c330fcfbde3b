/*
 * Shows and edits the local-sensor settings of the host activity's I/O configuration and sends
 * them to the unit over TCP. onCreateView takes the configuration object from the activity, checks
 * seven boxes from the bits of SenFlags, fills four number fields from the thresholds and times,
 * and wires the save button. On save, SetValues writes the boxes back as bits and the parsed
 * numbers into that same object. saveIOConfig then encodes it and sends it through the activity's
 * TCP client, and ShowMessage picks the ok or error toast from the static isSaved flag. In demo
 * mode, or when the activity has no configuration, the form stays unfilled and saving does nothing
 * after the first toast.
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

public class IO_Config_ListView extends Fragment 
{

    ListView lstOne;
    ArrayList<String> values;
    OptAdpater adapter;
    /**
     * Stays null when the activity has no configuration, and then both fillLstOne and SetValues do
     * nothing.
     */
    private IOConfigClass m_IOConfig = null;
	SharedPreferences mSharedPreference1;
	/**
	 * Read once per onCreateView, so a change to the stored preference only takes effect when the
	 * view is created again.
	 */
	Boolean demoMode;
	View myFragmentView;
	Boolean[] alertGeneral_List = { true, true };
	/**
	 * Static, so all instances of this fragment share it; saveIOConfig replaces it with a new
	 * TCPCommands on each save.
	 */
	public static TCPCommands m_TCPCommand = null;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
    	BugSenseHandler.startSession(getActivity());
        myFragmentView = inflater.inflate(R.layout.io_config, container, false);
         
        // getPreferences opens the activity's own private preference file; DemoMode reads as false
        // when the key is absent.
        mSharedPreference1= getActivity().getPreferences(Context.MODE_PRIVATE); 
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		
		 m_IOConfig = ((AndroidNavigationTabsActivity) getActivity()).getM_IOConfig();
        
		 getActivity().getActionBar().setTitle("I/O");
		 getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);
        
        // Must run after myFragmentView, demoMode and m_IOConfig are set, because it reads all
        // three.
        fillLstOne();
        
        RelativeLayout link = (RelativeLayout) myFragmentView.findViewById(R.id.relativeSaveBtn);
        link.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
            public void onClick(View v) 
            {
        		// Shown on every click, even in demo mode, where SetValues then does nothing else.
        		Toast.makeText(getActivity(), "Save Clicked", Toast.LENGTH_LONG).show();
        		SetValues();
            }
        });
        
        return myFragmentView;
    }
    
    // Copies the checkbox states (as SenFlags bits) and the text fields into the I/O config, then sends it
    private void SetValues()
    {
    	// Each box sets its bit with its mask when checked and clears it with an AND mask
    	// otherwise, so every bit a box owns ends up matching the box whatever it held before. Bit
    	// 5 (0x20) has no box and keeps its value. For example, clearing valve 2 on SenFlags 0x43
    	// gives 0x43 & 0xfd = 0x41.
    	if ((demoMode == false) && (m_IOConfig != null))
    	{
    		CheckBox valve1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve1);
    		
    		if (valve1.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_CLOSE_MV1_MASK; 
    		else
        		m_IOConfig.SenFlags &= 0xfe;
    		
    		CheckBox valve2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve2);
    		if (valve2.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_CLOSE_MV2_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0xfd;
        	
    		// The relays own bits 2 and 3 (cleared with 0xfb and 0xf7), the buzzer bit 4 (0xef)
    		// and the up action bit 6 (0xbf).
    		CheckBox relay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy1);
    		if (relay1.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_RELAY1_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0xfb;
    		
    		CheckBox relay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy2);
    		if (relay2.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_RELAY2_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0xf7;
    		
    		CheckBox buzzer = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleBuzzer);
    		if (buzzer.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_BUZZER_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0xef;
    		

    		CheckBox upPerform = (CheckBox) myFragmentView.findViewById(R.id.checkBoxUpPerformsActions);
    		if (upPerform.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_UP_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0xbf;
    		
    		CheckBox downPerform = (CheckBox) myFragmentView.findViewById(R.id.checkBoxDownPerformsActions);
    		// The mask is (byte) 0x80, -128 as an int. Its low byte 0x80 is bit 7, the same bit that 0x7f
    		// clears below.
    		if (downPerform.isChecked() == true)
    			m_IOConfig.SenFlags |= IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_DN_MASK; 
    		else
    			m_IOConfig.SenFlags &= 0x7f;
    		
    		// The thresholds must be whole numbers in -32768..32767 and the times in 0..65535, the
    		// range of their 16-bit fields. Anything else, an empty field too, shows a toast and
    		// sends nothing, but fields assigned before it stay changed in m_IOConfig.
    		try {
    			EditText thresholdUp = (EditText) myFragmentView.findViewById(R.id.editTextThresholdUp);
    			// Text such as "40000" throws here before any later field is read.
    			m_IOConfig.SensorUpThreshold = Short.parseShort(thresholdUp.getText().toString());
    		
    			EditText thresholdDown = (EditText) myFragmentView.findViewById(R.id.editTextThresholdDown);
    			m_IOConfig.SensorDnThreshold = Short.parseShort(thresholdDown.getText().toString());
    		
    			EditText timeUp = (EditText) myFragmentView.findViewById(R.id.editTextTimeUp);
    			// Parsed as int and range-checked because the char cast would wrap silently.
    			// "70000" fails the check, and "65535" becomes char 0xffff.
    			int upTime = Integer.parseInt(timeUp.getText().toString());
    			if (upTime < 0 || upTime > 0xffff)
    				throw new NumberFormatException();
    			m_IOConfig.SensorUpTime = (char) upTime;
    		
    			EditText timedown = (EditText) myFragmentView.findViewById(R.id.editTextTimeDown);
    			int dnTime = Integer.parseInt(timedown.getText().toString());
    			if (dnTime < 0 || dnTime > 0xffff)
    				throw new NumberFormatException();
    			m_IOConfig.SensorDnTime = (char) dnTime;
    		} catch (NumberFormatException e) {
    			Toast.makeText(getActivity(), "Please enter a valid number", Toast.LENGTH_LONG).show();
    			return;
    		}
    							
    		// Reached only when all four fields parsed. ShowMessage has to follow saveIOConfig
    		// because it reads the flag that call leaves.
    		saveIOConfig();
    		ShowMessage();
    		
    	}
    	
    }
    
    /**
     * Builds a fresh TCPCommands tagged with the stored device ID. When the activity has a TCP
     * client and a configuration, it encodes the configuration into a 384-byte buffer and sends as
     * many bytes as SendSetIOConfig returns. The stored deviceID must parse as a decimal int, or
     * Integer.parseInt throws before anything is sent.
     */
    public void saveIOConfig()
    {
    	// With no TCP client the flag stays false, so ShowMessage shows the error toast after "Not
    	// Connected!".
    	AndroidNavigationTabsActivity.isSaved = false;
    	m_TCPCommand = new TCPCommands();

    	SharedPreferences mSharedPreference1= AndroidNavigationTabsActivity.getActivity().getPreferences(Context.MODE_PRIVATE); 
    	m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1.getString("deviceID", ""));
    	TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity()).getTCPClient();
    	if (tcpOutPut != null)
    	{
    		// SetValues already rules out null, but this method is public and can be called
    		// without that check.
    		if (m_IOConfig == null)
    			Toast.makeText(getActivity(), "GetSensorConfig First!" , Toast.LENGTH_SHORT).show() ;
    		else
    		{
    			// Cleared at the start of each save and set just before sending, so ShowMessage
    			// reports success only for a save that gets this far.
    			AndroidNavigationTabsActivity.isSaved = true;
    			byte [] msg = new byte[384];
    			m_TCPCommand.m_IOConfig = m_IOConfig;
    			// The returned count, not the buffer length, decides how many bytes go out.
    			short numBytes = m_TCPCommand.SendSetIOConfig(msg);
    			tcpOutPut.sendMessage(msg,numBytes);
    		}
    	}
    	else
    		Toast.makeText(getActivity(), "Not Connected!" , Toast.LENGTH_SHORT).show() ;
    		
    }

    private void ShowMessage ()
    {
    	// Reads the static flag that saveIOConfig left for this save.
    	if (AndroidNavigationTabsActivity.isSaved)
    		((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheOkToast();
    	else
    		((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.getActivity()).showTheErrorToast();   		
    }
    
    /**
     * Only ever checks boxes, never unchecks them, so a clear bit leaves its box as the layout
     * inflated it. Integer.toString widens the char times to int, so 65535 shows as "65535" and
     * not as a character.
     */
    private void fillLstOne() 
    {
    	
    	if ((demoMode == false) && (m_IOConfig != null))
    	{
    		CheckBox valve1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve1);
    		
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_CLOSE_MV1_MASK) != 0)
    			valve1.setChecked(true);
    		
    		CheckBox valve2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggaleVavlve2);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_CLOSE_MV2_MASK) != 0)
    			valve2.setChecked(true);
        	
    		CheckBox relay1 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy1);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_RELAY1_MASK) != 0)
    			relay1.setChecked(true);
    		
    		CheckBox relay2 = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleRealy2);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_RELAY2_MASK) != 0)
    			relay2.setChecked(true);
    		
    		CheckBox buzzer = (CheckBox) myFragmentView.findViewById(R.id.checkBoxToggleBuzzer);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_BUZZER_MASK) != 0)
    			buzzer.setChecked(true);

    		CheckBox upPerform = (CheckBox) myFragmentView.findViewById(R.id.checkBoxUpPerformsActions);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_UP_MASK) != 0)
    			upPerform.setChecked(true);
    		
    		CheckBox downPerform = (CheckBox) myFragmentView.findViewById(R.id.checkBoxDownPerformsActions);
    		if ((m_IOConfig.SenFlags & IOConfigClass.AQUA_LOCSENS_FLAGS_ACT_DN_MASK) != 0)
    			downPerform.setChecked(true);
    		
    		EditText thresholdUp = (EditText) myFragmentView.findViewById(R.id.editTextThresholdUp);
    		thresholdUp.setText(Short.toString(m_IOConfig.SensorUpThreshold));
    		
    		EditText thresholdDown = (EditText) myFragmentView.findViewById(R.id.editTextThresholdDown);
    		thresholdDown.setText(Short.toString(m_IOConfig.SensorDnThreshold));
    		
    		EditText timeUp = (EditText) myFragmentView.findViewById(R.id.editTextTimeUp);
    		timeUp.setText(Integer.toString(m_IOConfig.SensorUpTime));
    		
    		EditText timedown = (EditText) myFragmentView.findViewById(R.id.editTextTimeDown);
    		timedown.setText(Integer.toString(m_IOConfig.SensorDnTime));
    	}
       
    }
    

    
}
