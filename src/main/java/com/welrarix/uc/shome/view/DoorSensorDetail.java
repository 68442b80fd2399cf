/*
 * Shows and edits one smart-home sensor: initData fills the screen from the launching intent's
 * extras, and replies handled in onSuccess refresh the same views, confirm a rename, a deletion or
 * a new room binding. Work triggered from callbacks goes through mHandler: message 29 closes the
 * progress dialog, and message 100 syncs the show switch with the comma-separated sensor id list
 * the session keeps per place, sending changes back with SHomeApi.updatePlace. Tapping the history
 * row routes by the sensor type text to a lamp, temperature, socket, camera or generic screen.
 * Each SHomeApi call here passes this activity as its listener, and onSuccess and onError tell
 * replies apart by a method code.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.img.ImageLoader;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own views, as the SHomeApi reply listener, and as an observer of
 * mSession, which it registers in initView.
 */
public class DoorSensorDetail extends BaseActivity implements
		OnClickListener, ApiRequestListener, Observer {
	private Context context = this;
	private TextView txtName, txtType, txtNo, tvState, txtLocation;
	private LinearLayout linearLocation, linearBg;
	private TextView textModify;
	private ImageLoader imageLoader;
	private ImageView sensorIco, imgState, imgBattery;
	private RelativeLayout relativeShow;
	private Bundle bundle;
	private Button btnMove, btnQueryWarning;
	private SwitchButton mBtnShow;
	private DialogShow dlgName, dlgDelete;
	/**
	 * Filled from the first reply with method code 42; the lamp branch of onClick reads its first
	 * entry.
	 */
	private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	private List<ResolveInfo> mAllApps;
	private String htmlValue, sensorName, titleName, sensorType, mName,
			areaName, gatewayId, bgColor = "", imgIco = "";
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * Session map from place id to a comma-separated list of sensor ids; message 100 reads it and
	 * the switch listener writes it back.
	 */
	private Map<String, String> sensorIdsMap;
	private String strSensorIds = "";
	private String serialno;
	private String alias; // 传感器别名
	private String stateValue; // 传感器状态值
	private int battery; // 电池电量
	private int status; // 传感器在线状态
	private PackageManager mPackageManager;
	private ProgressShow progressDialog;
	private String sensorId;

	/**
	 * setContentView has to come first, because each findViewById below looks the view up in that
	 * layout.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_door_sensor_detail);
		// Registers for session notifications, which arrive in update.
		mSession.addObserver(this);
		sensorIco = (ImageView) findViewById(R.id.shome_sensor_ico);
		txtName = (TextView) findViewById(R.id.shome_door_sensor_name);
		textModify = (TextView) findViewById(R.id.shome_door_sensor_modify_name);
		txtType = (TextView) findViewById(R.id.shome_door_sensor_type);
		txtNo = (TextView) findViewById(R.id.shome_door_sensor_no);
		imgBattery = (ImageView) findViewById(R.id.shome_door_sensor_battery);
		mBtnShow = (SwitchButton) findViewById(R.id.shome_door_sensor_show);
		imgState = (ImageView) findViewById(R.id.shome_door_sensor_state);
		txtLocation = (TextView) findViewById(R.id.shome_door_sensor_location);
		linearLocation = (LinearLayout) findViewById(R.id.shome_door_sensor_layout_location);
		linearLocation.setOnClickListener(this);
		relativeShow = (RelativeLayout) findViewById(R.id.shome_door_sensor_layout_history);
		btnMove = (Button) findViewById(R.id.shome_temper_sensor_move);
		linearBg = (LinearLayout) findViewById(R.id.lenear_detail_bg);
		tvState = (TextView) findViewById(R.id.shome_door_sensor_state_onoroff);
		txtName.setOnClickListener(this);
		textModify.setOnClickListener(this);
		btnMove.setOnClickListener(this);
		relativeShow.setOnClickListener(this);
		imageLoader = new ImageLoader(context);
		// Hands this activity to mModule along with the views set up above.
		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			titleName = bundle.getString("titleName");
			sensorType = bundle.getString("sensorType");
			htmlValue = bundle.getString("html_value");
			areaName = bundle.getString("roomName");
			// Online status arrives as a string; 0 is shown as offline and 1 to 4 as the online
			// and shared states below.
			status = Integer.valueOf(bundle.getString("status"));
			// A missing or empty battery extra counts as 100, which picks the full-battery icon.
			if (bundle.getString("battery") == null
					|| bundle.getString("battery").equals("")) {
				battery = 100;
			} else {
				battery = Integer.valueOf(bundle.getString("battery"));
			}
			alias = bundle.getString("alias");
			serialno = bundle.getString("serialno");
			gatewayId = bundle.getString("gatewayId");
			stateValue = bundle.getString("value");
			txtName.setText(alias);
			txtType.setText(sensorType);
			txtNo.setText(serialno);
			// Three icon bands: 0 to 29 is low, 30 to 59 is middle, and anything else, including
			// negatives, is full; for example 45 gives the middle icon.
			if (battery >= 0 && battery < 30) {
				imgBattery.setImageResource(R.drawable.shome_battery_little);
			} else if (battery >= 30 && battery < 60) {
				imgBattery.setImageResource(R.drawable.shome_battery_center);
			} else {
				imgBattery.setImageResource(R.drawable.shome_battery_full);
			}
			txtLocation.setText(areaName);
			// Lets the handler set the show switch from the session map now that currentPlaceId
			// and sensorId are known.
			mHandler.sendEmptyMessage(100);
			// Status 0 gets red text and the abnormal background; every other value gets blue text
			// and the normal background, and only 1 to 4 change the label.
			if (status == 0) {
				tvState.setText("脱机");
				tvState.setTextColor(Color.RED);
				linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_ycbg);
				imgState.setImageResource(R.drawable.shome_sensor_yc);
			} else {
				if (status == 1) {
					tvState.setText("在线");
				} else if (status == 2) {
					tvState.setText("共享在线");
				} else if (status == 3) {
					tvState.setText("共享脱机");
				} else if (status == 4) {
					tvState.setText("共享移除");
				}
				tvState.setTextColor(Color.BLUE);
				linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_zcbg);
				imgState.setImageResource(R.drawable.shome_sensor_zc);
			}
			imgIco = bundle.getString("pic_url");
			bgColor = bundle.getString("bg_color");
			// An empty icon path shows the bundled default icon; otherwise the path is appended to
			// the server base and loaded through ImageLoader.
			if (imgIco.equals("")) {
				sensorIco.setImageResource(R.drawable.shome_defult_ico);
			} else {
				imageLoader.DisplayImage("http://app-server.example:80"
						+ imgIco, this, sensorIco);
			}

			if (sensorType.contains("灯")) {

			} else if (sensorType.contains("插座")) {

			}
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil
				.createTopBar(
						context,
						new View[] { findViewById(R.id.shome_title_left),
								findViewById(R.id.shome_title_right),
								findViewById(R.id.shome_title_content) },
						new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "沃家总管去·");
	}

	@Override
	public void onClick(View v) {
		// 点击传感器详情按钮后判断传感器的类型，如果是灯，则跳转到我的灯界面
		SharedPreferences preferences;
		String sensorno1, sensorId1;
		String sensorno4, sensorId4;
		Intent intent;
		// 目标activity
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.shome_temper_sensor_select:
			// Matching is by serial number minus its last character; for example ABC1 and ABC4
			// share the prefix ABC.
			String serialnoPrefix = serialno.substring(0, serialno.length() - 1);
			// 如果传感器类型是 灯 ，就跳转到我的灯
			preferences = getSharedPreferences("type1Sensor", Context.MODE_PRIVATE);
			// The defaults equal the key names, so with nothing stored the prefix comparisons
			// below compare against those fixed strings.
			sensorId1 = preferences.getString("type1SensorId","type1SensorId");
			sensorno1 = preferences.getString("type1Sensorno","type1Sensorno");
			
			preferences = getSharedPreferences("type4Sensor", Context.MODE_PRIVATE);
			sensorId4 = preferences.getString("type4SensorId","type4SensorId");
			sensorno4 = preferences.getString("type4Sensorno","type4Sensorno");
			
			Log.e("Sensorno1", sensorno1+"--------------------"+sensorno4);
			// On a prefix match sensorId itself is overwritten with the stored id, so later
			// requests from this screen use it too.
			if (sensorno1.substring(0, sensorno1.length() - 1).equals(serialnoPrefix)) {
				sensorId = sensorId1;
				Log.e("sensorId2222222222222222222  ", sensorId);
			} else if (sensorno4.substring(0, sensorno4.length() - 1).equals(serialnoPrefix)) {
				sensorId = sensorId4;
				Log.e("sensorId11111111111111  ", sensorId);
			}
			bundle.putString("sensorId", sensorId);
			bundle.putString("sensorName", sensorName);
			bundle.putString("sensorType", sensorType);
			
			Log.e("sensorType", sensorType);

			// Type checks run in order on substrings of the type text, so a type containing the
			// lamp text takes the lamp branch first.
			if (sensorType.contains("灯")) {

				bundle.putString("roomName", txtLocation.getText().toString());
				bundle.putString("state", sensorInfoList.get(0).getHtmlValue());
				openActivity(LampInfoSetting.class, bundle);
			} else if (sensorType.contains("插座")) {
				// 插座不跳转
			} else if (sensorType.contains("摄像")) {

				// With the external camera app installed, it is launched with a Setting action, a
				// token from getGeruiliToken and a JSON param holding the serial number; otherwise
				// a dialog offers the download.
				if (Utils.isAppInstalled(context, "com.cms.iermu")) {// 判断是否有G站应用安装
					JSONObject param = new JSONObject();
					String pkg = "com.cms.iermu";
					Intent intent1 = new Intent();
					try {
						param.put("deviceId", serialno);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent1.putExtra("thirdAction", "Setting");
					intent1.putExtra("thirdToken",
							getGeruiliToken(true, serialno));
					intent1.putExtra("thirdParam", param.toString());
					Log.e("tester ----------token2222----", param.toString());
					openApp(pkg, intent1);
				} else {
					Log.e("tester ===============", "222222222222222222222");
					DialogShow dlgDelete = new DialogShow(
							context, R.style.SHome_DialogTheme);
					dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
					dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
					dlgDelete.setTitle(R.string.shome_dialog_title);
					dlgDelete.setMessage("点击确定摄像头驱动请点击确定下载安装！");
					dlgDelete.setPositive(R.string.shome_dialog_send,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									doDownloadBackground();
									dlgDelete.dismiss();
								}
							});
					dlgDelete.setNegative(R.string.shome_dialog_cancel,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dlgDelete.dismiss();
								}
							});
					dlgDelete.show();
				}
			} else {
				bundle.putString("gatewayId", gatewayId);
                openActivity(SensorSettingInFo2.class, bundle);
			}
			break;
		case R.id.shome_temper_sensor_move:
			// Stored in the field because ListenerPositiveDelete and ListenerNegativeDelete
			// dismiss it through that field.
			dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
			dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
			dlgDelete.setTitle(R.string.shome_dialog_delete_sensor);
			dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
			String message = getResources().getString(
					R.string.shome_dialog_delete_content);
			dlgDelete.setMessage(message + "吗？");
			dlgDelete.setPositive(R.string.shome_dialog_send, new ListenerPositiveDelete());
			dlgDelete.setNegative(R.string.shome_dialog_cancel, new ListenerNegativeDelete());
			dlgDelete.show();
			break;
		case R.id.shome_door_sensor_name:
			// Pre-fills the edit dialog with the name now shown; listenerPositiveName reads the
			// edited text back from dlgName.
			dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
			dlgName.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			dlgName.setTitle(R.string.shome_dialog_input_sensor);
			dlgName.setName(txtName.getText().toString());
			dlgName.setMode(DialogShow.TAG_MULTI_MODE);
			dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
			dlgName.setPositive(R.string.shome_dialog_send, new listenerPositiveName());
			dlgName.setNegative(R.string.shome_dialog_cancel, new listenerNegativeName());
			dlgName.show();
			break;

		// Same rename dialog as for the name label, so both views open an identical editor.
		case R.id.shome_door_sensor_modify_name:
			dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
			dlgName.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			dlgName.setTitle(R.string.shome_dialog_input_sensor);
			dlgName.setName(txtName.getText().toString());
			dlgName.setMode(DialogShow.TAG_MULTI_MODE);
			dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
			dlgName.setPositive(R.string.shome_dialog_send, new listenerPositiveName());
			dlgName.setNegative(R.string.shome_dialog_cancel, new listenerNegativeName());
			dlgName.show();
			break;
		case R.id.shome_door_sensor_layout_location:
			// Opens the room picker with request code 100; onActivityResult only acts on that code
			// with result 101.
			intent = new Intent(context, RoomActivity.class);
			Bundle bundleRoom = new Bundle();
			bundleRoom.putString("id", currentPlaceId);
			bundleRoom.putString("name", currentPlaceName);
			bundleRoom.putString("type", "detail");
			bundleRoom.putString("location", areaName);
			intent.putExtras(bundleRoom);
			startActivityForResult(intent, 100);
			break;
		case R.id.shome_door_sensor_layout_history:
			// Passes the full current state to the history screen: temperature sensors open the
			// chart screen, unmatched types the history list; sockets also get the raw state value.
			Log.e("serialno ======", serialno);
			// Sends the current field values, including battery and status turned back into
			// strings, so the next screen starts from what this one shows.
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			bundle.putString("sensorId", sensorId);
			bundle.putString("sensorName", sensorName);
			bundle.putString("roomName", areaName);
			bundle.putString("bgColor", bgColor);
			bundle.putString("imgIco", imgIco);
			bundle.putString("htmlValue", htmlValue);
			bundle.putString("status", status + "");
			bundle.putString("battery", battery + "");
			bundle.putString("alias", alias);
			bundle.putString("serialno", serialno);
			bundle.putString("sensorType", sensorType);

			// Same ordered substring checks as the details case, plus a temperature check before
			// the socket one.
			if (sensorType.contains("灯")) {
				openActivity(LampInfoSetting.class, bundle);
			} else if (sensorType.contains("温")) {
				openActivity(TemperatureSensorDetailShow.class, bundle);
			} else if (sensorType.contains("插座")) {
				// 智能插座
				bundle.putString("value", stateValue);
				openActivity(SocketDetailShow.class, bundle);

			} else if (sensorType.contains("摄像")) {
				if (Utils.isAppInstalled(context, "com.cms.iermu")) {// 判断是否有G站应用安装
					DialogShow dlgDelete = new DialogShow(
							context, R.style.SHome_DialogTheme);

					JSONObject param = new JSONObject();
					String pkg = "com.cms.iermu";
					Intent intent1 = new Intent();
					try {
						param.put("deviceId", serialno);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent1.putExtra("thirdAction", "Setting");
					intent1.putExtra("thirdToken",
							getGeruiliToken(true, serialno));
					intent1.putExtra("thirdParam", param.toString());
					openApp(pkg, intent1);
				} else {
					DialogShow dlgDelete = new DialogShow(
							context, R.style.SHome_DialogTheme);
					dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
					dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
					dlgDelete.setTitle(R.string.shome_dialog_title);
					dlgDelete.setMessage("请点击确定下载安装摄像头驱动获得更流畅体验！");
					dlgDelete.setPositive(R.string.shome_dialog_send,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									doDownloadBackground();
									dlgDelete.dismiss();
								}
							});
					dlgDelete.setNegative(R.string.shome_dialog_cancel,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dlgDelete.dismiss();
								}
							});
					dlgDelete.show();
				}
			} else {
				// Any type not matched above opens the door sensor history screen.
				openActivity(DoorSensorDetailShow.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 29:
				progressDismiss(progressDialog);
				break;
			case 100:
				// A null list for this place is treated as empty, so the switch starts off.
				sensorIdsMap = mSession.getSensorIdsMap();
				strSensorIds = sensorIdsMap.get(currentPlaceId);
				strSensorIds = strSensorIds == null ? "" : sensorIdsMap
						.get(currentPlaceId);

				// The switch is on when the id appears anywhere in the list string; indexOf checks
				// for a substring, not a whole entry.
				if (strSensorIds.indexOf(sensorId) == -1) {
					mBtnShow.setChecked(false);
				} else {
					mBtnShow.setChecked(true);
				}
				// A new listener is set each time message 100 runs, so the latest one replaces the
				// earlier one.
				mBtnShow
						.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {

							@Override
							public void onSwitchChange(SwitchButton switchView,
									boolean isChecked) {
								Log.d("switchButton", isChecked ? "开" : "关");
								// Turning on appends a comma and the id; with an empty list this
								// gives a string that starts with a comma.
								if (isChecked) {
									strSensorIds = strSensorIds + ","
											+ sensorId;
									sensorIdsMap.put(currentPlaceId,
											strSensorIds);
									mSession.setSensorIdsMap(sensorIdsMap);

								} else {
									// Turning off rebuilds the list without any entry equal to
									// sensorId: for 3,5,7 removing 5 gives 3,7, and removing 7
									// gives 3,5, which has its trailing comma cut below.
									String[] split = strSensorIds.split(",");
									StringBuffer str = new StringBuffer();
									str.append("");
									for (int i = 0; i < split.length; i++) {
										if (sensorId.equals(split[i])) {

										} else {
											if (i == split.length - 1) {
												str.append(split[i]);
											} else {
												str.append(split[i]).append(",");
											}
										}
									}
									String strs = str.toString();
									// Only the final character is checked, so at most one trailing
									// comma is cut; the length test keeps an empty result from
									// reaching substring.
									if (strs.length() > 0) {
										String substring = strs.substring(
												strs.length() - 1, strs.length());
										if (",".equals(substring)) {
											strs = strs.substring(0,
													strs.length() - 1);
										}
									}

									strSensorIds = strs;
									sensorIdsMap.put(currentPlaceId,
											strSensorIds);
									mSession.setSensorIdsMap(sensorIdsMap);
								}
								// The new list is also stored on the place and sent with
								// updatePlace; a reply with method code 20 shows the save result.
								Map<String, PlaceInfo> placeInfoMap = mSession
										.getPlaceInfoMap();
								PlaceInfo placeInfo = placeInfoMap
										.get(currentPlaceId);
								placeInfo.setSensorIds(strSensorIds);
								SHomeApi.updatePlace(context,
										DoorSensorDetail.this, placeInfo);
							}
						});
				break;
			}
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == 101) {
			String areaId = data.getExtras().getString("roomId");
			areaName = data.getExtras().getString("roomName");

			bindingArea(areaId);
		}
	}

	private void bindingArea(String areaId) {
		// The reply arrives in onSuccess with method code 39.
		SHomeApi.bindingArea(this, this, sensorId, areaId);
	}

	/**
	 * Dismisses the dialog through the field that onClick assigned just before showing it.
	 */
	class ListenerNegativeDelete implements OnClickListener {
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	/**
	 * Starts the delete request before dismissing; the result arrives as method code 41.
	 */
	class ListenerPositiveDelete implements OnClickListener {
		@Override
		public void onClick(View v) {
			deleteSensor();
			dlgDelete.dismiss();
		}
	}

	class listenerNegativeName implements OnClickListener {
		@Override
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	/**
	 * Sends the rename first, so dlgName still holds the entered name when the reply with method
	 * code 40 reads it.
	 */
	class listenerPositiveName implements OnClickListener {
		@Override
		public void onClick(View v) {
			updateSensor();
			dlgName.dismiss();
		}
	}

	public void deleteSensor() {
		// The progress dialog stays up until message 29 is handled, which onSuccess and onError
		// both send.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.deleteSensor(this, this, sensorId);
	}

	private void updateSensor() {
		mName = dlgName.getName().toString();
		SHomeApi.updateSensor(this, this, sensorId, mName);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		mHandler.sendEmptyMessage(29);
		switch (method) {
		case 40:
			StatusInfo updateStatus = (StatusInfo) arg1;
			if (updateStatus.getCode() == 1000) {
				showShortToast("修改成功");
				// Takes the new name from the dialog, since the reply is only a status.
				txtName.setText(dlgName.getName());
			} else {
				showShortToast(updateStatus.getDes());
			}
			break;
		case 41:
			StatusInfo status = (StatusInfo) arg1;
			if (status.getCode() == 1000) {
				showShortToast("删除成功");
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				// After a successful delete this screen closes and the gateway screen for the same
				// place opens with its id and name.
				openActivity(GatewayTypeQuerySetting.class, bundle);
				finish();
			} else {
				showShortToast(status.getDes());
			}
			break;
		case 42:
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) arg1;
			if (sensorStatusInfo.getCode() == 1000) {
				// Only the first entry of the returned list is used to refresh the views and
				// gatewayId.
				sensorInfoList = sensorStatusInfo.getData();
				sensorIdsMap = mSession.getSensorIdsMap();
				strSensorIds = sensorIdsMap.get(currentPlaceId);
				strSensorIds = strSensorIds == null ? "" : strSensorIds;
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					gatewayId = sensorInfoList.get(0).getGatewayid();
					if (sensorInfoList.get(0).getAlias() != null) {
						txtName.setText(sensorInfoList.get(0).getAlias());
					} else {
						txtName.setText(sensorName);
					}
					if (sensorInfoList.get(0).getTypename() != null) {
						txtType.setText(sensorInfoList.get(0).getTypename());
					} else {
						txtType.setText("");
					}
					if (sensorInfoList.get(0).getSerialno() != null) {
						txtNo.setText(sensorInfoList.get(0).getSerialno());
					} else {
						txtNo.setText("");
					}
					// A local variable: a null battery becomes 0 and the low icon, while the
					// battery field sent to the history screen keeps the intent value.
					int battery = Integer
							.valueOf(sensorInfoList.get(0).getBattery() == null ? "0"
									: sensorInfoList.get(0).getBattery());
					if (battery >= 0 && battery < 30) {
						imgBattery
								.setImageResource(R.drawable.shome_battery_little);
					} else if (battery >= 30 && battery < 60) {
						imgBattery
								.setImageResource(R.drawable.shome_battery_center);
					} else {
						imgBattery
								.setImageResource(R.drawable.shome_battery_full);
					}
					if (sensorInfoList.get(0).getAreaname() != null) {
						txtLocation.setText(sensorInfoList.get(0).getAreaname());
					} else {
						txtLocation.setText("");
					}
					// Sets the switch again from the session map read in this branch.
					mHandler.sendEmptyMessage(100);

					// A null status counts as 0, so the screen shows offline.
					int sensorStatus = sensorInfoList.get(0).getStatus() == null ? 0
							: sensorInfoList.get(0).getStatus();
					if (sensorStatus == 0) {
						tvState.setText("脱机");
						tvState.setTextColor(Color.RED);
						linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_ycbg);
						imgState.setImageResource(R.drawable.shome_sensor_yc);
					} else {
						if (sensorStatus == 1) {
							tvState.setText("在线");
						} else if (sensorStatus == 2) {
							tvState.setText("共享在线");
						} else if (sensorStatus == 3) {
							tvState.setText("共享脱机");
						} else if (sensorStatus == 4) {
							tvState.setText("共享移除");
						}
						tvState.setTextColor(Color.BLUE);
						linearBg.setBackgroundResource(R.drawable.shome_sensor_detail_zcbg);
						imgState.setImageResource(R.drawable.shome_sensor_zc);
					}

					// Null icon and color become empty strings, so the equals check below and the
					// history bundle never get null from this reply.
					imgIco = sensorInfoList.get(0).getIcon() == null ? ""
							: sensorInfoList.get(0).getIcon();
					bgColor = sensorInfoList.get(0).getColor() == null ? ""
							: sensorInfoList.get(0).getColor();
					if (imgIco.equals("")) {
						sensorIco.setImageResource(R.drawable.shome_defult_ico);
					} else {
						imageLoader.DisplayImage("http://app-server.example:80"
								+ imgIco, this, sensorIco);
					}
				} else {
					showShortToast("无传感器信息");
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		case 39:
			StatusInfo result = (StatusInfo) arg1;
			if (result.getCode() == 1000) {
				showShortToast("绑定成功");
				// Uses the room name saved in onActivityResult before the bind request.
				txtLocation.setText(areaName);
			} else {
				showShortToast(result.getDes());
			}
			break;
		case 20:
			PlaceStatusInfo placeInfo = (PlaceStatusInfo) arg1;
			if (placeInfo.getCode() == 1000) {
				showShortToast("保存成功");
			} else {
				showShortToast(placeInfo.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// The error argument must be a numeric string; 610 and 600 pick server and network
		// messages, and other codes only close the progress dialog.
		int stateCode = Integer.valueOf(arg1.toString());
		// 隐藏进度条
		mHandler.sendEmptyMessage(29);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Integer) {
			if (getRunningActivityName().equals(getClass().getName())) {
				// 比较当前界面
			}
		}
	}

	private String getRunningActivityName() {
		// Returns the class name of the top activity in the first running task.
		return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0).topActivity.getClassName();
	}

}
