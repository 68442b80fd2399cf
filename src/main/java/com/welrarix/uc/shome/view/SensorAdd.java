/*
 * Lists the gateways of one place so the user can pick one before scanning a sensor. initData
 * reads the place id and name from the intent extras and calls getAllGatewayInfo. The method-30
 * result fills gatewayInfoList and a parallel list of name/state maps, which a SimpleAdapter
 * displays. Tapping a row opens SensorScanCapture with that gateway's id plus the place id and
 * name, then closes this screen. The top-bar button opens the scanner without a gateway id, and
 * only when camera permission is granted.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SensorAdd extends BaseActivity implements ApiRequestListener{
	private Bundle bundle;
	private Context context;
	private String currentPlaceId;// 房间位置ID
	private String currentPlaceName;// 房间位置名称
	private String gatewayId;//网关ID
	private TextView txtHome;//住所名称
	private ListView lvwGateInfo;//网关信息列表
	private List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();//网关信息实体类
	/**
	 * Row maps with the keys 'name' (the gateway alias) and 'state' (在线 or 脱机); map i describes
	 * entry i of gatewayInfoList.
	 */
	private List<Map<String,String>> listGateInfo;
	private DialogShow dlgError ;
	
	public SensorAdd(){
		context = this;
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			}
		}		
	};
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add);
		txtHome = (TextView) findViewById(R.id.shome_sensor_add_home);
		lvwGateInfo = (ListView) findViewById(R.id.shome_sensor_add_list);

		lvwGateInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String state = listGateInfo.get(position).get("state");
				if (!"在线".equals(state)) {
				}
				gatewayId = gatewayInfoList.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putString("gatewayId", gatewayId);// 网关ID					
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(SensorScanCapture.class, bundle);	
				// finish removes this list from the back stack, so leaving the scanner does not
				// return here.
				finish();	
			}
		});

		mModule.addActivity(this);
	}
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] {findViewById(R.id.shome_title_left), layAdd,
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE }, "添加传感器");

		// Unlike a row tap, this path passes no gatewayId and keeps this screen open. Without
		// camera permission it only shows a toast.
		layAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCameraGranted()) {
					Bundle bundle = new Bundle();
					bundle.putString("id", currentPlaceId);
					bundle.putString("name", currentPlaceName);					
					openActivity(SensorScanCapture.class, bundle);
				} else {
					showShortToast("无访问摄像头的权限。");
				}				
			}
		});
	}
	class listenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dismisses the error dialog and repeats the gateway request.
			dlgError.dismiss();
			getAllGatewayInfo();
		}
	}
	class listenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}
	protected void initData() {
		super.initData();
		bundle = this.getIntent().getExtras();
		// Without extras, nothing is shown or requested.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			txtHome.setText(currentPlaceName);
			getAllGatewayInfo();
		}
	}
	public void getAllGatewayInfo() {
		SHomeApi.getAllGatewayInfo(context, this, currentPlaceId);
	}
	@Override
	public void onSuccess(int method, Object response) {
		switch (method) {
		case 30:// 获取住所下全部网关
			mHandler.sendEmptyMessage(30);
			GatewayStatusInfo gatewayStatusInfo = (GatewayStatusInfo) response;
			// Any code other than 1000 leaves the current list in place and shows nothing.
			if (gatewayStatusInfo.getCode() == 1000) {
				gatewayInfoList = gatewayStatusInfo.getData();
				listGateInfo = new ArrayList<Map<String, String>>();
				String alias;
				// A gateway with a null status gets 0, shown as 脱机.
				int state = 0;
				if (gatewayInfoList != null && gatewayInfoList.size() > 0) {
					for (int i = 0; i < gatewayInfoList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();						
						alias = gatewayInfoList.get(i).getAlias();
						map.put("name", alias);
						// Reset for each gateway, so one with a null status does not inherit the
						// previous gateway's value. Only status 1 shows 在线; 0, 2 or any other
						// value shows 脱机.
						state = 0;
						if(gatewayInfoList.get(i).getStatus() != null)
						 state = gatewayInfoList.get(i).getStatus();
						if (state == 1){
						    map.put("state", "在线");}
						else {
							map.put("state","脱机");
						}
						listGateInfo.add(map);
					}

					SimpleAdapter simpleAdapter = new SimpleAdapter(this, listGateInfo,
							R.layout.shome_sensor_add_list_item, new String[] { "name", "state" },
							new int[] { R.id.shome_sensor_add_item_name, R.id.shome_sensor_add_item_state });
					lvwGateInfo.setAdapter(simpleAdapter);
				} else {
					showShortToast("无网关信息");
				}

			}

			break;

		}
		
	}

	@Override
	public void onError(int method, Object response) {
		// response must print as an integer, or Integer.valueOf throws. 610 maps to the server
		// error toast and 600 to the network error toast; other codes show nothing.
		int stateCode = Integer.valueOf(response.toString());

		switch (method) {
		case 30:
			mHandler.sendEmptyMessage(30);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
}
