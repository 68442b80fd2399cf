/*
 * Lists sensor names as plain text rows, one per list entry, reading the list it was given
 * directly.
 */
package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;

/**
 * 房间编辑: one row per sensor name.
 */
public class RoomEditAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public RoomEditAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_room_edit_list_item, null);
		}
		// No holder is cached, so the name view is looked up on every bind; a recycled row still
		// shows the right name because setText runs each time.
		TextView name = (TextView) convertView.findViewById(R.id.shome_room_edit_item_name);
		name.setText(list.get(position));
		return convertView;
	}
}
