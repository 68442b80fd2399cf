/*
 * Backs a draggable home grid over a list of string maps and reuses tiles through a ViewHolder
 * tag. The list passed in is the adapter's own storage, so reorderItems changes it in place and
 * the caller's list shows the new order too. Alarm marks are decided at bind time from the
 * session's alarm map, so a change there shows only once the grid redraws. Edit mode is one flag,
 * and changeImageSate redraws every tile when it flips it.
 */
package com.welrarix.uc.shome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.img.ImageLoader;
import com.welrarix.uc.shome.view.util.MainGridAdapterInterface;

import java.util.List;
import java.util.Map;

/**
 * 首页传感器格子. Each tile shows the icon ("pic_url"), "sensor_name" and "htmlValue", an alarm
 * mark while the session's alarm map holds the tile's "sensor_id", and a move mark while the grid
 * is in edit mode (changeImageSate). Dragging reorders the list through reorderItems.
 */
public class HomeDynamicAdapter extends BaseAdapter implements MainGridAdapterInterface {

	/**
	 * Handed to ImageLoader; inflating and creating the loader use the context passed separately.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	/**
	 * Only stored and returned through getColumnCount; the adapter itself lays out no columns.
	 */
	private int columnCount;
	private Session session;
	private ImageLoader imageLoader;
	// true while the grid is in edit (drag) mode
	private boolean imageState = false;

	public HomeDynamicAdapter(Context context, List<Map<String, String>> list, int columnCount,
			Activity activity, Session session) {
		this.list = list;
		this.columnCount = columnCount;
		this.activity = activity;
		this.session = session;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}

	// 编辑状态下显示移动图标
	public void changeImageSate(boolean state) {
		this.imageState = state;
		notifyDataSetChanged();
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Moves the item at start to end and shifts the ones between by one, as the grid shows it.
	 */
	@Override
	public void reorderItems(int start, int end) {
		// remove shifts later items left before add inserts. For [A,B,C,D] with start 0 and end 2,
		// removing A gives [B,C,D] and inserting at 2 gives [B,C,A,D]. end may be any valid index
		// of the list before removal.
		list.add(end, list.remove(start));
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_home_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.shome_home_item_bg);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.shome_home_item_ico);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_home_item_name);
			viewHolder.value = (TextView) convertView.findViewById(R.id.shome_home_item_value);
			viewHolder.alarm = (ImageView) convertView.findViewById(R.id.shome_home_item_alarm);
			viewHolder.move = (ImageView) convertView.findViewById(R.id.shome_home_item_move);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(position);
		// The background cycles through the six index drawables by position.
		int i = position % 6;
		// Position 7 gives 7 % 6 = 1, so bg2. The colour follows the slot, not the sensor, so a
		// moved tile takes the background of its new slot.
		if (i == 0) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg1);
		} else if (i == 1) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg2);
		} else if (i == 2) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg3);
		} else if (i == 3) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg4);
		} else if (i == 4) {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg5);
		} else {
			viewHolder.linearLayout.setBackgroundResource(R.drawable.shome_index_item_bg6);
		}

		String strurl = map.get("pic_url");
		// A missing "pic_url" is handled here too and shows the default icon.
		if (strurl == null || strurl.equals("")) {
			viewHolder.icon.setImageResource(R.drawable.shome_defult_ico);
		} else {
			imageLoader.DisplayImage("http://app-server.example:80" + strurl, activity, viewHolder.icon);
		}
		viewHolder.name.setText(map.get("sensor_name"));
		viewHolder.value.setText(map.get("htmlValue"));

		// 告警图标
		if (session.getAlarmIco().get(map.get("sensor_id")) != null) {
			// Reached when the alarm map holds any non-null value for this sensor id; the value
			// itself is not used.
			viewHolder.alarm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alarm.setVisibility(View.GONE);
		}
		// Set on every bind, recycled tiles included, so toggling edit mode updates all visible
		// tiles.
		viewHolder.move.setVisibility(imageState ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout linearLayout;
		ImageView icon;
		TextView name;
		TextView value;
		ImageView alarm;
		ImageView move;
	}
}
