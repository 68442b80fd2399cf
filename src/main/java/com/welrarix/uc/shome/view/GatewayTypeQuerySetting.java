/*
 * Shows every sensor of one place in four tabs (all, by type, by room and by gateway), each
 * hosting GatewayTypeQueryList with its own "type" extra. initData reads the extras and requests
 * the place's sensors. A method 17 success with a non-empty list is stored in
 * Constants.SENSORINFOLIST, and only then are the tabs built. The right title button either opens
 * an add screen or saves the place's comma-separated sensor ids and start flags through
 * updatePlace. Which of these happens depends on its label, which update sets when mSession sends
 * type 8.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrarix.uc.shome.Constants;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.BaseTabActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 网关通过条件查询
 */
public class GatewayTypeQuerySetting extends BaseTabActivity implements
		TabHost.OnTabChangeListener, ApiRequestListener, Observer {
	private TextView tvBack;
	private TabHost tabHost;
	private TextView placeName;
	private Context context = this;
	/**
	 * Tab tags; each is also sent as the "type" extra so the hosted list knows which grouping to
	 * show.
	 */
	private static final String TAB_ALL = "all";
	private static final String TAB_TYPE = "type";
	private static final String TAB_ROOM = "room";
	private static final String TAB_GATEWAY = "gateway";
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * Replaced by the reply's list on success; initTab hands whatever it holds to every tab.
	 */
	private ArrayList<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	/**
	 * The incoming extras, kept for initTab, for the SensorAdd launch and for onBackPressed, which
	 * adds "tab" to them before passing them on.
	 */
	private Bundle bundle;
	private TextView txtTitleRight;
	private LinearLayout layAdd;
	/**
	 * Compared with the literal "gaterway" in the add button to choose the scan screen.
	 */
	private String sensorType = "";

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_query_gate_type_tab);
		placeName = (TextView) findViewById(R.id.shome_deploy_address);
		// Registers for update(), which sets the right title text that the add button branches on.
		mSession.addObserver(this);
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		tvBack = (TextView) findViewById(R.id.shome_title_img_left1);
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		txtTitleRight = (TextView) findViewById(R.id.shome_title_right_text);
		layAdd = ((LinearLayout) findViewById(R.id.shome_title_right));
		TopBarUtil
				.createTopBar(
						context,
						new View[] { findViewById(R.id.shome_title_left),
								layAdd,
								findViewById(R.id.shome_title_content) },
						new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
						getString(R.string.shome_app_name));
		layAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right title text decides the mode: either of these two labels opens an add
				// screen, and any other text saves the place.
				if (txtTitleRight.getText().equals("添加")
						|| txtTitleRight.getText().equals("设置")) {
					if (sensorType != null && sensorType.equals("gaterway")) {
						Bundle bundle = new Bundle();
						// Reads "gatewayid" from the launching intent and forwards it as
						// "gatewayId"; this needs the intent to carry extras.
						bundle.putString("gatewayId", getIntent().getExtras().getString("gatewayid"));
						bundle.putString("id", currentPlaceId);
						bundle.putString("name", currentPlaceName);
						
						openActivity(SensorScanCapture.class, bundle);
					}else{
						// Passes the whole incoming Bundle on, which is null if the activity was
						// started without extras.
						openActivity(SensorAdd.class, bundle);
					}

				} else {
					// Both strings come from session maps keyed by the current place id.
					mSession.setIndexRefresh(true);
					Map<String, String> sensorIdsMap = mSession
							.getSensorIdsMap();
					String sensorIds = sensorIdsMap.get(currentPlaceId);
					Map<String, String> isstartsMap = mSession.getIsstartsMap();
					String isstarts = isstartsMap.get(currentPlaceId);
					// These start as empty strings, so a place with no entry in either map is
					// saved with empty lists.
					String subSensorIds = "";
					String subIsstarts = "";
					String substr = "";
					// strip a trailing comma
					if (sensorIds != null && !"".equals(sensorIds)) {
						if (sensorIds.length() > 0) {
							subSensorIds = sensorIds.substring(
									sensorIds.length() - 1, sensorIds.length());
							if (",".equals(subSensorIds)) {
								sensorIds = sensorIds.substring(0,
										sensorIds.length() - 1);
							}
							subSensorIds = sensorIds;
						}
					}
					if (isstarts != null && !"".equals(isstarts)) {
						if (isstarts.length() > 0) {
							subIsstarts = isstarts.substring(
									isstarts.length() - 1, isstarts.length());
							if (",".equals(subIsstarts)) {
								isstarts = isstarts.substring(0,
										isstarts.length() - 1);
							}
							subIsstarts = isstarts;
						}
					}

					// Worked example: ",12,15," loses its trailing comma to become ",12,15", then
					// its leading one to become "12,15". At most one comma is removed at each end.
					if (subSensorIds != null || subIsstarts != null) {

						// strip a leading comma
						if (!"".equals(subSensorIds)) {
							if (subSensorIds.length() > 0) {
								substr = subSensorIds.substring(0, 1);
								if (",".equals(substr)) {
									subSensorIds = subSensorIds.substring(1,
											subSensorIds.length());
								}
							}
						}
						if (!"".equals(subIsstarts)) {
							if (subIsstarts.length() > 0) {
								substr = subIsstarts.substring(0, 1);
								if (",".equals(substr)) {
									subIsstarts = subIsstarts.substring(1,
											subIsstarts.length());
								}
							}
						}
						// The session's place map must hold the current place, since the result is
						// used without a null check.
						Map<String, PlaceInfo> placeInfoMap = mSession
								.getPlaceInfoMap();
						PlaceInfo placeInfoPass = placeInfoMap
								.get(currentPlaceId);
						placeInfoPass.setSensorIds(subSensorIds);
						placeInfoPass.setIsstarts(subIsstarts);
						updatePlace(placeInfoPass);
					}

				}

			}
		});
	}

	/**
	 * 修改主页信息
	 * 
	 * @param placeInfo
	 */
	private void updatePlace(PlaceInfo placeInfo) {
		SHomeApi.updatePlace(context, this, placeInfo);
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			sensorType = bundle.getString("sensorType");
			placeName.setText(currentPlaceName);
			// initTab runs only from the method 17 success branch, after this list arrives.
			SHomeApi.getAllSensorByPlaceId(context, this, currentPlaceId);
		}

	}

	private void initTab() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added to a TabHost that was found by id.
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(R.drawable.shome_tab_divider);

		// 全部
		String sensorIdNew = bundle.getString("sensorId");
		String flag = bundle.getString("flag");
		Intent intent = new Intent(context, GatewayTypeQueryList.class);
		intent.putExtra("type", TAB_ALL);
		intent.putExtra("id", currentPlaceId);
		intent.putExtra("name", currentPlaceName);
		intent.putExtra("sensorType", sensorType);
		if (sensorType != null) {
			if (sensorIdNew != null) {
				if (flag.equals("newAdd")) {
					intent.putExtra("sensorIdNew", sensorIdNew);
				}
			}
		}

		// The list goes in as it stands when initTab runs; reassigning the field later does not
		// reach the tabs.
		intent.putExtra("list", sensorInfoList);
		TabHost.TabSpec tabSpec = tabHost
				.newTabSpec(TAB_ALL)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_all_btn)))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		// 类型
		intent = new Intent(context, GatewayTypeQueryList.class);
		intent.putExtra("type", TAB_TYPE);
		intent.putExtra("id", currentPlaceId);
		intent.putExtra("name", currentPlaceName);
		intent.putExtra("sensorType", sensorType);
		intent.putExtra("list", sensorInfoList);
		tabSpec = tabHost
				.newTabSpec(TAB_TYPE)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_type_btn)))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		// 区域

		intent = new Intent(context, GatewayTypeQueryList.class);
		intent.putExtra("type", TAB_ROOM);
		intent.putExtra("id", currentPlaceId);
		intent.putExtra("name", currentPlaceName);
		intent.putExtra("sensorType", sensorType);
		intent.putExtra("list", sensorInfoList);
		tabSpec = tabHost
				.newTabSpec(TAB_ROOM)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_room_btn)))
				.setContent(intent);
		tabHost.addTab(tabSpec);

		// 网关

		intent = new Intent(context, GatewayTypeQueryList.class);
		intent.putExtra("type", TAB_GATEWAY);
		intent.putExtra("id", currentPlaceId);
		intent.putExtra("name", currentPlaceName);
		intent.putExtra("sensorType", sensorType);
		intent.putExtra("list", sensorInfoList);
		tabSpec = tabHost
				.newTabSpec(TAB_GATEWAY)
				.setIndicator(
						Utils.createTabView(context,
								getString(R.string.shome_gateway_gate_btn)))
				.setContent(intent);
		tabHost.addTab(tabSpec);
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (TAB_ALL.equals(tabId)) {
		} else if (TAB_TYPE.equals(tabId)) {
		} else if (TAB_ROOM.equals(tabId)) {
		} else if (TAB_GATEWAY.equals(tabId)) {
		}

	}

	/**
	 * Right after a sensor is added (flag newAdd) this goes back to the room step (SensorAddThree),
	 * which stays below for binding. Otherwise it adds "tab" to the received extras, so the main
	 * screen also gets the id, the name and the other incoming extras.
	 */
	@Override
	public void onBackPressed() {
		if ("newAdd".equals(bundle.getString("flag"))) {
			finish();
			return;
		}
		bundle.putString("tab", "setting");
		openActivity(MainTabActivity.class, bundle);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0x1d:

				break;

			}
		}
	};

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 13:
			mHandler.sendEmptyMessage(0x1d);
			break;

		case 17:
			mHandler.sendEmptyMessage(0x1d);
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) obj;
			if (sensorStatusInfo.getCode().intValue() == 1000) {
				// The cast needs getData to return an ArrayList.
				sensorInfoList = (ArrayList<SensorInfo>) sensorStatusInfo
						.getData();
				
				Log.e("kent ++++++++", JSON.toJSON(sensorInfoList)
						.toString());
				// A null or empty list shows a toast and builds no tabs.
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					// Clears the previous shared list before pointing the constant at the new one.
					Constants.SENSORINFOLIST.clear();
					Constants.SENSORINFOLIST = sensorInfoList;
					initTab();
				} else {
					showShortToast("无传感器信息");
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;

		case 20:
			PlaceStatusInfo placeInfo = (PlaceStatusInfo) obj;
			if (placeInfo.getCode().intValue() == 1000) {
				showShortToast("保存成功");

			} else {
				showShortToast(placeInfo.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// Parsed before the switch, so a non-numeric obj throws for any method. Only methods 17,
		// 28 and 29 show the 610 or 600 toasts.
		int stateCode = Integer.valueOf(obj.toString());
		switch (method) {
		case 17:
			mHandler.sendEmptyMessage(0x1d);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;

		case 28:
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;

		case 29:
			mHandler.sendEmptyMessage(0x1d);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Integer) {
			int type = ((Integer) data).intValue();
			// Type 8 is the only notification acted on; other values and non-Integer data are
			// ignored.
			if (type == 8) {
				txtTitleRight.setText(mSession.getAddOrSave());
			}
		}
	}
}
