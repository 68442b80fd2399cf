/*
 * Configures an alarm rule for one sensor and sends it to the server. Extras from the intent give
 * the sensor's id, type, name and gateway, and a type substring picks which labels, value arrays
 * and panels are shown. Cascading spinners, a range seek bar, four time wheels and seven weekday
 * toggles hold the user's choices in fields, and the save click reads those fields into an
 * AlarmInfo for SHomeApi.saveAlarm. Server replies come back through onSuccess and onError, keyed
 * by method codes, and each reply posts message 45 so the Handler closes the progress dialog.
 * initData uses the views that initView looks up, so initView must run first.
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
import com.welrarix.uc.shome.view.adapter.SensorSettingTimeAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogSecondShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeRangeSeekBar;
import com.welrarix.uc.shome.widget.ShomeTosAdapterView;
import com.welrarix.uc.shome.widget.ShomeWheelTextView;
import com.welrarix.uc.shome.widget.ShomeWheelView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the save button, the temperature/humidity toggle and the seven
 * weekday labels, and as the ApiRequestListener that receives the saveAlarm and scene-list
 * replies.
 */
public class SensorSetting2 extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {

	/**
	 * Adapters and SHomeApi calls below use this as their Context.
	 */
	private Context context = SensorSetting2.this;
	private LinearLayout linearHong; // 红外线
	private LinearLayout linearOther; // 除红外线
	private LinearLayout linearRelative; // 灯具选择
	private TextView txtSensorTitle;// 传感器地址
	private EditText infoValue;// 通知内容
	private TextView txtStateNameH; // 状态文字
	private TextView txtStateNameV;// 状态文字
	private TextView txtSensorState;// 湿度与温度的切换
	/**
	 * Holds the int from arrayStateValue at the position picked in spinnerStateH. On save it
	 * becomes the operate status for threshold sensors, and the device status for the other
	 * non-infrared sensors.
	 */
	private int operateStatus;
	private Spinner spinnerStateH;
	private Spinner spinnerLowH;
	private Spinner spinnerTallH;
	private TextView txtState;
	private TextView txtMax;// 滑动条最大值
	private TextView txtMin;// 滑动条最小值
	private LinearLayout linearStateH;// 一级条目
	private LinearLayout linearBetweenH;// 二级条目
	private LinearLayout linearRangeBar;// 滑动条
	private LinearLayout linearRange;// 滑动条
	/**
	 * arrayState holds the labels and arrayStateValue holds the matching numbers, read with the
	 * same index. The two resource arrays loaded together must therefore be the same length.
	 */
	private String[] arrayState = null;// 状态数据
	private int[] arrayStateValue = null;// 状态数据值
	/**
	 * These hold the values picked in the low and tall spinners. On save they are joined into the
	 * comfort threshold.
	 */
	private String arrayLowValueStr;
	private String arrayTallValueStr;
	/**
	 * arrayLow supplies the spinner labels, and arrayLowValue supplies the value sent for the same
	 * index.
	 */
	private String[] arrayLow = null;
	private String[] arrayLowValue = null;
	/**
	 * false means the temperature arrays are showing and true means the humidity arrays are
	 * showing. Each tap on txtSensorState flips it.
	 */
	private boolean sensorState = false;
	private DialogSecondShow dialogSecondShow;// 对话框
	// 星期
	private String period = "";
	private TextView sunday;// 星期日
	private TextView monday;// 星期一
	private TextView tuesday; // 星期二
	private TextView wendesday; // 星期三
	private TextView thursday; // 星期四
	private TextView friday; // 星期五
	private TextView saturday; // 星期六
	// 时间
	private ShomeWheelView hourBegin;// 小时开始
	private ShomeWheelView hourEnd;// 小时结束
	private ShomeWheelView minBegin;// 分钟开始
	private ShomeWheelView minEnd;// 分钟结束
	private String[] arrayHour;// 小时数据
	private String[] arrayMin;// 分钟数据
	private SensorSettingTimeAdapter hourAdapter;// 小时适配器
	private SensorSettingTimeAdapter minAdapter;// 分钟适配器
	private String sensorId = ""; // 传感器编号
	private String sensorType = ""; // 传感器真实类型
	private String sensorTitleStr; // 传感器标题
	private String spinnerTitleStr;// 规则标题
	/**
	 * These are parallel lists: the spinner shows sensorLampName, and the same position in
	 * sensorLampId gives the scene id. Index 0 is a placeholder with an empty id.
	 */
	private List<String> sensorLampName = new ArrayList<String>();
	private List<String> sensorLampId = new ArrayList<String>();
	private LinearLayout repetitionIntervalLayout;// 重复点击层
	private String gatewayId = "";// 网关编号
	private ProgressShow progressDialog;
	private Spinner spinRelative;
	/**
	 * The scene id picked in spinRelative. It is null until the scene list arrives and an item is
	 * selected.
	 */
	private String sceneid;
	private EditText eitRelativeLong;// 关联时长

	@Override
	protected void initView() {

		// The layout must be inflated before any findViewById call below can return a view.
		setContentView(R.layout.shome_ui_sensor_setting);
		linearHong = (LinearLayout) findViewById(R.id.linear_hongwaixian);
		linearOther = (LinearLayout) findViewById(R.id.linear_other);
		linearRelative = (LinearLayout) findViewById(R.id.linear_relative);
		txtSensorTitle = (TextView) findViewById(R.id.shome_deploy_address);
		txtSensorState = (TextView) findViewById(R.id.shome_state);
		infoValue = (EditText) findViewById(R.id.shome_info_value);
		txtStateNameH = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_name);
		txtStateNameV = (TextView) findViewById(R.id.shome_sensor_setting_linear_v_state_name);
		spinnerStateH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		linearStateH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear);
		txtState = (TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_txt);
		spinnerLowH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);
		linearBetweenH = (LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);
		spinnerTallH = (Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);
		hourBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_begin);
		hourEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_end);
		minBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_begin);
		minEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_end);
		hourBegin.setScrollCycle(true);
		hourEnd.setScrollCycle(true);
		minBegin.setScrollCycle(true);
		minEnd.setScrollCycle(true);

		repetitionIntervalLayout = (LinearLayout) findViewById(R.id.shome_sensor_setting_repetition_interval);
		repetitionIntervalLayout.setOnClickListener(this);

		sunday = (TextView) findViewById(R.id.shome_sensor_setting_week_seven);
		sunday.setOnClickListener(this);
		monday = (TextView) findViewById(R.id.shome_sensor_setting_week_one);
		monday.setOnClickListener(this);
		tuesday = (TextView) findViewById(R.id.shome_sensor_setting_week_two);
		tuesday.setOnClickListener(this);
		wendesday = (TextView) findViewById(R.id.shome_sensor_setting_week_three);
		wendesday.setOnClickListener(this);
		thursday = (TextView) findViewById(R.id.shome_sensor_setting_week_four);
		thursday.setOnClickListener(this);
		friday = (TextView) findViewById(R.id.shome_sensor_setting_week_five);
		friday.setOnClickListener(this);
		saturday = (TextView) findViewById(R.id.shome_sensor_setting_week_six);
		saturday.setOnClickListener(this);
		linearRange = (LinearLayout) findViewById(R.id.linear_range_seek_bar);
		txtMin = (TextView) findViewById(R.id.minValue);
		txtMax = (TextView) findViewById(R.id.maxValue);
		linearRangeBar = (LinearLayout) findViewById(R.id.range_seek_bar);
		// Must run after txtMin, txtMax and linearRangeBar are assigned, because it writes to the
		// labels and adds the bar into that layout.
		initRangeBar();
		eitRelativeLong = (EditText) findViewById(R.id.shome_relative_long);
		spinRelative = (Spinner) findViewById(R.id.shome_relative_info);

		/** 加入到自定义的任务栈链表中 */
		mModule.addActivity(this);

	}

	/**
	 * 初始化滑动条
	 */
	private void initRangeBar() {
		// The bar spans -10 to 40. The save path never reads the bar itself; it reads txtMin and
		// txtMax, so those labels are the real source of the range threshold.
		SHomeRangeSeekBar<Integer> seekBar = new SHomeRangeSeekBar<Integer>(
				-10, 40, this);
		txtMin.setText("18");
		txtMax.setText("26");
		seekBar.setSelectedMinValue(18);
		seekBar.setSelectedMaxValue(25);

		seekBar.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// Copies each drag into the labels, which keeps them in step with the bar after
				// the first change.
				txtMin.setText(minValue.toString());
				txtMax.setText(maxValue.toString());
			}
		});

		// The bar is built in code, so it is placed inside the empty container from the layout.
		linearRangeBar.addView(seekBar);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();

		// Without extras the id, type and gateway stay "". No type branch below then matches, and
		// the temperature arrays loaded next remain in use.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorType = bundle.getString("sensorType");
			sensorTitleStr = bundle.getString("sensorName");
			gatewayId = bundle.getString("gatewayId");
			txtSensorTitle.setText(sensorTitleStr);
		}

		// The temperature arrays are loaded as defaults. Each sensor-type branch below may replace
		// some or all of them.
		arrayState = mResources
				.getStringArray(R.array.shome_sensor_temperature_state);
		arrayStateValue = mResources
				.getIntArray(R.array.shome_sensor_temperature_state_num);
		arrayLow = mResources
				.getStringArray(R.array.shome_sensor_temperature_value);
		arrayLowValue = mResources
				.getStringArray(R.array.shome_sensor_temperature_value_menu);
		linearHong.setVisibility(View.GONE);

		// 初始化spinner
		if (sensorType.contains("温度")) {
			// The temperature type keeps the default arrays and only sets its titles.
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
		} else if (sensorType.contains("门/窗")) {
			// Door/window sensors show the scene section and request the gateway's scenes. The
			// reply arrives in onSuccess as method 57, which fills the lists and builds
			// spinRelative.
			linearRelative.setVisibility(View.VISIBLE);
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			spinnerTitleStr = "门窗状态";
			txtStateNameH.setText("当传感器发生");
			// The door arrays replace the defaults, so the first spinner now offers door states
			// and their values.
			arrayState = mResources.getStringArray(R.array.shome_sensor_door_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_door_state_value);
		} else if (sensorType.contains("漏水")) {
			// Water-leak sensors swap in their own state labels and values, in the same way as the
			// door branch.
			spinnerTitleStr = "漏水状态";
			txtStateNameH.setText("当传感器处于");
			arrayState = mResources.getStringArray(R.array.shome_sensor_water_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_water_state_value);
		} else if (sensorType.contains("温湿度")) {
			// 修改第一个条目范围(bar)
			spinnerTitleStr = "温度范围";
			// For the combined sensor, txtSensorState becomes a tappable toggle that starts on
			// temperature. It is handled by the shome_state case in onClick.
			txtStateNameH.setText("当温度");
			txtSensorState.setText("温度");
			txtSensorState.setOnClickListener(this);
		} else if (sensorType.contains("有害气体")) {
			spinnerTitleStr = "有害气体范围";
			// The gas type shows its prompt in the vertical label instead, and loads gas state and
			// threshold arrays.
			txtStateNameH.setVisibility(View.INVISIBLE);
			txtStateNameV.setVisibility(View.VISIBLE);
			txtStateNameV.setText("当有害气体浓度");
			
			arrayState = mResources.getStringArray(R.array.shome_sensor_gas_state);
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_gas_state_value);
			arrayLow = mResources.getStringArray(R.array.shome_sensor_gas_value);
			arrayLowValue = mResources.getStringArray(R.array.shome_sensor_gas_value_menu);
		} else if (sensorType.contains("红外")) {
			// Infrared sensors hide the threshold section entirely, show their own panel and the
			// scene section, and also fetch the scene list.
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			linearHong.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			linearRelative.setVisibility(View.VISIBLE);
		}

		// Runs after the type branches so that the spinner adapter is built from whichever arrays
		// were chosen.
		initStateHSpinner();

		// 初始化小时和分钟
		arrayHour = mResources.getStringArray(R.array.shome_sensor_setting_time_hour);
		arrayMin = mResources.getStringArray(R.array.shome_sensor_setting_time_minute);
		// One adapter instance backs both the begin and end wheels for hours, and one backs both
		// for minutes.
		hourAdapter = new SensorSettingTimeAdapter(context, arrayHour);
		minAdapter = new SensorSettingTimeAdapter(context, arrayMin);
		hourBegin.setAdapter(hourAdapter);
		minBegin.setAdapter(minAdapter);
		hourEnd.setAdapter(hourAdapter);
		minEnd.setAdapter(minAdapter);

		// Every wheel starts at position 0. onClick uses the selected position directly as the
		// hour or minute number, so position 0 reads as 0.
		hourBegin.setSelection(0, true);
		minBegin.setSelection(0, true);
		hourEnd.setSelection(0, true);
		minEnd.setSelection(0, true);

		((ShomeWheelTextView) hourBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) hourEnd.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) minBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) minEnd.getSelectedView()).setTextSize(30);
		// All four wheels share one listener that enlarges the centred item.
		hourBegin.setOnItemSelectedListener(listener);
		hourEnd.setOnItemSelectedListener(listener);
		minBegin.setOnItemSelectedListener(listener);
		minEnd.setOnItemSelectedListener(listener);

		// Items other than the selected one are drawn half transparent.
		hourBegin.setUnselectedAlpha(0.5f);
		hourEnd.setUnselectedAlpha(0.5f);
		minBegin.setUnselectedAlpha(0.5f);
		minEnd.setUnselectedAlpha(0.5f);
	}

	/**
	 * Sets the selected item to text size 30 and its two neighbours to 25. The view's tag is
	 * parsed as an int and used as a child index. For example, tag 3 among 7 children shrinks
	 * children 2 and 4.
	 */
	private ShomeTosAdapterView.OnItemSelectedListener listener = new ShomeTosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(ShomeTosAdapterView<?> parent, View view,
				int position, long id) {

			ShomeWheelTextView wheelView = (ShomeWheelTextView) view;
			wheelView.setTextSize(30);

			// The tag must hold an integer string, or parseInt throws.
			int clickTag = Integer.parseInt(view.getTag().toString());
			int max = parent.getChildCount();
			// These bounds checks keep getChildAt from reaching past either end. Tag 0 has no
			// previous child, and the last child has no next one.
			if (clickTag < (max - 1)) {
				ShomeWheelTextView nextView = (ShomeWheelTextView) parent
						.getChildAt(clickTag + 1);
				nextView.setTextSize(25);
			}
			if (clickTag > 0) {
				ShomeWheelTextView beforeView = (ShomeWheelTextView) parent
						.getChildAt(clickTag - 1);
				beforeView.setTextSize(25);
			}
		}

		@Override
		public void onNothingSelected(ShomeTosAdapterView<?> parent) {
		}
	};

	/**
	 * 初始化状态一级
	 */
	private void initStateHSpinner() {
		// 第一级别状态（bar）
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayState);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStateH.setPrompt("请选择" + spinnerTitleStr);
		spinnerStateH.setAdapter(adapterType);
		spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Turns the picked position into the status number, using the same index into the
				// parallel value array.
				operateStatus = arrayStateValue[arg2];
				// Door and water sensors have no threshold, so only the state text is shown,
				// whatever was picked.
				if (sensorType.contains("门/窗") || sensorType.contains("漏水")) {
					txtState.setVisibility(View.VISIBLE);
					spinnerLowH.setVisibility(View.GONE);
					linearBetweenH.setVisibility(View.GONE);
					linearRange.setVisibility(View.GONE);
				} else if (arrayState[arg2].equals(arrayState[0])
						|| arrayState[arg2].equals(arrayState[1])) {
					// The first two entries need one threshold, so only the low spinner is built.
					// Its value alone becomes comfort on save.
					linearStateH.setVisibility(View.VISIBLE);
					linearBetweenH.setVisibility(View.GONE);
					linearRange.setVisibility(View.GONE);
					initLowHSpinner();
				} else if (arrayState[arg2].equals(arrayState[2])) {
					linearStateH.setVisibility(View.VISIBLE);
					// The third entry needs two thresholds, so both spinners are built. On save
					// they are joined, for example low "20" and tall "30" give "20,30".
					linearBetweenH.setVisibility(View.VISIBLE);
					linearRange.setVisibility(View.GONE);
					initLowHSpinner();
					initBetweenHSpinner();
				} else {
					// Any later entry switches to the range bar. INVISIBLE keeps the row's space
					// in the layout, while GONE would remove it.
					linearStateH.setVisibility(View.INVISIBLE);
					linearRange.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 初始化状态二级
	 */
	private void initLowHSpinner() {
		// 第一级别状态（bar）
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayLow);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLowH.setPrompt("请选择" + spinnerTitleStr);
		spinnerLowH.setAdapter(adapterType);
		// Android spinners also report their initial selection, so arrayLowValueStr normally gets
		// the first value even if the user never opens the list.
		spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arrayLowValueStr = arrayLowValue[arg2];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 初始化状态联动二级
	 */
	private void initBetweenHSpinner() {
		// 第一级别状态（bar）
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, arrayLow);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTallH.setPrompt("请选择" + spinnerTitleStr);
		spinnerTallH.setAdapter(adapterType);
		spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Reads from the same value array as the low spinner, so both ends of the range
				// come from one list.
				arrayTallValueStr = arrayLowValue[arg2];
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TextView textView = (TextView) findViewById(R.id.shome_title_right_text);
		// The right-hand title text labels the save action, whose click goes to the
		// shome_title_right case.
		textView.setText("保存");

		/***** 左侧功能键跳转和右侧功能键跳转设置 ** */

		LinearLayout laySave;
		laySave = ((LinearLayout) findViewById(R.id.shome_title_right));
		// The three views are the left button, the save layout and the title area, and all are
		// made visible, with the title "消息配置".
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left), laySave,
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
				"消息配置");
		laySave.setOnClickListener(this);
	}

	/**
	 * Called only from onSuccess once the scene list is in, because the adapter wraps
	 * sensorLampName as it stands then.
	 */
	private void initRelative() {
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, sensorLampName);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinRelative.setPrompt("请选择关联场景");
		spinRelative.setAdapter(adapterType);
		spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Selecting the placeholder at position 0 sets sceneid to "".
				sceneid = sensorLampId.get(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the AlarmInfo from the current field and view state, validates the time window,
		// then sends it.
		case R.id.shome_title_right:
			// 保存信息
			AlarmInfo alarmInfo = new AlarmInfo();
			alarmInfo.setSensorId(sensorId);
			
			// 获取时间段
			int beginHour = hourBegin.getSelectedItemPosition();
			int beginMin = minBegin.getSelectedItemPosition();
			int endHour = hourEnd.getSelectedItemPosition();
			int endMin = minEnd.getSelectedItemPosition();
			String beginMinStr = "";
			// Minutes are padded to two digits while hours are not, so hour 9 and minute 5 give
			// "9:05".
			if (beginMin < 10) {
				beginMinStr = "0" + beginMin;
			} else {
				beginMinStr = beginMin + "";
			}
			String endMinStr = "";
			if (endMin < 10) {
				endMinStr = "0" + endMin;
			} else {
				endMinStr = endMin + "";
			}
			if (beginMinStr == null || "".equals(beginMinStr)) {
				beginMinStr = "00";
			}
			if (endMinStr == null || "".equals(endMinStr)) {
				endMinStr = "00";
			}
			String beginTime = "";
			String endTime = "";
			// The start must not be later than the end within one day, and equal times are
			// allowed. For example, 8:30 to 8:15 and 22:00 to 6:00 are both rejected with a toast,
			// and nothing is sent.
			if(beginHour == endHour){
				if(beginMin > endMin){
					showShortToast("告警提示时间设置不正确");
					return;
				}
				
				beginTime = beginHour + ":" + beginMinStr;
				endTime = endHour + ":" + endMinStr;
			}else if(beginHour < endHour){
				beginTime = beginHour + ":" + beginMinStr;
				endTime = endHour + ":" + endMinStr;
			}else{
				showShortToast("告警提示时间设置不正确");
				return;
			}
			
			alarmInfo.setStarttime(beginTime);
			alarmInfo.setEndtime(endTime);

			// 通知内容cycle
			String subBegin = "";
			// A day tapped off leaves its comma behind: doubled and trailing commas are dropped.
			// With no day chosen, period is empty and all seven days are sent, with 7 standing
			// for Sunday.
			period = period.replaceAll(",+", ",").replaceAll(",$", "");
			if (period.length() > 0) {
				subBegin = period.substring(0, 1);
			} else {
				period = "7,1,2,3,4,5,6";
			}
			// Removes the leading comma that every tap adds. For example, tapping Monday then
			// Wednesday builds ",1,3", which the regexes leave as it is and this step turns into
			// "1,3".
			if (",".equals(subBegin)) {
				period = period.substring(1, period.length());
			}
			alarmInfo.setCycle(period);

			// 通知内容
			String alarmValue = infoValue.getText().toString();
			// The notification text is sent as typed; an empty field sends "".
			alarmInfo.setAlertcontent(alarmValue);// 通知内容
			alarmInfo.setIsStart(1);

			// 温湿度
			if (sensorType.contains("温湿度") || sensorType.contains("温度") || sensorType.contains("有害气体")) {

				// 判断spiner状态为大于小于时
				if(spinnerStateH.getSelectedItem().toString().equals(arrayState[0])){
					// The first two states carry a single threshold value.
					comfort = arrayLowValueStr;
				}else if(spinnerStateH.getSelectedItem().toString().equals(arrayState[1])){
					comfort = arrayLowValueStr;
				}else if(spinnerStateH.getSelectedItem().toString().equals(arrayState[2])){
					comfort = arrayLowValueStr + "," + arrayTallValueStr;
				}else{
					// The range case joins the two label texts with ", ", for example "18, 25".
					comfort = txtMin.getText().toString() + ", "+ txtMax.getText().toString();
				}
				
				// Threshold sensors send the picked state as operateStatus, and their device
				// status is not set.
				alarmInfo.setOperateStatus(operateStatus);
				
			} else if(sensorType.contains("红外")){
				// 红外
				alarmInfo.setDeviceStatus(1);
			}else{
				// Door and water sensors send the picked state as their device status.
				alarmInfo.setDeviceStatus(operateStatus);
			}		
			// comfort is a field, so door, water and infrared sensors send whatever it last held,
			// null if never set.
			alarmInfo.setComfort(comfort); // 设定的阈值
		
			
			// 如果是门窗或红外
			if(sensorType.contains("门/窗")||sensorType.contains("红外")){
				// 关联场景
				alarmInfo.setSceneid(sceneid);
				// An empty field sends -1. Text that is not an integer shows the toast and leaves
				// the delay unset on alarmInfo.
				try {
					int delayTime = Integer.valueOf((eitRelativeLong.getText().toString()
								.equals("")) ? "-1" : eitRelativeLong.getText().toString());
					alarmInfo.setDelayTime(delayTime);
				} catch (Exception e) {
					showShortToast("请输入正整数");
				}
			}
			
			// 网络请求
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
			progressDialog.show();
			// The reply comes back to this activity as method 48.
			SHomeApi.saveAlarm(context, this, alarmInfo);
			break;
		// Switches the combined sensor between temperature and humidity. It reloads the label and
		// threshold arrays and rebuilds the first spinner, which resets its selection.
		// arrayStateValue keeps what initData loaded.
		case R.id.shome_state:
			// 只是针对温湿度
			if (sensorState) {
				spinnerTitleStr = "温度范围";
				txtSensorState.setText("温度");
				txtStateNameH.setText("当温度");
				arrayState = mResources
						.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources
						.getStringArray(R.array.shome_sensor_temperature_value);
				arrayLowValue = mResources
						.getStringArray(R.array.shome_sensor_temperature_value_menu);
				initStateHSpinner();
				sensorState = false;
			} else {
				spinnerTitleStr = "湿度范围";
				txtSensorState.setText("湿度");
				txtStateNameH.setText("当湿度");
				// Humidity reuses the temperature state labels and changes only the threshold
				// lists.
				arrayState = mResources
						.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow = mResources
						.getStringArray(R.array.shome_sensor_humidity_value);
				arrayLowValue = mResources.getStringArray(R.array.shome_sensor_humidity_value_menu);
				initStateHSpinner();
				sensorState = true;
			}
			break;
		case R.id.shome_sensor_setting_week_seven:
			// 星期日
			if (!sevenState) {
				// Sunday is written as 7, matching the default list used when no day is picked.
				seven = "7";
				sunday.setBackgroundResource(R.color.shome_light_blue);
				sevenState = true;
			} else {
				seven = "";
				// Deselecting removes every '7' from period. Each day has a distinct digit, so
				// only that day's entry goes.
				period = period.replace("7", "");
				sunday.setBackgroundResource(R.color.shome_white);
				sevenState = false;
			}
			// A day is added again on every tap; a deselected day is taken out and adds only a comma.
			period = period + "," + seven;
			break;
		case R.id.shome_sensor_setting_week_one:
			// 周一
			if (!oneState) {
				// Monday to Saturday follow Sunday's pattern with digits 1 to 6 and their own
				// state flags.
				one = "1";
				monday.setBackgroundResource(R.color.shome_light_blue);
				oneState = true;
			} else {
				one = "";
				period = period.replace("1", "");
				monday.setBackgroundResource(R.color.shome_white);
				oneState = false;
			}
			period = period + "," + one;
			break;
		case R.id.shome_sensor_setting_week_two:
			// 周二
			if (!twoState) {
				two = "2";
				tuesday.setBackgroundResource(R.color.shome_light_blue);
				twoState = true;
			} else {
				two = "";
				period = period.replace("2", "");
				tuesday.setBackgroundResource(R.color.shome_white);
				twoState = false;
			}
			period = period + "," + two;
			break;
		case R.id.shome_sensor_setting_week_three:
			// 周三
			if (!threeState) {
				three = "3";
				wendesday.setBackgroundResource(R.color.shome_light_blue);
				threeState = true;
			} else {
				three = "";
				period = period.replace("3", "");
				wendesday.setBackgroundResource(R.color.shome_white);
				threeState = false;
			}
			period = period + "," + three;
			break;
		case R.id.shome_sensor_setting_week_four:
			// 周四
			if (!fourState) {
				four = "4";
				thursday.setBackgroundResource(R.color.shome_light_blue);
				fourState = true;
			} else {
				four = "";
				period = period.replace("4", "");
				thursday.setBackgroundResource(R.color.shome_white);
				fourState = false;
			}
			period = period + "," + four;
			break;
		case R.id.shome_sensor_setting_week_five:
			// 周五
			if (!fiveState) {
				five = "5";
				friday.setBackgroundResource(R.color.shome_light_blue);
				fiveState = true;
			} else {
				five = "";
				period = period.replace("5", "");
				friday.setBackgroundResource(R.color.shome_white);
				fiveState = false;
			}
			period = period + "," + five;
			break;
		case R.id.shome_sensor_setting_week_six:
			// 周六
			if (!sixState) {
				six = "6";
				saturday.setBackgroundResource(R.color.shome_light_blue);
				sixState = true;
			} else {
				six = "";
				period = period.replace("6", "");
				saturday.setBackgroundResource(R.color.shome_white);
				sixState = false;
			}
			period = period + "," + six;
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮设定
	 */
	class ListenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both dialog listeners do the same thing: they only dismiss dialogSecondShow.
			dialogSecondShow.dismiss();
		}
	}

	/**
	 * 按钮设定
	 */
	class ListenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialogSecondShow.dismiss();
		}
	}

	// 用7，1，2，3，4，5，6来标识星期日到星期六
	boolean sevenState = false;
	/**
	 * One flag per weekday tracks whether that label is currently selected, and each tap flips it.
	 */
	boolean oneState = false;
	boolean twoState = false;
	boolean threeState = false;
	boolean fourState = false;
	boolean fiveState = false;
	boolean sixState = false;

	String seven = "";
	/**
	 * Each string holds the day's digit while it is selected and "" after deselection. The string
	 * is appended to period on every tap.
	 */
	String one = "";
	String two = "";
	String three = "";
	String four = "";
	String five = "";
	String six = "";
	/**
	 * The threshold string built on save. It is a field, so it keeps its value between saves.
	 */
	private String comfort;
	String weekStr = "";

	/**
	 * The Handler is created with the activity on the main thread. Posting message 45 from an API
	 * callback therefore dismisses the progress dialog on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	@Override
	public void onSuccess(int method, Object obj) {
		// Every reply, whatever its method, first posts 45 to close the progress dialog.
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 48:
			AlarmStatusInfo alarmStatusInfo = (AlarmStatusInfo) obj;
			// Code 1000 means the save worked. The activity then opens SensorSettingInFo2 with the
			// same four extras it was started with and finishes itself.
			if (alarmStatusInfo.getCode() == 1000) {
				showShortToast("保存成功");
				Bundle bundle = new Bundle();
				bundle.putString("sensorId", sensorId);
				bundle.putString("sensorName", sensorTitleStr);
				bundle.putString("sensorType", sensorType);
				bundle.putString("gatewayId", gatewayId);
				openActivity(SensorSettingInFo2.class, bundle);
				this.finish();
			} else {
				// Any other code shows the server's description text.
				showShortToast(alarmStatusInfo.getDes());
			}
			break;
		case 57:
			mHandler.sendEmptyMessage(45);
			SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
			// This is the scene list requested in initData for door and infrared sensors.
			if (resultList.getCode() == 1000) {
				List<SensorSceneInfo> sensorLamp = resultList.getData();
				if (sensorLamp != null && sensorLamp.size() > 0) {
					// The lists are cleared before refilling, so a repeated reply does not
					// duplicate entries. The empty-result branch below adds without clearing.
					sensorLampName.clear();
					sensorLampId.clear();
					sensorLampName.add("请选择");
					sensorLampId.add("");
					for (int i = 0; i < sensorLamp.size(); i++) {
						// The label is the sensor name, a hyphen and the scene name, for example
						// "Hall" and "Night" give "Hall-Night". The id goes in at the same index.
						sensorLampName.add(sensorLamp.get(i).getSensorName() +"-"+ sensorLamp.get(i).getName());
						sensorLampId.add(sensorLamp.get(i).getId());
					}
				} else {
					// With no scenes, the spinner gets a single entry whose id is "", so choosing
					// it sets sceneid to "".
					sensorLampName.add("无关联数据");
					sensorLampId.add("");
				}
				// 初始化灯具
				initRelative();
			} else {
				showShortToast(resultList.getDes());
			}
			break;
		}

	}

	@Override
	public void onError(int method, Object obj) {
		// obj must print as an integer, or Integer.valueOf throws NumberFormatException before
		// anything else runs.
		int stateCode = Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		// For each of methods 46, 49 and 45, 610 shows the server-error string and 600 shows the
		// network-error string. Other codes show nothing.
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
		case 45:
			if (610 == stateCode) {
				// 服务器异常
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				// 网络异常
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}

}
