/*
 * Backs a list of door-sensor history rows, each a string map read by the keys time, day, content
 * and frontDate. A row view is inflated once and reused through a ViewHolder kept in the view's
 * tag. A date header is shown only for rows whose day is not TODAY.
 */
package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;
import java.util.Map;

public class DoorSensorAdapter extends BaseAdapter {

	/**
	 * Only the reference is stored, so changes the caller makes to this list appear after a
	 * refresh; getCount reads its size on every call.
	 */
	private List<Map<String, String>> listHistory;
	private  Context context;  
    private LayoutInflater inflater;  
	
	
	public  DoorSensorAdapter(Context _context, List<Map<String, String>> _listHistory)
	{
		this.context = _context;
		this.listHistory = _listHistory;
	}
	
	@Override
	public int getCount() {
		return listHistory.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;  
        // Only a new view is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {  
              
            inflater = LayoutInflater.from(context); 
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = inflater.inflate(  
                    R.layout.shome_time_list_item, null);  
                  
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.shome_door_sensor_show_time);
            viewHolder.day = (TextView) convertView.findViewById(R.id.shome_door_sensor_show_day);
            viewHolder.content = (TextView) convertView.findViewById(R.id.shome_door_sensor_content);
            viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.shome_relative_date);
            viewHolder.frontDate = (TextView) convertView.findViewById(R.id.shome_front_date);
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        }  
       
        // Each row map must hold time, day and content, because a missing key gives null and
        // toString then throws.
        String strTime = listHistory.get(position).get("time").toString();
        String strDay = listHistory.get(position).get("day").toString();
        String strContent = listHistory.get(position).get("content").toString();
        
        // Visibility is set in both branches because a recycled view may still hold an earlier
        // row's state. frontDate is read only when the header is shown, so TODAY rows need not
        // contain it.
        if(strDay.equals("TODAY")){
        	viewHolder.relative.setVisibility(View.GONE);
        } else{
        	viewHolder.relative.setVisibility(View.VISIBLE);
        	viewHolder.frontDate.setText(listHistory.get(position).get("frontDate").toString());
        }
        viewHolder.time.setText(strTime);
        viewHolder.content.setText(strContent);
     
	
		return convertView;
	}
	
	static class ViewHolder {  
        TextView time;  
        TextView day;  
        TextView content;  
        RelativeLayout relative;
        TextView frontDate;
    } 

}
