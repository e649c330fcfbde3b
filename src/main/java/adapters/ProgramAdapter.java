/*
 * Fills each row of the given layout with a Program item's title and value, reusing the recycled
 * row when the list passes one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennolio.Hydrocom.Program;
import com.fennolio.Hydrocom.R;

/**
 * Title and value rows over the caller's array; the item id is the array index.
 */
public class ProgramAdapter extends ArrayAdapter<Program> {
	/**
	 * The row layout must contain prog_title and prog_value; both are set on every call, so a
	 * recycled row keeps no earlier item's text.
	 */
	int layout;

	public ProgramAdapter(Context context, int layout, Program[] data) {
		super(context, layout, data);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		Program p = getItem(position);
		((TextView) row.findViewById(R.id.prog_title)).setText(p.title);
		((TextView) row.findViewById(R.id.prog_value)).setText(p.value);
		return row;
	}
}
