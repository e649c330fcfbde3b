/*
 * Supplies list rows for alert entries, each row showing the alert's name and an icon chosen from
 * its alert type. getView reuses a recycled row when one is passed in; otherwise it inflates the
 * row layout and caches the row's image and text views in a holder stored as the row's tag. It
 * then fills both views from the alert at that position. getAlertIcon parses the alert's type
 * string to an integer, maps it through AlertEnum and picks a drawable for each group of types.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolio.Hydrocom.R;
import com.fennolio.model.AlertEnum;
import com.fennolio.model.AlertsInfo;

import java.util.List;

public class AlertsAdapter extends ArrayAdapter<AlertsInfo>{
	Context mContext;
	List<AlertsInfo> alerts;
	int resourceID;
	
	/**
	 * Caches a row's two child views so a recycled row needs no findViewById lookups.
	 */
	static class AlertsHolder{
		ImageView alertImage;
		TextView alertText;
	}
	
	public AlertsAdapter(Context context, int resource, List<AlertsInfo> objects) {
		super(context, resource, objects);
		mContext = context;
		resourceID = resource;
		alerts = objects;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // view holder pattern
    	View row = convertView;
    	AlertsHolder holder;

        // With no recycled row, inflate a new one with attachToRoot false, since the ListView
        // attaches rows itself.
        if(row == null){
            // 1. Create inflater 
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 2. Get rowView from inflater

           row = inflater.inflate(resourceID, parent, false);

            // Get icon and text views from the rowView       

            holder = new AlertsHolder();
    		holder.alertImage = (ImageView) row.findViewById(R.id.alertIcon);
    		holder.alertText = (TextView) row.findViewById(R.id.alertText);
    		// The else branch below casts this tag back, so every row built here must carry its
    		// holder.
    		row.setTag(holder);
        }
        else
            holder = (AlertsHolder) row.getTag();

            // 3. Set the text and icon
            AlertsInfo alert = alerts.get(position);
            holder.alertText.setText(alert._name);
            holder.alertImage.setImageResource(getAlertIcon(alert));
            

        // 4. return rowView
        return row;
    }
	
	/**
	 * Any type not matched below keeps flowicon; parseInt throws NumberFormatException when
	 * _alertEnum is not a decimal integer.
	 */
	private int getAlertIcon(AlertsInfo alert){
		int icon = R.drawable.flowicon;
		AlertEnum eType = AlertEnum.getValue(Integer.parseInt(alert._alertEnum)); 		
		switch (eType) {
		case GeneralTriggers:
			icon = R.drawable.generalicon;
			break;
		// All eight sensor bitmap types share the sensor icon.
		case SenButtonBitmap:
		case SenDinBitmap:
		case SenHiAnaBitmap:
		case SenHiTempBitmap:
		case SenLoAnaBitmap:
		case SenLoBatBitmap:
		case SenLoTempBitmap:
		case SenNoReceptBitmap:	
			icon = R.drawable.sensoricon;
			break;
		case ValvesRelaysTriggers:
			icon = R.drawable.valveicon;
			break;
		default:
			break;
		}				
		return icon;
	}
	
	/**
	 * Returns false for every position, so no row can be clicked or selected.
	 */
	@Override
	public boolean isEnabled(int position) {
		 return false;
	}
	
}
