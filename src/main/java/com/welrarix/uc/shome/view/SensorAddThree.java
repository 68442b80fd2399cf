/*
 * Runs the third step of adding a sensor: it loads the rooms (areas) of a place, lets the user
 * pick or create one, and binds the new sensor to the picked room. initData reads the place,
 * gateway and sensor ids from the extras and requests the areas (method 24). The title bar's right
 * button opens a dialog whose send button creates a room (method 25), and Done binds the sensor
 * (method 39). Each reply goes through onSuccess or onError, which post the same method number to
 * mHandler to close the progress dialog. The handler's message 2 carries a row position, and
 * bindingArea uses it to pick the area.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.RoomAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

public class SensorAddThree extends BaseActivity implements View.OnClickListener, ApiRequestListener{
	private Context context = this;
	private ListView lvwRoom;
	private Button btnAddSensor;
	private Button btnDone;
	private ImageButton btnAddRoom;
	private TextView txtPlaceName;
	/**
	 * Kept in step with areaNameList: both are appended in the same order, so checkPosition, a row
	 * position, picks the area shown at that row.
	 */
	private List<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();
	private List<String> areaNameList = new ArrayList<String>();
	private Bundle bundle;
	private String serialno;
	private String gatewayId;
	private String sensorTypeId;
	private String sensorId;
	private String areaId;
	private String currentPlaceId;
	private String currentPlaceName;
	private String mRoomName;
	private String mRoom;
	private List<String> mSpItem;
	/**
	 * Starts at 0 and changes only through handler message 2.
	 */
	private int checkPosition ;

	private DialogShow dlgAdd;

	private ProgressShow progressDialog;


	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_sensor_add_three);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		btnAddSensor = (Button) findViewById(R.id.shome_sensor_add_three_add_sensor);
		btnDone = (Button) findViewById(R.id.shome_sensor_add_three_done);
		btnAddSensor.setOnClickListener(this);
		btnDone.setOnClickListener(this);

		lvwRoom = (ListView) findViewById(R.id.shome_sensor_add_room_list);
		lvwRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// bindingArea overwrites areaId from checkPosition, so a tap here alone does not
				// choose the bound area.
				areaId = areaInfoList.get(position).getId();
			}
		});
		
		mModule.addActivity(this);
		initGuidebar(); // 引导条
	}

	protected void initGuidebar() {
		super.initActionbar(); // 执行父类初始化ActionBar方法
		// The last argument is 3, after the 1 and 2 passed by the other two step screens.
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[] { 0, 0, 0,
				0, 0 }, 3);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar(); // 执行父类初始化ActionBar方法
		// Same view as the second entry below, which is made visible so it can act as the add-room
		// button.
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
				"添加传感器");
		
		 layAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap; both dialog listeners read dlgAdd, so
					// the field must point at the dialog now showing.
					dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
					dlgAdd.setScreenWidth(getResources().getDisplayMetrics().widthPixels);// 设置界面长宽
					// 对话框标题及类型
					dlgAdd.setTitle(R.string.shome_dialog_input_new_room);
					dlgAdd.setMode(DialogShow.TAG_MULTI_MODE);
					dlgAdd.setContentMode(DialogShow.TXT_EDIT_MODE);
					// 对话框内容
					dlgAdd.setMessage(R.string.shome_sensor_add_dialog);
					dlgAdd.setPositive(R.string.shome_dialog_send, new SensorAddThree.listenerPositive());
					dlgAdd.setNegative(R.string.shome_dialog_cancel,
							new SensorAddThree.listenerNegative());
					dlgAdd.show();
					
				}
			});
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras();
		if (null != bundle) {
			// "id" is the place id that the area query and room creation use; sensorId is what
			// bindingArea sends.
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			gatewayId = bundle.getString("gatewayId");
			sensorTypeId = bundle.getString("sensorTypeId");
			sensorId = bundle.getString("sensorId");
			serialno=bundle.getString("serialno");
			
     
			txtPlaceName.setText(currentPlaceName);
			Log.e("房间ID",currentPlaceId);
			// Closed by handler message 24 after either reply to the area query.
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
			progressDialog.show();
			SHomeApi.getAllAreaByPlaceId(context, this, currentPlaceId);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:// 选中房间
				checkPosition = msg.getData().getInt("position");
				break;
			case 24:// 查询部子
				progressDismiss(progressDialog);
				break;
			case 25:// 创建部子
				progressDismiss(progressDialog);
				break;
			case 39:// 绑定部子
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	public void onClick(View v) {
		// This local bundle hides the field, so the scan screen gets only the gateway id, place id
		// and place name.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.shome_sensor_add_three_done:

			bindingArea();

			break;
		case R.id.shome_sensor_add_three_add_sensor:
			bundle.putString("gatewayId", gatewayId);
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			openActivity(SensorScanCapture.class, bundle);
			finish();
			break;
		}
	}
	// 创建部子
	private void createArea() {
		// Only the name is set; the place the room belongs to is passed to createArea as its own
		// argument.
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.setName(mRoomName);
		// Closed by handler message 25 when the reply arrives.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.createArea(context, this, areaInfo, currentPlaceId);
	}


	 /**
     * 绑定
     */
    public void bindingArea() {
        // The bound area comes from checkPosition, which only handler message 2 sets and which
        // defaults to 0. Done with no selection binds the first area; with no area it only asks
        // for a room.
        if (areaInfoList.isEmpty()) {
            showShortToast(R.string.shome_sensor_add_select_room);
            return;
        }
        areaId = areaInfoList.get(checkPosition).getId();

        // Closed by handler message 39 after either reply to the bind request.
        progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
        SHomeApi.bindingArea(context, this, sensorId, areaId);
    }
	public void onSuccess(int method, Object result) {
		switch (method) {
		case 24:// 查询部子
			// Posted before the reply is read, so the progress dialog closes whatever the result
			// code.
			mHandler.sendEmptyMessage(24);
			AreaStatusInfo areaStatusInfo = (AreaStatusInfo) result;
			if (areaStatusInfo.getCode().intValue() == 1000) {
				// A null data list becomes an empty one, so areaInfoList is non-null afterwards.
				areaInfoList = null == areaStatusInfo.getData() ? new ArrayList<AreaInfo>() : areaStatusInfo.getData();
				showShortToast("传感器添加成功！！！");
				if (null != areaInfoList) {
					if (areaInfoList.size() > 0) {
						for(int i=0;i<areaInfoList.size();i++){
							String areaName = areaInfoList.get(i).getName();
							areaNameList.add(areaName);
						}
						// The adapter is handed mHandler, the handler that stores a selected
						// position from message 2.
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList,mHandler, 1, -1));
					}
				}
				// The settings screen opens as soon as the area query succeeds, even with no
				// rooms, and this screen is not finished, so it stays beneath.
				Bundle placeBundle = new Bundle();
				placeBundle.putString("id", currentPlaceId);
				placeBundle.putString("name", currentPlaceName);
				placeBundle.putString("sensorType", "setting");
				placeBundle.putString("sensorId", sensorId);
				placeBundle.putString("flag", "newAdd");
				openActivity(GatewayTypeQuerySetting.class, placeBundle);
			}else{
				showShortToast(areaStatusInfo.getDes());
			}
			break;
			
		case 25:// 创建部子
			mHandler.sendEmptyMessage(25);
			AreaStatusInfo createAreaInfo = (AreaStatusInfo) result;
			if (createAreaInfo.getCode().intValue() == 1000) {
				// Created areas are appended to both lists in the same order, and the adapter is
				// rebuilt so the new rooms show.
				List<AreaInfo> createAreaInfoList = createAreaInfo.getData();
				if (null != createAreaInfoList) {
					if (createAreaInfoList.size() > 0) {
						for(int i=0;i<createAreaInfoList.size();i++){
							String areaName = createAreaInfoList.get(i).getName();
							areaNameList.add(areaName);
							areaInfoList.add(createAreaInfoList.get(i));
						}
						lvwRoom.setAdapter(new RoomAdapter(context, areaNameList,mHandler, 1, -1));
					}
				}
			}else{
				showShortToast(createAreaInfo.getDes());
			}
			
			break;
		case 39:// 绑定部子
			mHandler.sendEmptyMessage(39);
			StatusInfo status = (StatusInfo) result;
			if (status.getCode().intValue() == 1000) {
				showShortToast("绑定成功");
				// The settings screen gets only the place id and name here, without the flag and
				// sensor keys sent after the area query.
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayTypeQuerySetting.class, bundle);
				finish();
			}else{
				showShortToast(status.getDes());
			}
			
			break;
			
		default:
			break;
		}
	}

	public void onError(int method, Object result) {
		// As in the other steps, the error result's text is parsed as an integer status code.
		int stateCode = (Integer.valueOf(result.toString()));
		// Only methods 39, 25, 24 and 38 are handled; 610 and 600 show a message, other codes none.
		switch (method) {
		case 39:
			mHandler.sendEmptyMessage(39);
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 25: // 创建网关部子错误
			mHandler.sendEmptyMessage(25);
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 24: // 查询部子错误
			mHandler.sendEmptyMessage(24);
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		
		case 38:
			// mHandler has no case for 38, so this post changes nothing; only the toast follows.
			mHandler.sendEmptyMessage(38);
			if (610 == stateCode) { // 服务器错误
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) { // 没有网络
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
	class listenerNegative implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgAdd.dismiss();

		}

	}

	class listenerPositive implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty name keeps the dialog open with a prompt; otherwise the dialog closes and
			// mRoomName is what createArea sends.
			mRoomName = dlgAdd.getName().toString();
			if (mRoomName == null || mRoomName.equals("")) {
				showShortToast("请输入房间名称");
				return;
			} else {
				dlgAdd.dismiss();
				createArea();
			}
		}
	}
}
