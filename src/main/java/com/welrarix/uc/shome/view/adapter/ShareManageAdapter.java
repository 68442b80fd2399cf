/*
 * Lists share records, one map of strings per row, binding the account, gateway name and a status
 * text through a ViewHolder kept in the row's tag.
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
import java.util.Map;

/**
 * 共享管理. Each row shows the shared "account", the "gateway" name and whether sharing is on
 * ("status" "1") or stopped (any other value).
 */
public class ShareManageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public ShareManageAdapter(Context context, List<Map<String, String>> list) {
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
		// Ids are the row index, so they change when records move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shome_share_manage_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.account = (TextView) convertView.findViewById(R.id.shome_share_manage_item_account);
			viewHolder.gateway = (TextView) convertView.findViewById(R.id.shome_share_manage_item_gateway);
			viewHolder.status = (TextView) convertView.findViewById(R.id.shome_share_manage_item_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// A missing key gives null, which a TextView shows as empty text.
		viewHolder.account.setText(map.get("account"));
		viewHolder.gateway.setText(map.get("gateway"));
		// The constant comes first, so a missing status falls through to the stopped text instead
		// of throwing; "1" shows 共享中, while "0", "" or null show 已停止共享.
		if ("1".equals(map.get("status"))) {
			viewHolder.status.setText("共享中");
		} else {
			viewHolder.status.setText("已停止共享");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView account;
		TextView gateway;
		TextView status;
	}
}
