/*
 * Lists lamp scenes and is itself the listener for the delete request it starts. Selecting a scene
 * goes straight to the handler. Deleting a scene goes through the server with the row's scene id,
 * and only the server's reply decides what follows. The adapter never removes a scene from its own
 * list; the list changes only when the activity reloads it.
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
import android.widget.Toast;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

/**
 * 智能灯场景列表 (the default scene is not in the list). Each row shows a scene's name and
 * brightness. Tapping a row sends what 22 with "position" to the handler; the delete icon deletes
 * the scene on the server and, on success, sends what 11 so the activity reloads the list.
 */
public class LampInfoSettingAdapter extends BaseAdapter implements ApiRequestListener {

	private Context context;
	private LayoutInflater inflater;
	private List<SensorSceneInfo> list;
	private Handler mHandler;

	public LampInfoSettingAdapter(Context context, List<SensorSceneInfo> list, Handler handler) {
		this.context = context;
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
			convertView = inflater.inflate(R.layout.shome_lamp_scene_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.shome_lamp_scene_item_name);
			viewHolder.value = (TextView) convertView.findViewById(R.id.shome_lamp_scene_item_value);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.shome_lamp_scene_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// final so that the click listeners, rebuilt on each bind, capture this row's scene; the
		// delete request carries the scene's id, not the position.
		final SensorSceneInfo scene = list.get(position);
		viewHolder.name.setText(scene.getName());
		// Appending "" turns the value into a String, so setText shows it as text and never treats
		// it as a resource id.
		viewHolder.value.setText(scene.getLightValue() + "");

		// 选中场景
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				msg.what = 22;
				mHandler.sendMessage(msg);
			}
		});
		// 删除场景
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon's own listener takes the tap, so deleting does not also send what 22
				// for the row.
				SHomeApi.deleteLightSensorScene(context, LampInfoSettingAdapter.this, scene.getId());
			}
		});
		return convertView;
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// 55: 删除场景
		if (method == 55) {
			// Reached only for method 55. On code 1000 the list is left as is and the activity
			// reloads it when it gets what 11.
			StatusInfo result = (StatusInfo) obj;
			if (result.getCode() == 1000) {
				mHandler.sendEmptyMessage(11);
			} else {
				Toast.makeText(context, result.getDes(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// Any failure, whatever the method or error value, shows the same generic server-error
		// toast.
		Toast.makeText(context, R.string.shome_server_error, Toast.LENGTH_SHORT).show();
	}

	static class ViewHolder {
		TextView name;
		TextView value;
		ImageView delete;
	}
}
