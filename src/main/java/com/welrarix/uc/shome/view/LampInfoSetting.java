/*
 * Shows the settings screen for one light sensor: its on/off state, a brightness seek bar, the
 * default scene's name and brightness, and a pull-to-refresh list of the other scenes. Each user
 * action (toggle icon, seek-bar release, rename dialogs, title-bar menu) sends an SHomeApi request
 * with this activity as listener, and onSuccess dispatches the reply by method code to update the
 * views or reload the scenes. The state shared across these paths is sensorId, onOff,
 * defultSceneInfo and isUpdataName. sensorId comes from the intent extras in initData, and every
 * request sends it.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrarix.uc.shome.Constants;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.LampInfoSettingAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView.OnRefreshListener;
import com.welrarix.uc.shome.widget.SHomeSeekbar;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LampInfoSetting extends BaseActivity implements OnClickListener, ApiRequestListener, Observer {
	private Context context = LampInfoSetting.this;
	private SHomeMyHeaderListView listView;

	private LampInfoSettingAdapter adapter;
	/**
	 * After a scene load this holds the scenes whose status is not 0; the adapter is built on this
	 * list.
	 */
	private List<SensorSceneInfo> sensorList = new ArrayList<SensorSceneInfo>();
	/**
	 * The scene with status 0 from the last successful load; it stays null until a load finds one,
	 * and the rename and seek-bar paths check for that.
	 */
	private SensorSceneInfo defultSceneInfo;

	private SHomeSeekbar lampSeek;
	private TextView tvLiang, tvName, tvNoDate, tvSmailTitle;
	private ImageView imgOnOff, icoLamp;
	private LinearLayout linearName, linearData;

	private TextView tvNumber, tvLocation;
	private String sensorName, sensorId;
	private Button btnSaveData;
	private int defultPosition;
	// 0: lamp is on, 1: lamp is off
	private int onOff = 0;
	/**
	 * Index in sensorList where the status-0 scene was found; removing at this index takes that
	 * scene out of the list.
	 */
	private int location;
	private ProgressShow progressDialog;

	/**
	 * Set only by a scene rename, so that the 56 reply reloads the scenes after a rename but not
	 * after a seek-bar save, which goes through the same request.
	 */
	boolean isUpdataName = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				loadDate();
				break;
			case 22:
				defultPosition = msg.getData().getInt("position");
				break;
			case 51:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDismiss(progressDialog);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Asks for confirmation before leaving, but both buttons only close the dialog and finish the
	 * activity, so nothing is saved either way.
	 */
	private void quit() {
		final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
		dlgDelete.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
		dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
		dlgDelete.setTitle("提示");
		dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
		dlgDelete.setMessage("是否保存设置？");
		dlgDelete.setPositive(R.string.shome_dialog_send, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgDelete.dismiss();
				finish();
			}
		});
		dlgDelete.setNegative(R.string.shome_dialog_cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgDelete.dismiss();
				finish();
			}
		});
		dlgDelete.show();
	}

	@Override
	protected void initView() {
		// Registers with the session so that update receives its notifications; onDestroy removes
		// the registration.
		mSession.addObserver(this);
		setContentView(R.layout.shome_ui_lamp);
		tvSmailTitle = (TextView) findViewById(R.id.shome_deploy_address);
		tvSmailTitle.setOnClickListener(this);
		imgOnOff = (ImageView) findViewById(R.id.ico_on_off);
		icoLamp = (ImageView) findViewById(R.id.ico_lamp);
		imgOnOff.setOnClickListener(this);
		tvNoDate = (TextView) findViewById(R.id.tv_no_date);
		tvLiang = (TextView) findViewById(R.id.lamp_liang);
		linearName = (LinearLayout) findViewById(R.id.linear_lamp_scene_name);
		linearName.setOnClickListener(this);
		linearData = (LinearLayout) findViewById(R.id.linear_data);
		tvName = (TextView) findViewById(R.id.lamp_scene_name);
		lampSeek = (SHomeSeekbar) findViewById(R.id.lamp_scene_bulk);
		lampSeek.setOnSeekBarChangeListener(pushSeek);
		tvNumber = (TextView) findViewById(R.id.shome_lamp_number);
		tvLocation = (TextView) findViewById(R.id.shome_lamp_location);
		listView = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_listview);
		// Pulling the list down reloads the scenes, and the reply-51 branch ends the refresh
		// indicator.
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadDate();
			}
		});
		mModule.addActivity(this);
	}

	private void loadDate() {
		// The reply comes back to onSuccess; its 51 branch fills the default-scene header and the
		// list.
		SHomeApi.getLightSensorSceneInfo(context, this, sensorId);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout menu = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(context,
				new View[] { findViewById(R.id.shome_title_left), menu, findViewById(R.id.shome_title_content) },
				new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));

		LinearLayout backImage = (LinearLayout) findViewById(R.id.shome_title_left);
		backImage.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (Constants.LAMPFLAGE) {
					finish();
				} else {
					finish();
				}
			}
		});

		// The title-bar menu adds a scene with brightness 50 and a last argument of 1, unlike the
		// automatic default scene created in the reply-51 branch, which passes 0.
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addLamp();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Needs the views found in initView, since the extras are written straight into them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tvSmailTitle.setText(bundle.getString("sensorName"));
			sensorId = bundle.getString("sensorId");
			String state = bundle.getString("htmlValue");
			// The session's cached sensor entry, when there is one, takes precedence over the
			// htmlValue extra. Either way, a value equal to the marker string puts the lamp in
			// state 0 (on); any other value puts it in state 1 (off).
			if (mSession.getSensorMap().get(sensorId) == null) {
				if (state.equals("开")) {
					onOff = 0;
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
					icoLamp.setImageResource(R.drawable.shome_znd_on);
				} else {
					onOff = 1;
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
					icoLamp.setImageResource(R.drawable.shome_znd_offg);
				}
			} else {
				if (mSession.getSensorMap().get(sensorId).getHtmlValue().equals("开")) {
					onOff = 0;
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
					icoLamp.setImageResource(R.drawable.shome_znd_on);
				} else {
					onOff = 1;
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
					icoLamp.setImageResource(R.drawable.shome_znd_offg);
				}
			}
			tvNumber.setText(sensorId);
			tvLocation.setText(bundle.getString("roomName"));
		}
	}

	@Override
	protected void lazyload() {
		super.lazyload();
		// Starts the first scene load for the sensor set by initData.
		SHomeApi.getLightSensorSceneInfo(context, this, sensorId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_deploy_address:

			final DialogShow dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);

			dlgUpdate.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			dlgUpdate.setTitle(getString(R.string.shome_dialog_input_sensor));
			dlgUpdate.setName(tvSmailTitle.getText().toString());
			dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
			dlgUpdate.setContentMode(DialogShow.TXT_EDIT_MODE);
			dlgUpdate.setPositive(R.string.shome_dialog_send, new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLamp(dlgUpdate.getName());
					dlgUpdate.dismiss();
				}
			});
			dlgUpdate.setNegative(R.string.shome_dialog_cancel, new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgUpdate.dismiss();
				}
			});
			dlgUpdate.show();
			break;
		case R.id.ico_on_off:

			// onOff is flipped before the request goes out; the reply-53 branch then sets the
			// icons to match.
			if (onOff == 0) {
				onOff = 1;
				SHomeApi.setLightSensorStatusInfo(context, this, sensorId, 0);
			} else {
				onOff = 0;
				// Switching on sends the brightness shown in tvLiang, so the lamp comes back at
				// its last level. If the label shows 0, it sends 1 instead.
				int jdt = Integer.valueOf(tvLiang.getText().toString());
				// switching on with brightness 0 would leave the lamp dark
				if (jdt == 0) {
					jdt = 1;
				}
				SHomeApi.setLightSensorStatusInfo(context, this, sensorId, jdt);
			}

			break;
		case R.id.linear_lamp_scene_name:

			final DialogShow dlgUpdateName = new DialogShow(context, R.style.SHome_DialogTheme);

			dlgUpdateName.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			dlgUpdateName.setTitle(getString(R.string.lamp_small_title_name));
			dlgUpdateName.setName(tvName.getText().toString());
			dlgUpdateName.setMode(DialogShow.TAG_MULTI_MODE);
			dlgUpdateName.setContentMode(DialogShow.TXT_EDIT_MODE);
			dlgUpdateName.setPositive(R.string.shome_dialog_send, new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateSceneName(dlgUpdateName.getName());
					dlgUpdateName.dismiss();
				}
			});
			dlgUpdateName.setNegative(R.string.shome_dialog_cancel, new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgUpdateName.dismiss();
				}
			});
			dlgUpdateName.show();
			break;
		default:
			break;
		}

	}

	private void addLamp() {
		// Defaults for a new scene: brightness 50 and an empty second text argument.
		SHomeApi.addLightSensorScene(context, this, sensorId, 50, "", "白天", 1);

	}

	private void updateLamp(String name) {
		this.sensorName = name;
		SHomeApi.updateSensor(context, this, sensorId, sensorName);

	}

	private void updateSceneName(String sceneName) {
		// Without a default scene from a scene load there is nothing to rename.
		if (defultSceneInfo == null) {
			return;
		}
		isUpdataName = true;
		// The server call takes a list, so the single renamed scene is wrapped in a one-element
		// list.
		List<SensorSceneInfo> sensor = new ArrayList<SensorSceneInfo>();
		defultSceneInfo.setName(sceneName);
		sensor.add(defultSceneInfo);
		updateSceneName(sensor);
	}

	private void updateSceneName(List<SensorSceneInfo> sensor) {
		SHomeApi.updateLightSensorSceneList(context, this, sensor);

	}

	private void updateLampValue(int lightValue) {

		SHomeApi.setLightSensorInfo(context, this, sensorId, lightValue);

	}

	private SeekBar.OnSeekBarChangeListener pushSeek = new SeekBar.OnSeekBarChangeListener() {

		// Worked case: the label shows 30 and the lamp is off (onOff 1). The default scene gets
		// brightness 30 and is sent as a scene update, the sensor gets brightness 30, and the
		// icons switch to on with onOff set to 0. If no default scene has been loaded, only the
		// sensor brightness is sent.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The new value is saved on the default scene (reply 56), when a scene load has found
			// one, and as the lamp's live brightness (reply 52).
			int jdt = Integer.valueOf(tvLiang.getText().toString());
			if (defultSceneInfo != null) {
				defultSceneInfo.setLightValue(jdt);
				seekBar.setProgress(jdt);
				List<SensorSceneInfo> sensor = new ArrayList<SensorSceneInfo>();
				defultSceneInfo.setLightValue(jdt);
				sensor.add(defultSceneInfo);
				updateSceneName(sensor);
			}
			updateLampValue(jdt);

			if (onOff == 1 && jdt > 0) {
				imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
				icoLamp.setImageResource(R.drawable.shome_znd_on);
				onOff = 0;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Keeps tvLiang equal to the bar position; onStopTrackingTouch and the on/off toggle
			// read the value back from this label.
			seekBar.setProgress(progress);
			tvLiang.setText(progress + "");
		}
	};

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 40: {
			SensorStatusInfo sensorStatusInfo = (SensorStatusInfo) obj;
			// Code 1000 means success in every branch here; any other code shows the reply's
			// description, or in 52 a fixed error string.
			if (sensorStatusInfo.getCode() == 1000) {
				// The new alias is taken from the first data entry the server returns, not from
				// the text entered in the dialog.
				tvSmailTitle.setText(sensorStatusInfo.getData().get(0).getAlias());
				showShortToast("修改成功");
			} else {
				showShortToast(sensorStatusInfo.getDes());
			}
		}
			break;
		case 51: {
			// The progress dialog is closed through the handler whether the load succeeded or not.
			mHandler.sendEmptyMessage(51);
			SensorSceneStatusInfo resultList = (SensorSceneStatusInfo) obj;
			if (resultList.getCode() == 1000) {
				listView.onRefreshComplete();
				sensorList.clear();
				// The field now refers to the list from the reply, so the adapter and the later
				// removal work on the server's data.
				sensorList = resultList.getData();
				if (null != sensorList && sensorList.size() > 0) {
					linearData.setVisibility(View.VISIBLE);
					tvNoDate.setVisibility(View.GONE);
					for (int i = 0; i < sensorList.size(); i++) {
						// status 0 marks the default scene, shown above the list
						if (sensorList.get(i).getStatus() == 0) {
							location = i;
							tvName.setText(sensorList.get(i).getName());
							lampSeek.setProgress(sensorList.get(i).getLightValue());
							sensorList.get(i).getLightValue();

							tvLiang.setText(sensorList.get(i).getLightValue() + "");

							defultSceneInfo = sensorList.get(i);
							sensorList.remove(location);
						}
					}

					adapter = new LampInfoSettingAdapter(context, sensorList, mHandler);
					listView.setAdapter(adapter);
				} else {
					linearData.setVisibility(View.GONE);
					// A sensor with no scenes gets a default one (brightness 50, last argument 0);
					// a successful reply 54 then reloads the scenes.
					SHomeApi.addLightSensorScene(context, this, sensorId, 50, "", "白天", 0);
				}
			} else {
				showShortToast(resultList.getDes());
			}

		}
			break;
		case 53: {
			StatusInfo resultOnOff = (StatusInfo) obj;
			if (resultOnOff.getCode() == 1000) {
				// onOff already holds the new state set in onClick, so the icons are set from it.
				// On a failure only the description is shown, and the icons keep their previous
				// image.
				if (onOff == 1) {
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_close);
					icoLamp.setImageResource(R.drawable.shome_znd_offg);
				} else {
					imgOnOff.setImageResource(R.drawable.shome_lightbtn_open);
					icoLamp.setImageResource(R.drawable.shome_znd_on);
				}
			} else {
				showShortToast(resultOnOff.getDes());
			}
		}
			break;
		case 52: {
			StatusInfo resultLampValue = (StatusInfo) obj;
			if (resultLampValue.getCode() == 1000) {
				showShortToast("修改成功");
			} else {
				showShortToast(R.string.shome_server_error);
			}
		}
			break;
		case 56: {
			StatusInfo resultsceneName = (StatusInfo) obj;
			if (resultsceneName.getCode() == 1000) {
				showShortToast("修改成功");
				// Only a rename reloads the list, which refreshes the header name from the server;
				// for a seek-bar save the local scene object already holds the new brightness.
				if (isUpdataName) {
					loadDate();
					isUpdataName = false;
				}
			} else {
				showShortToast(resultsceneName.getDes());
			}
		}
			break;
		case 54: {
			StatusInfo result = (StatusInfo) obj;
			if (result.getCode() == 1000) {
				showShortToast("添加成功");
				// Reloads the scenes so that a newly added one appears.
				loadDate();
			} else {
				showShortToast(result.getDes());
			}

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// The error object's text is parsed as an integer status. 610 and 600 each show their own
		// message, and any other status shows nothing. The progress dialog is closed in every
		// case.
		int stateCode = Integer.valueOf(obj.toString());
		mHandler.sendEmptyMessage(51);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		if (Constants.LAMPFLAGE) {
			finish();
		} else {
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void update(Observable observable, Object data) {
		// Only Integer notifications count, and only while this activity is the top activity of
		// the most recent task. Every command id falls into the default branch and is ignored.
		if (data instanceof Integer && getRunningActivityName().equals(this.getClass().getName())) {
			Integer cmdid = (Integer) data;
			switch (cmdid) {
			default:
				break;
			}

		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the registration made in initView, so the session stops notifying this finished
		// activity.
		mSession.deleteObserver(this);
		super.onDestroy();
	}

	private String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the class name of the top activity in the most recently started task; update
		// compares it with this class.
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}
}
