/*
 * Runs the second step of adding a sensor: it shows the instructions and, on Next, asks the server
 * to add a sensor by gateway id and serial number (method 67). A success reply stores the new
 * sensor's id in the incoming extras and opens SensorAddThree. Any other code opens
 * SensorAddTwoFailure with the same extras, and both paths finish this screen. As an Observer it
 * also moves on when notified with the Integer 38, taking the sensor id held by UDPClient. The
 * extras bundle read in initData is the one forwarded, so later screens see its keys plus
 * sensorId.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SensorAddTwo extends BaseActivity implements View.OnClickListener, ApiRequestListener,Observer {
	private Context context = this;
	private TextView txtPlaceName;
	private TextView txtContent;
	private LinearLayout lvSingle;
	private LinearLayout lvMulti;
	private Button btnNext;
	private List<SensorInfo> sensorInfoList;
	private boolean isSuccess = false;
	private Bundle bundle;
	private String gatewayId;
	private String serialno;
	private String id;
	private String placeName;
	private ProgressShow progressDialog;
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add_two);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		txtContent = (TextView) findViewById(R.id.shome_sensor_add_content);
		String str = getResources().getString(R.string.shome_sensor_add_open);
		// Eight leading spaces indent the first line of the instruction text.
		txtContent.setText("        " + str);
		lvSingle = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_single);
		lvMulti = (LinearLayout) findViewById(R.id.shome_sensor_add_layout_multi);
		// Only the single-sensor layout is shown; the multi layout is hidden.
		lvSingle.setVisibility(View.VISIBLE);
		lvMulti.setVisibility(View.GONE);
		btnNext = (Button) findViewById(R.id.shome_sensor_add_next);
		btnNext.setOnClickListener(this);
		mModule.addActivity(this);
		initGuidebar(); // 引导条
	}
	/**
	 * 引导条
	 */
	protected void initGuidebar() {
		super.initActionbar(); // 执行父类初始化ActionBar方法
		// The last argument is 2, between the 1 and 3 passed by the other two step screens.
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[] { 0, 0, 0,
				0, 0 }, 2);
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
				"添加传感器");
	}
	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras(); 
		if(null != bundle){
			gatewayId = bundle.getString("gatewayId");
			// serialno and gatewayId are the two values Next sends to addSensor.
			serialno = bundle.getString("serialno");
			id = bundle.getString("id");
			// SensorAddOne passes the place name on under "placeName".
			placeName = bundle.getString("placeName");
			Log.e("tester--------------------------13-----: ", serialno + "  " + gatewayId);
			txtPlaceName.setText(placeName);
			
		}
	}
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 67:
				progressDismiss(progressDialog);
				break;
		
			}
		}
	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_sensor_add_next:
			// The handler closes this dialog for message 67.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
			progressDialog.show();
			Log.e("tester--------------------------14-----: ", serialno + "  " + gatewayId);
			// The reply comes back to onSuccess or onError under method 67.
			SHomeApi.addSensor(context, this, gatewayId, serialno);
			break;
		}
	}
	public void onError(int method, Object result) {
		// The error text is parsed as an integer; only 610 and 600 show a message, and the screen
		// stays open so Next can be pressed again.
		int stateCode = (Integer.valueOf(result.toString()));
		switch (method) {
		case 67:
			mHandler.sendEmptyMessage(67);
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
	public void onSuccess(int method, Object result) {
		switch (method) {
		 // Added: the room step gets the new sensor's id; not found: the search screen.
		 case 67: // 添加传感器
	            mHandler.sendEmptyMessage(67);
	            SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) result;
	            // Only 1000 counts as success; the id is taken from the first entry of the reply's
	            // data.
	            if (sensorStatusInfo.getCode().intValue() == 1000) {
	                bundle.putString("sensorId", sensorStatusInfo.getData().get(0).getId());
	                openActivity(SensorAddThree.class, bundle);
	            } else {
	                showShortToast(sensorStatusInfo.getDes());
	                openActivity(SensorAddTwoFailure.class, bundle);
	            }
	            // Runs for both branches, so this screen is closed whether the add succeeded or
	            // not.
	            finish();
	            break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Anything other than the Integer 38 is ignored.
		if ((data instanceof Integer)) {
			if ((Integer) data == 38) {
				// The sensor id comes from UDPClient rather than from a server reply.
				bundle.putString("sensorId", UDPClient.getSensorId());
				openActivity(SensorAddThree.class, bundle);
				// The scan flag and the stored id are reset after the id is copied into the
				// bundle.
				UDPClient.setScanSensor(false);
				UDPClient.setSensorId(null);
				finish();
			}
		}
		
	}
}
