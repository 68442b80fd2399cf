/*
 * Shows room names in one of two modes fixed at construction. getView inflates or recycles a row,
 * keeps its four child views in a ViewHolder stored as the row's tag, then sets the icons for the
 * mode and attaches new click listeners. sendMessage turns each click into a Handler message, so
 * the screen that owns the handler does the editing, deleting or choosing. In choose mode the
 * adapter also keeps the chosen index itself and redraws.
 */
package com.welrarix.uc.shome.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;

/**
 * 房间列表. Mode 0 (edit): each row has an edit icon (what 0) and a delete icon (what 1). Mode 1
 * (choose): tapping a row checks it and sends what 2; only one row is checked, starting with
 * checkPosition (-1 for none). Every message carries the row index under "position".
 */
public class RoomAdapter extends BaseAdapter {

	public static final int MODE_EDIT = 0;
	public static final int MODE_CHOOSE = 1;

	private LayoutInflater inflater;
	private List<String> list;
	private Handler mHandler;
	private int mode;
	/**
	 * Index of the checked row in choose mode; each row click overwrites it, and -1 matches no
	 * row.
	 */
	private int checkPosition;

	public RoomAdapter(Context context, List<String> list, Handler handler, int mode, int checkPosition) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mHandler = handler;
		this.mode = mode;
		this.checkPosition = checkPosition;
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
		// The id is just the index, so ids shift when rooms are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_room_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_room_item_name);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.shome_room_item_edit);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.shome_room_item_delete);
			viewHolder.check = (ImageView) convertView.findViewById(R.id.shome_room_item_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position));

		// Visibility is set on every bind because a recycled row keeps whatever its previous row
		// showed, such as a visible check mark.
		if (mode == MODE_CHOOSE) {
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.delete.setVisibility(View.GONE);
			// INVISIBLE keeps the mark's space in the layout for rows that are not checked.
			viewHolder.check.setVisibility(position == checkPosition ? View.VISIBLE : View.INVISIBLE);
			// 选中房间
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is stored before the redraw so every visible row compares against
					// the new choice, leaving a single check mark.
					checkPosition = position;
					notifyDataSetChanged();
					sendMessage(2, position);
				}
			});
		} else {
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.VISIBLE);
			viewHolder.delete.setVisibility(View.VISIBLE);
			// 修改房间
			viewHolder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessage(0, position);
				}
			});
			// 删除房间
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessage(1, position);
				}
			});
		}
		return convertView;
	}

	/**
	 * The receiver reads the row from msg.getData().getInt("position"); what is 0 for edit, 1 for
	 * delete and 2 for choose.
	 */
	private void sendMessage(int what, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("position", position);
		msg.setData(data);
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	static class ViewHolder {
		TextView name;
		ImageView edit;
		ImageView delete;
		ImageView check;
	}
}
