/*
 * Lists sensor types for adding, binding each map in the list to a row with an icon and a name. A
 * ViewHolder kept in the row's tag holds the two views. The icon comes either from a bundled
 * drawable or from the ImageLoader created with the adapter, which is given the full image address
 * and the target view.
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
 * 传感器类型列表. Each row shows the type icon ("pic_url", "" for the default one) and "name". The
 * caller may hand over null (no types yet); that shows no rows.
 */
public class SensorAddOneAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private ImageLoader imageLoader;

	public SensorAddOneAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// One loader serves every row of this adapter.
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.shome_sensor_add_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.shome_sensor_add_item_ico);
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_sensor_add_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		String strurl = (String) map.get("pic_url");
		// An empty path means the type has no picture; the default icon is set so that a recycled
		// row does not keep another type's image.
		if (strurl.equals("")) {
			viewHolder.icon.setImageResource(R.drawable.shome_defult_ico);
		} else {
			// The relative "pic_url" is joined to the fixed server base; context must be an
			// Activity here, or the cast throws ClassCastException.
			imageLoader.DisplayImage("http://app-server.example:80" + strurl, (Activity) context,
					viewHolder.icon);
		}
		viewHolder.name.setText((String) map.get("name"));
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
