/*
 * Binds an array of DeviceObject to list rows showing a name, an id and an online or offline icon.
 * getView inflates a row only when no recycled view is given and keeps its child views in a
 * DeviceHolder stored as the row tag. On reuse it reads the holder back instead of searching
 * again. The same array goes to the ArrayAdapter superclass, so the row count matches the data
 * indexed here.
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

import com.fennolio.model.DeviceObject;

public class Device_Adapter extends ArrayAdapter<DeviceObject> {
    int layoutResourceId;
    Context context;
    DeviceObject[] data = null;

    public Device_Adapter(Context context, int layoutResourceId, DeviceObject[] data) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DeviceHolder holder = null;
        
        if(row == null)
        {
            // context must be an Activity, because its layout inflater is reached through this
            // cast.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            
            holder = new DeviceHolder();
            holder.name = (TextView)row.findViewById(R.id.iv_title_device);
            holder.statusIconOn = (ImageView)row.findViewById(R.id.iv_status_sensor_on);
            holder.statusIconOff = (ImageView)row.findViewById(R.id.iv_status_sensor_off);
            holder.deviceId = (TextView)row.findViewById(R.id.iv_deviceId_device);
            
            row.setTag(holder);
        }
        else
        {
            holder = (DeviceHolder)row.getTag();
        }
        
        // name and deviceId must be non-null, since toString is called on both.
        DeviceObject device = data[position];
        holder.name.setText(device.name.toString());
        holder.deviceId.setText(device.deviceId.toString());
        if(device.isOnline){
        	// INVISIBLE rather than GONE keeps the hidden icon's space, so the row layout stays
        	// the same in either state.
        	holder.statusIconOff.setVisibility(View.INVISIBLE);
        	holder.statusIconOn.setVisibility(View.VISIBLE);
        }
        else {
        	holder.statusIconOn.setVisibility(View.INVISIBLE);
        	holder.statusIconOff.setVisibility(View.VISIBLE);
        }
        
        return row;
        
    }
    
    /**
     * Holds one row's child views, so findViewById runs only once per inflated row.
     */
    static class DeviceHolder
    {
        TextView name;
        ImageView statusIconOn;
        ImageView statusIconOff;
        TextView deviceId; 
    }

	

}
