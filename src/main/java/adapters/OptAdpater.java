/*
 * Fills each row of the given layout with an Outocoupled item's title and icon, reusing the
 * recycled row when the list passes one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolio.Hydrocom.Outocoupled;
import com.fennolio.Hydrocom.R;

/**
 * Title and icon rows over the caller's array; the item id is the array index.
 */
public class OptAdpater extends ArrayAdapter<Outocoupled> {
	/**
	 * The row layout must contain tv_check_title and img_chk, or the casts in getView get null and
	 * throw.
	 */
	int layout;

	public OptAdpater(Context context, int layout, Outocoupled[] data) {
		super(context, layout, data);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		Outocoupled o = getItem(position);
		((TextView) row.findViewById(R.id.tv_check_title)).setText(o.title);
		((ImageView) row.findViewById(R.id.img_chk)).setImageResource(o.icon);
		return row;
	}
}
