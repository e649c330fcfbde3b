/*
 * Uses the platform's simple_list_item_1 row, whose single TextView shows each string, so nothing
 * needs overriding.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One text row per string. The caller's own list is shown, so its changes appear on notifyDataSetChanged.
 */
public class MyCustomAdapter extends ArrayAdapter<String> {

	public MyCustomAdapter(Context context, ArrayList<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
