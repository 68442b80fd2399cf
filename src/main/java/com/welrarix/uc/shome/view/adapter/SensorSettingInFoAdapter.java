/*
 * Shows a sensor's alarm rules, one map of strings per row, and passes the user's switch and
 * delete taps to the owning screen through its Handler. getView binds through a ViewHolder kept in
 * the row's tag. It sets state and info directly and routes the optional fields through
 * setOptional, then attaches new listeners that capture this row's position and map. The switch
 * listener edits the map in place before redrawing, so the caller's list already holds the new
 * text when its message arrives.
 */
package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;
import java.util.Map;

/**
 * 传感器告警规则列表. Each row shows the rule ("state", HTML), "info", the linked scene
 * "relative", and "time"/"week" when present. The switch text ("onoff": 开启/关闭) sends what 2
 * with "position" and the new "onoff" (1 on, 0 off); the delete icon sends what 1 with
 * "position".
 */
public class SensorSettingInFoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Handler mHandler;

	public SensorSettingInFoAdapter(Context context, List<Map<String, String>> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_sensor_setting_info_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.state = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_state);
			viewHolder.info = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_info);
			viewHolder.relative = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_relative);
			viewHolder.time = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_time);
			viewHolder.week = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_week);
			viewHolder.onoff = (TextView) convertView.findViewById(R.id.shome_sensor_setting_info_item_onoff);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.shome_sensor_setting_info_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners can read and write this row's map.
		final Map<String, String> map = list.get(position);

		// A sensor type with no rule text has no "state".
		String state = map.get("state");
		// Html.fromHtml turns the markup in the rule text into styled text; a missing state clears
		// the view so a recycled row drops the previous rule.
		viewHolder.state.setText(state == null ? "" : Html.fromHtml(state));
		viewHolder.info.setText(map.get("info"));
		setOptional(viewHolder.relative, map.get("relative"));
		setOptional(viewHolder.time, map.get("time"));
		setOptional(viewHolder.week, map.get("week"));
		// An empty or missing "onoff" hides the switch text, so such a row offers no toggle.
		setOptional(viewHolder.onoff, map.get("onoff"));

		// 开启、关闭告警
		viewHolder.onoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onoff is the state after the tap: the text "开启" gives 0 and becomes "关闭"; any
				// other text gives 1 and becomes "开启".
				int onoff = "开启".equals(map.get("onoff")) ? 0 : 1;
				map.put("onoff", onoff == 1 ? "开启" : "关闭");
				notifyDataSetChanged();
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("position", position);
				data.putInt("onoff", onoff);
				msg.setData(data);
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		});
		// 删除告警规则
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	// Shows the text, or hides the view when the row has no such value.
	private void setOptional(TextView view, String text) {
		if (text == null || text.equals("")) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	static class ViewHolder {
		TextView state;
		TextView info;
		TextView relative;
		TextView time;
		TextView week;
		TextView onoff;
		ImageView delete;
	}
}
