/*
 * Binds a list of string maps, one per sensor, to read-only rows and reuses recycled rows through
 * a ViewHolder kept as the view's tag. The row layout is shared with the switchable sensor lists.
 * The switch is hidden once, when a row is first inflated, and stays hidden on reuse. Icon paths
 * are joined to a fixed server prefix and handed to ImageLoader.
 */
package com.welrarix.uc.shome.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.img.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Sensors of one gateway. Each row shows the icon ("pic_url", "" for the default one), the room and
 * name as "area_name-content", and the current value "html_value". It uses the row of the
 * sensor query lists with the switch hidden.
 */
public class GatewaySensorAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, since getView casts it for ImageLoader.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private ImageLoader imageLoader;

	public GatewaySensorAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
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
			convertView = inflater.inflate(R.layout.shome_gate_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_ico_gateway_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_gate_list_item_content);
			viewHolder.state = (TextView) convertView.findViewById(R.id.shome_gate_list_item_state_txt);
			convertView.findViewById(R.id.shome_gate_list_item_state).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = list.get(position);
		String strurl = map.get("pic_url");
		if (strurl.equals("")) {
			viewHolder.imageView.setImageResource(R.drawable.shome_defult_ico);
		} else {
			// The path is appended to the fixed prefix with no separator added, so a value such as
			// "/img/a.png" is joined as is.
			imageLoader.DisplayImage("http://app-server.example:80" + strurl, (Activity) context,
					viewHolder.imageView);
		}
		String roomName = map.get("area_name");
		// A null or empty room shows the name alone: room "Kitchen" and name "Smoke" give
		// "Kitchen-Smoke", but an empty room gives "Smoke".
		if (roomName != null && !roomName.equals("")) {
			viewHolder.name.setText(roomName + "-" + map.get("content"));
		} else {
			viewHolder.name.setText(map.get("content"));
		}
		viewHolder.state.setText(map.get("html_value"));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView state;
	}
}
