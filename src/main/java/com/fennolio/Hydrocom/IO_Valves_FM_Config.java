/*
 * Shows four check boxes for the two valves and the two flow meters, and keeps them in step with
 * bits of the Flags value in the IOConfigClass object held by the host
 * AndroidNavigationTabsActivity. onCreateView reads the demo flag, takes the config object from
 * the host and ticks the boxes. The save button then rewrites the bits, builds a set-IO-config
 * message, sends it over the host's TCP client and shows the ok or error toast. Demo mode or a
 * null config makes both loading and saving do nothing.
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

public class IO_Valves_FM_Config extends Fragment {
	View myFragmentView;
	ArrayList<String> values;
	ListView lstOne;
	OptAdpater adapter;
	SharedPreferences mSharedPreference1;
	Boolean demoMode;
	Boolean[] alertGeneral_List = { true, true };

	public IO_Valves_FM_Config() {

	}

	/**
	 * Static, so it is shared by every instance of this fragment; both fillLstOne and saveIOConfig
	 * replace it with a new TCPCommands.
	 */
	public static TCPCommands m_TCPCommand;
	private IOConfigClass m_IOConfig = null;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());
		myFragmentView = inflater.inflate(R.layout.io_valves_fm, container,
				false);

		// Demo mode is read from the host activity's private preferences; when it is true, neither
		// the check boxes nor the device are touched.
		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);

		// The config comes from the host activity and may be null; fillLstOne and SetValues then
		// return without doing anything.
		m_IOConfig = ((AndroidNavigationTabsActivity) getActivity())
				.getM_IOConfig();

		getActivity().getActionBar().setTitle("I/O");
		getActivity().getActionBar().setIcon(R.drawable.amiad_logo_back);

		// Must run after demoMode and m_IOConfig are set, because it reads both.
		fillLstOne();
		RelativeLayout link = (RelativeLayout) myFragmentView
				.findViewById(R.id.relativeSaveBtn);
		link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This toast appears on every click, even when SetValues returns early and nothing
				// is sent.
				Toast.makeText(getActivity(), "Save Clicked",
						Toast.LENGTH_LONG).show();
				SetValues();

			}
		});
		return myFragmentView;
	}

	private void SetValues() {

		// Checked before any view is read, so in demo mode no flag changes, nothing is sent and no
		// ok or error toast follows.
		if (demoMode || m_IOConfig == null)
			return;

		// Use valve 1 or not
		CheckBox useValve1 = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxUseValve1);
		// Each box sets its bit with the named mask when ticked, or clears one low bit with a
		// fixed literal otherwise; 0xfe, 0xfd, 0xfb and 0xf7 each keep every bit of the low byte
		// but one. For example, Flags 0x0f with valve 1 unticked becomes 0x0e.
		if (useValve1.isChecked()) {
			m_IOConfig.Flags |= IOConfigClass.AQUA_IO_FLAGS_USE_VALVE1_MASK;
		} else
			m_IOConfig.Flags &= 0xfe;

		// use valve 2 or not
		CheckBox useValve2 = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxUseValve2);
		if (useValve2.isChecked()) {
			m_IOConfig.Flags |= IOConfigClass.AQUA_IO_FLAGS_USE_VALVE2_MASK;
		} else
			m_IOConfig.Flags &= 0xfd;

		// FM1 is LFM or not
		CheckBox fm1IsLfm = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxFm1isLFM);
		if (fm1IsLfm.isChecked()) {
			m_IOConfig.Flags |= IOConfigClass.AQUA_IO_FLAGS_FM1_IS_LFM_MASK;
		} else
			m_IOConfig.Flags &= 0xfb;

		// FM2 is LFM or not
		CheckBox fm2IsLfm = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxFm2isLFM);
		if (fm2IsLfm.isChecked()) {
			m_IOConfig.Flags |= IOConfigClass.AQUA_IO_FLAGS_FM2_IS_LFM_MASK;
		} else
			m_IOConfig.Flags &= 0xf7;

		// The send comes before ShowMessage because the toast choice reads the isSaved flag that
		// saveIOConfig sets.
		saveIOConfig();
		ShowMessage();
	}

	public void saveIOConfig() {

		// A new command object is made on every save and given the device id and config below.
		m_TCPCommand = new TCPCommands();

		// The device id is stored as a string in the preferences of the activity returned by the
		// static getActivity, and is parsed to an int here.
		SharedPreferences mSharedPreference1 = AndroidNavigationTabsActivity
				.getActivity().getPreferences(Context.MODE_PRIVATE);
		// get current device id.
		m_TCPCommand.m_DeviceID = Integer.parseInt(mSharedPreference1
				.getString("deviceID", ""));

		// define tcp connection
		TCPClient tcpOutPut = ((AndroidNavigationTabsActivity) getActivity())
				.getTCPClient();

		// The connection is checked first, so with no client only "Not Connected!" is shown and
		// isSaved is left unchanged.
		if (tcpOutPut != null) {
			if (m_IOConfig == null)
				Toast.makeText(getActivity(), "GetSensorConfig First!",
						Toast.LENGTH_SHORT).show();
			else {
				// isSaved - decides whether the ok or the error message is
				// shown afterwards.
				AndroidNavigationTabsActivity.isSaved = true;
				// SendSetIOConfig fills this 384-byte buffer and returns how many bytes it wrote;
				// only that many bytes are passed to sendMessage.
				byte[] msg = new byte[384];
				m_TCPCommand.m_IOConfig = m_IOConfig;
				short numBytes = m_TCPCommand.SendSetIOConfig(msg);

				tcpOutPut.sendMessage(msg, numBytes);
			}
		} else
			Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT)
					.show();
	}

	private void fillLstOne() {

		// Replaced before the guard, so this line also runs in demo mode.
		m_TCPCommand = new TCPCommands();
		// Apply Check Boxes
		if (demoMode || m_IOConfig == null)
			return;
		// Use valve 1
		CheckBox useValve1 = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxUseValve1);
		// Boxes are only ever ticked here, never cleared, so a zero bit leaves a box in the state
		// the layout gave it.
		if ((m_IOConfig.Flags & IOConfigClass.AQUA_IO_FLAGS_USE_VALVE1_MASK) != 0) {
			useValve1.setChecked(true);
		}
		// valve 2
		CheckBox useValve2 = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxUseValve2);
		if ((m_IOConfig.Flags & IOConfigClass.AQUA_IO_FLAGS_USE_VALVE2_MASK) != 0) {
			useValve2.setChecked(true);
		}
		// FM1
		CheckBox fm1IsLfm = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxFm1isLFM);
		if ((m_IOConfig.Flags & IOConfigClass.AQUA_IO_FLAGS_FM1_IS_LFM_MASK) != 0) {
			fm1IsLfm.setChecked(true);
		}
		// FM2
		CheckBox fm2IsLfm = (CheckBox) myFragmentView
				.findViewById(R.id.checkBoxFm2isLFM);
		if ((m_IOConfig.Flags & IOConfigClass.AQUA_IO_FLAGS_FM2_IS_LFM_MASK) != 0) {
			fm2IsLfm.setChecked(true);
		}

	}

	// show the ok or the error toast according to the save flag
	private void ShowMessage() {

		// Reads the static flag on the host activity; when no save has set it to true, the error
		// toast is shown.
		if (AndroidNavigationTabsActivity.isSaved) {

			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).showTheOkToast();

		}

		else
			((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity
					.getActivity()).showTheErrorToast();
	}

}
