/*
 * Shows the sensors of one gateway in a pull-to-refresh list. initData reads the place and gateway
 * ids from the extras and requests the sensors. The method 31 reply is filtered, a few matching
 * sensors are saved to SharedPreferences, and the rest become string maps in listSensorInfo. The
 * adapter draws those maps, and the item click copies one map into a Bundle for DoorSensorDetail,
 * so both sides depend on the same keys. Refreshing repeats the same request, and the right title
 * button opens SensorScanCapture for this gateway.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.GatewaySensorAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关传感器列表
 */
public class GatewaySensorList extends BaseActivity implements
		ApiRequestListener {
	private SHomeMyHeaderListView listView;

	private TextView placeName;
	private Context context = this;
	private String currentPlaceId;
	private String currentPlaceName;

	/**
	 * Set only in initData from the "gatewayid" extra; the refresh listener reads it later, so
	 * without extras every refresh asks with null.
	 */
	private String gatewayId;
	/**
	 * One map per shown sensor, in list order; the keys written in onSuccess must match the keys
	 * read in the item click handler.
	 */
	private List<Map<String, String>> listSensorInfo = new ArrayList<Map<String, String>>();

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_sensor_listview);
		placeName = (TextView) findViewById(R.id.shome_deploy_address);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
		listView.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reply comes back through this activity's onSuccess or onError, the same as
				// the first load.
				SHomeApi.getAllSensor(context, GatewaySensorList.this,
						gatewayId);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list header row
				Bundle bundle = new Bundle();
				String sensorType = listSensorInfo.get(position - 1).get(
						"type_name");
				String gatewayName = listSensorInfo.get(position - 1).get(
						"gateway_name");
				String roomName = listSensorInfo.get(position - 1).get(
						"area_name");
				String sensorId = listSensorInfo.get(position - 1).get(
						"sensorId");
				String sensorName = listSensorInfo.get(position - 1).get(
						"content");
				// The "alias" and "sensorName" entries below both come from the "content" key, and
				// "value" carries the "state_txt" entry.
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				bundle.putString("sensorId", sensorId);
				bundle.putString("sensorName", sensorName);
				bundle.putString("titleName", gatewayName);
				bundle.putString("roomName", roomName);
				bundle.putString("sensorType", sensorType);
				bundle.putString("alias",
						listSensorInfo.get(position - 1).get("content"));
				bundle.putString("serialno",
						listSensorInfo.get(position - 1).get("serialno"));
				bundle.putString("battery",
						listSensorInfo.get(position - 1).get("battery"));
				bundle.putString("status",
						listSensorInfo.get(position - 1).get("status"));
				bundle.putString("pic_url",
						listSensorInfo.get(position - 1).get("pic_url"));
				bundle.putString("bg_color",
						listSensorInfo.get(position - 1).get("bg_color"));
				bundle.putString("html_value",
						listSensorInfo.get(position - 1).get("html_value"));
				bundle.putString("value",
						listSensorInfo.get(position - 1).get("state_txt"));
				openActivity(DoorSensorDetail.class, bundle);
			}
		});

		mModule.addActivity(this);
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			gatewayId = bundle.getString("gatewayid");
			
			placeName.setText(currentPlaceName);

			// The reply is handled in onSuccess, which acts only on method 31.
			SHomeApi.getAllSensor(context, this, gatewayId);
		}
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = ((LinearLayout) findViewById(R.id.shome_title_right));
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

				Bundle bundle = new Bundle();
				// Passes the gateway, place id and place name so the scan screen works against
				// this gateway.
				bundle.putString("gatewayId", gatewayId);
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(
						SensorScanCapture.class,
						bundle);
			}
		});
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {

		case 31:
			SensorStatusInfo result = (SensorStatusInfo) obj;
			// Called before the code check, so the refresh indicator also stops for replies that
			// are not 1000.
			listView.onRefreshComplete();
			if (result.getCode().intValue() == 1000) {
				// Cleared before rebuilding so a refresh replaces the rows instead of appending to
				// them.
				listSensorInfo.clear();
				List<SensorInfo> sensorInfoList = result.getData();
				Map<String, String> map = null;
				if (sensorInfoList != null && sensorInfoList.size() > 0) {

					for (int i = 0; i < sensorInfoList.size(); i++) {
						// Each type "11" sensor overwrites the same two keys, so the last one in
						// the reply is the one that stays saved. These entries stay in the list.
						// getId and getGatewayid must be non-null because both are trimmed.
						if (("11").equals(sensorInfoList.get(i).getTypeno())) {

							SharedPreferences preferences = getSharedPreferences("sensorId",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							String sensorId = sensorInfoList.get(i).getId().trim();
							String gateWayId = sensorInfoList.get(i)
									.getGatewayid().trim();
							Log.e("。。。。。。。。。。。。。。。。。。。。。。。", sensorId + "     " + gateWayId);
							editor.putString("sensorId", sensorId);
							editor.putString("gateWayId", gateWayId);
							editor.commit();
						}
					}
					// Type "1" and "4" serials must have at least six characters for substring(0,
					// 6). A match is saved in "type1Sensor", under the type4 key names, and
					// dropped from the list.
					for (int i = 0; i < sensorInfoList.size(); i++) {
						if (("1").equals(sensorInfoList.get(i).getTypeno())) {
							String serialno = sensorInfoList.get(i).getSerialno();
							String serialPrefix = serialno.substring(0, 6);
							if ("00137A".equals(serialPrefix)) {
								String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
								if("01".equals(serialEnd)){
									SharedPreferences preferences = getSharedPreferences("type1Sensor", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									String type4SensorId = sensorInfoList.get(i).getId().trim();
									String type4Sensorno = sensorInfoList.get(i).getSerialno().trim();
									editor.putString("type4SensorId", type4SensorId);
									editor.putString("type4Sensorno", type4Sensorno);
									editor.commit();
									sensorInfoList.remove(i);
									// Stepping back re-checks index i, which now holds the next
									// entry. Removing index 1 of [A, B, C] leaves [A, C]; i
									// becomes 0, then the loop moves to 1 and checks C.
									i--;
								}
								
							}
						}
					
					}
					// Entries ending in "03" are only removed; nothing is saved for them.
					for (int i = 0; i < sensorInfoList.size(); i++) {
						if (("4").equals(sensorInfoList.get(i).getTypeno())) {
							String serialno = sensorInfoList.get(i).getSerialno();
							String serialPrefix = serialno.substring(0, 6);
							if ("00137A".equals(serialPrefix)) {
								String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
								if("03".equals(serialEnd)){
									sensorInfoList.remove(i);
									i--;
								}
								
							}
						}
					
					}
						
					for (int i = 0; i < sensorInfoList.size(); i++) {
						if (("4").equals(sensorInfoList.get(i).getTypeno())) {
							String serialno = sensorInfoList.get(i).getSerialno();
							String serialPrefix = serialno.substring(0, 6);
							if ("00137A".equals(serialPrefix)) {
								String serialEnd = serialno.substring(serialno.length() - 2, serialno.length());
								if("02".equals(serialEnd)){
									SharedPreferences preferences = getSharedPreferences("type4Sensor", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									String type4SensorId = sensorInfoList.get(i).getId().trim();
									String type4Sensorno = sensorInfoList.get(i).getSerialno().trim();
									editor.putString("type4SensorId", type4SensorId);
									// Stores the serial without its last character, so a serial
									// ending in "02" is saved ending in "0".
									editor.putString("type4Sensorno", type4Sensorno.substring(0, type4Sensorno.length()-1));
									editor.commit();
									sensorInfoList.remove(i);
									i--;
								}
								
							}
						}
					
					}
					// Runs after all the filters, so removed sensors never get a row or a detail
					// Bundle. A null icon, color, html value, serial or battery becomes "", and a
					// null status becomes "0". Alias, value, names and id are put as they are and
					// may be null.
					for (int i = 0; i < sensorInfoList.size(); i++) {
						map = new HashMap<String, String>();
						map.put("content", sensorInfoList.get(i).getAlias());
						map.put("state_txt", sensorInfoList.get(i).getValue());
						map.put("type_name", sensorInfoList.get(i).getTypename());
						map.put("area_name", sensorInfoList.get(i).getAreaname());
						map.put("gateway_name", sensorInfoList.get(i)
								.getGatewayname());
						map.put("sensorId", sensorInfoList.get(i).getId());
						map.put("pic_url", sensorInfoList.get(i).getIcon() == null ? "" : sensorInfoList.get(i).getIcon());
						map.put("bg_color", sensorInfoList.get(i).getColor() == null ? "" : sensorInfoList.get(i).getColor());
						map.put("html_value", sensorInfoList.get(i).getHtmlValue() == null ? "" : sensorInfoList.get(i).getHtmlValue());
						map.put("serialno", sensorInfoList.get(i).getSerialno() == null ? "" : sensorInfoList.get(i).getSerialno());
						map.put("battery", sensorInfoList.get(i).getBattery() == null ? "" : sensorInfoList.get(i).getBattery());
						map.put("status", sensorInfoList.get(i).getStatus() == null ? "0" : sensorInfoList.get(i).getStatus().toString());
						listSensorInfo.add(map);
					}
				}
				// A new adapter is set for every code 1000 reply, so a null or empty list clears
				// the old rows.
				listView.setAdapter(new GatewaySensorAdapter(context,
						listSensorInfo));
			} else {
				showShortToast(result.getDes());
			}
			break;
		}

	}

	@Override
	public void onError(int method, Object obj) {
		listView.onRefreshComplete();

		// obj must be a decimal number string, or Integer.valueOf throws. Codes other than 610 and
		// 600 show nothing.
		int stateCode = Integer.valueOf(obj.toString());
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

}
