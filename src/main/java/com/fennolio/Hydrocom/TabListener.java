package com.fennolio.Hydrocom;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class TabListener<T extends Fragment> implements ActionBar.TabListener {
	
	private final AndroidNavigationTabsActivity mainActivity;
	private final String tag;
	private final Class<T> fragmentClass;
	/**
	 * Null until this tab is first selected. After that, selecting the tab shows the activity's
	 * last fragment instead of creating a new one.
	 */
	private Fragment tabFirstFragment;

	public TabListener(Activity activity, String tag, Class<T> clz) {
		// Throws ClassCastException unless the host is AndroidNavigationTabsActivity.
		mainActivity = (AndroidNavigationTabsActivity) activity;
		this.tag = tag;
		this.fragmentClass = clz;		
	}
		
	/*
	 * The following are each of the ActionBar.TabListener callbacks
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// Add current Tab TAG to Activity.
		mainActivity.setCurrentSelectedTabTag(this.tag);
		
		// Check if tab Fragment was already added.
		if (tabFirstFragment != null && mainActivity.getFragment().size() > 0) {

			// Get latest fragment of current Tab.
			Fragment nextFragment = mainActivity.getLastFragment();
			Class c = nextFragment.getClass();
			if(c.getName().contains("EditValueFragment")){
			}
			// Show latest fragment of current Tab.
			mainActivity.showFragment(nextFragment);

		} else {
			// Instanciate current tab First Fragment
			tabFirstFragment = Fragment.instantiate(mainActivity,
					fragmentClass.getName());

			// Create a new stack for this fragment;
			mainActivity.createStackForTab(tag);

			// Then add the created fragment.
			ft.replace(android.R.id.content, tabFirstFragment);
			
			// Add the first fragment to the tab's stack
			mainActivity.addFragmentToStack(tabFirstFragment);
		}

		// Invalidate the menu.
		mainActivity.invalidateOptionsMenu();
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Reselecting keeps the current fragment and only refreshes the menu.
	 */
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		mainActivity.invalidateOptionsMenu();
	}
}
