/*
 * Shows gateways as coloured tiles, each built from a string map with state, name, number and
 * sensor keys. Taps are not acted on here. A tap on remove, add or the name becomes a Message that
 * carries the row position and goes to the Handler passed in at construction, so the owning screen
 * handles it. reLoad swaps in a new list and refreshes. The constructor calls it, so the list is
 * set before the first getView.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;

import java.util.List;
import java.util.Map;

public class GatewayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	/**
	 * Receives every tap: what 1 for remove with key position, 2 for the name with key
	 * updPosition, 3 for add with key addPosition.
	 */
	private Handler mHandler;

	public GatewayAdapter(Context context, List<Map<String, String>> list,
			Handler handler) {
		this.context = context;
		this.mHandler = handler;
		// Created before reLoad so that every later getView can inflate rows.
		this.inflater = LayoutInflater.from(this.context);
		this.reLoad(list);
	}

	/**
	 * Replaces the backing list reference and asks any attached views to redraw.
	 */
	public void reLoad(List<Map<String, String>> lists) {
		this.list = lists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// view starts as null, so the else branch runs on every call: a new row and holder are
		// built each time and convertView is not used.
		View view = null;
		ViewHolder viewHolder;
		if (view != null) {
			viewHolder = (ViewHolder) view.getTag();
		} else {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.shome_gate_list_item, null);
			viewHolder.linearLayout = (LinearLayout) view
					.findViewById(R.id.linear_ico_gateway);
			viewHolder.mTvName = (TextView) view
					.findViewById(R.id.shome_gateway_item_name);
			viewHolder.mImOnline = (ImageView) view
					.findViewById(R.id.shome_gateway_item_online);
			viewHolder.mImOffline = (ImageView) view
					.findViewById(R.id.shome_gateway_item_offline);
			viewHolder.mImAdd = (ImageView) view
					.findViewById(R.id.shome_gateway_item_add_img);
			viewHolder.mTvNumber = (TextView) view
					.findViewById(R.id.shome_gateway_item_number);
			viewHolder.mTvSensor = (TextView) view
					.findViewById(R.id.shome_gateway_item_sensor);
			viewHolder.mImRemove = (ImageView) view
					.findViewById(R.id.shome_gateway_item_remove);
			viewHolder.mTvAdd = (TextView) view
					.findViewById(R.id.shome_gateway_item_add);
			view.setTag(viewHolder);
		}

		// A null entry yields the bare inflated row, with no text, background or listeners set.
		if (list.get(position) != null) {
			// Backgrounds repeat in a cycle of six by position. For example, position 7 gives 7 %
			// 6 = 1, which uses the second drawable.
			int i = position % 6;
			if (i == 0) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg1);
			} else if (i == 1) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg2);
			} else if (i == 2) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg3);
			} else if (i == 3) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg4);
			} else if (i == 4) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg5);
			} else if (i == 5) {
				viewHolder.linearLayout
						.setBackgroundResource(R.drawable.shome_index_item_bg6);
			}
			// Any state other than the exact online text shows the offline icon; a map without a
			// state key throws here.
			if (list.get(position).get("state").equals("在线"))// 在线
			{
				viewHolder.mImOnline.setVisibility(View.VISIBLE);
				viewHolder.mImOffline.setVisibility(View.GONE);
			} else {// 离线
				viewHolder.mImOnline.setVisibility(View.GONE);
				viewHolder.mImOffline.setVisibility(View.VISIBLE);
			}
			viewHolder.mTvName.setText(list.get(position).get("name"));
			viewHolder.mTvNumber.setText(list.get(position).get("number"));
			viewHolder.mTvSensor.setText(list.get(position).get("sensor"));

			// Each listener captures this bind's final position, so the message reports the row
			// index as it was when the view was drawn.
			viewHolder.mImRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("position", position);
					msg.setData(data);
					msg.what = 1;
					mHandler.sendMessage(msg);
					// sendMessage only queues the message, so this refresh is not ordered after
					// the Handler's work.
					notifyDataSetChanged();
				}
			});

			// The add icon and the add text send the same message, so both act as one target.
			viewHolder.mImAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("addPosition", position);
					msg.setData(data);
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			});

			viewHolder.mTvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("addPosition", position);
					msg.setData(data);
					msg.what = 3;
					mHandler.sendMessage(msg);

				}
			});

			// A tap on the name sends what 2 and then refreshes, in the same way as remove.
			viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("updPosition", position);
					msg.setData(data);
					msg.what = 2;
					mHandler.sendMessage(msg);

					notifyDataSetChanged();
				}
			});

		}

		return view;
	}

	public class ViewHolder {
		TextView mTvName;
		ImageView mImOnline;
		ImageView mImOffline;
		ImageView mImAdd;
		TextView mTvNumber;
		TextView mTvSensor;
		ImageView mImRemove;
		TextView mTvAdd;
		LinearLayout linearLayout;
	}

}
