/*
 * Shows and edits the radio parameters of the host activity's I/O configuration: two IDs, a
 * periodic interval and an offline time. onCreateView takes the configuration object from the
 * activity, fills the four fields from it and wires the save button. On save, SetValues checks the
 * fields and writes those that pass into that object. Only when every field passes does it call
 * saveIOConfig to encode and send the object, and then ShowMessage reports the result via the
 * static isSaved flag. Demo mode or a missing configuration leaves the form empty and makes saving
 * silent after the first toast.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;

public class IO_RadioParameter extends Fragment
{

	ListView lstOne;
	ArrayList<String> values;
	OptAdpater adapter;
	/**
	 * Null when the activity holds no configuration, which turns filling and saving off.
	 */
	private IOConfigClass m_IOConfig = null;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	View myFragmentView;
	Boolean[] alertGeneral_List = { true, true };
	/**
	 * Static, shared by every instance, and replaced by fillLstOne and by each save.
	 */
	public static TCPCommands m_TCPCommand = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		BugSenseHandler.startSession(getActivity());
		myFragmentView = inflater.inflate(R.layout.io_radio_parameters,
				container, false);

		mSharedPreference1 = getActivity()
		      .getPreferences(Context.MODE_PRIVATE);
		// Read only here, so demo mode is fixed for the life of this view.
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);

		m_IOConfig = ((AndroidNavigationTabsActivity) getActivity())
		      .getM_IOConfig();

		getActivity().getActionBar().setTitle("I/O Radio Parameter");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);

		// Must follow the assignments above, since it reads myFragmentView, demoMode and
		// m_IOConfig.
		fillLstOne();

		RelativeLayout link = (RelativeLayout) myFragmentView
		      .findViewById(R.id.relativeSaveBtn);
		link.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(getActivity(), "Save Clicked", Toast.LENGTH_LONG)
				      .show();
				SetValues();
			}
		});

		return myFragmentView;
	}

	private void SetValues()
	{
		if ((demoMode == false) && (m_IOConfig != null))
		{
			// Each field is checked on its own. Fields that pass are still written to m_IOConfig
			// when another fails, and then nothing is sent. A number too large to parse fails too,
			// and ends the checks there.
			Boolean pass = true;

			try
			{
				EditText editTextCustomerID = (EditText) myFragmentView
				      .findViewById(R.id.editTextCustomerID);
				// The IDs go to the unit as unsigned bytes, so each must lie in 0..255. Text that is
				// not a whole number reads as -1.
				String text = editTextCustomerID.getText().toString();
				int number = AndroidNavigationTabsActivity.isInteger(text) ? Integer.parseInt(text) : -1;
				// For example, "200" is stored as byte -56, while "256" or "-3" leaves the field
				// as it was and clears pass.
				if (number >= 0 && number <= 0xff)
					m_IOConfig.CustomerID = (byte) number;
				else
					pass = false;

				EditText editTextMasterSelfID = (EditText) myFragmentView
				      .findViewById(R.id.editTextMasterSelfID);

				text = editTextMasterSelfID.getText().toString();
				number = AndroidNavigationTabsActivity.isInteger(text) ? Integer.parseInt(text) : -1;
				if (number >= 0 && number <= 0xff)
					m_IOConfig.MasterSelfID = (byte) number;
				else
					pass = false;

				EditText editTextSensorPeriodicSec = (EditText) myFragmentView
				      .findViewById(R.id.editTextSensorPeriodicSec);

				// The period is a 16-bit field, so it must lie in 0..65535.
				text = editTextSensorPeriodicSec.getText().toString();
				number = AndroidNavigationTabsActivity.isInteger(text) ? Integer.parseInt(text) : -1;
				// The char cast keeps 0..65535 as it is; "70000" fails the check and clears pass.
				if (number >= 0 && number <= 0xffff)
					m_IOConfig.SensorPeriodicSec = (char) number;
				else
					pass = false;

				EditText editTextSensorOffLineMin = (EditText) myFragmentView
				      .findViewById(R.id.editTextSensorOffLineMin);

				// Short.parseShort accepts only -32768..32767, and a value outside it fails.
				if (AndroidNavigationTabsActivity.isInteger(editTextSensorOffLineMin
				      .getText().toString()))
					m_IOConfig.SensorOfflineMin = Short
					      .parseShort(editTextSensorOffLineMin.getText().toString());
				else
					pass = false;
			} catch (NumberFormatException e)
			{
				// For example, if isInteger accepts "40000" for the offline minutes, parseShort
				// throws and lands here.
				pass = false;
			}

			// A single failed field blocks the send, even though the fields that passed are
			// already written into m_IOConfig.
			if (pass)
			{
				saveIOConfig();
				ShowMessage();
			} else
			{
				ShowTextMessage("Please enter a valid number");
			}
		}
	}

	private void ShowTextMessage(String message)
	{
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Tags a fresh TCPCommands with the device ID from preferences and, given a TCP client and a
	 * configuration, sends the encoded configuration trimmed to the length SendSetIOConfig
	 * returns. The stored deviceID must parse as an int, or Integer.parseInt throws before
	 * sending.
	 */
	public void saveIOConfig()
	{
		// If no client exists this stays false, so ShowMessage follows "Not Connected!" with the
		// error toast.
		AndroidNavigationTabsActivity.isSaved = false;
		m_TCPCommand = new TCPCommands();

		SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity
		      .getActivity().getPreferences(Context.MODE_PRIVATE);
		m_TCPCommand.m_DeviceID = Integer
		      .parseInt(mSharedPreference1.getString("deviceID", ""));
		TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity())
		      .getTCPClient();
		if (tcpOutPut != null)
		{
			// Repeats SetValues' null check because other callers of this public method may skip
			// it.
			if (m_IOConfig == null)
				Toast.makeText(getActivity(), "GetSensorConfig First!",
				      Toast.LENGTH_SHORT).show();
			else
			{
				// Cleared at the start of each save and set just before sending, so ShowMessage
				// reports success only for a save that gets this far.
				AndroidNavigationTabsActivity.isSaved = true;
				byte[] msg = new byte[384];
				m_TCPCommand.m_IOConfig = m_IOConfig;
				short numBytes = m_TCPCommand.SendSetIOConfig(msg);
				tcpOutPut.sendMessage(msg, numBytes);
			}
		} else
			Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT)
			      .show();

	}

	/**
	 * Every field is overwritten with the stored value, so the form never keeps text from an
	 * earlier edit.
	 */
	private void fillLstOne()
	{
		m_TCPCommand = new TCPCommands();

		if ((demoMode == false) && (m_IOConfig != null))
		{

			m_TCPCommand = new TCPCommands();

			EditText editTextCustomerID = (EditText) myFragmentView
			      .findViewById(R.id.editTextCustomerID);
			// Shown unsigned, as SetValues takes it: a stored 0xC8 shows as 200.
			editTextCustomerID.setText(Integer.toString(m_IOConfig.CustomerID & 0xff));

			EditText editTextMasterSelfID = (EditText) myFragmentView
			      .findViewById(R.id.editTextMasterSelfID);
			editTextMasterSelfID.setText(Integer.toString(m_IOConfig.MasterSelfID & 0xff));

			EditText editTextSensorPeriodicSec = (EditText) myFragmentView
			      .findViewById(R.id.editTextSensorPeriodicSec);

			// CharToString formats the unsigned 16-bit period, and the stored offline time is
			// shown as a signed short.
			editTextSensorPeriodicSec
			      .setText(m_TCPCommand.CharToString(m_IOConfig.SensorPeriodicSec));

			EditText editTextSensorOffLineMin = (EditText) myFragmentView
			      .findViewById(R.id.editTextSensorOffLineMin);
			editTextSensorOffLineMin
			      .setText(Short.toString(m_IOConfig.SensorOfflineMin));

		}

	}

	/**
	 * Relies on saveIOConfig having run first in the same save, since it only reads the static
	 * flag that call sets.
	 */
	private void ShowMessage()
	{
		if (AndroidNavigationTabsActivity.isSaved)
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
			      .getActivity()).showTheOkToast();
		else
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
			      .getActivity()).showTheErrorToast();
	}

}
