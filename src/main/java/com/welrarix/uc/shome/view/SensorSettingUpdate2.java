/*
 * Edits one sensor's alarm rule: the triggering state, its level or range, a daily time window,
 * repeat days, alert text and, for door/window and infrared types, a linked scene and a delay.
 * initView binds the views and adds the range bar. initData, which relies on those views, reads
 * the intent extras, picks the state and level arrays by substring tests on sensorType and asks
 * SHomeApi for the scene list or the stored rule. Replies arrive in onSuccess by method number: 57
 * fills the scene spinner and then requests the rule, 63 pushes the stored rule into the wheels,
 * spinners and day toggles, and 62 confirms a save. Spinner listeners and day taps keep the
 * choices in fields such as operateStatus, arrayLowValueStr, sceneid and period, and the save
 * branch of onClick reads them to build the AlarmInfo sent to updateAlarm.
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
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 传感器设置界面
 */
public class SensorSettingUpdate2 extends BaseActivity implements View.OnClickListener, ApiRequestListener {

	// 上下文引用
	private Context context = this;

	// 开始小时
	private ShomeWheelView hourBegin;
	// 结束小时
	private ShomeWheelView hourEnd;
	// 开始分钟
	private ShomeWheelView minBegin;
	// 结束分钟
	private ShomeWheelView minEnd;

	/**
	 * Labels for the hour and minute wheels, loaded in initData. onClick saves the selected
	 * position itself as the hour or minute number, so each label should sit at the position equal
	 * to its value.
	 */
	private String[] arrayHour;
	private String[] arrayMin;

	/**
	 * One adapter instance is shared by the begin and end wheel of each unit.
	 */
	private SensorSettingTimeAdapter hourAdapter;
	private SensorSettingTimeAdapter minAdapter;

	// 传感器标题
	private TextView txtSensorTitle;
	// 切换传感器的状态
	private TextView txtSensorState;
	// 输入提示的其他信息
	private EditText infoValue;
	// dialog二级弹出框
	private DialogSecondShow dialogSecondShow;
	// 重复时间Layout
	private LinearLayout repetitionIntervalLayout;

	// string数组：区域名字、区域值
	private String[] arrayState = null;
	// 区域状态的值
	private int[] arrayStateValue = null;

	// 切换温度 区域类型
	private TextView txtStateNameV;
	// 当前区域名字 高温度、低温度
	private TextView txtStateNameH;
	// 区域类型spinner
	private Spinner spinnerStateH;
	// 低温、高温 Linear
	private LinearLayout linearStateH;
	// 当前区域状态
	private TextView txtState;
	// 存放温度级别
	private String[] arrayLow = null;
	// 存放温度级别所对应的值
	private String[] arrayLowValue = null;
	// 最低温度
	private Spinner spinnerLowH;
	// 最高温度Linear
	private LinearLayout linearBetweenH;
	// 最高温度
	private Spinner spinnerTallH;
	// 红外Linear
	private LinearLayout linearHong;
	// 其他传感器Linear
	private LinearLayout linearOther;

	// 传感器的状态
	private boolean sensorState = false;
	// 选择哪个传感器标识
	private String spinnerTitleStr;
	// 标题
	private String sensorTitleStr;
	// 所选择最低温度区域
	private String arrayLowValueStr;
	// 所选择最高温度区域
	private String arrayTallValueStr;
	// 一周七天
	private TextView sunday;
	private TextView monday;
	private TextView tuesday;
	private TextView wendesday;
	private TextView thursday;
	private TextView friday;
	private TextView saturday;

	/**
	 * Repeat days as built by the day toggles. Each tap appends a comma plus the day's digit, or
	 * only a comma on deselect, so it holds stray commas until onClick compacts it.
	 */
	private String period = "";

	// 传感器的id
	private String sensorId = "";
	// 传感器类型
	private String sensorType = "";
	// 红外关联的场景id
	private String sceneid;
	// 关联场景或者灯光名称
	private List<String> sensorLampName = new ArrayList<String>();
	// 关联场景或灯光的id
	private List<String> sensorLampId = new ArrayList<String>();
	// 网关id
	private String gatewayId = "";
	// 关联id,漏水和温湿度id;
	private String alarmId = "";
	// 关联id
	private String relativeId;
	// 边界值
	private TextView txtMin;
	private TextView txtMax;
	// 边界值的linear
	private LinearLayout linearRange;
	// 边界值的滑动条线性布局
	private LinearLayout linearRangeBar;

	// spinner setSelection
	private int deviceStatus;
	/**
	 * Value from arrayStateValue at the state spinner's current position, written by its listener.
	 * onClick sends it as operate status for level types and as device status for the other
	 * non-infrared types.
	 */
	private int operateStatus;

	// 告警阈值字符串
	private String comfort;

	/**
	 * Delay text for door/window and infrared rules; empty text is saved as -1.
	 */
	private EditText eitRelativeLong;
	/**
	 * Linked scene or light spinner; its positions line up with sensorLampName and sensorLampId.
	 */
	private Spinner spinRelative;

	/**
	 * Made visible only for door/window and infrared sensors.
	 */
	private LinearLayout linearRelative;
	// 加载框
	private ProgressShow progressDialog;

	// 消息处理
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created as an activity field, so it handles messages on the main thread. Only
			// message 45 is acted on, dismissing the progress dialog; onSuccess and onError both
			// send it.
			switch (msg.what) {
			// 取消进度条
			case 45:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds every view that initData, onClick and the callbacks dereference, so it has to run
	 * before them. It also builds the range bar and registers the activity with mModule.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting);
		linearHong = (LinearLayout) this.findViewById(R.id.linear_hongwaixian);
		linearOther = (LinearLayout) this.findViewById(R.id.linear_other);
		linearRelative = (LinearLayout) this.findViewById(R.id.linear_relative);

		txtSensorTitle = (TextView) this.findViewById(R.id.shome_deploy_address);
		txtSensorState = (TextView) this.findViewById(R.id.shome_state);
		infoValue = (EditText) this.findViewById(R.id.shome_info_value);

		txtStateNameH = (TextView) this.findViewById(R.id.shome_sensor_setting_linear_h_state_name);

		txtStateNameV = (TextView) this.findViewById(R.id.shome_sensor_setting_linear_v_state_name);

		spinnerStateH = (Spinner) this.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);

		linearStateH = (LinearLayout) this.findViewById(R.id.shome_sensor_setting_linear_h_state_linear);

		txtState = (TextView) this.findViewById(R.id.shome_sensor_setting_linear_h_state_txt);

		spinnerLowH = (Spinner) this.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);

		linearBetweenH = (LinearLayout) this.findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);

		spinnerTallH = (Spinner) this.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);

		// 开始小时
		hourBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_begin);
		// 结束小时
		hourEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_hour_end);
		// 开始分钟
		minBegin = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_begin);
		// 结束分钟
		minEnd = (ShomeWheelView) findViewById(R.id.shome_sensor_setting_time_minute_end);

		// 设置轮训
		hourBegin.setScrollCycle(true);
		hourEnd.setScrollCycle(true);
		minBegin.setScrollCycle(true);
		minEnd.setScrollCycle(true);

		repetitionIntervalLayout = (LinearLayout) findViewById(R.id.shome_sensor_setting_repetition_interval);
		repetitionIntervalLayout.setOnClickListener(this);

		// 初始化一周七天
		sunday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_seven);
		// All seven day views share onClick, where each case toggles its own flag and digit.
		sunday.setOnClickListener(this);
		monday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_one);
		monday.setOnClickListener(this);
		tuesday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_two);
		tuesday.setOnClickListener(this);
		wendesday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_three);
		wendesday.setOnClickListener(this);
		thursday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_four);
		thursday.setOnClickListener(this);
		friday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_five);
		friday.setOnClickListener(this);
		saturday = (TextView) this.findViewById(R.id.shome_sensor_setting_week_six);
		saturday.setOnClickListener(this);

		// 边界值范围
		linearRange = (LinearLayout) this.findViewById(R.id.linear_range_seek_bar);
		txtMin = (TextView) this.findViewById(R.id.minValue);
		txtMax = (TextView) this.findViewById(R.id.maxValue);

		linearRangeBar = (LinearLayout) this.findViewById(R.id.range_seek_bar);

		// Has to come after txtMin, txtMax and linearRangeBar are bound, because it writes to all
		// three.
		initRangeBar();

		eitRelativeLong = (EditText) this.findViewById(R.id.shome_relative_long);
		//关联
		spinRelative = (Spinner) this.findViewById(R.id.shome_relative_info);

		// 添加
		mModule.addActivity(this);

	}

	/**
	 * Builds the range bar from -10 to 40 and adds it to linearRangeBar. The listener copies every
	 * change into txtMin and txtMax. onClick reads those two texts, not the bar, when the range
	 * state is chosen, and a loaded state 3 rule writes its values back into them.
	 */
	private void initRangeBar() {
		// 最大边界值，最小边界值
		SHomeRangeSeekBar<Integer> seekBar = new SHomeRangeSeekBar<Integer>(Integer.valueOf(-10), Integer.valueOf(40), this);

		txtMin.setText("18");
		txtMax.setText("26");

		seekBar.setSelectedMinValue(18);
		seekBar.setSelectedMaxValue(25);
		// 监听
		seekBar.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(SHomeRangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

				txtMin.setText(minValue.toString());
				txtMax.setText(maxValue.toString());

			}
		});
		// 添加
		linearRangeBar.addView(seekBar);

	}

	/**
	 * Reads the extras, chooses the state and level arrays by sensorType, issues the first API
	 * request and sets up the state spinner and time wheels. The temperature arrays are loaded
	 * first as defaults. The door/window, water and gas branches replace them, while the 温度, 温湿度
	 * and 红外 branches keep them.
	 */
	@Override
	protected void initData() {
		super.initData();

		Bundle bundle = this.getIntent().getExtras();
		// Without extras every id stays "" and sensorType stays "", so no type branch below
		// matches.
		if (bundle != null) {
			sensorId = bundle.getString("sensorId");
			sensorType = bundle.getString("sensorType");
			sensorTitleStr = bundle.getString("sensorName");
			gatewayId = bundle.getString("gatewayId");
			alarmId = bundle.getString("alarmId");
			// Used later as the state spinner's initial position, so it must index arrayState;
			// getInt gives 0 when the key is absent.
			deviceStatus = bundle.getInt("deviceStatus");
			// May be null; initRelative preselects a scene only when it is set.
			relativeId = bundle.getString("relativeId");
			// 传感器的名字
			txtSensorTitle.setText(sensorTitleStr);
		}

		// 温度范围字符串
		arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
		// 温度范围对应的值
		arrayStateValue = mResources.getIntArray(R.array.shome_sensor_temperature_state_num);
		// 温度 范围值
		arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
		// 温度范围所对应的值
		arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);

		// 判断传感器的类型，显示对应的布局
		linearHong.setVisibility(View.GONE);
		// The substring tests run in this order and the first match wins. "温湿度" does not contain
		// "温度", so it reaches its own branch.
		if (sensorType.contains("温度")) {
			// Level types request only the stored rule here, and its reply comes back as method
			// 63.
			SHomeApi.getAlarmById(context, this, alarmId);
			// 使低温和高温的文字改变
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
		} else if (sensorType.contains("门/窗")) {

			// 如果是门窗传感器
			linearRelative.setVisibility(View.VISIBLE);
			// Door/window fetches the scene list first. The rule itself is requested from the
			// method 57 reply, after the linked-scene spinner is filled.
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);

			// 使低温和高温的文字改变
			spinnerTitleStr = "门窗状态";
			txtStateNameH.setText("当传感器发生");

			// 门窗状态的文字
			arrayState = mResources.getStringArray(R.array.shome_sensor_door_state);
			// 门窗状态的值
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_door_state_value);

		} else if (sensorType.contains("漏水")) {
			// 如果是漏水传感器
			SHomeApi.getAlarmById(context, this, alarmId);

			// 使低温和高温的文字改变
			spinnerTitleStr = "漏水状态";
			txtStateNameH.setText("当传感器处于");

			// 漏水状态的文字
			arrayState = mResources.getStringArray(R.array.shome_sensor_water_state);
			// 漏水状态的值
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_water_state_value);

		} else if (sensorType.contains("温湿度")) {
			// 如果是温湿度传感器
			SHomeApi.getAlarmById(context, this, alarmId);
			// 使低温和高温的文字改变
			spinnerTitleStr = "温度范围";
			txtStateNameH.setText("当温度");
			txtSensorState.setText("温度");
			txtSensorState.setOnClickListener(this);

		} else if (sensorType.contains("有害气体")) {
			// 如果是有害气体传感器
			SHomeApi.getAlarmById(context, this, alarmId);
			// 使低温和高温的文字改变
			spinnerTitleStr = "有害气体范围";
			txtStateNameH.setVisibility(View.INVISIBLE);
			txtStateNameV.setVisibility(View.VISIBLE);
			txtStateNameV.setText("当有害气体浓度");
			// 有害气体的描述
			arrayState = mResources.getStringArray(R.array.shome_sensor_gas_state);
			// 有害气体的值
			arrayStateValue = mResources.getIntArray(R.array.shome_sensor_gas_state_value);
			// 描述范围
			arrayLow = mResources.getStringArray(R.array.shome_sensor_gas_value);
			// 浓度值
			arrayLowValue = mResources.getStringArray(R.array.shome_sensor_gas_value_menu);

		} else if (sensorType.contains("红外")) {
			// 如果是红外传感器
			SHomeApi.getAlarmById(context, this, alarmId);
			// 获得所对应的网关的场景
			SHomeApi.getAllLightSceneByGatewayId(context, this, gatewayId);
			// Infrared requests both the rule and the scene list. The scene reply requests the
			// rule again, so method 63 arrives twice.
			linearHong.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			linearRelative.setVisibility(View.VISIBLE);

		}

		// 下拉列表
		initStateHSpinner();

		// 时间
		arrayHour = mResources.getStringArray(R.array.shome_sensor_setting_time_hour);

		arrayMin = mResources.getStringArray(R.array.shome_sensor_setting_time_minute);

		hourAdapter = new SensorSettingTimeAdapter(context, arrayHour);
		minAdapter = new SensorSettingTimeAdapter(context, arrayMin);

		hourBegin.setAdapter(hourAdapter);
		minBegin.setAdapter(minAdapter);

		hourEnd.setAdapter(hourAdapter);
		minEnd.setAdapter(minAdapter);

		// Every wheel starts at position 0 so getSelectedView has a view to enlarge; the stored
		// times are applied later from method 63.
		hourBegin.setSelection(0, true);
		minBegin.setSelection(0, true);
		hourEnd.setSelection(0, true);
		minEnd.setSelection(0, true);

		// 初始化选择器，选中的Item变大
		((ShomeWheelTextView) hourBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) hourEnd.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) minBegin.getSelectedView()).setTextSize(30);
		((ShomeWheelTextView) minEnd.getSelectedView()).setTextSize(30);

		// 给每个滚轮添加滑动Item变大的操作
		hourBegin.setOnItemSelectedListener(listener);
		hourEnd.setOnItemSelectedListener(listener);
		minBegin.setOnItemSelectedListener(listener);
		minEnd.setOnItemSelectedListener(listener);

		// 非选中的视图透明度设置
		hourBegin.setUnselectedAlpha(0.5f);
		hourEnd.setUnselectedAlpha(0.5f);
		minBegin.setUnselectedAlpha(0.5f);
		minEnd.setUnselectedAlpha(0.5f);

	}

	/**
	 * Rebuilds the state spinner from arrayState and selects position deviceStatus. The listener
	 * maps a position to operateStatus and decides which level controls show. Door/window and
	 * water show only txtState. For other types, entries 0 and 1 show one level spinner, entry 2
	 * shows low and high, and any later entry shows the range bar. The label comparisons read
	 * arrayState[0] to [2], so level types need at least three entries. It is rebuilt on each
	 * 温度/湿度 toggle.
	 */
	private void initStateHSpinner() {
		// 下拉列表适配器
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayState);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 设置提示语
		spinnerStateH.setPrompt("请选择" + spinnerTitleStr);

		// 将adapter 添加到spinner
		spinnerStateH.setAdapter(adapterType);

		// The position must lie within arrayState; for example, deviceStatus 2 selects the third
		// label.
		spinnerStateH.setSelection(deviceStatus);

		// 设置选择监听事件
		spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// 当前选择的状态值
				operateStatus = arrayStateValue[arg2];

				if (sensorType.contains("门/窗") || sensorType.contains("漏水")) {

					txtState.setVisibility(View.VISIBLE);
					spinnerLowH.setVisibility(View.GONE);
					linearBetweenH.setVisibility(View.GONE);
					linearRange.setVisibility(View.GONE);

				} else {

					if (arrayState[arg2].equals(arrayState[0]) || arrayState[arg2].equals(arrayState[1])) {

						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.GONE);
						linearRange.setVisibility(View.GONE);
						// The level spinner is rebuilt on every state change, so it always follows
						// the current arrayLow, including after a 温度/湿度 switch.
						initLowHSpinner();

					} else if (arrayState[arg2].equals(arrayState[2])) {
						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.VISIBLE);
						linearRange.setVisibility(View.GONE);
						// 获取和setAdapter 显示对应spinner 下的文字
						initLowHSpinner();
						initBetweenHSpinner();
					} else {

						// 如果是边界值的话
						linearStateH.setVisibility(View.INVISIBLE);
						linearRange.setVisibility(View.VISIBLE);

					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Fills spinnerLowH from arrayLow and keeps arrayLowValueStr in step with it. arrayLow holds
	 * the labels and arrayLowValue the saved values at the same positions, so both arrays must be
	 * equally long.
	 */
	private void initLowHSpinner() {
		// 适配器
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 设置提示语
		spinnerLowH.setPrompt("请选择" + spinnerTitleStr);

		// 将adapter 添加到spinner
		spinnerLowH.setAdapter(adapterType);
		// 新的adapter会回到第一项：保持已选（或已载入）的值
		spinnerLowH.setSelection(Math.max(0, Arrays.asList(arrayLowValue).indexOf(arrayLowValueStr)));
		// 设置选择监听事件
		spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Only the value string is kept; onClick reads it for states 0, 1 and 2.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 存放所选的值
				arrayLowValueStr = arrayLowValue[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Works like initLowHSpinner but for the upper value of state 2, stored in arrayTallValueStr.
	 * It shares arrayLow and arrayLowValue with the lower spinner.
	 */
	private void initBetweenHSpinner() {
		// 适配器
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 设置提示语
		spinnerTallH.setPrompt("请选择" + spinnerTitleStr);

		// 将adapter 添加到spinner
		spinnerTallH.setAdapter(adapterType);
		// A null or unknown arrayTallValueStr falls back to position 0.
		spinnerTallH.setSelection(Math.max(0, Arrays.asList(arrayLowValue).indexOf(arrayTallValueStr)));
		// 设置选择监听事件
		spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 存放所选的值
				arrayTallValueStr = arrayLowValue[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Relabels the right title item as save and shows back, save and title. The save layout's id
	 * is the one matched by the save case in onClick.
	 */
	@Override
	protected void initActionbar() {
		super.initActionbar();

		// 保存
		TextView txtComplete = (TextView) findViewById(R.id.shome_title_right_text);
		txtComplete.setText("保存");

		LinearLayout laySave = (LinearLayout) findViewById(R.id.shome_title_right);

		// 设置标题栏
		TopBarUtil.createTopBar(this, new View[] {
				// 返回上级
				findViewById(R.id.shome_title_left),
				// 保存
				laySave,
				// 标题
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE }, "消息配置");

		laySave.setOnClickListener(this);

	}

	/**
	 * Binds the linked-scene spinner to sensorLampName, whose positions match sensorLampId.
	 * sceneid is preset to relativeId so a save made before any selection still carries the linked
	 * id. The listener then replaces it with the id at the chosen position, which is "" for the
	 * placeholder at position 0.
	 */
	private void initRelative() {
		// 下拉列表适配器
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
				sensorLampName);

		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 设置提示语
		spinRelative.setPrompt("请选择关联场景");

		// 将adapter 添加到spinner
		spinRelative.setAdapter(adapterType);

		if (relativeId != null) {

			// 关联的场景id
			sceneid = relativeId;

			// Every id is compared. If the id appears more than once, the last match is selected;
			// with no match, the spinner stays on its first entry.
			for (int i = 0; i < sensorLampId.size(); i++) {
				if (relativeId.equals(sensorLampId.get(i))) {
					spinRelative.setSelection(i, true);
				}
			}

		}

		// 设置选择监听事件
		spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// 场景id或灯光id
				sceneid = sensorLampId.get(arg2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Dispatches on the clicked view id. The save item builds and sends the rule, shome_state
	 * swaps temperature and humidity levels, and the seven day views toggle repeat days.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_title_right:

			AlarmInfo alarmInfo = new AlarmInfo();

			// id
			alarmInfo.setId(alarmId);

			// 传感器id
			alarmInfo.setSensorId(sensorId);

			// 开始小时点
			int beginHour = hourBegin.getSelectedItemPosition();
			// 开始分钟点
			int beginMin = minBegin.getSelectedItemPosition();
			// 结束小时点
			int endHour = hourEnd.getSelectedItemPosition();
			// 结束的分钟点
			int endMin = minEnd.getSelectedItemPosition();

			// Minutes are zero-padded to two digits and hours are not. For example, hour 8 and
			// minute 5 give "8:05".
			String beginMinStr;
			if (beginMin < 10) {
				beginMinStr = "0" + beginMin;
			} else {
				beginMinStr = "" + beginMin;
			}
			String endMinStr;
			if (endMin < 10) {
				endMinStr = "0" + endMin;
			} else {
				endMinStr = "" + endMin;
			}

			if (beginMinStr == null || "".equals(beginMinStr)) {
				beginMinStr = "00";
			}

			if (endMinStr == null || "".equals(endMinStr)) {
				endMinStr = "00";
			}

			String beginTime;
			String endTime;
			// The window cannot cross midnight: the start must be at or before the end. 8:30 to
			// 8:10 and 22:00 to 6:00 are both refused with a toast and nothing is sent, while
			// equal times such as 8:05 to 8:05 pass.
			if (beginHour == endHour) {
				if (beginMin > endMin) {
					showShortToast("告警提示时间设置不正确");
					return;
				} else {
					beginTime = beginHour + ":" + beginMinStr;
					endTime = endHour + ":" + endMinStr;
				}

			} else {
				if (beginHour < endHour) {
					beginTime = beginHour + ":" + beginMinStr;
					endTime = endHour + ":" + endMinStr;
				} else {
					showShortToast("告警提示时间设置不正确");
					return;
				}
			}
			alarmInfo.setStarttime(beginTime);
			alarmInfo.setEndtime(endTime);
			// period collects leading and doubled commas from the day toggles. Selecting 1, then
			// 3, then deselecting 1 leaves ",,3,", and this loop compacts that to "3" before
			// saving; with every day deselected it is empty. The compacted value is also written
			// back to period.
			String subBegin = "";
			if (period.length() > 0) {
				String[] strArray = period.split(",");
				for (int i = 0; i < strArray.length; i++) {
					if (!strArray[i].equals("")) {
						subBegin = subBegin + strArray[i] + ",";
					}
				}
				period = subBegin.length() > 0 ? subBegin.substring(0, subBegin.length() - 1) : "";
			}
			alarmInfo.setCycle(period);
			String alarmValue = infoValue.getText().toString();
			alarmInfo.setAlertcontent(alarmValue);
			// 设置启动状态

			alarmInfo.setIsStart(1);

			// 判断传感器为哪一种传感器
			if (sensorType.contains("温湿度") || sensorType.contains("温度") || sensorType.contains("有害气体")) {

				// comfort format depends on the selected state. Positions 0 and 1 send a single
				// level, position 2 sends "low,high", and anything else sends the range bar as
				// "min, max" with a space, for example "18, 26". The operate status is the selected
				// state's value (有害气体 lists 高于 first).
				alarmInfo.setOperateStatus(operateStatus);
				if (spinnerStateH.getSelectedItem().toString().equals(arrayState[0])) {
					comfort = arrayLowValueStr;

				} else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[1])) {
					comfort = arrayLowValueStr;

				} else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[2])) {
					comfort = arrayLowValueStr + "," + arrayTallValueStr;
				} else {
					comfort = txtMin.getText().toString() + ", " + txtMax.getText().toString();
				}

			} else if (sensorType.contains("红外")) {
				// Infrared rules save device status 1 and do not set an operate status in this
				// branch.
				alarmInfo.setDeviceStatus(1);

			} else {

				// 设置传感器正常还是故障
				alarmInfo.setDeviceStatus(operateStatus);

			}

			// Sent for every type, but only the level branch above assigns it in this method.
			alarmInfo.setComfort(comfort);

			// 判断是门窗还是红外
			if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
				// 关联的场景id
				alarmInfo.setSceneid(sceneid);

				// Empty text is saved as -1. Text that is not a number makes Integer.valueOf
				// throw, which shows the 请输入正整数 toast instead of setting a delay.
				try {
					// 延时
					int delayTime = Integer.valueOf(eitRelativeLong.getText().toString().equals("") ? "-1" : eitRelativeLong
							.getText().toString());

					alarmInfo.setDelayTime(delayTime);

				} catch (Exception e) {

					showShortToast("请输入正整数");

				}
			}

			// Shown before the request; mHandler dismisses it when onSuccess or onError arrives.
			progressDialog = this.getProgressDialog(R.string.shome_progress_dialog_save);
			progressDialog.show();

			// 请求回调在onSuccess()或者onError()中
			SHomeApi.updateAlarm(context, this, alarmInfo);
			break;
		// 切换传感器id
		case R.id.shome_state:
			// sensorState false means temperature is shown. Both modes reuse the same state list
			// and switch the level labels in arrayLow and their values in arrayLowValue.
			if (sensorState == true) {
				// 使低温和高温的文字改变
				spinnerTitleStr = "温度范围";
				txtSensorState.setText("温度");
				txtStateNameH.setText("当温度");
				// 详细信息描述范围
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				// 详细信息描述范围
				arrayLow = mResources.getStringArray(R.array.shome_sensor_temperature_value);
				arrayLowValue = mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
				// The rebuild reselects position deviceStatus, not the state chosen before the
				// switch, and arrayStateValue keeps what initData loaded.
				initStateHSpinner();
				sensorState = false;

			} else {
				// 使低温和高温的文字改变
				spinnerTitleStr = "湿度范围";
				txtSensorState.setText("湿度");
				txtStateNameH.setText("当湿度");
				// 详细信息描述范围
				arrayState = mResources.getStringArray(R.array.shome_sensor_temperature_state);
				// 详细信息描述范围
				arrayLow = mResources.getStringArray(R.array.shome_sensor_humidity_value);
				arrayLowValue = mResources.getStringArray(R.array.shome_sensor_humidity_value_menu);
				initStateHSpinner();
				sensorState = true;
			}
			break;
		// Every day case follows one pattern. Selecting sets the digit and paints the view light
		// blue. Deselecting clears the digit, removes every copy of it from period and paints the
		// view white. Both then append a comma plus the digit: from an empty period, a Sunday tap
		// gives ",7" and a second tap gives ",,".
		case R.id.shome_sensor_setting_week_seven:
			if (sevenState == false) {
				seven = "7";
				sunday.setBackgroundResource(R.color.shome_light_blue);
				sevenState = true;
			} else {
				seven = "";
				period = period.replace("7", "");
				sunday.setBackgroundResource(R.color.shome_white);
				sevenState = false;
			}
			period = period + "," + seven;
			break;
		case R.id.shome_sensor_setting_week_one:
			if (oneState == false) {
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
			if (twoState == false) {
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
			if (threeState == false) {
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
			if (fourState == false) {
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
			if (fiveState == false) {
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
			if (sixState == false) {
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
	 * Only dismisses dialogSecondShow; ListenerNegative does the same.
	 */
	class ListenerPositive implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 选择继续添加
			dialogSecondShow.dismiss();

		}
	}

	class ListenerNegative implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 选择消除dialog
			dialogSecondShow.dismiss();

		}
	}

	/**
	 * Handles replies by method number, first sending message 45 to close any progress dialog.
	 * Each case casts obj to that method's reply type and takes its success branch only when
	 * getCode() is 1000; otherwise the reply's description is toasted. Other method numbers return
	 * without further action.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		mHandler.sendEmptyMessage(45);

		switch (method) {

		// 获取网关下的场景
		case 57:

			mHandler.sendEmptyMessage(45);

			SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
			if (resultList.getCode().intValue() == 1000) {

				// 所有数据
				List<SensorSceneInfo> sensorLamp = resultList.getData();

				if (sensorLamp != null && sensorLamp.size() > 0) {

					// Both lists are cleared and refilled together so a spinner position indexes
					// the same entry in each. Position 0 is a placeholder whose id is "".
					sensorLampName.clear();
					sensorLampId.clear();

					sensorLampName.add("请选择");
					sensorLampId.add("");

					// 放入集合
					for (int i = 0; i < sensorLamp.size(); i++) {

						// Shown as the sensor name and the item name joined by "-".
						sensorLampName.add(sensorLamp.get(i).getSensorName() + "-" + sensorLamp.get(i).getName());
						sensorLampId.add(sensorLamp.get(i).getId());

					}
				} else {
					sensorLampName.add("无关联数据");
					sensorLampId.add("");

				}
				// spinRelative is filled only after both lists are complete.
				initRelative();

			} else {
				showShortToast(resultList.getDes());
			}

			// Requested whatever the reply code, so the stored rule loads after the scene spinner
			// is set up. For infrared this is the second rule request.
			SHomeApi.getAlarmById(context, this, alarmId);

			break;
		// 保存告警配置
		case 62:
			StatusInfo statusInfo = (StatusInfo) obj;
			if (statusInfo.getCode().intValue() == 1000) {

				showShortToast("保存成功");

				// Passes the identifying extras on, without alarmId or relativeId, then finishes
				// so this editor leaves the back stack.
				Bundle bundle = new Bundle();

				bundle.putString("sensorId", sensorId);
				// 标题
				bundle.putString("sensorName", sensorTitleStr);
				// 类型
				bundle.putString("sensorType", sensorType);
				// 网关
				bundle.putString("gatewayId", gatewayId);

				// 传入界面之间
				openActivity(SensorSettingInFo2.class, bundle);
				finish();

			} else {
				showShortToast(statusInfo.getDes());
			}
			break;

		// 获取告警配置
		case 63:

			AlarmStatusInfo result = (AlarmStatusInfo) obj;

			if (result.getCode().intValue() == 1000) {

				List<AlarmInfo> list = result.getData();
				// Only the first rule is used, so the list must not be empty.
				AlarmInfo alarm = list.get(0);

				// 设置传感器正常还是故障

				// 门窗、漏水、红外的规则状态保存在deviceStatus中
				Integer operateStatus = alarm.getOperateStatus() != null ? alarm.getOperateStatus()
						: alarm.getDeviceStatus() == null ? 0 : alarm.getDeviceStatus();

				for (int i = 0; i < arrayStateValue.length; i++) {

					// Integer unboxing compares by value. The last matching position wins, and no
					// match leaves the spinner where it was.
					if (operateStatus == arrayStateValue[i]) {

						spinnerStateH.setSelection(i, true);

					}

				}

				String levelStr;
				// 获取自定义值
				if (list.get(0).getComfort() == null) {

					levelStr = "0";
				} else {
					levelStr = list.get(0).getComfort();
				}

				// 开始
				String starTime;
				// 结束
				String endTime;

				if (list.get(0).getStarttime() == null) {

					starTime = "";
				} else {
					starTime = alarm.getStarttime();
				}

				if (list.get(0).getEndtime() == null) {

					endTime = "";
				} else {
					endTime = alarm.getEndtime();
				}

				if (starTime.equals("")) {
					hourBegin.setSelection(0, true);
					minBegin.setSelection(0, true);
				} else {

					// The start time arrives as "H:mm". The hour goes to hourBegin and the minute
					// goes to minBegin, so "8:05" selects position 8 and position 5.
					String[] timeBegin = starTime.split(":");

					int hBegin = Integer.valueOf(timeBegin[0]);

					int mBegin = Integer.valueOf(timeBegin[1]);

					hourBegin.setSelection(hBegin, true);

					minBegin.setSelection(mBegin, true);
				}

				if (endTime.equals("")) {
					hourEnd.setSelection(0, true);
					minEnd.setSelection(0, true);
				} else {

					// Parsed like the start time: "H:mm" goes into hourEnd and minEnd.
					String[] timeEnd = endTime.split(":");

					// 设置滚轮
					int hEnd = Integer.valueOf(timeEnd[0]);

					int mEnd = Integer.valueOf(timeEnd[1]);

					hourEnd.setSelection(hEnd, true);
					minEnd.setSelection(mEnd, true);

				}

				// 重复周期
				String cycle;

				if (list.get(0).getCycle() == null) {

					cycle = "";
				} else {
					cycle = list.get(0).getCycle();
				}

				// Each flag is cleared first, so performClick always takes the select branch. That
				// branch paints the day and appends its digit to period, just as a user tap would.
				// period starts empty, as an infrared sensor's rule is loaded twice.
				period = "";
				// For example, cycle "1,3" clicks monday and then wendesday, leaving period
				// ",1,3".
				if (cycle.contains("7")) {
					sevenState = false;
					sunday.performClick();
				}

				if (cycle.contains("1")) {
					oneState = false;
					monday.performClick();
				}

				if (cycle.contains("2")) {
					twoState = false;
					tuesday.performClick();
				}

				if (cycle.contains("3")) {
					threeState = false;
					wendesday.performClick();
				}

				if (cycle.contains("4")) {
					fourState = false;
					thursday.performClick();
				}

				if (cycle.contains("5")) {
					fiveState = false;
					friday.performClick();
				}

				if (cycle.contains("6")) {
					sixState = false;
					saturday.performClick();
				}

				// 设置补充说明
				infoValue.setText(list.get(0).getAlertcontent());

				// 判断是门窗还是红外
				if (sensorType.contains("门/窗") || sensorType.contains("红外")) {
					// Door/window and infrared show an empty delay when none is stored.
					eitRelativeLong.setText(list.get(0).getDelayTime() == null ? "" : list.get(0).getDelayTime().toString());
				}

				if (sensorType.contains("温湿度") || sensorType.contains("温度") || sensorType.contains("有害气体")) {

					// levelStr must match the format saved in onClick. For state 2 it must hold
					// two comma-separated values, low first and high second. The loaded values are
					// kept as the ones to save, and the level spinners, rebuilt when the state is
					// selected, select them again.
					if (operateStatus == 0 || operateStatus == 1) {
						// 低于、高于都用spinnerLowH（保存时读arrayLowValueStr）
						arrayLowValueStr = levelStr;
						for (int i = 0; i < arrayLowValue.length; i++) {
							if (levelStr.equals(arrayLowValue[i])) {
								spinnerLowH.setSelection(i, true);
							}
						}

					} else if (operateStatus == 2) {

						// 以逗号分隔
						String[] comfortArr = levelStr.split(",");
						// For example, "2,5" keeps "2" as the low value and "5" as the high value
						// and selects their positions in arrayLowValue.
						arrayLowValueStr = comfortArr[0];
						arrayTallValueStr = comfortArr[1];

						// 设置温度级别
						for (int i = 0; i < arrayLowValue.length; i++) {

							if (comfortArr[0].equals(arrayLowValue[i])) {

								spinnerLowH.setSelection(i, true);
								break;
							}

						}
						// 设置温度级别
						for (int i = 0; i < arrayLowValue.length; i++) {
							if (comfortArr[1].equals(arrayLowValue[i])) {
								spinnerTallH.setSelection(i, true);
								break;
							}

						}

					} else if (operateStatus == 3) {
						// 边界值"min, max"放回滑动条的文字（保存时读这两个文字）
						String[] rangeArr = levelStr.split(",");
						// trim drops the space written after the comma on save, so "18, 26"
						// restores 18 and 26.
						txtMin.setText(rangeArr[0].trim());
						txtMax.setText(rangeArr[1].trim());
					}

					// Level types show 0 when no delay is stored.
					eitRelativeLong.setText(alarm.getDelayTime() == null ? "0" : alarm.getDelayTime().toString());

				}

			} else {
				showShortToast(result.getDes());
			}

			break;
		default:
			return;
		}
	}

	/**
	 * Dismisses the progress dialog, then toasts by the numeric code in msg. Codes 610 and 600
	 * each show their own string resource, and any other code shows nothing. The text of msg has
	 * to parse as an integer.
	 */
	@Override
	public void onError(int method, Object msg) {

		int stateCode = Integer.valueOf(msg.toString());

		mHandler.sendEmptyMessage(45);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	// 切换item变大
	private ShomeTosAdapterView.OnItemSelectedListener listener = new ShomeTosAdapterView.OnItemSelectedListener() {

		// Enlarges the newly selected wheel item to size 30 and shrinks its immediate neighbours
		// to 25. The view's tag is parsed as its child index in parent. The bounds checks skip the
		// neighbour that is missing at either end, so index 0 shrinks only child 1.
		@Override
		public void onItemSelected(ShomeTosAdapterView<?> parent, View view, int position, long id) {
			((ShomeWheelTextView) view).setTextSize(30);

			int index = Integer.parseInt(view.getTag().toString());

			int count = parent.getChildCount();

			if (index < count - 1) {

				((ShomeWheelTextView) parent.getChildAt(index + 1)).setTextSize(25);

			}

			if (index > 0) {

				((ShomeWheelTextView) parent.getChildAt(index - 1)).setTextSize(25);

			}

		}

		@Override
		public void onNothingSelected(ShomeTosAdapterView<?> parent) {

		}

	};

	/**
	 * Selection flag for each day; true means the day's digit was last appended to period. The
	 * load path resets a flag to false before performClick so the click always selects.
	 */
	boolean sevenState = false;
	boolean oneState = false;
	boolean twoState = false;
	boolean threeState = false;
	boolean fourState = false;
	boolean fiveState = false;
	boolean sixState = false;
	/**
	 * Digit last appended for each day, left empty after a deselect.
	 */
	String seven = "";
	String one = "";
	String two = "";
	String three = "";
	String four = "";
	String five = "";
	String six = "";
	String weekStr = "";

}
