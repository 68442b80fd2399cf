/*
 * Runs the first step of adding a sensor: it reads the gateway id and place name from the
 * launching intent, asks the server for that gateway's sensor types and lists them. initData
 * writes into views bound in initView, so the views must be bound first. The server reply arrives
 * in onSuccess or onError under method 37. On success each type becomes a name, colour and icon
 * row for SensorAddOneAdapter. Tapping a row adds the type number, gateway id and place name to
 * the incoming extras, opens SensorAddTwo and closes this screen.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.SensorAddOneAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.SensorTypeInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorAddOne extends BaseActivity implements ApiRequestListener{
	private Context context = this;
	private List<Map<String, Object>> listSensor; // 传感器类型适配器
	private String currentPlaceId; // 当前部子的id
	private String currentPlaceName = ""; // 当前部子的名称
	private Bundle bundle;
	private String gatewayId;
	private String placeName;
	private String sensorTypeId;
	private ListView lvwSensor;
	private TextView txtPlaceName;
	private DialogShow dlgError;
	/**
	 * Filled from the type query reply, and the rows are built from it in the same order, so a
	 * clicked list position indexes the same entry here.
	 */
	private List<SensorTypeInfo> sensorTypeInfoList;
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add_one);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		lvwSensor = (ListView) findViewById(R.id.shome_sensor_add_list);
		lvwSensor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// bundle is the intent extras kept by initData, so SensorAddTwo receives every key
				// this screen got plus the three added here; placeName carries what arrived as
				// "name".
				sensorTypeId = sensorTypeInfoList.get(position).getTypeno();
				bundle.putString("sensorTypeId", sensorTypeId);
				bundle.putString("gatewayId", gatewayId);
				bundle.putString("placeName", placeName);
				openActivity(SensorAddTwo.class, bundle);
				finish();
			}
		});
		
		mModule.addActivity(this);
		initGuidebar(); // 引导条
	}
	/**
	 * 引导条
	 */
	protected void initGuidebar() {
		// Calls the base version directly rather than this class's override below.
		super.initActionbar(); // 执行父类初始化ActionBar方法
		// The last argument is 1 here, 2 in SensorAddTwo and 3 in SensorAddThree.
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[] { 0, 0, 0,
				0, 0 }, 1);
	}
	/**
	 * 初始化ActionBar
	 */
	@Override
	protected void initActionbar() {
		super.initActionbar(); // 执行父类初始化ActionBar方法
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE },
				"选择需要添加的设备");
	}
	@Override
	protected void initData() {
		super.initData();
		// Without extras nothing is requested and the list stays unfilled.
		bundle = getIntent().getExtras(); 
		if(null != bundle){
			gatewayId = bundle.getString("gatewayId");
			placeName = bundle.getString("name");
			txtPlaceName.setText(placeName);
			// A missing or empty gateway id hides the list and skips the request.
			if(null != gatewayId && !gatewayId.equals("")){
				SHomeApi.getSensorType(context, this, gatewayId);
				lvwSensor.setVisibility(View.VISIBLE);
			}else{
				lvwSensor.setVisibility(View.INVISIBLE);
				showShortToast("没有传感器所属网关信息");
			}
			
		}
	}
	/**
	 * Only the base handling runs, so the message 37 posted after each reply has no further
	 * effect.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public void onSuccess(int method, Object result) {
		switch (method) {

		case 37:// 传感器type查询
			mHandler.sendEmptyMessage(37);
			SensorTypeStatusInfo sensorTypeStatusInfo = (SensorTypeStatusInfo) result;
			// 1000 is the only success code checked; any other code shows the server's description
			// text.
			if (sensorTypeStatusInfo.getCode().intValue() == 1000) {
				sensorTypeInfoList = sensorTypeStatusInfo.getData();
				if (sensorTypeInfoList != null && sensorTypeInfoList.size() > 0) {
					listSensor = new ArrayList<Map<String, Object>>(); // 传感器类型适配器
					for(int i=0;i<sensorTypeInfoList.size();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", sensorTypeInfoList.get(i).getName()); // 传感器名称
						// A missing colour or icon becomes an empty string, so the adapter gets no
						// null for these keys.
						map.put("bg_color", sensorTypeInfoList.get(i).getColor() == null ? "" : sensorTypeInfoList.get(i).getColor());
						map.put("pic_url", sensorTypeInfoList.get(i).getIcon() == null ? "" : sensorTypeInfoList.get(i).getIcon());
						listSensor.add(map);
					}
				}
				// When the reply has no types, listSensor keeps its previous value, which is null
				// if no earlier reply filled it.
				SensorAddOneAdapter adapter = new SensorAddOneAdapter(context, listSensor);
				lvwSensor.setAdapter(adapter);
				
			}else{
				showShortToast(sensorTypeStatusInfo.getDes());
			}
			break;
			
		}
	}
	public void onError(int method, Object result) {
		// The error result's text is parsed as an integer; non-numeric text throws
		// NumberFormatException here.
		int stateCode = (Integer.valueOf(result.toString()));
		switch (method) {
		case 37:
			mHandler.sendEmptyMessage(37);
			// Codes other than 610 and 600 show nothing.
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
	
	class listenerPositive implements View.OnClickListener {
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}

	class listenerNegative implements View.OnClickListener {
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}
}
