/*
 * Shows the connect screen. Each time its view is built it starts a BugSense session, hides the
 * host's progress bar and sets the action bar icon and title. It then picks the icon and caption
 * from the saved demo-mode flag: "DEMO MODE" with one image, or "Connect" with a router image.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;

//connection Fragment
public class ConnectFragment extends Fragment{
	private Boolean demoMode;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BugSenseHandler.startSession(getActivity());

		((AndroidNavigationTabsActivity)getActivity()).hideProgressBar();
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View myFragmentView = inflater.inflate(R.layout.connect_fragment, container, false );
		getActivity().getActionBar().setIcon(R.drawable.amiadnewlogo);
		getActivity().getActionBar().setTitle("Connect");
		// getPreferences reads the activity's own private preferences file; when "DemoMode" was
		// never stored, the default false selects the normal connect look.
		this.demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		Boolean demoMode = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("DemoMode", false);
		if(demoMode){
		ImageButton ib = (ImageButton) myFragmentView.findViewById(R.id.icontochange);
		TextView tv = (TextView) myFragmentView.findViewById(R.id.textAbove);
		tv.setText("DEMO MODE");
		ib.setImageResource(R.drawable.technology_c);	
		}
		else{
		
			ImageButton ib = (ImageButton) myFragmentView.findViewById(R.id.icontochange);
			TextView tv = (TextView) myFragmentView.findViewById(R.id.textAbove);
			tv.setText("Connect");
			ib.setImageResource(R.drawable.wifi_router);
		}

		return myFragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
