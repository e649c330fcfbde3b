/*
 * Binds SensorObject entries to list rows that show a name, icon, status text and temperature,
 * reusing inflated rows through a holder stored in the row's tag. The status text is "SEE ALERTS"
 * when the host activity's alert list has an alert for that sensor's index. Otherwise it is "OK"
 * for "ENABLE" and "OFFLINE" for anything else.
 */
package com.fennolio.Hydrocom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolio.model.AlertsInfo;

import java.util.List;

public class Sensor_Adapter extends ArrayAdapter<SensorObject> {

	Context context;
	int layoutResourceId;

	SensorObject data[] = null;

	public Sensor_Adapter(Context context, int layoutResourceId,
			SensorObject[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SensorHolder holder = null;

		if (row == null) {
			// The context must be an Activity, since its layout inflater is reached through a
			// cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new SensorHolder();
			holder.name = (TextView) row.findViewById(R.id.tv_name_sensor);
			holder.icon = (ImageView) row.findViewById(R.id.iv_status_sensor);
			holder.iconText = (TextView) row
					.findViewById(R.id.tv_status_sensor);
			holder.temperature = (TextView) row
					.findViewById(R.id.tv_temp_sensor);

			row.setTag(holder);
		} else {
			holder = (SensorHolder) row.getTag();
		}

		// Reads the array given to the constructor directly.
		SensorObject sensor = data[position];
		boolean hasAlert = hasSensorAlert(sensor);
		holder.name.setText(sensor.name.toString());
		holder.icon.setImageResource(sensor.icon);
		// Exact, case-sensitive match on "ENABLE".
		String status = sensor.iconText.equals("ENABLE") ? "OK" : "OFFLINE";
		holder.iconText.setText(hasAlert ? "SEE ALERTS" : status);
		holder.temperature.setText(sensor.temperature.toString());
		return row;
	}

	static class SensorHolder {
		TextView name;
		ImageView icon;
		TextView iconText;
		TextView temperature;

	}

	/**
	 * Scans the activity's alerts in order and stops at the first one whose _sensorIndex is all
	 * digits and equals sensorIndex. For example, "3" matches sensor 3, while "" or "S3" are
	 * skipped. A digit string beyond int range makes parseInt throw.
	 */
	private boolean hasSensorAlert(SensorObject sensorObject) {

		boolean result = false;
		List<AlertsInfo> alerts = ((AndroidNavigationTabsActivity) AndroidNavigationTabsActivity.me).alerts;
		for (AlertsInfo alert : alerts) {
			String regex = "[0-9]+";

			if ((!alert._sensorIndex.equals(""))
					&& alert._sensorIndex.matches(regex)) {
				if (Integer.parseInt(alert._sensorIndex) == sensorObject.sensorIndex) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
