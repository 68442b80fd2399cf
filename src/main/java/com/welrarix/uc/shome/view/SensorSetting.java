/*
 * Lets the user set an alarm rule for one sensor and saves it to the server. initData reads the
 * sensor's id, name, type and gateway from the launch extras. It then picks the state and value
 * arrays from substrings of the sensor type and builds the spinners. Spinner listeners write the
 * chosen values into fields (operateStatus, arrayLowValueStr, arrayTallValueStr, sceneid), and
 * onClick reads them back to build an AlarmInfo for SHomeApi.saveAlarm. Replies arrive in
 * onSuccess or onError, and each reply posts message 45 to mHandler to close the progress dialog.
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
import com.welrarix.uc.shome.view.util.DialogSecondShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeRangeSeekBar;
import com.welrarix.uc.shome.widget.ShomeTosAdapterView;
import com.welrarix.uc.shome.widget.ShomeWheelTextView;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the save button and the state toggle, and as the
 * ApiRequestListener for both the scene-list request and the save request.
 */
public class SensorSetting extends BaseActivity implements View.OnClickListener,ApiRequestListener{
	private Context context=this;
	private TextView txtSensorTitle,txtSensorState,txtState,txtStateNameH,txtStateNameV,txtMin,txtMax;
	private EditText infoValue,eitRelativeLong;
	private LinearLayout linearHong,linearOther,linearRelative,linearStateH,linearRange,linearRangeBar,linearBetweenH;
	private Spinner spinnerStateH,spinnerLowH,spinnerTallH,spinRelative;
	private ProgressShow progressDialog;
	/**
	 * arrayState holds spinner labels and arrayStateValue holds the status codes at the same
	 * index, so both must be the same length.
	 */
	private String[] arrayState=null;
	private int[] arrayStateValue=null;
	/**
	 * arrayLow holds the labels shown in the value spinners and arrayLowValue holds the values
	 * sent at the same index.
	 */
	private String[] arrayLow=null;
	private String[] arrayLowValue=null;
	/**
	 * comfort is the value string built on save; arrayLowValueStr and arrayTallValueStr are
	 * written only by the two value-spinner listeners.
	 */
	private String comfort,sensorTitleStr,spinnerTitleStr,arrayLowValueStr,arrayTallValueStr,sceneid;  
	/**
	 * False while temperature labels are shown; each click on txtSensorState flips it.
	 */
	private boolean sensorState=false;
	/**
	 * Start empty so the contains checks in initData have a non-null string to test when no extras
	 * Bundle arrives.
	 */
	private String sensorId="",sensorType="";
	private int operateStatus;
	/**
	 * Parallel lists filled from the scene reply; index 0 is a placeholder name whose id is the
	 * empty string.
	 */
	private List<String> sensorLampName=new ArrayList<String>();
	private List<String> sensorLampId=new ArrayList<String>();
	private String gatewayId="";
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_setting);
		linearHong=(LinearLayout) findViewById(R.id.linear_hongwaixian);
		linearOther=(LinearLayout) findViewById(R.id.linear_other);
		linearRelative=(LinearLayout) findViewById(R.id.linear_relative);
		txtSensorTitle=(TextView) findViewById(R.id.shome_deploy_address);
		txtSensorState=(TextView) findViewById(R.id.shome_state);
		infoValue=(EditText) findViewById(R.id.shome_info_value);
		txtStateNameH=(TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_name);
		txtStateNameV=(TextView) findViewById(R.id.shome_sensor_setting_linear_v_state_name);
		spinnerStateH=(Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		linearStateH=(LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear);
		txtState=(TextView) findViewById(R.id.shome_sensor_setting_linear_h_state_txt);
		spinnerLowH=(Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low);
		linearBetweenH=(LinearLayout) findViewById(R.id.shome_sensor_setting_linear_h_state_linear_between);
		spinnerTallH=(Spinner) findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_tall);
		linearRange=(LinearLayout) findViewById(R.id.linear_range_seek_bar);
		txtMin=(TextView) findViewById(R.id.minValue);
		txtMax=(TextView) findViewById(R.id.maxValue);
		linearRangeBar=(LinearLayout)findViewById(R.id.range_seek_bar);
		// Must run after txtMin, txtMax and linearRangeBar are assigned, because initRangeBar
		// writes to all three.
		initRangeBar();
		eitRelativeLong=(EditText) findViewById(R.id.shome_relative_long);
		spinRelative=(Spinner) findViewById(R.id.shome_relative_info);
		mModule.addActivity(this);
	}

	private void initRangeBar() {
		// Setup the new range seek bar
		SHomeRangeSeekBar<Integer> rangeSeekBar = new SHomeRangeSeekBar<Integer>(-10,40, this);
		txtMin.setText("18");
		txtMax.setText("26");
		rangeSeekBar.setSelectedMinValue(18);
        rangeSeekBar.setSelectedMaxValue(25);
		// Mirror the selected range in the min/max labels
		rangeSeekBar
				.setOnRangeSeekBarChangeListener(new SHomeRangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					// Keeps the labels in step with the bar, because onClick reads the selected
					// range from txtMin and txtMax rather than from the bar.
					@Override
					public void onRangeSeekBarValuesChanged(
							SHomeRangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						txtMin.setText(minValue.toString());
						txtMax.setText(maxValue.toString());
					}
				});

		// Add to layout
		linearRangeBar.addView(rangeSeekBar);
	}

	@Override
	protected void initData() {
		super.initData();
		// With no extras, sensorType stays empty, no type branch matches, and the temperature
		// arrays loaded below stay in use.
		Bundle b=getIntent().getExtras();
		if (b!=null) {
			sensorId=b.getString("sensorId");
			sensorType=b.getString("sensorType");
			sensorTitleStr=b.getString("sensorName");
			gatewayId=b.getString("gatewayId");
			txtSensorTitle.setText(sensorTitleStr);
		}
		
		// Temperature arrays are the defaults; later branches replace them.
		arrayState=mResources.getStringArray(R.array.shome_sensor_temperature_state);
		arrayStateValue=mResources.getIntArray(R.array.shome_sensor_temperature_state_num);
		arrayLow=mResources.getStringArray(R.array.shome_sensor_temperature_value);
		arrayLowValue=mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
		// The infrared panel starts hidden, and only the last branch shows it again.
		linearHong.setVisibility(View.GONE);
		// Branches are tested in order and the first matching substring wins, so a type containing
		// more than one of these substrings takes the earlier branch.
		if(sensorType.contains("\u6e29\u5ea6")){
			spinnerTitleStr="\u6e29\u5ea6\u8303\u56f4";
			txtStateNameH.setText("\u5f53\u6e29\u5ea6");
		}else if (sensorType.contains("\u95e8/\u7a97")) {
			linearRelative.setVisibility(View.VISIBLE);
			// Requests the scene list; the reply arrives as method 57 in onSuccess, which fills
			// the scene lists and calls initRelative.
			SHomeApi.getAllLightSceneByGatewayId(context, this,
					gatewayId);
			spinnerTitleStr="\u95e8\u7a97\u72b6\u6001";
			txtStateNameH.setText("\u5f53\u4f20\u611f\u5668\u53d1\u751f");
			arrayState=mResources.getStringArray(R.array.shome_sensor_door_state);
			arrayStateValue=mResources.getIntArray(R.array.shome_sensor_door_state_value);
		}else if (sensorType.contains("\u6f0f\u6c34")) {
			spinnerTitleStr="\u6f0f\u6c34\u72b6\u6001";
			txtStateNameH.setText("\u5f53\u4f20\u611f\u5668\u5904\u4e8e");
			arrayState=mResources.getStringArray(R.array.shome_sensor_water_state);
			arrayStateValue=mResources.getIntArray(R.array.shome_sensor_water_state_value);
		}else if (sensorType.contains("\u6e29\u6e7f\u5ea6")) {
			spinnerTitleStr="\u6e29\u5ea6\u8303\u56f4";
			txtStateNameH.setText("\u5f53\u6e29\u5ea6");
			// This branch makes txtSensorState clickable, so onClick can switch between the two
			// label and value sets.
			txtSensorState.setText("\u6e29\u5ea6");
			txtSensorState.setOnClickListener(this);
		}else if (sensorType.contains("\u6709\u5bb3\u6c14\u4f53")) {
			spinnerTitleStr="\u6709\u5bb3\u6c14\u4f53\u8303\u56f4";
			// Shows the vertical label instead of the horizontal one and loads separate state and
			// value arrays.
			txtStateNameH.setVisibility(View.INVISIBLE);
			txtStateNameV.setVisibility(View.VISIBLE);
			txtStateNameV.setText("\u5f53\u6709\u5bb3\u6c14\u4f53\u6d53\u5ea6");
			arrayState=mResources.getStringArray(R.array.shome_sensor_gas_state);
			arrayStateValue=mResources.getIntArray(R.array.shome_sensor_gas_state_value);
			arrayLow=mResources.getStringArray(R.array.shome_sensor_gas_value);
			arrayLowValue=mResources.getStringArray(R.array.shome_sensor_gas_value_menu);
		}else if(sensorType.contains("\u7ea2\u5916")){
			SHomeApi.getAllLightSceneByGatewayId(context, this,
					gatewayId);
			linearHong.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			linearRelative.setVisibility(View.VISIBLE);
		}
		// Runs for every type, including infrared, whose value panel is hidden.
		initStateHSpinner();
	}

	/**
	 * Builds a new adapter on each call, so re-running it after arrayState or arrayLow change
	 * shows the new lists.
	 */
	private void initStateHSpinner(){
		ArrayAdapter<String> adapterType=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,arrayState);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStateH.setPrompt("\u8bf7\u9009\u62e9"+spinnerTitleStr);
		spinnerStateH.setAdapter(adapterType);
		spinnerStateH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes arrayStateValue by the label's position, so the chosen status always
				// matches the label shown.
				operateStatus=arrayStateValue[position];
				// Door/window and water types only choose a state, so every value control is
				// hidden.
				if(sensorType.contains("\u95e8/\u7a97")||sensorType.contains("\u6f0f\u6c34")){
					txtState.setVisibility(View.VISIBLE);
					spinnerLowH.setVisibility(View.GONE);
					linearBetweenH.setVisibility(View.GONE);
					linearRange.setVisibility(View.GONE);
				}else{
					// Labels at index 0 or 1 use a single value and index 2 uses a low/high pair;
					// any later index uses the range bar. For example, position 2 shows both
					// spinners, and a save then sends "low,tall".
					if(arrayState[position].equals(arrayState[0])||arrayState[position].equals(arrayState[1])){
						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.GONE);
						linearRange.setVisibility(View.GONE);
						// Rebuilding the spinner gives it a new adapter, which starts at its first
						// item, so the stored low value is refreshed.
						initLowHSpinner();
					}else if(arrayState[position].equals(arrayState[2])){
						linearStateH.setVisibility(View.VISIBLE);
						linearBetweenH.setVisibility(View.VISIBLE);
						linearRange.setVisibility(View.GONE);
						initLowHSpinner();
						initBetweenHSpinner();
					}else{
						// INVISIBLE keeps the row's space in the layout while the range bar is
						// shown.
						linearStateH.setVisibility(View.INVISIBLE);
						linearRange.setVisibility(View.VISIBLE);
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * Shows arrayLow and stores the arrayLowValue entry at the same position, so a label and the
	 * value sent never differ in index.
	 */
	private void initLowHSpinner(){
		ArrayAdapter<String> adapterType=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLowH.setPrompt("\u8bf7\u9009\u62e9"+spinnerTitleStr);
		spinnerLowH.setAdapter(adapterType);
		spinnerLowH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				arrayLowValueStr=arrayLowValue[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * The high spinner uses the same two arrays as the low one but writes to arrayTallValueStr.
	 */
	private void initBetweenHSpinner(){
		ArrayAdapter<String> adapterType=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,arrayLow);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTallH.setPrompt("\u8bf7\u9009\u62e9"+spinnerTitleStr);
		spinnerTallH.setAdapter(adapterType);
		spinnerTallH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				arrayTallValueStr=arrayLowValue[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	/**
	 * The right title button becomes the save button, and its clicks go to onClick under
	 * shome_title_right.
	 */
	@Override
	protected void initActionbar() {
		super.initActionbar();
		((TextView) findViewById(R.id.shome_title_right_text)).setText("\u4fdd\u5b58");
		LinearLayout laySave=(LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left),laySave,findViewById(R.id.shome_title_content) },new int[] { View.VISIBLE,View.VISIBLE,
			View.VISIBLE}, "\u6d88\u606f\u914d\u7f6e");
		laySave.setOnClickListener(this);
	}
	
	/**
	 * Closes the shared dialogSecondShow; ListenerPositive does the same.
	 */
	class ListenerNegative implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialogSecondShow.dismiss();
		}

	}
	
	class ListenerPositive implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialogSecondShow.dismiss();
		}

	}

	private DialogSecondShow dialogSecondShow;
	
	/**
	 * Binds the scene names, and the listener reads the id at the same position; picking the
	 * placeholder sets sceneid to "".
	 */
	private void initRelative(){
		ArrayAdapter<String> adapterType=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,sensorLampName);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinRelative.setPrompt("\u8bf7\u9009\u62e9\u5173\u8054\u573a\u666f");
		spinRelative.setAdapter(adapterType);
		spinRelative.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				sceneid=sensorLampId.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_title_right:
			// isStart is always set to 1 on save.
			AlarmInfo alarmInfo=new AlarmInfo();
			alarmInfo.setSensorId(sensorId);
			String alarmValue=infoValue.getText().toString();
			alarmInfo.setAlertcontent(alarmValue);
			alarmInfo.setIsStart(1);
			// Range-type sensors send operateStatus as the operate status, infrared always sends
			// device status 1, and the other types send operateStatus as the device status.
			if (sensorType.contains("\u6e29\u6e7f\u5ea6")||sensorType.contains("\u6e29\u5ea6")||sensorType.contains("\u6709\u5bb3\u6c14\u4f53")) {
				// Must match the index split in the spinnerStateH listener. A pair becomes "low,tall"
				// with no space, while the range bar gives "18, 26" with a space.
				if (spinnerStateH.getSelectedItem().toString().equals(arrayState[0])) {
					comfort=arrayLowValueStr;
				}else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[1])) {
					comfort=arrayLowValueStr;
				}else if (spinnerStateH.getSelectedItem().toString().equals(arrayState[2])) {
					comfort=arrayLowValueStr+","+arrayTallValueStr;
				}else{
					comfort=txtMin.getText().toString()+", "+txtMax.getText().toString();
				}
				alarmInfo.setOperateStatus(operateStatus);
			}else if (sensorType.contains("\u7ea2\u5916")) {
				alarmInfo.setDeviceStatus(1);
			}else {
				alarmInfo.setDeviceStatus(operateStatus);
			}
			// comfort is assigned fresh only in the range-type branch above; other types send
			// whatever it last held.
			alarmInfo.setComfort(comfort);
			if (sensorType.contains("\u95e8/\u7a97")||sensorType.contains("\u7ea2\u5916")) {
				alarmInfo.setSceneid(sceneid);
				// If the text does not parse, a toast asks for a positive integer, delayTime is
				// left unset, and the save still goes ahead.
				try {
					// An empty delay field is sent as -1
					int delayTime=Integer.valueOf(eitRelativeLong.getText().toString().equals("")?"-1":eitRelativeLong.getText().toString());
					alarmInfo.setDelayTime(delayTime);
				} catch (Exception e) {
					showShortToast("\u8bf7\u8f93\u5165\u6b63\u6574\u6570");
				}
				
			}
			// mHandler dismisses this dialog when either onSuccess or onError posts message 45.
			progressDialog=getProgressDialog(R.string.shome_progress_dialog_save);
			progressDialog.show();
			// The result returns as method 48 in onSuccess, or through onError.
			SHomeApi.saveAlarm(context, this, alarmInfo);
			break;
		// Toggles between the two label sets; arrayState is the same in both, and only the value
		// arrays change. Starting from false, the first click loads the humidity arrays and sets
		// sensorState to true.
		case R.id.shome_state:
			if (sensorState) {
				spinnerTitleStr="\u6e29\u5ea6\u8303\u56f4";
				txtSensorState.setText("\u6e29\u5ea6");
				txtStateNameH.setText("\u5f53\u6e29\u5ea6");
				arrayState=mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow=mResources.getStringArray(R.array.shome_sensor_temperature_value);
				arrayLowValue=mResources.getStringArray(R.array.shome_sensor_temperature_value_menu);
				// Rebuilding resets the state spinner, so its listener runs again and redraws the
				// sub-panels for the new arrays.
				initStateHSpinner();
				sensorState=false;
			}else {
				spinnerTitleStr="\u6e7f\u5ea6\u8303\u56f4";
				txtSensorState.setText("\u6e7f\u5ea6");
				txtStateNameH.setText("\u5f53\u6e7f\u5ea6");
				arrayState=mResources.getStringArray(R.array.shome_sensor_temperature_state);
				arrayLow=mResources.getStringArray(R.array.shome_sensor_humidity_value);
				arrayLowValue=mResources.getStringArray(R.array.shome_sensor_humidity_value_menu);
				initStateHSpinner();
				sensorState=true;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Message 45 dismisses progressDialog, and any other message is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 45:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSuccess(int method, Object obj) {
		// Posted for every reply before the method switch.
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 57:
			mHandler.sendEmptyMessage(45);
			SensorSceneStatusInfo resultList=(SensorSceneStatusInfo) obj;
			// A code of 1000 fills the lists; any other code shows the reply's description.
			if (resultList.getCode()==1000) {
				List<SensorSceneInfo> sensorLamp=resultList.getData();
				if (sensorLamp!=null&&sensorLamp.size()>0) {
					// Clearing first stops a repeated reply from duplicating entries.
					sensorLampName.clear();
					sensorLampId.clear();
					// The placeholder at index 0 with id "" keeps the two lists aligned. With two
					// scenes, the names are the placeholder, "S1-A" and "S2-B", and the ids are
					// "", id1 and id2.
					sensorLampName.add("\u8bf7\u9009\u62e9");
					sensorLampId.add("");
					for (int i = 0; i < sensorLamp.size(); i++) {
						sensorLampName.add(sensorLamp.get(i).getSensorName()+"-"+sensorLamp.get(i).getName());
						sensorLampId.add(sensorLamp.get(i).getId());
					}
				}else{
					sensorLampName.add("\u65e0\u5173\u8054\u6570\u636e");
					sensorLampId.add("");
				}
				initRelative();
			}else{
				showShortToast(resultList.getDes());
			} 
			break;
		// A save reply with code 1000 opens SensorSettingInFo with the same four extras and closes
		// this screen.
		case 48:
			AlarmStatusInfo alarmStatusInfo=(AlarmStatusInfo) obj;
			if (alarmStatusInfo.getCode()==1000) {
				showShortToast("\u4fdd\u5b58\u6210\u529f");
				Bundle b=new Bundle();
				b.putString("sensorId", sensorId);
				b.putString("sensorName", sensorTitleStr);
				b.putString("sensorType", sensorType);
				b.putString("gatewayId", gatewayId);
				openActivity(SensorSettingInFo.class, b);
				finish();
			} else {
				showShortToast(alarmStatusInfo.getDes());
			} 
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the error object's string as an int. For methods 45, 46 and 49, codes 610 and 600
	 * each show their own message; other codes and methods show nothing.
	 */
	@Override
	public void onError(int method, Object obj) {
		int stateCode=Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(45);
		switch (method) {
		case 45:
			if (610==stateCode) {
				showShortToast(R.string.shome_server_error);
			}else if (600==stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 46:
			if (610==stateCode) {
				showShortToast(R.string.shome_server_error);
			}else if (600==stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 49:
			if (610==stateCode) {
				showShortToast(R.string.shome_server_error);
			}else if (600==stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	// Enlarges the selected wheel item and shrinks its direct neighbours
	private ShomeTosAdapterView.OnItemSelectedListener listener=new ShomeTosAdapterView.OnItemSelectedListener() {

		// Uses the view's tag as its child index. With tag "3" and six children, child 3 gets size
		// 30 and children 2 and 4 get size 25; the first and last items skip the missing
		// neighbour.
		@Override
		public void onItemSelected(ShomeTosAdapterView<?> parent, View view,
				int position, long id) {
			ShomeWheelTextView wheelView=(ShomeWheelTextView) view;
			wheelView.setTextSize(30);
			int newPosition=Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if(newPosition<count-1){
				ShomeWheelTextView nextView = (ShomeWheelTextView) parent.getChildAt(newPosition+1);
				nextView.setTextSize(25);
			}
			if(newPosition>0){
				ShomeWheelTextView beforeView = (ShomeWheelTextView) parent.getChildAt(newPosition-1);
				beforeView.setTextSize(25);
			}
		}

		@Override
		public void onNothingSelected(ShomeTosAdapterView<?> parent) {
		}
	};
	

	boolean sevenState=false,oneState=false,twoState=false,threeState=false,fourState=false,fiveState=false,sixState=false;
	String seven="",one="",two="",three="",four="",five="",six="",weekStr="";
}
