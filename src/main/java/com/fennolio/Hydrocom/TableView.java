package com.fennolio.Hydrocom;

import android.app.Activity;

/**
 * Started without extras by SelectorFragment and Select_Getway_ListView test code; shows nothing.
 */
public class TableView extends Activity {
}
