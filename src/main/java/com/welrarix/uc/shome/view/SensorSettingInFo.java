/*
 * Shows the alarm rules set up for one sensor as a pull-to-refresh list, and lets the user open,
 * delete or switch each rule. initData reads the sensor's id, name, type and gateway from the
 * launching intent and asks SHomeApi for its rules. Replies come back through onSuccess or
 * onError, keyed by method code 45 (query), 46 (switch) or 49 (delete). Rows are kept in the
 * shared list of string maps, which the adapter displays and which the delete and switch steps
 * index by position. Each adapter gets mHandler, whose messages 1 and 2 open the delete dialog or
 * send a switch request.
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
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.DBInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 传感器告警规则列表
 */
public class SensorSettingInFo extends BaseActivity implements
		View.OnClickListener, ApiRequestListener {
	/**
	 * The activity itself, held as a Context so the anonymous listeners and the handler can pass
	 * it to dialogs, the API and the adapter.
	 */
	private Context context = this;
	private TextView txtName;
	private SHomeMyHeaderListView listView;
	private String sensorId;
	private String sensorName;
	private String sensorType;
	private String gatewayId;
	/**
	 * Scratch value rewritten for each rule while rows are built in case 45; each row keeps its
	 * own copy as the map's deviceStatus entry.
	 */
	private int deviceStatus;
	/**
	 * Both the long-press listener and handler case 1 build a fresh dialog here, and the two
	 * button listeners dismiss whichever one is current.
	 */
	private DialogShow dlgDelete;
	/**
	 * Index into list of the row pending deletion; the confirm button reads it and case 49 reads
	 * it again when the server answers, so it must not change between those steps.
	 */
	private int delPosition;
	private int updPosition;
	private String relativeId;
	/**
	 * Raw rules from the last successful query, in the same order as list.
	 */
	private ArrayList<AlarmInfo> alarmInfoList;
	// 列表显示数据
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Message 1 carries a list position to delete; message 2 carries a position and an onoff value
	 * to send to the server.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			// 长按删除
			case 1:
				bundle = msg.getData();
				// The position from the message is used directly as an index into list, with none
				// of the minus-one adjustment the click listeners make.
				delPosition = bundle.getInt("position");
				dlgDelete = new DialogShow(context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm_del = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm_del.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(message+"?");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
				dlgDelete.show();
				break;
			// 开启、关闭告警
			case 2:
				bundle = msg.getData();
				updPosition = bundle.getInt("position");
				// onoff 0 stores link status "0" and any other value stores "1"; the same onoff
				// value is then sent to the server as the new status.
				int onoff = bundle.getInt("onoff");
				DBInfo dbInfo = new DBInfo();
				dbInfo.setSenserId(sensorId);
				if (0 == onoff) {
					dbInfo.setLinkstatus("0");
				} else {
					dbInfo.setLinkstatus("1");
				}
				// The local link status is written before the server call, and case 46 in
				// onSuccess does not touch it; the switch text shown on the next reload follows the
				// server's start flag of each rule.
				DBManager db = DBManager.getInstancet(context);
				db.updatesenser(dbInfo);
				List<String> alarmIds = new ArrayList<String>();
				// The request covers only the toggled row's rule id, wrapped in a one-element
				// list.
				alarmIds.add(list.get(updPosition).get("id"));
				updateAlarmStatus(alarmIds, onoff);
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting_info);
		txtName = (TextView) findViewById(R.id.shome_deploy_address);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_sensor_setting_info_list);
		// Pull-to-refresh reruns the same query as initData; its reply in case 45 clears list and
		// rebuilds it.
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				SHomeApi.getAlarmBySensorId(context, SensorSettingInFo.this,
						sensorId);
			}
		});
		// 普通点击事件 进入设置页面 更新
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The incoming extras are reused, so keys from the launching intent travel on to
				// SensorSettingUpdate along with the values added here.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("sensorType", sensorType);
				bundle.putString("sensorId", sensorId);
				bundle.putString("gatewayId", gatewayId);
				// Click positions run one ahead of list indexes, so position 1 maps to list index
				// 0.
				bundle.putString("alarmId", list.get(position - 1).get("id"));
				// The per-row deviceStatus string written in case 45 is parsed back to an int
				// here.
				bundle.putInt("deviceStatus", Integer.parseInt(list.get(position - 1).get("deviceStatus")));
				bundle.putString("relativeId", list.get(position - 1).get("relativeId"));
				openActivity(SensorSettingUpdate.class, bundle);
				finish();
			}
		});
		// 长按事件 出现删除框
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same minus-one offset as onItemClick; the index is stored before the
				// dialog opens because the confirm listener reads it later.
				delPosition = position - 1;
				dlgDelete = new DialogShow(context,
						R.style.SHome_DialogTheme);
				DisplayMetrics dm_del = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm_del.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_setting);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(message+"?");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
				dlgDelete.show();
				// Returning true consumes the long press, so no ordinary item click is delivered
				// for it.
				return true;
			}
		});
		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded and the list stays empty.
		if (null != bundle) {
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			sensorType = bundle.getString("sensorType");
			gatewayId = bundle.getString("gatewayId");
			txtName.setText(sensorName);
			SHomeApi.getAlarmBySensorId(context, SensorSettingInFo.this,
					sensorId);
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left), layAdd,
				findViewById(R.id.shome_title_content) },
				new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
				"消息提示配置");
		// The right title area is the add button handled in onClick.
		layAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// sensorName is put in for any clicked view, but only the right title area has a case.
		Bundle bundle = new Bundle();
		bundle.putString("sensorName", sensorName);
		switch (v.getId()) {
		case R.id.shome_title_right:
			bundle.putString("sensorType", sensorType);
			bundle.putString("sensorId", sensorId);
			bundle.putString("gatewayId", gatewayId);
			// Adding a rule opens SensorSetting with this sensor's identifiers and finishes this
			// list.
			openActivity(SensorSetting.class, bundle);
			finish();
			break;
		}
	}

	private void deleteAlarm(String alarmId) {
		// The reply arrives in onSuccess or onError as method 49.
		SHomeApi.deleteAlarm(context, this, alarmId);
	}

	private void updateAlarmStatus(List<String> alarmIds, int status) {
		// The reply arrives as method 46; status is the onoff value from handler case 2.
		SHomeApi.updateAlarmStatus(context, this, alarmIds, status);
	}

	/**
	 * 取消删除
	 */
	class ListenerNegativeDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	/**
	 * 删除确定
	 */
	class ListenerPositiveDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// delPosition was set when the dialog opened; the row itself leaves list only after
			// the server confirms in case 49.
			deleteAlarm(list.get(delPosition).get("id"));
			dlgDelete.dismiss();
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		mHandler.sendEmptyMessage(45);
		switch (method) {
		// 查询传感器可配置规则 返回
		case 45: {
			AlarmStatusInfo alarmStatusInfo = (AlarmStatusInfo) obj;
			listView.onRefreshComplete();
			// Only code 1000 replaces the rows; any other code keeps the old rows and shows the
			// server's description.
			if (alarmStatusInfo.getCode() == 1000) {
				list.clear();
				alarmInfoList = (ArrayList<AlarmInfo>) alarmStatusInfo.getData();
				// 显示相关信息
				if (null != alarmInfoList && alarmInfoList.size() > 0) {
					for (int i = 0; i < alarmInfoList.size(); i++) {
						// Each rule's own state: the operate status, else the device status, else 0.
						deviceStatus = alarmInfoList.get(i).getOperateStatus() != null ? alarmInfoList.get(i).getOperateStatus()
								: alarmInfoList.get(i).getDeviceStatus() == null ? 0 : alarmInfoList.get(i).getDeviceStatus();
						// Example: a rule with operateStatus null and deviceStatus 1 on a 门/窗
						// sensor gets deviceStatus "1" and the 打开 text; a status with no branch
						// for its type leaves state unset.
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", alarmInfoList.get(i).getId());
						map.put("deviceStatus", deviceStatus + "");
						map.put("sensorType", sensorType);
						// 门/窗
						if (sensorType.contains("门/窗")) {
							if (deviceStatus == 0) {
								map.put("state", "当传感器发生    <font color='red'>关闭</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state", "当传感器发生    <font color='red'>打开</font>   状态");
							} else if (deviceStatus == 2) {
								map.put("state", "当传感器发生   <font color='red'>打开或关闭</font>   状态");
							}
						} else if (sensorType.contains("水")) {
							// 漏水
							if (deviceStatus == 0) {
								map.put("state", "当传感器处于    <font color='red'>正常</font>   状态");
							} else if (deviceStatus == 1) {
								map.put("state", "当传感器处于    <font color='red'>漏水</font>   状态");
							}
						} else if (sensorType.contains("温度") || sensorType.contains("湿度")
								|| sensorType.contains("温湿度")) {
							// 温湿度类型
							String comfort = "";
							if (null == alarmInfoList.get(i).getComfort())
								comfort = "";
							else
								comfort = alarmInfoList.get(i).getComfort();
							// 温度
							if (deviceStatus == 0) {
								map.put("state", "当温度    <font color='red'>低于     " + comfort
										+ "摄氏度</font>");
							} else if (deviceStatus == 1) {
								map.put("state", "当温度    <font color='red'>高于     " + comfort
										+ "摄氏度</font>");
							} else if (deviceStatus == 2) {
								// Status 2 expects comfort as two comma-separated bounds: "18,26"
								// gives 介于 18-26之间, while a value with fewer parts is shown as it
								// stands.
								String[] comfortArr = comfort.split(",");
								if (null != comfortArr && comfortArr.length >= 2)
									map.put("state", "当温度    <font color='red'>介于     "
											+ comfortArr[0] + "-"
											+ comfortArr[1] + "之间</font>");
								else
									map.put("state", "当温度    <font color='red'>介于     "
											+ comfort + "之间</font>");
							} else
								map.put("state", "当温度    <font color='red'>不在舒适范围内</font>");
						} else if (sensorType.contains("红外")) {
							// 人体活动
							map.put("state", "当传感器发生    <font color='red'>发现运动</font>    状态");
						}
						// A null alert content leaves only the 消息提示： prefix.
						map.put("info", "消息提示：" + (alarmInfoList.get(i).getAlertcontent() == null ? "" : alarmInfoList.get(i).getAlertcontent()));
						String relative = alarmInfoList.get(i).getScenename() == null ? ""
								: alarmInfoList.get(i).getScenename();
						// relativeId and deviceStatus are shared fields overwritten on every pass,
						// so each row keeps its own in its map for onItemClick.
						relativeId = alarmInfoList.get(i).getSceneid() == null ? ""
								: alarmInfoList.get(i).getSceneid();
						// A missing delay time is stored as -1.
						int relativeLong = alarmInfoList.get(i).getDelayTime() == null ? -1
								: alarmInfoList.get(i).getDelayTime();
						map.put("relative", relative);
						map.put("relativeId", relativeId);
						map.put("relativeLong", "" + relativeLong);
						// The switch text is the rule's own start flag: 0 gives 关闭, anything else
						// gives 开启.
						if (null != alarmInfoList.get(i).getIsStart()) {
							map.put("onoff",
									alarmInfoList.get(i).getIsStart() == 0 ? "关闭"
											: "开启");
						}
						list.add(map);
					}
					// A new adapter is built on each reload, handed the same list and mHandler.
					listView.setAdapter(new SensorSettingInFoAdapter(context,
							list, mHandler));
				} else {
					// The list was cleared, so the view must drop the rows it still shows.
					listView.setAdapter(new SensorSettingInFoAdapter(context,
							list, mHandler));
					showShortToast("无传感器报警规则信息");
				}
			} else {
				showShortToast(alarmStatusInfo.getDes());
			}
			break;
		}
		// 告警 关闭或者打开 回调
		case 46: {
			StatusInfo statusInfo = (StatusInfo) obj;
			if (statusInfo.getCode() == 1000) {
				// Success only shows a toast; list and the adapter are not changed here.
				showShortToast("告警设置成功");
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		}
		// 删除告警规则回调
		case 49: {
			StatusInfo statusInfo = (StatusInfo) obj;
			if (statusInfo.getCode() == 1000) {
				showShortToast("删除成功");
				// Removing by delPosition keeps list in step with the server without running a new
				// query.
				list.remove(delPosition);
				listView.setAdapter(new SensorSettingInFoAdapter(context, list, mHandler));
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		}
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj is parsed as a numeric status code; codes other than 610 and 600 show no toast.
		int stateCode = Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 45:
			// The refresh indicator is stopped only for the query; cases 46 and 49 show the same
			// toasts without touching the list.
			listView.onRefreshComplete();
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
		default:
			break;
		}
	}
}
