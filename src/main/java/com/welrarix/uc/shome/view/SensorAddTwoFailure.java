/*
 * Shows the "sensor not found" step of adding a sensor and offers to scan again or exit. initData
 * reads the gateway and sensor type ids from the launch extras, and Scan passes them to
 * SHomeApi.searchSensor with this activity as listener. Both callbacks for method 38 post message
 * 38 so the handler closes the progress dialog. On success with code 1000 and a non-empty list,
 * the first sensor's id is added to the bundle, SensorAddThree opens and this screen finishes.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.List;

public class SensorAddTwoFailure extends BaseActivity implements View.OnClickListener, ApiRequestListener{
	private Context context = this;
	private boolean isScanSuccess = true;
	private Button btnScan;
	private Button btnExit;
	private Bundle bundle;
	private ProgressShow progressDialog;
	private List<SensorInfo> sensorInfoList;
	private TextView txtContent;
	private LinearLayout lvSingle;
	private LinearLayout lvMulti;
	private String gatewayId;
	private String sensorTypeId;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 搜索结束，关闭进度框
			case 38:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add_two);
		txtContent = (TextView) this.findViewById(R.id.shome_sensor_add_content);
		txtContent.setText(R.string.shome_sensor_add_not_found);
		lvSingle = (LinearLayout) this.findViewById(R.id.shome_sensor_add_layout_single);
		lvMulti = (LinearLayout) this.findViewById(R.id.shome_sensor_add_layout_multi);
		// Only the layout holding both buttons is shown.
		lvSingle.setVisibility(View.GONE);
		lvMulti.setVisibility(View.VISIBLE);
		btnScan = (Button) this.findViewById(R.id.shome_sensor_add_scan);
		btnExit = (Button) this.findViewById(R.id.shome_sensor_add_exit);
		btnScan.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		mModule.addActivity(this);
		initGuidebar();
	}

	protected void initGuidebar(){
		// Calls the base version, not this class's initActionbar override.
		super.initActionbar();
		// Each of the five indicator views gets 0, the value of View.VISIBLE.
		GuideBarUtil.createGuideBar(context, new View[] { 
			findViewById(R.id.shome_guidebar_point1),
			findViewById(R.id.shome_guidebar_point2), 
			findViewById(R.id.shome_guidebar_point3), 
			findViewById(R.id.shome_guidebar_view1), 
			findViewById(R.id.shome_guidebar_view2) 
			}, new int[] { 0, 0, 0, 0, 0 }, 2);
	}
	@Override
	protected void initActionbar(){
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] { 
			findViewById(R.id.shome_title_left), 
			findViewById(R.id.shome_title_right),
			findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "添加传感器");
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = this.getIntent().getExtras();
		// Without extras both ids stay null and are sent to searchSensor as null.
		if(bundle != null){
			gatewayId = bundle.getString("gatewayId");
			sensorTypeId = bundle.getString("sensorTypeId");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_sensor_add_scan:
			// Each tap makes a new dialog; the field keeps only the latest, which the handler
			// dismisses.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
			progressDialog.show();
			SHomeApi.searchSensor(context, this, gatewayId,sensorTypeId);
			break;
		case R.id.shome_sensor_add_exit:
			finish();
			break;
		}

	}

	@Override
	public void onSuccess(int method, Object data) {
		switch(method){
		// 搜索传感器
		case 38:
			// Posted before the result is checked, so the dialog closes whatever code comes back.
			mHandler.sendEmptyMessage(38);
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) data;
			if (sensorStatusInfo.getCode().intValue() == 1000) {
				sensorInfoList = sensorStatusInfo.getData();
				// A code of 1000 with a null or empty list does nothing and leaves this screen
				// open.
				if (sensorInfoList != null && sensorInfoList.size() > 0) {
					String sensorId = sensorInfoList.get(0).getId();
					// The incoming bundle is reused, so gatewayId and sensorTypeId also reach
					// SensorAddThree.
					bundle.putString("sensorId", sensorId);
					openActivity(SensorAddThree.class, bundle);
					finish();
				}
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object data) {
		// Integer.valueOf throws NumberFormatException if the error data's text is not an integer.
		int stateCode = Integer.valueOf(data.toString());

		switch(method){
		// 搜索传感器
		case 38:
			mHandler.sendEmptyMessage(38);
			// Only codes 610 and 600 show a toast; any other code just closes the dialog.
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
		}
	}
}
