/*
 * Shows one page per place in a ViewPager, with a draggable grid below it holding the sensors of
 * the selected place. Refresh, resume and a session flag each call lazyload, which requests the
 * place list. The place reply (case 12) rebuilds the matching name, id and gateway lists, builds
 * the pages and calls doLazyload for the current index. The sensor reply (case 16) then fills list
 * at that index and rebuilds the grid through initGridView. index is the shared page cursor that
 * the click handlers and replies use to look up the current place. A long press starts edit mode,
 * drags reorder sensorIdArray, and the back key or a page change joins the array back into the
 * place and saves it.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.UDPClient.UDPClientDemo;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.pro.SHomeUserInfo;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.adapter.HomeDynamicAdapter;
import com.welrarix.uc.shome.view.adapter.MyViewPagerAdapter;
import com.welrarix.uc.shome.view.adapter.PageSlideSwitchAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeCustomIndicator;
import com.welrarix.uc.shome.widget.SHomeTextView;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ApiRequestListener, Observer {
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
	 * goes to the home screen; being static, it is kept across instances of this activity.
	 */
	private static long exitTime = 0;
	private Context context = this;
	private ViewPager mViewPager;
	private SHomeCustomIndicator mCustomIndicator;
	private MyViewPagerAdapter mAdapter;
	/**
	 * One GridView per place page, rebuilt by loadViews and handed to the pager adapter.
	 */
	private List<GridView> mLists;
	// 住所名称列表
	private List<String> placeNameList = new ArrayList<String>();
	// 所有placeId
	private List<String> placeIdList = new ArrayList<String>();
	// 所有地点
	private List<PlaceInfo> placeInfoList = null;
	// 所有sensorId
	private List<String> sensorIdList = new ArrayList<String>();
	// 当前住所页码
	private int index = 0;
	private GridView gv;
	/**
	 * Holds only the adapter of the last page built in loadViews, which is the one
	 * onPageScrollStateChanged notifies.
	 */
	private PageSlideSwitchAdapter mGridViewAdapter;
	/**
	 * Scratch value for the sensor being converted in case 16.
	 */
	private String htmlValue;
	private ProgressShow progressDialog;
	public DynamicGridView gridView;
	private SHomeTextView tvInfo;
	private boolean refreshOnResume;
	public boolean moveState = false; //!< 传感器变换位置
	private HomeDynamicAdapter gridAdapter;
	/**
	 * Sensor row maps per place page, indexed like placeNameList. Case 12 grows it to at least the
	 * place count, and case 16 replaces the entry at index.
	 */
	List<List<Map<String, String>>> list = new ArrayList<List<Map<String, String>>>();
	/**
	 * Per place, its position as text when it has gateways, otherwise an empty string, which case
	 * 16 treats as the cue to offer a gateway scan.
	 */
	private List<String> listGateway = new ArrayList<String>();
	/**
	 * The three maps are keyed by place id and handed to the session in case 12. Entries are
	 * overwritten per id and are never removed here.
	 */
	private Map<String, String> sensorIdsMap = new HashMap<String, String>();
	private Map<String, String> isstartsMap   = new HashMap<String, String>();
	private Map<String, PlaceInfo> placeInfoMap = new HashMap<String, PlaceInfo>();
	private List<String> imgIcoList = new ArrayList<String>();
	private List<String> bgColorList = new ArrayList<String>();
	private boolean sensorsLoaded = false;
	/**
	 * The place being reordered. It is set on a long press and on each drag, and saved by exitApp
	 * or onPageSelected.
	 */
	private PlaceInfo placeInfo = new PlaceInfo();
	/**
	 * Working order of the place's sensor ids while in edit mode, split on commas when edit mode
	 * starts.
	 */
	String[] sensorIdArray;
	UDPClientDemo udpClient;
	public UDPClientDemo getUdpClient() {
		return udpClient;
	}

	public void setUdpClient(UDPClientDemo udpClient) {
		this.udpClient = udpClient;
	}

	@Override
	protected void initView() {

		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.shome_main);

		mViewPager = (ViewPager) findViewById(R.id.shome_mobileom_commamd_viewpager);
		mCustomIndicator = (SHomeCustomIndicator) findViewById(R.id.shome_mobileom_indicator);
		gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvInfo = (SHomeTextView) findViewById(R.id.shome_txt);
		// Registering here makes update() receive the session's notifications, such as new alarm
		// text.
		mSession.addObserver(this);

		tvInfo.setText("系统消息");
		// An alpha of 150 out of 255 leaves the banner about 59% opaque.
		tvInfo.getBackground().setAlpha(150);
		tvInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// System messages belong to a place, so with no places only a toast is shown.
				// Otherwise the current page's name and id are passed on.
				if (placeNameList == null || placeNameList.size() <= 0) {
					showShortToast("对不起，无住所信息，查看不了系统消息");
				} else {
					bundle.putString("placeName", placeNameList.get(index));
					bundle.putString("placeId", placeIdList.get(index));
					openActivity(WarningAllShow.class, bundle);
				}

			}
		});
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TextView tvadd = (TextView) findViewById(R.id.shome_title_right_text);
		tvadd.setText("设置");

		LinearLayout layRe = (LinearLayout) findViewById(R.id.shome_title_left);
		TextView tvRefresh = (TextView) findViewById(R.id.shome_title_img_left);
		tvRefresh.setText("刷新");
		// Clearing the compound drawables leaves the left slot as the text "刷新" only.
		tvRefresh.setCompoundDrawables(null, null, null, null);
		TopBarUtil.createTopBar(context, new View[] { layRe, layAdd, findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.VISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
		layRe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reflash();
			}
		});

		layAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = null;
				Bundle placeBundle = new Bundle();
				// Settings opens even without places; the bundle then carries only sensorType,
				// with no id or name.
				if (placeInfoList != null && placeInfoList.size() > 0) {
					id = placeInfoList.get(index).getId();
					placeBundle.putString("id", id);
					placeBundle.putString("name", placeInfoList.get(index).getName());

				}
				placeBundle.putString("sensorType", "index");
				openActivity(GatewayTypeQuerySetting.class, placeBundle);
			}
		});
	}

	// 单击刷新
	public void reflash() {
		// Without a session the user is sent back to login: push is stopped, the session id is
		// cleared and this activity is finished.
		if (mSession == null) {
			mSession = Session.get(context);
			mSession.setLogin(false);
			PushService.actionStop(getApplicationContext());
			if (mSession.getUserInfo() != null) {
				mSession.getUserInfo().setJsesSionId(null);
			}
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		} else {

			lazyload();
		}
	}

	@Override
	protected void lazyload() {
		// The listener passed is this activity, so the place list comes back through onSuccess or
		// onError.
		super.lazyload();
		// 获取住所
		SHomeApi.getAllPalce(context, this, mSession);
	}

	@Override
	protected void onResume() {
		super.onRestart();
		// refreshOnResume is false on the first resume, so the initial load is left to the normal start-up
		// path and later resumes refresh.
		if (refreshOnResume) {
			reflash();
		}
		// Same logout path as reflash when the session is gone.
		if (mSession == null) {
			mSession = Session.get(context);
			mSession.setLogin(false);
			PushService.actionStop(getApplicationContext());
			if (mSession.getUserInfo() != null) {
				mSession.getUserInfo().setJsesSionId(null);
			}
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		} else {
			// A session flag set elsewhere asks for a one-time reload. It is cleared before
			// loading so it fires only once.
			if (mSession.isIndexRefresh()) {
				mSession.setIndexRefresh(false);
				lazyload(); // 获取住所
			}
		}
		refreshOnResume = true;
	}

	/**
	 * 初始化viewpager
	 */
	private void loadViews() {
		// One page per place name; with no places the pager gets an empty page list.
		int pageCount = placeNameList.size();
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			gv = new GridView(context);
			// Each page adapter receives the whole name list plus its own position i.
			mGridViewAdapter = new PageSlideSwitchAdapter(context, placeNameList, i);
			gv.setAdapter(mGridViewAdapter);
			gv.setGravity(Gravity.CENTER);
			gv.setClickable(true);
			gv.setFocusable(true);

			gv.setPadding(10, 4, 10, 4);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setNumColumns(1);
			mLists.add(gv);
		}

		mAdapter = new MyViewPagerAdapter(context, mLists);
		mViewPager.setAdapter(mAdapter);
		mCustomIndicator.setViewPager(mViewPager);
		mCustomIndicator.setOnPageChangeListener(new MyOnPageChanger());
		// Reselecting index keeps the same page shown after the place list reloads.
		mCustomIndicator.setCurrentItem(index);
		mCustomIndicator.setFillColor(Color.GRAY);
	}

	private void savePlace(PlaceInfo placeInfo) {
		SHomeApi.savePlace(context, this, placeInfo);
	}

	private void doLazyload(int position) {
		// 设备
		if (placeInfoList.get(position).getSensorIds() != null) {
			String[] sensorIdArray = placeInfoList.get(position).getSensorIds().split(",");
			sensorIdList.clear();
			for (int i = 0; i < sensorIdArray.length; i++) {
				sensorIdList.add(sensorIdArray[i]);
			}
			SHomeApi.getSensor(context, this, sensorIdList);
		} else {
			sensorIdList.clear();
			SHomeApi.getSensor(context, this, sensorIdList);
		}
	}

	private void initGridView() {
		// The grid adapter and all three listeners are attached again on every sensor reply for
		// the current page.
		if (list.get(index) != null) {
			gridAdapter = new HomeDynamicAdapter(context, list.get(index),
					getResources().getInteger(R.integer.shome_column_count), this, mSession);
			gridView.setAdapter(gridAdapter);
		}
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {
				Log.e("kw", "position:" + position);

			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// The new order lives only in sensorIdArray, built when edit mode starts, so each
				// drag moves on from the last. It is written back to the place when the back key
				// is pressed or the page changes while moveState is set.
				placeInfo = placeInfoList.get(index);
				// Moving forward shifts the items in between left. For [a,b,c,d] with old 1 and
				// new 3 the result is [a,c,d,b]. Moving back shifts them right: old 3 and new 0
				// gives [d,a,b,c]. Equal positions leave the array unchanged.
				if (oldPosition < newPosition) {
					String oldSensor = sensorIdArray[oldPosition];

					for (int i = oldPosition; i < newPosition; i++) {
						sensorIdArray[i] = sensorIdArray[i + 1];
					}
					sensorIdArray[newPosition] = oldSensor;
				} else {
					String oldSensor = sensorIdArray[oldPosition];

					for (int i = oldPosition; i > newPosition; i--) {
						sensorIdArray[i] = sensorIdArray[i - 1];
					}
					sensorIdArray[newPosition] = oldSensor;
				}

			}

		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press captures the current place and, when edit mode starts, its id order,
				// then enters edit mode. moveState tells the back key and page changes to save the
				// new order.
				placeInfo = placeInfoList.get(index);
				// Splitting only when edit mode starts keeps the drags already made if the user
				// long-presses again.
				if (!moveState) {
					sensorIdArray = placeInfo.getSensorIds().split(",");
				}
				gridView.startEditMode();
				gridAdapter.changeImageSate(true);
				moveState = true;
				return true;
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the row map built in case 16, so the keys read below are the ones
				// put there.
				Map<String, String> m = (Map<String, String>) parent.getAdapter().getItem(position);
				// Opening a sensor clears its alarm icon entry and writes the map back so the
				// session sees the change.
				if (mSession.getAlarmIco().get(m.get("sensor_id")) != null) {
					mSession.getAlarmIco().remove(m.get("sensor_id"));
					mSession.setAlarmIco(mSession.getAlarmIco());
				}
				if (m != null && m.size() > 0) {
					String sensorType = m.get("sensor_type");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The bundle renames some map keys, such as placeId to id and sensor_name to
					// sensorName.
					bundle.putString("id", m.get("placeId"));
					bundle.putString("sensorId", m.get("sensor_id"));
					bundle.putString("sensorName", m.get("sensor_name"));
					bundle.putString("roomName", m.get("home_name"));
					bundle.putString("name", m.get("placeName"));
					bundle.putString("bgColor", m.get("bg_color"));
					bundle.putString("status", m.get("status"));
					bundle.putString("imgIco", m.get("pic_url"));
					bundle.putString("htmlValue", m.get("htmlValue"));
					bundle.putString("battery", m.get("battery"));
					bundle.putString("sensorType", sensorType);
					bundle.putString("gatewayName", m.get("gatewayName"));
					bundle.putString("alias", m.get("alias"));					
					bundle.putString("serialno", m.get("serialno"));
		
					Log.e("serialno++++++++ ", m.get("serialno"));
					bundle.putString("gatewayId", m.get("gatewayId"));
					bundle.putString("value", m.get("value"));
					
					// The type name picks the screen by substring, checked in order: lamp (灯),
					// temperature (温), socket (插座), breaker (空开), camera (摄像). The first match
					// wins, and a name matching none opens DoorSensorDetailShow.
					if (sensorType.contains("灯")) {
						intent.setClass(context, LampInfoSetting.class);

					} else if (sensorType.contains("温")) {
						intent.setClass(context, TemperatureSensorDetailShow.class);
					} else if (sensorType.contains("插座")) {
						intent.setClass(context, SocketDetailShow.class);
					} else if (sensorType.contains("空开")) {
						intent.setClass(context, SocketDetailShow.class);
					} else if (sensorType.contains("摄像")) {
						// When the camera app package is not installed, a download prompt is shown
						// and the method returns without starting an activity.
						if (!Utils.isAppInstalled(context, "com.cms.iermu")) {
							final DialogShow dlgDownload = new DialogShow(context, R.style.SHome_DialogTheme);
							dlgDownload.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
							dlgDownload.setMode(DialogShow.TAG_MULTI_MODE);
							dlgDownload.setTitle(R.string.shome_dialog_title);
							dlgDownload.setMessage("请点击确定下载安装摄像头驱动获得更流畅体验！");
							dlgDownload.setPositive(R.string.shome_dialog_send, new OnClickListener() {

								@Override
								public void onClick(View v) {
									doDownloadBackground();
									dlgDownload.dismiss();

								}
							});
							dlgDownload.setNegative(R.string.shome_dialog_cancel, new OnClickListener() {

								@Override
								public void onClick(View v) {

									dlgDownload.dismiss();
								}
							});
							dlgDownload.show();
							return;
						} else {// 摄像
							// The camera is opened in the external app, passing the serial number
							// as deviceId in a JSON parameter together with a token from
							// getGeruiliToken.
							JSONObject param = new JSONObject();
							String pkg = "com.cms.iermu";
							intent = new Intent();
							try {
								param.put("deviceId", m.get("serialno"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							
							intent.putExtra("thirdAction", "MyLive");
							intent.putExtra("thirdToken", getGeruiliToken(false, m.get("serialno")));
							intent.putExtra("thirdParam", param.toString());
							SHomeUserInfo userinfo = new SHomeUserInfo();
							Log.e("trace +++++++++4444444444+++++++", param.toString()+"_"+userinfo.getUserId()); 
							openApp(pkg, intent);
						}

					} else {
						intent.setClass(context, DoorSensorDetailShow.class);
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int method, Object response) {
		// Every reply dismisses the progress dialog before its case runs.
		progressDismiss(progressDialog);
		switch (method) {
		// Place list response. placeNameList, placeIdList and listGateway are rebuilt in step, so
		// one position means the same place in all three.
		case 12:
			sensorsLoaded = false;
			PlaceStatusInfo placeStatusInfo = (PlaceStatusInfo) response;
			// Only code 1000 counts as success; any other code shows the server's description.
			if (placeStatusInfo.getCode() == 1000) {
				// The session's stored places are wiped and refilled from this reply, one insert
				// per place.
				mSession.deletePlaceAll();
				placeInfoList = placeStatusInfo.getData();
				if (placeInfoList != null && placeInfoList.size() > 0) {
					placeNameList.clear();
					placeIdList.clear();
					listGateway.clear();
					for (int i = 0; i < placeInfoList.size(); i++) {
						PlaceInfo placeInfo = placeInfoList.get(i);
						mSession.insetPlace(placeInfo);
						String placeName = placeInfo.getName();
						String placeId = placeInfo.getId();
						String sensorId = placeInfo.getSensorIds();
						// A null value or the text "null" is stored as an empty string, both for
						// sensor ids and for isstarts.
						if (sensorId == null || "null".equals(sensorId)) {
							sensorId = "";
						}
						String isstarts=placeInfo.getIsstarts();
						 if(isstarts==null||"null".equals(isstarts)){
							 isstarts="";
						 }
						sensorIdsMap.put(placeId, sensorId);
						isstartsMap.put(placeId, isstarts);
						placeInfoMap.put(placeId, placeInfo);
						placeNameList.add(placeName);
						placeIdList.add(placeId);
						// A place with three gateways at position 2 stores "2", and one with none
						// stores "". Only the empty case matters in case 16.
						if (placeInfoList.get(i).getGatewayIds().size() > 0) {
							listGateway.add(i + "");
						} else {
							listGateway.add("");
						}
						// list only grows, so a page keeps its old sensor rows until case 16
						// replaces them.
						if (list.size() < placeInfoList.size()) {
							list.add(new ArrayList<Map<String, String>>());
						}
					}
					mSession.setSensorIdsMap(sensorIdsMap);
					mSession.setIsstartsMap(isstartsMap);
					mSession.setPlaceInfoMap(placeInfoMap);
					loadViews(); // 初始化viewpager
					// With a single place the cursor is forced to its only page.
					if (placeInfoList.size() == 1) {
						index = 0;
					}
					// Only the current page's sensors are requested; other pages load when
					// selected.
					doLazyload(index);

				} else {
					// 没有住所了：清空页面和传感器
					placeNameList.clear();
					placeIdList.clear();
					listGateway.clear();
					loadViews();
					// Without places the grid loses its adapter, so no stale sensors stay visible.
					gridView.setAdapter(null);
				}
			} else {
				showShortToast(placeStatusInfo.getDes());
			}
			break;
		case 16:
			sensorsLoaded = true;
			progressDismiss(progressDialog);
			// The gateway prompt is shown before the reply code is checked, so it appears for a
			// place without gateways even when the sensor request fails. Cancelling sets
			// refreshOnResume.
			if (listGateway.get(index) != null) {
				if (listGateway.get(index).equals("")) {
					final DialogShow dlgGatewayScan = new DialogShow(context, R.style.SHome_DialogTheme);
					dlgGatewayScan.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
					dlgGatewayScan.setMode(DialogShow.TAG_MULTI_MODE);
					dlgGatewayScan.setTitle("提示");
					dlgGatewayScan.setContentMode(DialogShow.TXT_TEXT_MODE);
					dlgGatewayScan.setMessage(getString(R.string.shome_gateway_content));
					dlgGatewayScan.setPositive(R.string.shome_dialog_send, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("id", placeIdList.get(index));
							bundle.putString("name", placeNameList.get(index));
							openActivity(GatewayScanCapture.class, bundle);
							dlgGatewayScan.dismiss();
						}
					});
					dlgGatewayScan.setNegative(R.string.shome_dialog_cancel, new OnClickListener() {

						@Override
						public void onClick(View v) {
							refreshOnResume = true;
							dlgGatewayScan.dismiss();
						}
					});
					dlgGatewayScan.show();
				}
			}
			// Rows are built only for non-null sensors that are not skipped as sub-devices, in the
			// order the server returned them.
			SensorStatusInfo result = (SensorStatusInfo) response;
			if (result.getCode() == 1000) {
				imgIcoList.clear();
				bgColorList.clear();
				List<SensorInfo> sonsorList = result.getData();
				List<Map<String, String>> pageSensors = new ArrayList<Map<String, String>>();
				if (sonsorList != null && sonsorList.size() > 0) {
					for (int i = 0; i < sonsorList.size(); i++) {
						if (sonsorList.get(i) == null) {
							continue;
						}
						String typeNo = sonsorList.get(i).getTypeno();
						String serialno = sonsorList.get(i).getSerialno();
								// 跳过满足条件的子设备
								if(serialno.startsWith("00137A")&&("1".equals(typeNo)||"4".equals(typeNo))&&(serialno.endsWith("01")||serialno.endsWith("03")))	{
									continue;
										}
						String placeName = sonsorList.get(i).getPlacename();
						Map<String, String> map = new HashMap<String, String>();
						map.put("sensorId", sonsorList.get(i).getId());
						map.put("placeName", placeName);
						map.put("placeId", sonsorList.get(i).getPlaceid());							
						htmlValue = sonsorList.get(i).getHtmlValue() == null ? "" : sonsorList.get(i).getHtmlValue();						
						// Type number 11 always gets an empty htmlValue, whatever the server sent.
						if ("11".equals(typeNo)) {
							map.put("htmlValue", "");
							} else {
							map.put("htmlValue", htmlValue);
							}
						map.put("home_name", sonsorList.get(i).getAreaname());
						map.put("sensor_type", sonsorList.get(i).getTypename());
						map.put("sensor_id", sonsorList.get(i).getId());
						map.put("sensor_name", sonsorList.get(i).getAlias());
						// place_id comes from the current page, while placeId comes from the
						// sensor's own data.
						map.put("place_id", placeIdList.get(index));
						// A null status, battery, gateway name or gateway id defaults to "0"; a
						// null icon or color defaults to "".
						map.put("status", sonsorList.get(i).getStatus() == null ? "0" : sonsorList.get(i).getStatus().toString());
						map.put("battery", sonsorList.get(i).getBattery() == null ? "0" : sonsorList.get(i).getBattery());
						String picUrl = sonsorList.get(i).getIcon() == null ? "" : sonsorList.get(i).getIcon();
						String bgColor = sonsorList.get(i).getColor() == null ? "" : sonsorList.get(i).getColor();
						map.put("pic_url", picUrl);
						map.put("bg_color", bgColor);
						map.put("gatewayName", sonsorList.get(i).getGatewayname() == null ? "0" : sonsorList.get(i).getGatewayname());
						map.put("gatewayId", sonsorList.get(i).getGatewayid() == null ? "0" : sonsorList.get(i).getGatewayid());
						map.put("alias", sonsorList.get(i).getAlias());
						map.put("serialno", sonsorList.get(i).getSerialno());
						map.put("islink", sonsorList.get(i).getIslink() + "");
						
						map.put("value", sonsorList.get(i).getValue());
						imgIcoList.add(picUrl);
						bgColorList.add(bgColor);
						pageSensors.add(map);
					}
				}
				// set needs list to have an entry at index, which case 12 ensures by growing list
				// to the place count.
				list.set(index, pageSensors);
				initGridView();

			} else {
				showShortToast(result.getDes());
			}
			break;
		case 64:
			PlaceStatusInfo resultSave = (PlaceStatusInfo) response;
			if (resultSave.getCode() == 1000) {
				// A successful save redraws the grid from the adapter's current data; no data is
				// changed here.
				gridAdapter.notifyDataSetChanged();
			} else {
				showShortToast(resultSave.getDes());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int method, Object errorCode) {
		// The error code's text is parsed as an int, so non-numeric text throws
		// NumberFormatException. Only 610 and 600 show a message; other codes just dismiss the
		// progress dialog.
		int stateCode = Integer.valueOf(errorCode.toString());
		progressDismiss(progressDialog);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	private void exitApp() {
		// Example: with exitTime 10000, a press at 11500 is 1500 ms later and goes home, while a
		// press at 12500 is outside the window. In edit mode, a press outside the window saves the
		// order and leaves edit mode without touching exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
		
			if (moveState) {
				// Joining [a,c,d,b] gives "a,c,d,b," before the trailing comma is cut off.
				String sensorIds = "";
				for (int i = 0; i < sensorIdArray.length; i++) {
					sensorIds = sensorIds + sensorIdArray[i] + ",";
				}
				sensorIds = sensorIds.substring(0, sensorIds.length() - 1);
				placeInfo.setSensorIds(sensorIds);
				savePlace(placeInfo);
				moveState = false;
				gridView.stopEditMode();
				gridAdapter.changeImageSate(false);
			} else {
				showShortToast(getString(R.string.shome_sys_exit));
				exitTime = System.currentTimeMillis();
			}

		} else {
			// This sends the user to the launcher's home screen instead of finishing the activity.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		exitApp();

	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Integer) {
			// Only the Integer 10 notification updates the banner; other data is ignored.
			if ((Integer) data == 10) {
				tvInfo.setText(mSession.getAlarmMessageInfo());
			}
		}
	}

	class MyOnPageChanger implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int scrollState) {
			// Only the adapter of the last page built by loadViews is notified.
			mGridViewAdapter.notifyDataSetChanged();

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// index is updated first so that the sensor reload below targets the newly selected
			// page. The save uses placeInfo, which still holds the place being edited.
			index = position;
			if (moveState) {
				String sensorIds = "";
				for (int i = 0; i < sensorIdArray.length; i++) {
					sensorIds = sensorIds + sensorIdArray[i] + ",";
				}
				sensorIds = sensorIds.substring(0, sensorIds.length() - 1);
				placeInfo.setSensorIds(sensorIds);
				savePlace(placeInfo);
				gridView.stopEditMode();
				moveState = false;
			}
			// sensorsLoaded only becomes true after the first sensor response, so page swipes load sensors
			// only from then on.
			if (sensorsLoaded) {
				doLazyload(index);
			}
		}
	}
}
