/*
 * Shows the fragment_a layout and sets the action bar title to "Select Filter" with the app logo
 * as its icon.
 */
package com.fennolio.Hydrocom;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bugsense.trace.BugSenseHandler;

public class MyFragmentA extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	BugSenseHandler.startSession(getActivity()); 
        View myFragmentView =  inflater.inflate(R.layout.fragment_a, container, false);
        getActivity().getActionBar().setTitle("Select Filter");
        getActivity().getActionBar().setIcon(R.drawable.amiadnewlogo);
        return myFragmentView;
    }
   
	/**
	 * android.app.Fragment declares no onBackPressed, so this empty method runs only when code
	 * calls it directly.
	 */
	public void onBackPressed() {
	}

  
}
