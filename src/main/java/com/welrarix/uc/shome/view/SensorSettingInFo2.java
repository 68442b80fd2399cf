/*
 * Shows the alarm rules set up for one sensor in a pull-to-refresh list, and lets the user open,
 * add, delete or switch a rule on and off. initData reads the sensor id, name, type and gateway
 * from the launching intent and asks SHomeApi for the rules. onSuccess turns each returned
 * AlarmInfo into a map of display strings in list, and a new adapter shows them. The adapter's row
 * actions come back through mHandler and lead to delete or status-update requests. Replies arrive
 * in onSuccess or onError keyed by method 45 (fetch), 46 (status update) or 49 (delete), and
 * delPosition carries the row index from request to reply.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.SensorSettingInFoAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorSettingInFo2 extends BaseActivity implements
		View.OnClickListener, ApiRequestListener {

	/**
	 * Data list of the last successful fetch; replaced on every fetch reply with code 1000.
	 */
	private ArrayList<AlarmInfo> alarmInfoList;

	private SHomeMyHeaderListView listView;
	private TextView txtName;
	private Context context = SensorSettingInFo2.this;

	private String gatewayId;
	private String sensorId;
	private String sensorName;
	private String sensorType;
	/**
	 * Like deviceStatus below, holds only the value of the last rule processed in onSuccess; each
	 * row's own value is kept in its map in list.
	 */
	private String relativeId;
	private int deviceStatus;
	/**
	 * One map per alarm rule, in the order the server returned them, with keys id, deviceStatus,
	 * sensorType, state, time, week, info, relative, relativeId, relativeLong and onoff. Rows are
	 * looked up by index, so it must stay in step with the adapter.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private DialogShow dlgDelete;
	/**
	 * Index into list, with the header offset already removed; set when a delete is asked for and
	 * read again when the delete reply succeeds.
	 */
	private int delPosition;
	private int updPosition;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 删除告警确认
				Bundle data = msg.getData();
				// Used directly as an index into list, with no header offset subtracted.
				delPosition = data.getInt("position");
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(
						R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(message + "?");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();
				break;
			case 2: // 更新告警状态
				Bundle bundle = msg.getData();
				updPosition = bundle.getInt("position");
				int onoff = bundle.getInt("onoff");
				List<String> alarmIdList = new ArrayList<String>();
				// The API takes a list of ids, so the single rule's id is wrapped in one.
				alarmIdList.add(list.get(updPosition).get("id"));
				updateAlarmStatus(alarmIdList, onoff);
				break;
			}
		}
	};

	class ListenerNegativeDelete implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	/**
	 * The rule stays in list until the delete reply (method 49) reports success.
	 */
	class ListenerPositiveDelete implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			deleteAlarm(list.get(delPosition).get("id"));
			dlgDelete.dismiss();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting_info);
		txtName = (TextView) findViewById(R.id.shome_deploy_address);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_sensor_setting_info_list);
		// A pull re-fetches the rules; the reply comes back as method 45, which stops the refresh
		// indicator.
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SHomeApi.getAlarmBySensorId(context,
						SensorSettingInFo2.this, sensorId);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the extras that started this screen, so sensorName and any other incoming
				// values pass on unchanged.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("sensorType", sensorType);
				bundle.putString("sensorId", sensorId);
				bundle.putString("gatewayId", gatewayId);
				// The list view has a header row at position 0, so tapping the first rule gives
				// position 1 and list index 0.
				bundle.putString("alarmId", list.get(position - 1).get("id"));
				// The state and the scene are the opened rule's own.
				bundle.putInt("deviceStatus", Integer.parseInt(list.get(position - 1).get("deviceStatus")));
				bundle.putString("relativeId", list.get(position - 1).get("relativeId"));
				openActivity(SensorSettingUpdate2.class, bundle);
				// This screen leaves the back stack, so the rule list is built again only when the
				// screen is opened anew.
				finish();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset as the item click: position 1 is list index 0.
				delPosition = position - 1;
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(
						R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(message + "?");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mModule.addActivity(SensorSettingInFo2.this);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is fetched and the list stays empty.
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			sensorType = bundle.getString("sensorType");
			gatewayId = bundle.getString("gatewayId");
			txtName.setText(sensorName);
			SHomeApi.getAlarmBySensorId(context, this,
					sensorId);
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The right title area works as the add button and is handled in onClick.
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left), layAdd,
						findViewById(R.id.shome_title_content) },
				new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE }, "消息提示配置");
		layAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the add button is handled; it opens the new-rule screen with this sensor's identity
		// and closes this one.
		Bundle bundle = new Bundle();
		bundle.putString("sensorName", sensorName);
		switch (v.getId()) {
		case R.id.shome_title_right:
			bundle.putString("sensorType", sensorType);
			bundle.putString("sensorId", sensorId);
			bundle.putString("gatewayId", gatewayId);
			openActivity(SensorSetting2.class, bundle);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除告警
	 */
	private void deleteAlarm(String alarmId) {
		SHomeApi.deleteAlarm(context, this, alarmId);
	}

	/**
	 * 更新告警
	 */
	private void updateAlarmStatus(List<String> alarmIds, int status) {
		SHomeApi.updateAlarmStatus(context, this, alarmIds, status);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 45:
			AlarmStatusInfo alarmStatusInfo = (AlarmStatusInfo) obj;
			listView.onRefreshComplete();
			// 1000 marks success; any other code shows the server's description and leaves list as
			// it was.
			if (alarmStatusInfo.getCode() == 1000) {
				// Cleared before rebuilding, so a refresh does not add the rows twice.
				list.clear();
				alarmInfoList = (ArrayList<AlarmInfo>) alarmStatusInfo.getData();
				if (alarmInfoList != null && alarmInfoList.size() > 0) {
					for (int i = 0; i < alarmInfoList.size(); i++) {
						// 门窗、漏水、红外的规则状态保存在deviceStatus中
						deviceStatus = alarmInfoList.get(i).getOperateStatus() != null ? alarmInfoList.get(i).getOperateStatus()
								: alarmInfoList.get(i).getDeviceStatus() == null ? 0 : alarmInfoList.get(i).getDeviceStatus();
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", alarmInfoList.get(i).getId());
						map.put("deviceStatus", deviceStatus + "");
						map.put("sensorType", sensorType);
						// The type is matched by substring in this order and the first match wins.
						// A type matching no branch, or a status with no case (such as 2 for a
						// water sensor), leaves the map with no "state" key.
						if (sensorType.contains("门/窗")) {
							if (deviceStatus == 0) {
								map.put("state", "当传感器发生    <font color='red'>关闭</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state", "当传感器发生    <font color='red'>打开</font>   状态");
							} else if (deviceStatus == 2) {
								map.put("state", "当传感器发生   <font color='red'>打开或关闭</font>   状态");
							}
						} else if (sensorType.contains("水")) {
							if (deviceStatus == 0) {
								map.put("state", "当传感器处于    <font color='red'>正常</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state", "当传感器处于    <font color='red'>漏水</font>   状态");
							}
						} else if (sensorType.contains("温度") || sensorType.contains("湿度") || sensorType.contains("温湿度")) {
							String comfort = alarmInfoList.get(i).getComfort() == null ? "" : alarmInfoList.get(i).getComfort();
							if (deviceStatus == 0) {
								map.put("state", "当温度    <font color='red'>低于     " + comfort + "摄氏度</font>");
							} else if (deviceStatus == 1) {
								map.put("state", "当温度    <font color='red'>高于     " + comfort + "摄氏度</font>");
							} else if (deviceStatus == 2) {
								// A comfort of "18,26" shows as "18-26"; a value with no comma is
								// shown whole.
								String[] array = comfort.split(",");
								if (array != null && array.length >= 2) {
									map.put("state", "当温度    <font color='red'>介于     " + array[0] + "-" + array[1] + "之间</font>");
								} else {
									map.put("state", "当温度    <font color='red'>介于     " + comfort + "之间</font>");
								}
							} else {
								// Any status other than 0, 1 or 2 shows the out-of-comfort-range
								// text.
								map.put("state", "当温度    <font color='red'>不在舒适范围内</font>");
							}
						} else if (sensorType.contains("红外")) {
							map.put("state", "当传感器发生    <font color='red'>发现运动</font>    状态");
						}
						map.put("time", "每日：" + alarmInfoList.get(i).getStarttime() + "--" + alarmInfoList.get(i).getEndtime());
						String cycle = alarmInfoList.get(i).getCycle() == null ? "" : alarmInfoList.get(i).getCycle();
						String weeks = "";
						if (cycle.length() > 0) {
							// Day numbers 1 to 6 become Monday to Saturday and 7 becomes Sunday,
							// so "1,3,7" gives "一,三,日". Any other entry is skipped, and the
							// continue statements do not change the flow.
							String[] split = cycle.split(",");
							for (String string : split) {
								if ("7".equals(string)) {
									weeks += "日" + ",";
									continue;
								} else if ("1".equals(string)) {
									weeks += "一" + ",";
									continue;
								} else if ("2".equals(string)) {
									weeks += "二" + ",";
									continue;
								} else if ("3".equals(string)) {
									weeks += "三" + ",";
									continue;
								} else if ("4".equals(string)) {
									weeks += "四" + ",";
									continue;
								} else if ("5".equals(string)) {
									weeks += "五" + ",";
									continue;
								} else if ("6".equals(string)) {
									weeks += "六" + ",";
								}
								continue;
							}
							// Drops the comma left after the last day; a cycle with no day number
							// (such as ",") leaves weeks empty.
							if (weeks.endsWith(",")) {
								weeks = weeks.substring(0,weeks.length() - 1);
							}
						}
						map.put("week", "每周：" + weeks);
						map.put("info", "消息提示：" + (alarmInfoList.get(i).getAlertcontent() == null ? "" : alarmInfoList.get(i).getAlertcontent()));
						String relative = alarmInfoList.get(i).getScenename() == null ? "" : alarmInfoList.get(i).getScenename();
						relativeId = alarmInfoList.get(i).getSceneid() == null ? "" : alarmInfoList.get(i).getSceneid();
						// -1 stands in the map when the rule has no delay time.
						int relativeLong = alarmInfoList.get(i).getDelayTime() == null ? -1 : alarmInfoList.get(i).getDelayTime();
						map.put("relative", relative);
						map.put("relativeId", relativeId);
						map.put("relativeLong", relativeLong + "");
						// Without an isStart value the row has no "onoff" key; 0 shows as off and
						// any other value as on.
						if (alarmInfoList.get(i).getIsStart() != null) {
							map.put("onoff",alarmInfoList.get(i).getIsStart() == 0 ? "关闭" : "开启");
						}
						list.add(map);
					}
					// A fresh adapter is built on every reply and given mHandler so its rows can
					// post messages 1 and 2.
					listView.setAdapter(new SensorSettingInFoAdapter(context,list, mHandler));
				} else {
					// The list was cleared, so the view must drop the rows it still shows.
					listView.setAdapter(new SensorSettingInFoAdapter(context,list, mHandler));
					showShortToast("无传感器报警规则信息");
				}
			} else {
				showShortToast(alarmStatusInfo.getDes());
			}
			break;
		// Reply to an on/off change; list is not updated here, whatever the result.
		case 46:
			StatusInfo statusInfo1 = (StatusInfo) obj;
			if (statusInfo1.getCode() == 1000) {
				showShortToast("告警设置成功");
			} else {
				showShortToast(statusInfo1.getDes());
			}
			break;
		case 49:
			StatusInfo statusInfo = (StatusInfo) obj;
			if (statusInfo.getCode() == 1000) {
				showShortToast("删除成功");
				// Removes the row chosen when the delete was requested, then rebinds the view so
				// it matches list.
				list.remove(delPosition);
				listView.setAdapter(new SensorSettingInFoAdapter(context,list, mHandler));
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// The error object's text is parsed as an integer status code; text that is not a number
		// throws NumberFormatException.
		int stateCode = Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 45:
			// The refresh indicator is stopped on failure too, or it would keep spinning.
			listView.onRefreshComplete();
			// 610 and 600 give the server-error and network-error messages; any other code shows
			// no toast.
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 46:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 49:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}

}
