package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.widget.ShomeWheelTextView;

/**
 * Hours or minutes for the time wheels. Each item is a ShomeWheelTextView whose tag is its
 * position, which the wheel's selection listener reads back.
 */
public class SensorSettingTimeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] data;

	public SensorSettingTimeAdapter(Context context, String[] data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShomeWheelTextView textView;
		if (convertView == null) {
			textView = (ShomeWheelTextView) inflater.inflate(R.layout.shome_sensor_setting_time_item, null);
		} else {
			textView = (ShomeWheelTextView) convertView;
		}
		textView.setTag(position);
		textView.setText(data[position]);
		return textView;
	}
}
