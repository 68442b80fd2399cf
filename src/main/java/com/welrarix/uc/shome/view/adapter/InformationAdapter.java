/*
 * Shows place names in reused rows and hands both row actions to the owning screen through a
 * Handler. Only the row index is sent, so the receiver looks up the name with list.get(position)
 * itself. The list is held by reference, so after the handler changes it, notifyDataSetChanged is
 * needed for the rows to follow.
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
 * 住所列表. Each row shows a place name; its edit icon sends what 0 and its delete icon what 1 to
 * the handler, with the row index under "position".
 */
public class InformationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	private Handler mHandler;

	public InformationAdapter(Context context, List<String> list, Handler handler) {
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
			convertView = inflater.inflate(R.layout.shome_information_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_information_item_name);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.shome_information_item_edit);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.shome_information_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position));

		// 修改住所名称
		viewHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(0, position);
			}
		});
		// 删除住所
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(1, position);
			}
		});
		return convertView;
	}

	/**
	 * A new Message per tap. The position travels in the data bundle rather than in arg1, so the
	 * receiver reads getData().getInt("position").
	 */
	private void sendMessage(int what, int position) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("position", position);
		msg.setData(data);
		msg.what = what;
		// Delivered on the handler's thread once this click has returned.
		mHandler.sendMessage(msg);
	}

	static class ViewHolder {
		TextView name;
		ImageView edit;
		ImageView delete;
	}
}
