/*
 * Shows a four-entry menu of I/O settings under a "Digital Input" header and opens the chosen
 * settings fragment through the host activity's showFragment. onCreateView builds the rows from
 * fillLstOne, sets the action bar, hides the host's progress bar and raises needRefresh when the
 * host's static isConncetedReal is set. The click listener clears that flag and picks the fragment
 * to show from the item id.
 */
package com.fennolio.Hydrocom;

import adapters.OptAdpater;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

public class IO_select_ListView extends Fragment {

	private Boolean demoMode;

	public IO_select_ListView() {
	}

	public static TCPCommands m_TCPCommand;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		BugSenseHandler.startSession(getActivity());

		View myFragmentView = inflater.inflate(R.layout.program_listview_one,
				container, false);
		ListView lstOne = (ListView) myFragmentView
				.findViewById(R.id.listviewOne);

		SharedPreferences mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);

		View header = inflater.inflate(R.layout.listview_header, lstOne,
				false);
		TextView tv1 = (TextView) header.findViewById(R.id.tv_lst_header);
		tv1.setText("Digital Input");
		// addHeaderView is called before setAdapter, which older Android versions require.
		lstOne.addHeaderView(header);

		OptAdpater adapter = new OptAdpater(getActivity(),
				R.layout.checkbox_list_row, fillLstOne());
		lstOne.setAdapter(adapter);

		getActivity().getActionBar().setTitle("Digital Input");
		getActivity().getActionBar().setIcon(R.drawable.amiadnewlogo);
		Boolean isConncetedReal = Boolean.valueOf(getActivity()
				.getSharedPreferences("ConnectedTo", Context.MODE_PRIVATE)
				.getBoolean("ConnectedToFilterOrTester", true));

		mSharedPreference1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		demoMode = mSharedPreference1.getBoolean("DemoMode", false);
		Boolean isConncetedRealIf = Boolean
				.valueOf(getActivity()
						.getPreferences(Context.MODE_PRIVATE)
						.getBoolean(
								"ConnectedToFilterOrTester",
								false));

		((AndroidNavigationTabsActivity) getActivity()).hideProgressBar();

		// needRefresh is raised only when the host's static connection flag is already true when
		// this view is built.
		if (AndroidNavigationTabsActivity.isConncetedReal) {
			AndroidNavigationTabsActivity.needRefresh = true;
		}

		lstOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// IO_Config_ListView is the default, and any id other than 1, 2 or 3 keeps it.
				Fragment fragment = new IO_Config_ListView();
				fragment.setArguments(new Bundle());

				// Cleared on every tap, before the new fragment is chosen and shown.
				AndroidNavigationTabsActivity.isConncetedReal = false;

				if (id == 1)
					fragment = new IO_DigitalInput_ListView();

				if (id == 2)
					fragment = new IO_RadioParameter();

				if (id == 3)
					fragment = new IO_Valves_FM_Config();

				// add/replace the new fragment
				((AndroidNavigationTabsActivity) getActivity())
						.showFragment(fragment);
			}
		});

		return myFragmentView;
	}

	/**
	 * The order of these entries is tied to the id tests in the click listener, so reordering or
	 * inserting rows changes which fragment each row opens.
	 */
	private Outocoupled[] fillLstOne() {
		Outocoupled items[] = new Outocoupled[] {
				new Outocoupled("Getway sensor", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Digital input", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Radio Parameters", true,
						R.drawable.monotone_arrow_right),
				new Outocoupled("Valves & FM", true,
						R.drawable.monotone_arrow_right) };
		return items;
	}

	/**
	 * The title is set again on resume so it is restored when this fragment comes back to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getActionBar().setTitle("Digital Input");
	}

	/**
	 * The same title is also set on start, covering a restart before resume runs.
	 */
	@Override
	public void onStart() {
		super.onStart();
		getActivity().getActionBar().setTitle("Digital Input");
	}

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
