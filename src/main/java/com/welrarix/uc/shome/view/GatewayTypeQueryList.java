/*
 * Shows the sensors of one place, either as a flat pull-to-refresh list or grouped by type, room
 * or gateway in an expandable list, and opens DoorSensorDetail for a tapped sensor. initData takes
 * the shared Constants.SENSORINFOLIST, and buildListSensorInfo filters it: it saves some sensors'
 * ids to SharedPreferences, drops some entries, and turns the rest into string maps for the flat
 * list. The grouped views get their groups and children from GatewayTypeQueryUtil over that same
 * filtered list. Three tab buttons and two switches set buttomNum and a switch state, and
 * changeAdapterData pushes both into whichever adapters exist. A pull-to-refresh asks the server
 * for the place's sensors again, and onSuccess replaces the shared list, rebuilds the rows and
 * shows the flat list.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.welrarix.uc.shome.Constants;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.GatewayTypeQueryExpandableListAdapter;
import com.welrarix.uc.shome.view.adapter.GatewayTypeQueryListViewAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GatewayTypeQueryUtil;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own API callback (onSuccess/onError), the click handler for the three tab
 * buttons and the child-click handler for the expandable list. initData uses views looked up in
 * initView, so initView must run first.
 */
public class GatewayTypeQueryList extends BaseActivity implements ApiRequestListener,
        View.OnClickListener, ExpandableListView.OnChildClickListener {
	private Context context = this;
	private SwitchButton switchStateWarningBtn;
	private SwitchButton switchStateShowBtn;
	private LinearLayout linearListView;
	private LinearLayout linearExpandable;
	private SHomeMyHeaderListView listView;
	private ExpandableListView expListView;
	private Button btnSelectState;
	private Button btnSettingWarning;
	private Button btnSettingShow;
	private ImageView ico;
	private GatewayTypeQueryListViewAdapter listViewAdapter;
	private GatewayTypeQueryExpandableListAdapter expListViewAdapter;
	/**
	 * One row per remaining sensor, in the same order as sensorInfoList, with string keys such as
	 * sensor_id, content, state_txt, show_state and warning_state; the flat list adapter shows
	 * these rows.
	 */
	private List<Map<String, String>> listSensorInfo = new ArrayList<Map<String,String>>();
	/**
	 * Group headers and their child rows for the expandable list; both are replaced with new lists
	 * each time a grouped view is built.
	 */
	private ArrayList<String> listGroup = new ArrayList<String>();
	private ArrayList<ArrayList<Map<String, String>>> listChild = new ArrayList<ArrayList<Map<String,String>>>();
	private String type;
	/**
	 * Current tab passed to the adapters: 1 for the select-state tab, 2 for warning settings, 3
	 * for show settings.
	 */
	private int buttomNum = 1;
	// 0不需要报警或现实，1则为需要报警或显示，2则为默认
	private int switchBtnWarningState = 2;
	private int switchBtnShowState = 2;
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * After initData this field refers to the shared Constants.SENSORINFOLIST object, so changes
	 * to it change the shared list.
	 */
	private ArrayList<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	/**
	 * Defaults to "" when the extra is missing, so the equals check at the end of initData works.
	 */
	private String sensorType = "";
	
	protected void initView() {
		setContentView(R.layout.shome_ui_query_gate_type_list);
		switchStateWarningBtn = (SwitchButton) findViewById(R.id.shome_gateway_setting_state_switch_warning_btn);
		switchStateShowBtn = (SwitchButton) findViewById(R.id.shome_gateway_setting_state_switch_show_btn);
		linearListView = (LinearLayout) findViewById(R.id.shome_gateway_linear_listview);
		linearExpandable = (LinearLayout) findViewById(R.id.shome_gateway_linear_expandable);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
		expListView = (ExpandableListView) findViewById(R.id.shome_gateway_expandable_listview);
		btnSelectState = (Button) findViewById(R.id.shome_gateway_select_state_btn);
		btnSettingWarning = (Button) findViewById(R.id.shome_gateway_setting_warning_btn);
		btnSettingShow = (Button) findViewById(R.id.shome_gateway_setting_show_btn);
		ico = (ImageView) findViewById(R.id.title_ico);
		btnSelectState.setOnClickListener(this);
		btnSettingWarning.setOnClickListener(this);
		btnSettingShow.setOnClickListener(this);
		mModule.addActivity(this);
		
		// A pull on the list header starts a new server request; the reply arrives in onSuccess.
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAllSensorByPlaceId();
			}
		});
	}
	
	private void getAllSensorByPlaceId(){
		SHomeApi.getAllSensorByPlaceId(context, this, currentPlaceId);
	}
	
	protected void initData() {
		super.initData();
		// getExtras() must not be null; the caller has to supply id, name and type, and a missing
		// type fails at the first equals below.
		currentPlaceId = getIntent().getExtras().getString("id");
		currentPlaceName = getIntent().getExtras().getString("name");
		type = getIntent().getExtras().getString("type");
		sensorType = getIntent().getExtras().getString("sensorType") == null ? "" : getIntent().getStringExtra("sensorType");
		// A cast, not a copy: this is the shared Constants.SENSORINFOLIST object, so entries
		// removed in buildListSensorInfo(...) disappear from the shared list too.
		sensorInfoList = (ArrayList<SensorInfo>)Constants.SENSORINFOLIST;
		Log.e("tester -----网关信息",JSON.toJSON(sensorInfoList).toString());
		// Filtering must happen before any view is built, because the flat list reads
		// listSensorInfo and the grouped views read the filtered sensorInfoList.
		buildListSensorInfo(sensorInfoList);
		// Only "all" gives the flat list; "type" and "room" group the expandable list, and any
		// other value groups it by gateway.
		if (type.equals("all")) {
			ico.setBackgroundResource(R.drawable.ico_sensor);
			setAllData();
		} else if (type.equals("type")) {
			ico.setBackgroundResource(R.drawable.ico_sensor);
			setTypeData();
		} else if (type.equals("room")) {
			ico.setBackgroundResource(R.drawable.ico_home);
			setRoomData();
		} else {
			ico.setBackgroundResource(R.drawable.ico_gateway);
			setGateData();
		}

		// setChecked runs before the listener is registered, so this call cannot reach the new
		// listener and the state stays 2 until the user toggles.
		switchStateWarningBtn.setChecked(true);
		switchStateWarningBtn.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			
			@Override
			public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
				if (isChecked) {
					switchBtnWarningState = 1;
				} else {
					switchBtnWarningState = 0;
				}
				// The new state is sent together with the current buttomNum, so it only has an
				// effect on the tab whose switch is shown.
				changeAdapterData(switchBtnWarningState);
			}
		});
		
		switchStateShowBtn.setChecked(true);
		switchStateShowBtn.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {
			
			@Override
			public void onSwitchChange(SwitchButton switchView, boolean isChecked) {
				if (isChecked) {
					switchBtnShowState = 1;
				} else {
					switchBtnShowState = 0;
				}
				changeAdapterData(switchBtnShowState);
			}
		});
		
		// The adapters were created above, so the click can pass the initial tab to them at once;
		// "index" opens the show-settings tab and anything else opens the select-state tab.
		if (sensorType.equals("index")) {
			btnSettingShow.performClick();
		} else {
			btnSelectState.performClick();
		}
		
	}
	
	/**
	 * Works in three passes over the given list, which it changes in place. Type 11 ids are saved
	 * and those entries kept; type 1 and type 4 entries whose serial starts with 00137A and ends
	 * in 01 or 03 are saved and removed. Every entry left then becomes one row map. If the list is
	 * null or empty, nothing happens, and that includes not clearing listSensorInfo.
	 */
	private void buildListSensorInfo(List<SensorInfo> sensorInfoList){
		
		// This is a new, empty Intent and not the activity's intent.
		Intent intent = new Intent();
		String sensorIdNew = intent.getStringExtra("sensorIdNew");
		
		// Both maps are keyed by place id and are read from the session.
		Map<String, String> sensorIdsMap = mSession.getSensorIdsMap();
		Map<String, String> isstartsMap = mSession.getIsstartsMap();
		String sensorId;
		if (sensorInfoList != null && sensorInfoList.size() > 0){
			Log.e("tester ----------------",JSON.toJSON(sensorInfoList).toString());
			listSensorInfo.clear();
			for (int i = 0; i < sensorInfoList.size(); i++) {
				if ("11".equals(sensorInfoList.get(i).getTypeno())) {
					// Each type 11 match overwrites the same two keys, so the last type 11 entry
					// in the list is the one that stays saved. commit writes the values
					// synchronously.
					SharedPreferences preferences = GatewayTypeQueryList.this.getSharedPreferences("sensorId",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					String sensorId_ = sensorInfoList.get(i).getId().trim();
					String gateWayId = sensorInfoList.get(i).getGatewayid().trim();
					Log.e("。。。。。。。。。。。。。。。。。。。。。。。", sensorId_ + "     " + gateWayId);
					editor.putString("sensorId", sensorId_);
					editor.putString("gateWayId", gateWayId);
					editor.commit();
				} else if("1".equals(sensorInfoList.get(i).getTypeno())){
					String serialno = sensorInfoList.get(i).getSerialno();
					// The serial must be non-null and at least six characters long, or substring
					// throws.
					String serialPrefix = serialno.substring(0,6);
					if ("00137A".equals(serialPrefix)) {
						// Takes the last two characters; for example a serial "00137AXYZ03" gives
						// "03", so it matches.
						String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
						if ("01".equals(serialEnd) || "03".equals(serialEnd)) {
							SharedPreferences preferences = GatewayTypeQueryList.this.getSharedPreferences("type1Sensor",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String type1SensorId = sensorInfoList.get(i).getId().trim();
							String type1Sensorno = sensorInfoList.get(i).getSerialno().trim();
							 editor.putString("type1SensorId", type1SensorId);
				             editor.putString("type1Sensorno", type1Sensorno);
				             editor.commit();
				             sensorInfoList.remove(i);
				             // the next entry has moved into slot i
				             i--;
						}
					}
				} else if("4".equals(sensorInfoList.get(i).getTypeno())){
					String serialno = sensorInfoList.get(i).getSerialno();
					String serialPrefix = serialno.substring(0,6);
			    	if ("00137A".equals(serialPrefix)) {
			    		String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
			    		if ("01".equals(serialEnd) || "03".equals(serialEnd)) {
			    			SharedPreferences preferences = GatewayTypeQueryList.this.getSharedPreferences("type4Sensor",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String type4SensorId = sensorInfoList.get(i).getId().trim();
							String type4Sensorno = sensorInfoList.get(i).getSerialno().trim();
							editor.putString("type4SensorId", type4SensorId);
							// Saves the serial without its last character; for example
							// "00137AXYZ03" is saved as "00137AXYZ0".
							editor.putString("type4Sensorno", type4Sensorno.substring(0, type4Sensorno.length()-1));
							editor.commit();
							sensorInfoList.remove(i);
							i--;
						}
			    	}
				}
			}
			// Second pass over what the first pass left. Type 11 is saved again; the type 1 and
			// type 4 entries that would match here were already removed by the first pass.
			for (int i = 0; i < sensorInfoList.size(); i++) {
				if ("11".equals(sensorInfoList.get(i).getTypeno())) {
					SharedPreferences preferences = GatewayTypeQueryList.this.getSharedPreferences("sensorId",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					String sensorId_ = sensorInfoList.get(i).getId().trim();
					String gateWayId = sensorInfoList.get(i).getGatewayid().trim();
					Log.e("。。。。。。。。。。。。。。。。。。。。。。。", sensorId_ + "     " + gateWayId);
					editor.putString("sensorId", sensorId_);
					editor.putString("gateWayId", gateWayId);
					editor.commit();
				} else if("1".equals(sensorInfoList.get(i).getTypeno())){
					String serialno = sensorInfoList.get(i).getSerialno();
					String serialPrefix = serialno.substring(0,6);
					if ("00137A".equals(serialPrefix)) {
						String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
						if ("01".equals(serialEnd) || "03".equals(serialEnd)) {
							SharedPreferences preferences = GatewayTypeQueryList.this.getSharedPreferences("isAlermSensor",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String isAlermSensorId = sensorInfoList.get(i).getId().trim();
							editor.putString("isAlermSensorId", isAlermSensorId);
				             editor.commit();
				             sensorInfoList.remove(i);
						}
					}
				} else if("4".equals(sensorInfoList.get(i).getTypeno())){
					String serialno = sensorInfoList.get(i).getSerialno();
					String serialPrefix = serialno.substring(0,6);
			    	if ("00137A".equals(serialPrefix)) {
			    		String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
			    		if ("03".equals(serialEnd) || "01".equals(serialEnd)) {
							sensorInfoList.remove(i);
						}
			    	}
				}
			}
			// Each entry still in the list gets exactly one map, so index i here matches index i
			// in sensorInfoList, which the flat list click handler relies on.
			for (int i = 0; i < sensorInfoList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
					Log.e("。。。。。。",sensorInfoList.get(i).getTypeno());
					sensorId = sensorInfoList.get(i).getId();
					Log.e("tester---sensorId--" + i + "----", sensorId.toString());
					map.put("sensor_id", sensorId);
					map.put("place_id", currentPlaceId);

					// The place's stored id string; no stored entry is treated as "", which gives
					// show_state "0" for every sensor.
					String strSensorIds = sensorIdsMap.get(currentPlaceId);
					if (strSensorIds == null) {
						strSensorIds = "";
					}
					String strIsstarts = isstartsMap.get(currentPlaceId);
					
					// The warning flag comes from GatewayTypeQueryUtil for this sensor id.
					map.put("warning_state", GatewayTypeQueryUtil.warningState(context, sensorId));
					
					if (sensorId.equals(sensorIdNew)) {
						map.put("show_state", "0");
					}
					
					// A substring search of the stored id string: with "12,34" stored, sensor "34"
					// gets show_state "1" and sensor "56" gets "0". This branch always sets
					// show_state, after the check above.
					if (strSensorIds.indexOf(sensorId) == -1) {
						map.put("show_state", "0");
					} else {
						map.put("show_state", "1");
					}

					/*
					 * 别名:content 现状态:state_txt 类型名称:type_name 区域/房间:area_name
					 * 网关名称:gateway_name
					 */
					if (sensorInfoList.get(i).getAlias() != null) {
						map.put("content", sensorInfoList.get(i).getAlias());
					} else {
						map.put("content", "");
					}
					if (sensorInfoList.get(i).getValue() != null) {
						map.put("state_txt", sensorInfoList.get(i).getValue());
					} else {
						map.put("state_txt", "");
					}
					if (sensorInfoList.get(i).getTypename() != null) {
						map.put("type_name", sensorInfoList.get(i).getTypename());
					} else {
						map.put("type_name", "");
					}
					if (sensorInfoList.get(i).getAreaname() != null) {
						map.put("area_name", sensorInfoList.get(i).getAreaname());
					} else {
						map.put("area_name", "");
					}
					if (sensorInfoList.get(i).getGatewayname() != null) {
						map.put("gateway_name", sensorInfoList.get(i).getGatewayname());
					} else {
						map.put("gateway_name", "");
					}
					
					map.put("gatewayId", sensorInfoList.get(i).getGatewayid() == null ? "" : sensorInfoList.get(i).getGatewayid());
					map.put("pic_url", sensorInfoList.get(i).getIcon() == null ? "" : sensorInfoList.get(i).getIcon());
					map.put("bg_color", sensorInfoList.get(i).getColor() == null ? "" : sensorInfoList.get(i).getColor());
					map.put("html_value", sensorInfoList.get(i).getHtmlValue() == null ? "" : sensorInfoList.get(i).getHtmlValue());
					map.put("serialno", sensorInfoList.get(i).getSerialno() == null ? "" : sensorInfoList.get(i).getSerialno());
					map.put("battery", sensorInfoList.get(i).getBattery() == null ? "" : sensorInfoList.get(i).getBattery());
					// status is the only field whose default is "0" rather than "".
					map.put("status", sensorInfoList.get(i).getStatus() == null ? "0" : sensorInfoList.get(i).getStatus().toString());
					
					listSensorInfo.add(map);
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab clears all three button looks first, then highlights its own button, then
		// pushes its mode to the adapters.
		switch (v.getId()) {
		
		case R.id.shome_gateway_select_state_btn:
			buttomNum = 1;
			// Stores the label shown for the action on the session: "添加" on the select tab and
			// "保存" on both settings tabs.
			mSession.setAddOrSave("添加");
			btnOrdinarily();
			btnSelectState.setBackgroundResource(R.drawable.shome_btn_bg_left_o);
			btnSelectState.setTextColor(Color.WHITE);
			// The select tab always sends the default state 2 and ignores both switches.
			changeAdapterData(2);
			break;

		case R.id.shome_gateway_setting_warning_btn:
			buttomNum = 2;
			mSession.setAddOrSave("保存");
			btnOrdinarily();
			btnSettingWarning.setBackgroundResource(R.color.shome_orange);
			btnSettingWarning.setTextColor(Color.WHITE);
			// Only the switch for the active settings tab is shown, and its saved state is what
			// gets sent to the adapters.
			switchStateWarningBtn.setVisibility(View.VISIBLE);
			switchStateShowBtn.setVisibility(View.GONE);
			changeAdapterData(switchBtnWarningState);
			break;
			
		case R.id.shome_gateway_setting_show_btn:
			buttomNum = 3;
			mSession.setAddOrSave("保存");
			btnOrdinarily();
			btnSettingShow.setBackgroundResource(R.drawable.shome_btn_bg_right_o);
			btnSettingShow.setTextColor(Color.WHITE);
			switchStateWarningBtn.setVisibility(View.GONE);
			switchStateShowBtn.setVisibility(View.VISIBLE);
			changeAdapterData(switchBtnShowState);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Puts all three tab buttons back to their gray, black-text look.
	 */
	private void btnOrdinarily(){
		btnSelectState.setBackgroundResource(R.drawable.shome_btn_bg_left_g);
		btnSelectState.setTextColor(Color.BLACK);
		btnSettingWarning.setBackgroundResource(R.color.shome_gray);
		btnSettingWarning.setTextColor(Color.BLACK);
		btnSettingShow.setBackgroundResource(R.drawable.shome_btn_bg_right_g);
		btnSettingShow.setTextColor(Color.BLACK);
	}
	
	/**
	 * Either adapter may be null because only the views that were built have one; after a refresh
	 * both can exist, and each gets the same update.
	 */
	private void changeAdapterData(int switchBtnState){
		if (listViewAdapter != null) {
			listViewAdapter.changeData(buttomNum, switchBtnState, currentPlaceId);
		}
		
		if (expListViewAdapter != null) {
			expListViewAdapter.changeData(buttomNum, switchBtnState, currentPlaceId);
		}
	}
	
	@Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Reads from the listChild field, the same lists handed to the expandable adapter, so
		// group and child positions index it directly.
		String sensorType = listChild.get(groupPosition).get(childPosition).get("type_name");
		String gatewayName = listChild.get(groupPosition).get(childPosition).get("gateway_name");
		String sensorId = listChild.get(groupPosition).get(childPosition).get("sensor_id");
		String sensorName = listChild.get(groupPosition).get(childPosition).get("content");
		String roomName = listChild.get(groupPosition).get(childPosition).get("area_name");
		Bundle bundle = new Bundle();
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("sensorId", sensorId);
		bundle.putString("sensorName", sensorName);
		bundle.putString("titleName", gatewayName);
		bundle.putString("roomName", roomName);
		bundle.putString("sensorType", sensorType);
		// alias and sensorName both come from the content key.
		bundle.putString("alias", listChild.get(groupPosition).get(childPosition).get("content"));
		bundle.putString("serialno", listChild.get(groupPosition).get(childPosition).get("serialno"));
		bundle.putString("battery", listChild.get(groupPosition).get(childPosition).get("battery"));
		bundle.putString("status", listChild.get(groupPosition).get(childPosition).get("status"));
		bundle.putString("pic_url", listChild.get(groupPosition).get(childPosition).get("pic_url"));
		bundle.putString("bg_color", listChild.get(groupPosition).get(childPosition).get("bg_color"));
		bundle.putString("html_value", listChild.get(groupPosition).get(childPosition).get("html_value"));
		bundle.putString("gatewayId", listChild.get(groupPosition).get(childPosition).get("gatewayId"));
		bundle.putString("value", listChild.get(groupPosition).get(childPosition).get("state_txt"));
		openActivity(DoorSensorDetail.class, bundle);
        // Returns false after starting the detail screen.
        return false;
    }
	
	private void setAllData() {
		linearListView.setVisibility(View.VISIBLE);
		linearExpandable.setVisibility(View.GONE);
		// The adapter receives listSensorInfo itself, so rows rebuilt into that list are the data
		// it holds.
		listViewAdapter = new GatewayTypeQueryListViewAdapter(context, listSensorInfo, buttomNum, mSession);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list view's header row, so position 1 maps to index 0 of
				// listSensorInfo.
				String sensorType = listSensorInfo.get(position - 1).get("type_name");
				String gatewayName = listSensorInfo.get(position - 1).get("gateway_name");
				String roomName = listSensorInfo.get(position - 1).get("area_name");
				String sensorName = listSensorInfo.get(position - 1).get("content");
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				// The id is read from sensorInfoList rather than the row map; the two lists share
				// the same order after filtering.
				bundle.putString("sensorId", sensorInfoList.get(position - 1).getId());
				bundle.putString("sensorName", sensorName);
				bundle.putString("titleName", gatewayName);
				bundle.putString("roomName", roomName);
				bundle.putString("sensorType", sensorType);
				bundle.putString("alias", listSensorInfo.get(position - 1).get("content"));
				bundle.putString("serialno", listSensorInfo.get(position - 1).get("serialno"));
				bundle.putString("battery", listSensorInfo.get(position - 1).get("battery"));
				bundle.putString("status", listSensorInfo.get(position - 1).get("status"));
				bundle.putString("pic_url", listSensorInfo.get(position - 1).get("pic_url"));
				bundle.putString("bg_color", listSensorInfo.get(position - 1).get("bg_color"));
				bundle.putString("html_value", listSensorInfo.get(position - 1).get("html_value"));
				bundle.putString("gatewayId", listSensorInfo.get(position - 1).get("gatewayId"));
				bundle.putString("value", listSensorInfo.get(position - 1).get("state_txt"));
				openActivity(DoorSensorDetail.class, bundle);
			}
		});
	}
	
	/**
	 * Grouped by sensor type; setRoomData and setGateData differ only in the grouping constant
	 * passed to the util.
	 */
	private void setTypeData() {
		linearListView.setVisibility(View.GONE);
		linearExpandable.setVisibility(View.VISIBLE);
		// The clears empty the old lists; the fields then point to new lists from the util.
		listGroup.clear();
		listChild.clear();
		GatewayTypeQueryUtil gatewayUtil = new GatewayTypeQueryUtil(context, mSession);
		listGroup = gatewayUtil.getListGroup(sensorInfoList, GatewayTypeQueryUtil.GROUP_TYPE);
		listChild = gatewayUtil.getListChild(sensorInfoList, GatewayTypeQueryUtil.GROUP_TYPE, currentPlaceId);
		expListView.setGroupIndicator(getResources().getDrawable(R.drawable.shome_expander_floder));
		expListViewAdapter = new GatewayTypeQueryExpandableListAdapter(context, listGroup, listChild, buttomNum, mSession, type);
		expListView.setAdapter(expListViewAdapter);
		// Lets focusable children inside rows, such as switches, take focus after the list itself.
		expListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expListView.setOnChildClickListener(this);
	}
	
	private void setRoomData() {
		linearListView.setVisibility(View.GONE);
		linearExpandable.setVisibility(View.VISIBLE);
		listGroup.clear();
		listChild.clear();
		GatewayTypeQueryUtil gatewayUtil = new GatewayTypeQueryUtil(context, mSession);
		listGroup = gatewayUtil.getListGroup(sensorInfoList, GatewayTypeQueryUtil.GROUP_ROOM);
		listChild = gatewayUtil.getListChild(sensorInfoList, GatewayTypeQueryUtil.GROUP_ROOM, currentPlaceId);
		expListView.setGroupIndicator(getResources().getDrawable(R.drawable.shome_expander_floder));
		expListViewAdapter = new GatewayTypeQueryExpandableListAdapter(context, listGroup, listChild, buttomNum, mSession, type);
		expListView.setAdapter(expListViewAdapter);
		expListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expListView.setOnChildClickListener(this);
	}
	
	private void setGateData() {
		linearListView.setVisibility(View.GONE);
		linearExpandable.setVisibility(View.VISIBLE);
		listGroup.clear();
		listChild.clear();
		GatewayTypeQueryUtil gatewayUtil = new GatewayTypeQueryUtil(context, mSession);
		listGroup = gatewayUtil.getListGroup(sensorInfoList, GatewayTypeQueryUtil.GROUP_GATEWAY);
		listChild = gatewayUtil.getListChild(sensorInfoList, GatewayTypeQueryUtil.GROUP_GATEWAY, currentPlaceId);
		expListView.setGroupIndicator(getResources().getDrawable(R.drawable.shome_expander_floder));
		expListViewAdapter = new GatewayTypeQueryExpandableListAdapter(context, listGroup, listChild, buttomNum, mSession, type);
		expListView.setAdapter(expListViewAdapter);
		expListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		expListView.setOnChildClickListener(this);
	}
	
	@Override
	public void onSuccess(int method, Object obj) {
		// Only method code 17 is handled, and its result is cast to SensorStatusInfo.
		switch (method) {
		case 17:
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo)obj;
			// Called before the code check, so the refresh header resets for failures too.
			listView.onRefreshComplete();
			// 1000 is the success code; any other code shows the server's description.
			if (sensorStatusInfo.getCode() == 1000) {
				// Because the field refers to the shared list, this clear empties
				// Constants.SENSORINFOLIST as well.
				sensorInfoList.clear();
				sensorInfoList = (ArrayList<SensorInfo>)sensorStatusInfo.getData();
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					Constants.SENSORINFOLIST.clear();
					// The shared reference now points to the new list from the reply, which
					// buildListSensorInfo then filters in place.
					Constants.SENSORINFOLIST = sensorInfoList;
					buildListSensorInfo(sensorInfoList);
					ico.setBackgroundResource(R.drawable.ico_sensor);
					// A refresh always ends on the flat list, whatever grouping the screen was
					// opened with.
					setAllData();
				} else {
					// No sensors now: the rows go too, and the field keeps the shared (emptied) list.
					sensorInfoList = (ArrayList<SensorInfo>)Constants.SENSORINFOLIST;
					// Needed here because buildListSensorInfo leaves listSensorInfo as it is when
					// the list is empty.
					listSensorInfo.clear();
					setAllData();
					showShortToast("无传感器信息");
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onError(int method, Object obj) {
		// obj's string form must be an integer, or valueOf throws. 610 shows the server-error
		// string and 600 the network-error string; any other code shows nothing.
		int stateCode = Integer.valueOf(obj.toString());
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}
	
}
