/*
 * Lists alarm messages for one deployment place, fetched from the server page by page. initData
 * requests page 0; pull-to-refresh resets the page index to 0 and loading more increments it, each
 * request starting on a new thread. onSuccess appends each page's messages to listHistory as maps
 * of time, a fixed TODAY and content, creating the adapter for the first page and notifying it
 * afterwards, while onError gives a failed page back. The handler ends the list's refresh or
 * load-more state and closes the progress dialog on the thread that created it.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.view.adapter.DoorSensorAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeDynamicListView;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报警信息显示
 */
public class WarningAllShow extends BaseActivity implements SHomeDynamicListView.DynamicListViewListener,ApiRequestListener {

	private Context context = this;

	// 历史地址
	private TextView tvAddress;

	// 历史列表
	private  SHomeDynamicListView lvwHistory;

	//报警信息显示
	private  DoorSensorAdapter adapter;

	// 地址
	private String placeName,placeId;
	
	/**
	 * Backing list of the adapter; it is cleared when page 0 arrives and otherwise only appended
	 * to.
	 */
	private List<Map<String, String>> listHistory = new ArrayList<Map<String, String>>();// 用来装载所有报警信息的集合

	/**
	 * Page index sent with each request; 0 is the first page.
	 */
	private int currentIndex = 0;// 当前查询记录数

	private SHomeAlarmMessageInfo info = new SHomeAlarmMessageInfo();
	private List<SHomeAlarmMessageInfo> listAlarm = new ArrayList<SHomeAlarmMessageInfo>();
	// 初始的偏移量
	private int offset = 0;
	
	private CacheManager manager;
	
	private ProgressShow progressDialog;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_warning_all_show);

		tvAddress = (TextView) findViewById(R.id.shome_deploy_address);
		lvwHistory = (SHomeDynamicListView) findViewById(R.id.shome_door_sensor_history_detail);
		lvwHistory.setDoMoreWhenBottom(false);
		lvwHistory.setOnRefreshListener(this);
		lvwHistory.setOnMoreListener(this);
		
		mModule.addActivity(this);
	}

	
	@Override
	public boolean onRefreshOrMore(SHomeDynamicListView dynamicListView,
			boolean isRefresh) {
	  // Both branches change currentIndex and send the request from a worker thread; the reply
	  // later reaches onSuccess or onError, which end the list's refresh or load-more state.
	  if (isRefresh) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					currentIndex = 0;
					lazyload(currentIndex);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					currentIndex = currentIndex + 1;
					lazyload(currentIndex);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return false;
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();

		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content) }, new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));

	}

	@Override
	protected void initData() {
		super.initData();

		Bundle b = getIntent().getExtras();
		// Without extras, placeName and placeId stay null and the first request is sent with a
		// null place.
		if (b != null) {
			placeName = b.getString("placeName");//部署的名称
			placeId = b.getString("placeId");//部署地址id(placeId)
			}
		tvAddress.setText(placeName);//部署的名称
		
		info.setUserId(mSession.getUserId());
		
		lazyload(currentIndex);


	
	}
	
	
	/**
	 * Moves offset forward by 10, reads the next 10 cached alarms and appends them; message 1 then
	 * refreshes the adapter and ends the load-more state.
	 */
	private void loadMore(){
		offset = offset + 10;
		listAlarm = manager.findAlarm(info, 10, offset);
		for (int i = 0; i < listAlarm.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", listAlarm.get(i).getTime());
			map.put("day", "TODAY");
			map.put("content", listAlarm.get(i).getMessage());
			listHistory.add(map);
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * activity: 0 ends refreshing, 1 ends loading more, 18 closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 首次加载失败时列表适配器尚未创建
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lvwHistory.doneRefresh();
			}else if(msg.what == 1){
				adapter.notifyDataSetChanged();
				lvwHistory.doneMore();
			}else if (msg.what == 18) {
				progressDismiss(progressDialog);
			}else {
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Requests 10 messages of the given page for placeId.
	 */
	protected void lazyload(int currentIndex) {
		SHomeApi.getAlarmMessage(context, this, placeId,currentIndex , 10);
	}

	/**
	 * 查询历史数据
	 */
	private List<Map<String, String>> getData() {
		// Rebuilds listHistory from listAlarm, dropping all earlier entries.
		listHistory.clear();
		for (int i = 0; i < listAlarm.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", listAlarm.get(i).getTime());
			map.put("day", "TODAY");
			map.put("content", listAlarm.get(i).getMessage());
			listHistory.add(map);
		}
		return listHistory;
	} 
	
	

	@Override
	public void onSuccess(int method, Object obj) {
		// Every successful reply closes the progress dialog first, whatever the method.
		handler.sendEmptyMessage(18);
		switch (method) {
		case 18:
			AlarmMessageStatusInfo info = (AlarmMessageStatusInfo) obj;
			List<AlarmMessageInfo> alarmlist = info.getData();
			if (alarmlist != null && alarmlist.size() > 0) {
				if (currentIndex == 0) {
					listHistory.clear();
				}
				for (int i = 0; i < alarmlist.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("time", alarmlist.get(i).getTime());
					map.put("day", "TODAY");
					map.put("content", alarmlist.get(i).getMessage());
					listHistory.add(map);
					
					// The time of the page's last message is stored in the session.
					if(i==alarmlist.size()-1)
					{
						mSession.setAlarmTime(alarmlist.get(i).getTime());
					}
					
				}

				// Page 0 (or the first page that came back, if page 0 failed) gets a new adapter;
				// later pages only notify the existing one.
				if (currentIndex == 0 || adapter == null) {
					adapter = new DoorSensorAdapter(context, listHistory);
					lvwHistory.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {
				showShortToast("无历史数据");
			}

			if (currentIndex == 0) {
				lvwHistory.doneRefresh();				
			} else {
				lvwHistory.doneMore();
				// A "load more" that brought nothing gives its page back, so the next one asks again.
				if (alarmlist == null || alarmlist.size() == 0) {
					currentIndex = currentIndex - 1;
				}
			}

			break;
		default:
			break;
		
		}
	}

	@Override
	public void onError(int method, Object obj) {
		int stateCode = Integer.valueOf(obj.toString());
		// Message 0 ends the refresh state; a failed "load more" also ends its own state and gives
		// its page back, so the next "load more" asks for the same page.
		handler.sendEmptyMessage(0);
		if (currentIndex > 0) {
			currentIndex = currentIndex - 1;
			lvwHistory.doneMore();
		}
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

}
