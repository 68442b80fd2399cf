/*
 * Shows one temperature sensor of a gateway place and lets the user rename it, delete it or open
 * its history. initData reads the place and sensor ids from the launching intent and asks SHomeApi
 * for the sensor. The reply arrives in onSuccess or onError, which fill the name, type, serial,
 * battery, location and state views and dismiss the progress dialog through mHandler. Rename and
 * delete requests come back through the same callback pair, and update re-runs initData on session
 * events 16 and 10 while this screen is on top.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.SwitchButton;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own click listener, API callback and session observer, so every request result and
 * session event reaches the methods below and is told apart by integer codes.
 */
public class TemperatureSensorDetail extends BaseActivity implements OnClickListener, ApiRequestListener, Observer {

	private Context context = this;
	/**
	 * Fallback title and sensor name; initData overwrites both from the intent extras whenever
	 * extras exist, with null for any missing key.
	 */
	private String titleName = "网关1";
	private String sensorName = "温度传感1";
	private TextView txtName, modifyName, txtType, txtNo, txtBattery,
			txtState, txtLocation;
	private SwitchButton mBtnShow;
	private RelativeLayout relativeShow;
	private Button btnQueryWarning, btnMove;
	private Bundle bundle;
	private ProgressBar proBattery;
	/**
	 * Replaced by each successful sensor reply; only its first entry is ever shown.
	 */
	private List<SensorInfo> sensorInfoList = new ArrayList<SensorInfo>();
	private int mIsStart = 0;
	private int mIsShow = 0;
	private String sensorId;
	private String sensorType;
	private String currentPlaceId;
	private String currentPlaceName;
	/**
	 * Keeps the name sent by updateSensor so the rename reply in onSuccess can show it without
	 * reading the dialog again.
	 */
	private String mName;
	private DialogShow dlgName, dlgDelete;
	/**
	 * Replaced on each fetch or delete, so the handler always dismisses the most recently shown
	 * dialog.
	 */
	private ProgressShow progressDialog;

	// Dismisses the progress dialog once a request has finished
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes 29 and 41 are the ones onSuccess and onError send after the sensor fetch and
			// the delete; the dismissal runs later on the thread whose looper this handler was
			// built on.
			switch (msg.what) {
				case 29:
				case 41:
					progressDismiss(progressDialog);
					break;
				case 42:
					progressDismiss(progressDialog);
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_temper_sensor_detail);
		// Registers for session events so update is called when the session changes.
		mSession.addObserver(this);

		txtName = (TextView) findViewById(R.id.shome_temper_sensor_name);
		modifyName = (TextView) findViewById(R.id.shome_temper_sensor_modify_name);
		txtType = (TextView) findViewById(R.id.shome_temper_sensor_type);
		txtNo = (TextView) findViewById(R.id.shome_temper_sensor_no);
		txtBattery = (TextView) findViewById(R.id.shome_temper_sensor_battery_num);
		proBattery = (ProgressBar) findViewById(R.id.shome_temper_sensor_battery);
		mBtnShow = (SwitchButton) findViewById(R.id.shome_temper_sensor_show);
		txtState = (TextView) findViewById(R.id.shome_temper_sensor_state);
		txtLocation = (TextView) findViewById(R.id.shome_temper_sensor_location);
		btnMove = (Button) findViewById(R.id.shome_temper_sensor_move);
		relativeShow = (RelativeLayout) findViewById(R.id.shome_temper_sensor_layout_history);

		txtName.setOnClickListener(this);
		modifyName.setOnClickListener(this);
		btnMove.setOnClickListener(this);
		relativeShow.setOnClickListener(this);

		mModule.addActivity(this);


	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		bundle = intent.getExtras();

		// Without extras nothing is requested and the views keep their layout text; with extras
		// the progress dialog stays up until onSuccess or onError sends a handler message.
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			sensorId = bundle.getString("sensorId");
			sensorName = bundle.getString("sensorName");
			titleName = bundle.getString("titleName");
			sensorType = bundle.getString("sensorType");
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
			progressDialog.show();
			SHomeApi.getSensorInfo(context, this, sensorId);
		}

		// The switch only logs and toasts its new state and saves nothing; its shown state is set
		// in onSuccess from the session's id list, and every initData call sets a fresh listener.
		mBtnShow.setOnChangeListener(new SwitchButton.OnSwitchChangedListener() {


			@Override
			public void onSwitchChange(SwitchButton switchView, boolean isChecked) {

				Log.d("switchButton", isChecked ? "开" : "关");
				showShortToast(isChecked ? "开" : "关");
			}
		});
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// Left button and title are shown and the right button hidden; the title text is whatever
		// titleName holds when this runs.
		TopBarUtil.createTopBar(context, new View[]{findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content)}, new int[]{View.VISIBLE, View.INVISIBLE, View.VISIBLE}, titleName);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			// Both name entries open the same editable dialog prefilled with the shown name,
			// differing only in title.
			case R.id.shome_temper_sensor_name:
				dlgName = new DialogShow(context,R.style.SHome_DialogTheme);
				dlgName.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgName.setTitle(R.string.shome_dialog_input_sensor);
				dlgName.setName(txtName.getText().toString().trim());
				dlgName.setMode(DialogShow.TAG_MULTI_MODE);
				dlgName.setName(txtName.getText().toString());
				dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
				dlgName.setPositive(R.string.shome_dialog_send, new listenerPositiveName());
				dlgName.setNegative(R.string.shome_dialog_cancel, new listenerNegativeName());
				dlgName.show();
				break;
			case R.id.shome_temper_sensor_modify_name:
				dlgName = new DialogShow(context,R.style.SHome_DialogTheme);
				dlgName.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgName.setTitle(R.string.shome_dialog_modify_gateway);
				dlgName.setName(txtName.getText().toString().trim());
				dlgName.setMode(DialogShow.TAG_MULTI_MODE);
				dlgName.setName(txtName.getText().toString());
				dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
				dlgName.setPositive(R.string.shome_dialog_send, new listenerPositiveName());
				dlgName.setNegative(R.string.shome_dialog_cancel, new listenerNegativeName());
				dlgName.show();
				break;
			case R.id.shome_temper_sensor_layout_history:
			// The history screen receives only the sensor id in its bundle.
			case R.id.shome_temper_sensor_history:
				bundle.putString("sensorId", sensorId);
				openActivity(TemperatureSensorDetailShow.class, bundle);
				break;
			case R.id.shome_temper_sensor_move:
				// Builds the delete prompt from the resource text, the currently shown name and a
				// question suffix.
				dlgDelete = new DialogShow(context,R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_sensor);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(R.string.shome_dialog_delete_content);
				String s = txtName.getText().toString() == null ? "": txtName.getText().toString();
				dlgDelete.setMessage(message +s+"吗？");
				dlgDelete.setPositive(R.string.shome_dialog_send, new ListenerPositiveDelete());
				dlgDelete.setNegative(R.string.shome_dialog_cancel, new ListenerNegativeDelete());
				dlgDelete.show();
				break;
			default:
				break;
		}

	}

	class listenerPositiveName implements OnClickListener{
		@Override
		public void onClick(View v) {
			// updateSensor reads the entered name from the dialog, so it runs before the
			// dismissal.
			updateSensor();
			dlgName.dismiss();
		}
	}

	class listenerNegativeName implements OnClickListener{
		@Override
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	class ListenerNegativeDelete implements OnClickListener{
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}

	class ListenerPositiveDelete implements OnClickListener{
		@Override
		public void onClick(View v) {
			deleteSensor();
			dlgDelete.dismiss();
		}
	}

	/**
	 * The progress dialog shown here is dismissed by handler code 41, sent from both the success
	 * and the error path of the delete.
	 */
	public void deleteSensor() {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.deleteSensor(context, this, sensorId);
	}

	/**
	 * No progress dialog is shown for a rename, which is why the rename cases in onSuccess and
	 * onError send no handler message.
	 */
	private void updateSensor() {
		mName = dlgName.getName().toString();
		SHomeApi.updateSensor(context, this, sensorId, mName);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
			case 42:
				mHandler.sendEmptyMessage(29);
				SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) arg1;
				// 1000 is the code treated as success in every reply; any other code shows the
				// server's description.
				if (sensorStatusInfo.getCode() == 1000) {
					sensorInfoList = sensorStatusInfo.getData();

					// This local id, from the first entry of the reply, hides the field of the
					// same name for the rest of this case.
					String sensorId = (sensorInfoList != null && sensorInfoList.size() > 0) ? sensorInfoList.get(0).getId() : null;
					Map<String,String> sensorIdsMap = mSession.getSensorIdsMap();
					Map<String,String> isstartsMap = mSession.getIsstartsMap();
					// The session keeps the shown sensor ids per place id; a missing entry becomes
					// an empty string so indexOf below has a string to search.
					String strSensorIds = sensorIdsMap.get(currentPlaceId);
					strSensorIds = strSensorIds==null?"":strSensorIds;
					String strIsstarts = isstartsMap.get(currentPlaceId);

					if (sensorInfoList != null && sensorInfoList.size() > 0) {
						// Each field falls back to empty text when null, except the name, which
						// falls back to the place name.
						if (sensorInfoList.get(0).getAlias() != null) {
							txtName.setText(sensorInfoList.get(0).getAlias());
						} else {
							txtName.setText(currentPlaceName);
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
						if (sensorInfoList.get(0).getBattery() != null) {
							txtBattery.setText(sensorInfoList.get(0).getBattery());
						} else {
							txtBattery.setText("");
						}
						if (sensorInfoList.get(0).getBattery() != null) {
							// The battery string is parsed as an integer for the bar, so "80" sets
							// progress 80.
							proBattery.setProgress(Integer.valueOf(sensorInfoList.get(0).getBattery()));
						} else {
							proBattery.setProgress(0);
						}

						if (sensorInfoList.get(0).getAreaname() != null) {
							txtLocation.setText(sensorInfoList.get(0).getAreaname());
						} else {
							txtLocation.setText("");
						}

						// With ids "12,34" and sensor id "34", indexOf returns 3 and the switch is
						// checked; when the id is absent it returns -1 and the switch is cleared.
						if(strSensorIds.indexOf(sensorId)==-1){
							mBtnShow.setChecked(false);
						}else{
							mBtnShow.setChecked(true);
						}

						// A null status and a status of 0 both show the offline label; every other
						// value shows the online label.
						Integer status = sensorInfoList.get(0).getStatus();
						if (status == null) {
							txtState.setText("脱机");
						} else if (status.equals(0)) {
							txtState.setText("脱机");
						} else {
							txtState.setText("在线");

						}

					} else {
						showShortToast("无传感器信息");
					}

				} else {
					showShortToast(sensorStatusInfo.getDes());
				}
				break;

			case 41:
				mHandler.sendEmptyMessage(41);
				StatusInfo status = (StatusInfo) arg1;
				// After a delete the place's settings screen opens with its id and name and this
				// activity finishes, so going back does not land on the deleted sensor.
				if (status.getCode() == 1000) {
					showShortToast("删除成功");
					Bundle bundle = new Bundle();
					bundle.putString("id", currentPlaceId);
					bundle.putString("name", currentPlaceName);
					openActivity(GatewayTypeQuerySetting.class, bundle);
					finish();
				} else {
					showShortToast(status.getDes());
				}
				break;

			case 40:
				// The rename reply only changes the shown name, and only when the code is 1000.
				StatusInfo updateStatus = (StatusInfo) arg1;
				if (updateStatus.getCode() == 1000) {
					showShortToast("修改成功");
					txtName.setText(mName);
				} else {
					showShortToast(updateStatus.getDes());
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onError(int method, Object arg1) {
		// The error argument is read through its string form as an integer; only 610 and 600
		// produce a toast, and any other code fails silently.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
			case 40:
				if (610 == stateCode) {
					showShortToast(R.string.shome_server_error);
				} else if (600 == stateCode) {
					showShortToast(R.string.shome_server_internet_error);
				}
				break;
			case 42:
				mHandler.sendEmptyMessage(29);
				if (610 == stateCode) {
					showShortToast(R.string.shome_server_error);
				} else if (600 == stateCode) {
					showShortToast(R.string.shome_server_internet_error);
				}
				break;

			case 41:
				mHandler.sendEmptyMessage(41);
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

	@SuppressLint("NewApi")
	@Override
	public void update(Observable observable, Object data) {
		// Only integer events are handled, and only while this activity is the top activity of the
		// first running task.
		if (data instanceof Integer && getRunningActivityName().equals(getClass().getName())) {
			final Integer eventkey = (Integer) data;
			if (eventkey == 16 || eventkey == 10) {
				// Adds the session's latest html value, icon and value for this sensor to the
				// extras bundle when the session has data for it, then initData fetches the sensor
				// again behind a new progress dialog.
				bundle = getIntent().getExtras();
				SensorDataInfo sensorDataInfo = mSession.getSensorMap().get(sensorId);
				if (sensorDataInfo != null) {
					bundle.putString("htmlValue", sensorDataInfo.getHtmlValue());
					bundle.putString("imgIco", sensorDataInfo.getIconTemp());
					bundle.putString("value", sensorDataInfo.getValue());
				}

				initData();
			}
		}
	}
	private String getRunningActivityName(){
		// Returns the class name of the top activity in the most recent running task; this relies
		// on getRunningTasks returning at least one task.
		return ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
	}
}
