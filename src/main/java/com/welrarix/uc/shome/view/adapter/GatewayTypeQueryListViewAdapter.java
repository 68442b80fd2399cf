/*
 * Binds sensor rows as a flat list and lets the user flip each row's switch. A flip writes "1" or
 * "0" into the row map itself, so a later rebuild of the row shows the new state. It also rewrites
 * that place's comma-separated id string in a Session map through changeIds, and in mode 2 it
 * stores the state locally through DBManager as well. changeData swaps the mode and redraws every
 * row.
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
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.img.ImageLoader;
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.elterix.home.app.DBInfo;

import java.util.List;
import java.util.Map;

/**
 * Flat-list counterpart of GatewayTypeQueryExpandableListAdapter: the same row and the same
 * modes (1 state text only, 2 switch bound to "warning_state", others switch bound to
 * "show_state"), over one list of rows.
 */
public class GatewayTypeQueryListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private int buttomState = 0;
	private Session session;
	private ImageLoader imageLoader;

	public GatewayTypeQueryListViewAdapter(Context context, List<Map<String, String>> list,
			int buttomState, Session session) {
		this.context = context;
		this.list = list;
		this.buttomState = buttomState;
		this.session = session;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}

	// 更改buttomState
	public void changeData(int _buttomState, int _switchBtnState, String _placeId) {
		// Rows read buttomState when bound, and the switch listener reads it when tapped, so after
		// a change both new rows and taps on rows already shown follow the new mode.
		this.buttomState = _buttomState;
		this.notifyDataSetChanged();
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
		// A new row every time, as in the expandable adapter: the switch gets its state before its
		// listener, so binding cannot reach a listener of an earlier row.
		View view = inflater.inflate(R.layout.shome_gate_listview_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = (ImageView) view.findViewById(R.id.image_ico_gateway_type);
		viewHolder.childName = (TextView) view.findViewById(R.id.shome_gate_list_item_content);
		viewHolder.state = (TextView) view.findViewById(R.id.shome_gate_list_item_state_txt);
		viewHolder.mBtnState = (SwitchButton) view.findViewById(R.id.shome_gate_list_item_state);
		view.setTag(viewHolder);

		Map<String, String> map = list.get(position);
		String strurl = map.get("pic_url");
		if (strurl.equals("")) {
			viewHolder.imageView.setImageResource(R.drawable.shome_defult_ico);
		} else {
			imageLoader.DisplayImage("http://app-server.example:80" + strurl, (Activity) context,
					viewHolder.imageView);
		}

		// 房间-名称
		String roomName = map.get("area_name");
		if (roomName != null && !roomName.equals("")) {
			viewHolder.childName.setText(roomName + "-" + map.get("content"));
		} else {
			viewHolder.childName.setText(map.get("content"));
		}
		viewHolder.state.setText(map.get("html_value"));

		if (buttomState == 1) {
			viewHolder.state.setVisibility(View.VISIBLE);
			viewHolder.mBtnState.setVisibility(View.GONE);
		} else {
			viewHolder.state.setVisibility(View.GONE);
			viewHolder.mBtnState.setVisibility(View.VISIBLE);
			String key = buttomState == 2 ? "warning_state" : "show_state";
			// Any value other than exactly "1", including a missing key, shows the switch off.
			viewHolder.mBtnState.setChecked("1".equals(map.get(key)));
		}

		// The row is looked up by the captured position when the switch flips, so whatever map
		// sits at that index at tap time is the one updated.
		viewHolder.mBtnState.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			// 开关监听
			@Override
			public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
				Map<String, String> row = list.get(position);
				String sensorId = row.get("sensor_id");
				String placeId = row.get("place_id");
				if (buttomState == 2) {
					// 告警
					row.put("warning_state", isChecked ? "1" : "0");
					// 报警消息屏蔽状态存本地，推送时据此决定是否提示
					DBInfo dbInfo = new DBInfo();
					dbInfo.setSenserId(sensorId);
					dbInfo.setMsgstatus(isChecked ? "1" : "0");
					DBManager.getInstancet(context).updatesenser(dbInfo);
					// The session map is changed in place and then passed back to the setter, so
					// the setter runs with the updated ids.
					Map<String, String> isstartsMap = session.getIsstartsMap();
					// Keyed by place id; a place with no entry yet starts from null, which
					// changeIds treats as empty.
					isstartsMap.put(placeId, changeIds(isstartsMap.get(placeId), sensorId, isChecked));
					session.setIsstartsMap(isstartsMap);
				} else {
					// 首页显示
					row.put("show_state", isChecked ? "1" : "0");
					Map<String, String> sensorIdsMap = session.getSensorIdsMap();
					sensorIdsMap.put(placeId, changeIds(sensorIdsMap.get(placeId), sensorId, isChecked));
					session.setSensorIdsMap(sensorIdsMap);
				}
			}
		});

		return view;
	}

	/**
	 * Adds the id to the end of the comma-separated ids, or drops every copy of it: "3,5" plus 8
	 * gives "3,5,8", "3,5,8" minus 5 gives "3,8".
	 */
	private String changeIds(String ids, String sensorId, boolean add) {
		if (ids == null) {
			ids = "";
		}
		if (add) {
			// Duplicates are kept on add: "3,5" plus 5 gives "3,5,5", and a later remove of 5
			// drops both copies, leaving "3".
			return ids.equals("") ? sensorId : ids + "," + sensorId;
		}
		StringBuffer str = new StringBuffer("");
		// Splitting "" yields one empty element. Removing 8 from "" therefore returns "", and
		// removing 5 from "5" also returns "".
		for (String id : ids.split(",")) {
			if (!sensorId.equals(id)) {
				if (str.length() > 0) {
					str.append(",");
				}
				str.append(id);
			}
		}
		return str.toString();
	}

	static class ViewHolder {
		ImageView imageView;
		TextView childName;
		TextView state;
		SwitchButton mBtnState;
	}
}
