/*
 * Android screen that edits the alarm rule of one sensor and saves it back through SHomeApi.
 * initData reads the sensor from the intent extras and picks state and level arrays by substrings
 * of the sensor type. It then requests the current alarm, and for door/window and infrared sensors
 * the list of scenes as well. Server responses arrive in onSuccess and onError, keyed by a method
 * number: scene lists fill the related-scene spinner, and the stored alarm restores the spinners
 * and texts. Spinner listeners write the chosen values into fields that the save click reads to
 * build an AlarmInfo. After a successful save the screen opens the sensor detail screen and
 * finishes.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.uc.shome.view.util.DialogSecondShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeRangeSeekBar;
import com.welrarix.uc.shome.widget.ShomeTosAdapterView;
import com.welrarix.uc.shome.widget.ShomeWheelTextView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.DBInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensorSettingUpdate extends BaseActivity implements View.OnClickListener, ApiRequestListener {

	// 温/湿度
	private TextView txtSensorTitle, txtSensorState, txtMax, txtMin, txtStateNameH, txtStateNameV; // 传感器标题、状态、阀值最大值、阀值最小值
	/**
	 * linearHong and linearRelative are shown and linearOther hidden by sensor type in initData;
	 * they only switch visibility and hold no values.
	 */
	private LinearLayout linearHong, linearOther, linearRelative;
	private LinearLayout linearBetweenH, linearStateH; // 区间-高
	private LinearLayout linearRangeBar;
	private Spinner spinnerLowH, spinnerTallH, spinnerStateH;
	private TextView txtState;
	private EditText infoValue, eitRelativeLong; // 标题内容 关联场景-
	private Spinner spinRelative;
	
	private DialogSecondShow dialogSecondShow;
    private ProgressShow progressDialog;

	/**
	 * Stored once so that anonymous listeners and the SHomeApi calls receive the activity as their
	 * Context.
	 */
	private Context context = this;

	private LinearLayout repetitionIntervalLayout, linearRange;

	// -------------------------------------------------------------------------------
	 //温湿度变量
    private String spinnerTitleStr, arrayLowValueStr, arrayTallValueStr;
    /**
     * Labels of the state spinner and the value stored for each position; the two arrays are read
     * by the same index, so they must have the same length.
     */
    private String[] arrayState = null;
	private int[] arrayStateValue = null;

	/**
	 * Labels shown in the level spinners and the values saved for them, also read by the same
	 * index, so position i of one belongs to position i of the other.
	 */
	private String[] arrayLow = null, arrayLowValue = null;
	private String comfort;

	/**
	 * True while the combined temperature/humidity sensor shows humidity; the shome_state click
	 * flips it.
	 */
	private boolean  sensorState = false;
	// -------------------------------------------------------------------------------

	private String period = "", sensorId = "";
	private String sensorType = "";
	/**
	 * Kept parallel for the related-scene spinner: position i shows sensorLampName[i] and saves
	 * sensorLampId[i].
	 */
	private List<String> sensorLampName = new ArrayList<>();
	private List<String> sensorLampId = new ArrayList<>();
	private String sceneid, sensorTitleStr, gatewayId = "", relativeId, alarmId = "";
	/**
	 * deviceStatus comes from the extras and is used as the first spinner position; operateStatus
	 * holds the value of the state last selected.
	 */
	private int deviceStatus, operateStatus; // 传感器状态

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 45 is the only one handled; it closes the save progress dialog whenever a
			// response or an error arrives.
			switch (msg.what) {
			case 45: // 关闭进度框
				progressDismiss(progressDialog);
				break;

			}
		}
	};

	// 选中项字体放大，相邻项字体缩小
	private ShomeTosAdapterView.OnItemSelectedListener listener = new ShomeTosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(ShomeTosAdapterView<?> parent, View view, int position, long id) {
			((ShomeWheelTextView) view).setTextSize(30.0F);
			// The view tag must hold a number that is also the view's child index in the parent:
			// the selected item gets size 30 and its direct neighbours 25, so tag 0 shrinks only
			// child 1.
			int index = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (index < count - 1) {
				((ShomeWheelTextView) parent.getChildAt(index + 1)).setTextSize(25.0F);
			}
			if (index > 0) {
				((ShomeWheelTextView) parent.getChildAt(index - 1)).setTextSize(25.0F);
			}
		}

		@Override
		public void onNothingSelected(ShomeTosAdapterView<?> parent) {
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting);
		// 关联场景
		linearHong = (LinearLayout) findViewById(R.id.linear_hongwaixian);
		linearOther = (LinearLayout) findViewById(R.id.linear_other);
		linearRelative = (LinearLayout) findViewById(R.id.linear_relative);

		// 展示
		txtSensorTitle = (TextView) findViewById(R.id.shome_deploy_address);
		txtSensorState = (TextView) findViewById(R.id.shome_state);
		infoValue = (EditText) findViewById(R.id.shome_info_value);
		txtStateNameH = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_name);
		txtStateNameV = (TextView) findViewById(R.id.shome_sensor_setting_linear_v_state_name);

		// 阀值 高
		spinnerStateH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		linearStateH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear);
		txtState = (TextView)findViewById(R.id.shome_sensor_setting_linear_h_state_txt);
		spinnerLowH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);
		linearBetweenH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);
		spinnerTallH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);
		linearRange = (LinearLayout) findViewById(R.id.linear_range_seek_bar);
		txtMin = (TextView)findViewById(R.id.minValue);
		txtMax = (TextView)findViewById(R.id.maxValue);
		linearRangeBar = (LinearLayout)findViewById(R.id.range_seek_bar);
		initRangeBar();
		
		// 关联场景
		eitRelativeLong = (EditText) findViewById(R.id.shome_relative_long);
		spinRelative = (Spinner) findViewById(R.id.shome_relative_info);

        mModule.addActivity(this);
    }
	
	private void initRangeBar(){
		// The bar covers -10 to 40. Its displayed texts are set on their own, and saving reads the
		// texts rather than the bar.
		SHomeRangeSeekBar<Integer> seekBar = new SHomeRangeSeekBar<Integer>(-10, 40, this);
		txtMin.setText("18");
		txtMax.setText("26");
		seekBar.setSelectedMinValue(18);
		seekBar.setSelectedMaxValue(25);
		 seekBar.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {  
    	        @Override  
    	        public void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) { 
    	        	// Copies each drag into the two texts, which is how the range reaches the
    	        	// saved value in the fourth state.
    	        	txtMin.setText(minValue.toString());
    	        	txtMax.setText(maxValue.toString());
    	        }  
    	    });  
		 linearRangeBar.addView(seekBar);
	} 

	@Override
	protected void initData() {
		// Runs after initView, which must already have bound the views that are used here.
		super.initData();

		// 接收数据
		Bundle bundle = getIntent().getExtras();
		// With no extras, the ids stay empty strings, deviceStatus keeps 0 and the title keeps its
		// layout text.
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorType = bundle.getString("sensorType"); // 传感器设备类型
			sensorTitleStr = bundle.getString("sensorName");
			gatewayId = bundle.getString("gatewayId"); // 网关id
			alarmId = bundle.getString("alarmId");
			deviceStatus = bundle.getInt("deviceStatus"); // 警告状态阈值
			relativeId = bundle.getString("relativeId"); // 关联红外场景id
			
			txtSensorTitle.setText(sensorTitleStr);
		}
		// 判断传感器类型
		arrayState = mResources
				.getStringArray(R.array.shome_sensor_temperature_state);
		arrayStateValue = mResources
				.getIntArray(R.array.shome_sensor_temperature_state_num);
		
		arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
		arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
		
		linearHong.setVisibility(View.GONE);

		// The checks run in this order and the first match wins. Door/window does not request the
		// alarm here, because the scene response asks for it once the list has loaded.
		if (sensorType.contains("温度")) {
			SHomeApi.getAlarmById(context, this, alarmId);
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
		} else if (sensorType.contains("门/窗")) {
			linearRelative.setVisibility(View.VISIBLE);
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			spinnerTitleStr = "门窗状态";
			txtStateNameH.setText("当传感器发生");
			arrayState = mResources.getStringArray(R.array.shome_sensor_door_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_door_state_value);
		} else if (sensorType.contains("漏水")) {
			SHomeApi.getAlarmById(context, this, alarmId);
			spinnerTitleStr = "漏水状态";
			txtStateNameH.setText("当传感器处于");
			arrayState = mResources.getStringArray(R.array.shome_sensor_water_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_water_state_value);
		} else if (sensorType.contains("温湿度")) {
			SHomeApi.getAlarmById(context, this, alarmId);
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
			txtSensorState.setText("温度");
			txtSensorState.setOnClickListener(this);
		} else if (sensorType.contains("有害气体")) {
			SHomeApi.getAlarmById(context, this, alarmId);
			spinnerTitleStr = "有害气体范围";
			txtStateNameH.setVisibility(View.INVISIBLE);
			txtStateNameV.setVisibility(View.VISIBLE);
			txtStateNameV.setText("当有害气体浓度");
			arrayState = mResources.getStringArray(R.array.shome_sensor_gas_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_gas_state_value);
			
			arrayLow = mResources.getStringArray(R.array.shome_sensor_gas_value);
			arrayLowValue = mResources.getStringArray(R.array.shome_sensor_gas_value_menu);
		} else if (sensorType.contains("红外")) {
			// Infrared requests both the alarm and the scenes, and the scene response requests the
			// alarm again.
			SHomeApi.getAlarmById(context, this, alarmId);
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			linearHong.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			linearRelative.setVisibility(View.VISIBLE);
		}
		// Built last, so the adapter uses the arrays and title chosen by the branch above.
		initStateHSpinner();
	}

	// 开关状态
	private void initStateHSpinner() {
		// The state spinner's listener decides which level controls are visible and rebuilds them,
		// so the level spinners depend on this choice.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayState);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStateH.setPrompt("请选择" + spinnerTitleStr);
		spinnerStateH.setAdapter(adapterType);
		// deviceStatus is used as a position, not as a value: with the extra absent it is 0, the
		// first state.
		spinnerStateH.setSelection(deviceStatus);// 初始化
		
		spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Saved on every selection, so the save click never reads the spinner for
						// the status value itself.
						operateStatus = arrayStateValue[arg2];
						if (sensorType.contains("门/窗") || sensorType.contains("漏水")) {
							txtState.setVisibility(View.VISIBLE);
							spinnerLowH.setVisibility(View.GONE);
							linearBetweenH.setVisibility(View.GONE);
							linearRange.setVisibility(View.GONE);
							return;
						}
						// Labels, not positions, pick the layout. Positions 0 and 1 show one level
						// spinner, position 2 shows a low and a high spinner, and any later state
						// shows the range bar. For example, choosing position 2 sets operateStatus
						// to arrayStateValue[2] and builds both level spinners.
						if (!arrayState[arg2].equals(arrayState[0])
								&& !arrayState[arg2].equals(arrayState[1])) {
							if (arrayState[arg2].equals(arrayState[2])) {
								linearStateH.setVisibility(View.VISIBLE);
								linearBetweenH.setVisibility(View.VISIBLE);
								linearRange.setVisibility(View.GONE);
								initLowHSpinner();
								initBetweenHSpinner();
							} else {
								linearStateH.setVisibility(View.INVISIBLE);
								linearRange.setVisibility(View.VISIBLE);
							}
						} else {
							linearStateH.setVisibility(View.VISIBLE);
							linearBetweenH.setVisibility(View.GONE);
							linearRange.setVisibility(View.GONE);
							initLowHSpinner();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	// 阀值
	private void initLowHSpinner() {
		// Rebuilt each time a state is chosen, so it always shows the current arrayLow, for
		// example after switching to humidity.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayLow);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLowH.setPrompt("请选择" + spinnerTitleStr);
		spinnerLowH.setAdapter(adapterType);
		// A new adapter goes back to its first item: keep the chosen (or loaded) value.
		spinnerLowH.setSelection(Math.max(0, Arrays.asList(arrayLowValue).indexOf(arrayLowValueStr)));
		spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the saved value at the same position, not the shown label, for example
				// arrayLowValue[3] when label arrayLow[3] is picked.
				arrayLowValueStr = arrayLowValue[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 阀值 高
	private void initBetweenHSpinner() {
		// Uses the same arrays as the low spinner, so both ends of an interval come from one list
		// of levels.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayLow);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTallH.setPrompt("请选择" +spinnerTitleStr);
		spinnerTallH.setAdapter(adapterType);
		// indexOf gives -1 for a value not in the list, or for a null one before anything was
		// loaded or picked, and Math.max turns that into the first item.
		spinnerTallH.setSelection(Math.max(0, Arrays.asList(arrayLowValue).indexOf(arrayTallValueStr)));
		spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arrayTallValueStr = arrayLowValue[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 动作栏
	@Override
	protected void initActionbar() {
		super.initActionbar();

		// The right side of the title bar becomes the save button; its container is the view that
		// gets the click.
		TextView txtRightBar = (TextView) findViewById(R.id.shome_title_right_text);
		txtRightBar.setText("保存");

		// topBarUtil
		LinearLayout laySave = (LinearLayout) findViewById(R.id.shome_title_right);

		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left), laySave,
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
				"消息配置");

		// Clicks arrive in onClick under the id shome_title_right and start the save.
		laySave.setOnClickListener(this);
	}

	/**
	 * Called only after a scene response has filled sensorLampName and sensorLampId.
	 */
	private void initRelative() {
		// 关联场景
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, sensorLampName);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinRelative.setPrompt("请选择关联场景");
        spinRelative.setAdapter(adapterType);
        // sceneid takes relativeId even when no listed id matches it, so an unknown relation is
        // saved again unchanged unless the user picks another scene.
        if (relativeId != null) { //初始化
        	sceneid = relativeId;
        	for (int i=0; i<sensorLampId.size(); i++) {
        		if (relativeId.equals(sensorLampId.get(i))) {
        			spinRelative.setSelection(i, true);
        		}
        	}
        }
        spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The first entry pairs with an empty id, so choosing the placeholder saves an
                // empty scene id.
                sceneid = sensorLampId.get(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

	// 动作栏设置目标
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_title_right: // 保存
			// Every save sets isStart to 1 and takes the alert text as typed, including an empty
			// one.
			AlarmInfo alarmInfo = new AlarmInfo();
			alarmInfo.setId(alarmId); // id
			alarmInfo.setSensorId(sensorId);
			String alarmValue = infoValue.getText().toString();
			
			alarmInfo.setAlertcontent(alarmValue);
			alarmInfo.setIsStart(1); //警告状态
			
			// comfort is a field, so for door/window and infrared sensors it keeps whatever was
			// set earlier, null on a first save.
			if (sensorType.contains("温湿度") || sensorType.contains("温度") || sensorType.contains("有害气体")) {
				// The selected label is compared with arrayState entries, so the labels in that
				// resource must be distinct. The operate status is the selected state's value
				// (有害气体 lists 高于 first).
				alarmInfo.setOperateStatus(operateStatus);
				// States 0 and 1 save one level, state 2 saves "low,high" without a space, and
				// other states save the texts as "min, max" with a space. For example, 20 and 30
				// give "20,30", while the range texts 18 and 26 give "18, 26".
				if (spinnerStateH.getSelectedItem().toString().equals(arrayState[0])) { //过低
					comfort = arrayLowValueStr;
				} else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[1])) { //过高
					comfort = arrayLowValueStr;
				} else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[2])) { //区间
					comfort = arrayLowValueStr + "," + arrayTallValueStr;
				} else {
					comfort = txtMin.getText().toString() + ", " + txtMax.getText().toString();
				}
			} else if (sensorType.contains("红外")) {
				// Infrared always saves device status 1, whatever the state spinner shows.
				alarmInfo.setDeviceStatus(1);
			} else {
				// Door/window and water sensors also store their new status
				// in the local database before the request is sent.
				DBInfo dbInfo = new DBInfo();
				// Written to the local database before the request, so the local status changes
				// even when the server later rejects the save.
				dbInfo.setSenserId(sensorId);
				dbInfo.setDevicestatus("" + operateStatus);
				DBManager.getInstancet(context).updatesenser(dbInfo);
				alarmInfo.setDeviceStatus(operateStatus);
			}
			alarmInfo.setComfort(comfort);
			
			if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
				alarmInfo.setSceneid(sceneid); // 关联场景id
				int delayTime;
				try{
					// An empty field saves -1. Text that is not a whole number shows the toast,
					// and the update is still sent without a delay time.
					delayTime = Integer.valueOf(eitRelativeLong.getText().toString().equals("") ? "-1" : eitRelativeLong.getText().toString()); //延时时间
					alarmInfo.setDelayTime(delayTime);
				}catch(Exception e){
					showShortToast("请输入正整数");
				}
			} 
			
			// Closed by message 45, which onSuccess and onError both send.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
			progressDialog.show();
			SHomeApi.updateAlarm(context, this, alarmInfo);
			break;
		case R.id.shome_state: //温/湿度
			// Both directions keep the temperature state labels and arrayStateValue, and swap only
			// the level arrays and the titles.
			if(sensorState){ //当前是湿度  点击变为温度
				spinnerTitleStr = "温度范围";
				txtSensorState.setText("温度");
				txtStateNameH.setText("当温度");
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
				arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
				// Rebuilding the adapter puts the state spinner back at the deviceStatus position,
				// and its listener then rebuilds the level spinners from the new arrays.
				initStateHSpinner();
				sensorState = false;
			}else{ //当前是温度
				spinnerTitleStr = "湿度范围";
				txtSensorState.setText("湿度");
				txtStateNameH.setText("当湿度");
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources.getStringArray(R.array.shome_sensor_humidity_value);
				arrayLowValue = mResources.getStringArray(R.array.shome_sensor_humidity_value_menu);
				initStateHSpinner();
				sensorState = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Sent before the switch, so the progress dialog closes for every response, including
		// method numbers not handled below.
		mHandler.sendEmptyMessage(45);
		switch (method) { // 上面传来的方法值
		case 57: // 第一次进来获取场景
			mHandler.sendEmptyMessage(45);
			SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
			// Only code 1000 fills the spinner; any other code shows the server's description.
			if (resultList.getCode().intValue() == 1000) {
				// 关联场景
				List<SensorSceneInfo> sensorLamp = resultList.getData();
				if (sensorLamp != null && sensorLamp.size() > 0) {
					// The placeholder at position 0 and its empty id keep the name and id lists
					// aligned with spinner positions. Empty data adds one entry without clearing
					// the lists.
					sensorLampName.clear();
					sensorLampId.clear();
					sensorLampName.add("请选择");
					sensorLampId.add("");
					for(int i=0; i<sensorLamp.size(); i++) {
						sensorLampName.add(sensorLamp.get(i).getSensorName() + "-" + sensorLamp.get(i).getName());
						sensorLampId.add(sensorLamp.get(i).getId());
					}
				} else {
					sensorLampName.add("无关联数据");
					sensorLampId.add("");
				}
				
				initRelative(); // 加载关联场景
			} else {
				showShortToast(resultList.getDes());
			}
			// Requested after every scene response, whatever its code, so door/window sensors load
			// their alarm only once the scene request has finished.
			SHomeApi.getAlarmById(context, this, alarmId);
			break;
		case 62: // 保存
			StatusInfo statusInfo = (StatusInfo) obj;
			// Only on code 1000 does the screen pass the sensor back to the detail screen and
			// close itself; otherwise it stays open with the server's message.
			if (statusInfo.getCode().intValue() == 1000) {
				showShortToast("保存成功");
				// 点击保存跳转到详情
				Bundle bundle = new Bundle();

				bundle.putString("sensorId", sensorId);
				bundle.putString("sensorName", sensorTitleStr);
				bundle.putString("sensorType", sensorType);
				bundle.putString("gatewayId", gatewayId);

				openActivity(SensorSettingInFo.class, bundle);
				finish();
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		case 63: // 获取当前传感器的阈值
			AlarmStatusInfo result = (AlarmStatusInfo) obj;

			if (result.getCode().intValue() == 1000) {
				List<AlarmInfo> list = result.getData();
				// Expects at least one alarm in the data; only the first is used.
				AlarmInfo alarm = list.get(0);
				
				// Door/window, water and infrared rules keep their state in the device status; with
				// neither, 0 is used, the single low-threshold case.
				Integer operateStatus = alarm.getOperateStatus() != null ? alarm.getOperateStatus().intValue()
						: alarm.getDeviceStatus() == null ? 0 : alarm.getDeviceStatus().intValue();
				// Finds the position whose value equals the stored status. Selecting it fires the
				// state listener, which shows and rebuilds the matching level controls. For
				// example, with operateStatus null and deviceStatus 1, the value 1 is looked up.
				for (int i=0; i<arrayStateValue.length; i++) { //开关
					if (operateStatus.intValue() == arrayStateValue[i]) {
						spinnerStateH.setSelection(i, true);
					}
				}
				// A local variable that hides the field; the field is set only when saving.
				String comfort;
				// A missing value becomes "0", which selects a level only if "0" is one of the
				// saved values.
				if (list.get(0).getComfort() == null) {
					comfort = "0";
				} else {
					comfort = list.get(0).getComfort(); //区间值
				}
				infoValue.setText(list.get(0).getAlertcontent());
				
				if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
					eitRelativeLong.setText(list.get(0).getDelayTime() == null ? "0" : list.get(0).getDelayTime().toString());
				}
				
				if (sensorType.contains("温湿度") || sensorType.contains("温度") || sensorType.contains("有害气体")) { 
					// The loaded values are kept as the ones to save; the level spinners, rebuilt
					// when the state is selected, select them again.
					if (operateStatus == 0) { //值
						// Stored before the spinner is touched, so the rebuilt spinner can find it
						// with indexOf and a save without changes keeps it.
						arrayLowValueStr = comfort;
						for(int i=0; i<arrayLowValue.length; i++) {
							if (comfort.equals(arrayLowValue[i])) {
								spinnerLowH.setSelection(i, true);
							}
						}
					} else if (operateStatus == 1) { //值
						// Saved from the low spinner, like status 0.
						arrayLowValueStr = comfort;
						for(int i=0; i<arrayLowValue.length; i++) {
							if (comfort.equals(arrayLowValue[i])) {
								spinnerLowH.setSelection(i, true);
							}
						}
					} else if (operateStatus == 2) {
						// Expects "low,high" with at least one comma. For example, "20,30" stores
						// "20" and "30" and selects each in its spinner.
						String[] array = comfort.split(",");
						arrayLowValueStr = array[0];
						arrayTallValueStr = array[1];
						for(int i=0; i<arrayLowValue.length; i++) {
							if (array[0].equals(arrayLowValue[i])) {
								spinnerLowH.setSelection(i, true);
								break;
							}
						}
						for(int i=0; i<arrayLowValue.length; i++) {
							if (array[1].equals(arrayLowValue[i])) {
								spinnerTallH.setSelection(i, true);
								break;
							}
						}
					} else if (operateStatus == 3) {
						// The range "min, max" goes back to the seek bar's texts, which saving reads.
						String[] range = comfort.split(",");
						txtMin.setText(range[0].trim());
						txtMax.setText(range[1].trim());
					}
					// Threshold sensors also fill the delay field, although saving reads it only
					// for door/window and infrared.
					eitRelativeLong.setText(alarm.getDelayTime() == null ? "0" : alarm.getDelayTime().toString()); //延时时间
				}
			} else {
				showShortToast(result.getDes());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj must be numeric text, or parsing throws before the dialog is closed. Codes other
		// than 610 and 600 show no message.
		int stateCode = Integer.valueOf(obj.toString()).intValue();
		mHandler.sendEmptyMessage(45);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	//------------------------------------------------------------------------
    class ListenerPositive implements View.OnClickListener {
        /**
         * Both buttons only dismiss the dialog held in dialogSecondShow and change no other state.
         */
        @Override
        public void onClick(View v) {
            dialogSecondShow.dismiss();
        }
    }

    class ListenerNegative implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialogSecondShow.dismiss();
        }
    }

}
