/*
 * Lists the user's places and lets them add, rename and delete them through SHomeApi calls whose
 * replies come back to onSuccess or onError. initView loads the list, and pull-to-refresh loads it
 * again. onSuccess branches on the request code: it updates placeNameList and placeInfoList
 * together, mirrors each change into mSession, and sets a new InformationAdapter. mHandler is
 * passed to each adapter; message 0 or 1 carries a "position" and opens the rename or delete
 * dialog, recording upPosition or delPosition. Each dialog's confirm listener then sends the
 * request, and the reply handler uses the same stored position, so the two lists must stay
 * index-aligned throughout.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.InformationAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * CLASS: 位置信息
 * 
 */
public class InformationActivity extends BaseActivity implements
		ApiRequestListener {

	/**
	 * The activity itself, passed as the Context to dialogs, adapters and API calls.
	 */
	private Context context = this;

	private DialogShow dlgAdd;
	private DialogShow dlgUpdate;
	private DialogShow dlgDelete;

	/**
	 * Row labels for the adapter; index i here is the name of placeInfoList.get(i), and every
	 * branch of onSuccess changes both lists at the same index.
	 */
	private List<String> placeNameList = new ArrayList<String>();
	private List<PlaceInfo> placeInfoList = new ArrayList<PlaceInfo>();
	/**
	 * Holds the data of the most recent create reply.
	 */
	private List<PlaceInfo> createPlaceInfoList;
	private TextView txtTile;
	private SHomeMyHeaderListView lvwInfo;
	
	/**
	 * Set when the rename dialog opens, then read again by ListenerPositiveUpdate, updatePlace and
	 * the rename reply; if rows change before the reply, it refers to whatever place now sits in
	 * that row.
	 */
	private int upPosition;
	/**
	 * Set when the delete dialog opens and read by ListenerPositiveDelete and by the delete reply,
	 * in the same way as upPosition.
	 */
	private int delPosition;
	private String mAddName="";
	private String mUpdateName="";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();

			switch (msg.what) {

			case 0: // 位置编辑弹出框
				upPosition = bundle.getInt("position");
				dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dmUpdate = getResources().getDisplayMetrics();
				dlgUpdate.setScreenWidth(dmUpdate.widthPixels);
				dlgUpdate.setTitle("修改住所名称");
				// Fills the edit field with the row's current name.
				dlgUpdate.setName(placeNameList.get(upPosition));
				dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
				dlgUpdate
						.setContentMode(DialogShow.TXT_EDIT_MODE);

				ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
				ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();

				dlgUpdate.setPositive(R.string.shome_dialog_send,
						listPosUpdate);
				dlgUpdate.setNegative(R.string.shome_dialog_cancel,
						listNagUpdate);
				dlgUpdate.show();
				break;
			case 1:// 位置删除弹出框
				delPosition = bundle.getInt("position");
				dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				dlgDelete.setScreenWidth(dm.widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_delete_place);
				dlgDelete
						.setContentMode(DialogShow.TXT_TEXT_MODE);
				String message = getResources().getString(
						R.string.shome_dialog_delete_content);
				dlgDelete.setMessage(message
						+ placeInfoList.get(delPosition).getName() + "吗？");
				ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
				ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
				dlgDelete.setPositive(R.string.shome_dialog_send,
						listPosDelete);
				dlgDelete.setNegative(R.string.shome_dialog_cancel,
						listNagDelete);
				dlgDelete.show();
				break;
			}
		}
	};

	int i = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_information);
		txtTile = (TextView) findViewById(R.id.shome_deploy_address);
		txtTile.setText("住所信息");
		lvwInfo = (SHomeMyHeaderListView) findViewById(R.id.shome_information_list);
		lvwInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// Refreshing repeats the first fetch; the reply to it (method 12) ends the refresh state
		// by calling onRefreshComplete.
		lvwInfo.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 获取住所数据。
				SHomeApi.getAllPalce(context, InformationActivity.this, mSession);
			}
		});

		mModule.addActivity(this);
		SHomeApi.getAllPalce(context, this, mSession);
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The right title slot is made visible here and acts as the add button.
		final LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left), layAdd,
						findViewById(R.id.shome_title_content) },
				new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE },
				getString(R.string.shome_app_name));

		layAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				dlgAdd.setScreenWidth(dm.widthPixels);
				dlgAdd.setTitle(R.string.shome_dialog_input_new_addr);
				dlgAdd.setMode(DialogShow.TAG_MULTI_MODE);
				dlgAdd.setContentMode(DialogShow.TXT_EDIT_MODE);

				ListenerPositiveAdd listPosAdd = new ListenerPositiveAdd();
				ListenerNegativeAdd listNagAdd = new ListenerNegativeAdd();
				dlgAdd.setPositive(R.string.shome_dialog_send, listPosAdd);
				dlgAdd.setNegative(R.string.shome_dialog_cancel, listNagAdd);
				dlgAdd.show();
			}
		});

	}
	    
	private void createPlace(String name){
		// Only the name is set; any id comes from the server reply, which the create branch of
		// onSuccess appends.
		PlaceInfo placeInfo = new PlaceInfo();
		placeInfo.setName(name);
		SHomeApi.createPlace(context, this, placeInfo);
	}
	
	private void deletePlace(String id){
		SHomeApi.deletePlace(context, this, id);
	}
	
	private void updatePlace(String id, String name){
		// Changes the PlaceInfo object already held in placeInfoList, so that row holds the new
		// name before any reply arrives, whatever the result.
		PlaceInfo placeInfo = placeInfoList.get(upPosition);
		placeInfo.setId(id);
		placeInfo.setName(name);
		SHomeApi.updatePlace(context, this, placeInfo);
	}
	
		@Override
	public void onSuccess(int method, Object arg1) {

		switch (method) {
		case 12: // 获取全部住所
			mHandler.sendEmptyMessage(11);

			PlaceStatusInfo placeStatusInfo = (PlaceStatusInfo) arg1;
			// Called before the code is checked, so the refresh state ends on every reply to this
			// request.
			lvwInfo.onRefreshComplete();
			if (placeStatusInfo.getCode() == 1000) {

				// Replaces the list with the server's data, which may be null or empty; both cases
				// go to the else branch below.
				placeInfoList = placeStatusInfo.getData();

				// The session's stored places are cleared and then rebuilt one by one from this
				// reply, so they match the list shown.
				mSession.deletePlaceAll();
				if (placeInfoList != null && placeInfoList.size() > 0) {
					// A new list object is built, and the new adapter below is given this
					// instance.
					placeNameList = new ArrayList<String>();
					for (int i = 0; i < placeInfoList.size(); i++) {
						String placeName = placeInfoList.get(i).getName();
						placeNameList.add(placeName);
							mSession.insetPlace(placeInfoList.get(i));
						
					}
					// Only this branch sets an adapter when places exist; the else branch sets one
					// over the emptied list.
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));

				}else{
					// 没有住所了：清空列表，新建的住所从空列表加起
					placeInfoList = new ArrayList<PlaceInfo>();
					placeNameList.clear();
					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
					showShortToast("无住所信息");
				}
			} else {
				showShortToast(placeStatusInfo.getDes());
			}

			break;
			
		case 19: // 新建住所

			PlaceStatusInfo createPlaceInfo = (PlaceStatusInfo) arg1;

			if (createPlaceInfo.getCode() == 1000) {
				
				// Create, rename and delete each set this flag, and only when the reply code is
				// 1000.
				mSession.setIndexRefresh(true);
				
				createPlaceInfoList = createPlaceInfo.getData();
				// New places are appended at the end, so existing rows keep their positions; with
				// three rows and one place returned, the new row is index 3.
				if(createPlaceInfoList !=null && createPlaceInfoList.size()>0){
					for(int i=0;i<createPlaceInfoList.size();i++){
						
						mSession.insetPlace(createPlaceInfoList.get(i));
						
						String placeName = createPlaceInfoList.get(i).getName();
						placeNameList.add(placeName);
						placeInfoList.add(createPlaceInfoList.get(i));
					}

					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
				}

			} else {
				showShortToast(createPlaceInfo.getDes());
			}
			break;
			
		case 20: // 修改住所
			
			PlaceStatusInfo updatePlaceInfo = (PlaceStatusInfo) arg1;
			if(updatePlaceInfo.getCode() == 1000){
				
				mSession.setIndexRefresh(true);
				
				List<PlaceInfo> updatePlaceInfoList = updatePlaceInfo.getData();
				if(updatePlaceInfoList !=null && updatePlaceInfoList.size()>0){
					// Every returned element is written to the same row upPosition, so with
					// several elements the last one is what remains.
					for(int i=0;i<updatePlaceInfoList.size();i++){
						
						String placeName = updatePlaceInfoList.get(i).getName();

						// The session entry is found by the id the row held before the reply; it
						// must be read before the row is replaced on the set call below.
						mSession.updatePlace(placeInfoList.get(upPosition).getId(), placeName);
						
						placeNameList.set(upPosition, placeName);
						placeInfoList.set(upPosition, updatePlaceInfoList.get(i));
					}

					lvwInfo.setAdapter(new InformationAdapter(context,
							placeNameList, mHandler));
				}
				
			}else{
				showShortToast(updatePlaceInfo.getDes());
			}
			
			break;
			//删除位置
		case 21:
			
			StatusInfo status = (StatusInfo) arg1;
			if(status.getCode() == 1000){
				mSession.setIndexRefresh(true);
				// The id is read before the row is removed below; doing it afterwards would delete
				// the next place's entry instead.
				mSession.deletePlace(placeInfoList.get(delPosition).getId());
				showShortToast("删除成功");
				// Both lists drop the same index so they stay aligned; with rows 0 to 4 and
				// delPosition 2, old rows 3 and 4 become 2 and 3.
				placeNameList.remove(delPosition);
				placeInfoList.remove(delPosition);
				lvwInfo.setAdapter(new InformationAdapter(context,
						placeNameList, mHandler));
				
			}else{
				showShortToast(status.getDes());
			}
			
			
			break;
		}

	}

	@Override
	public void onError(int method, Object arg1) {

		// arg1's text must parse as an integer, or this throws NumberFormatException; codes other
		// than 610 and 600 show no toast.
		int stateCode = Integer.valueOf(arg1.toString());
		mHandler.sendEmptyMessage(11);
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}

	}

	// 删除位置名称对话框取消事件
	class ListenerNegativeDelete implements OnClickListener {

		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}

	}

	// 删除位置名称对话框确认事件
	class ListenerPositiveDelete implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The id is looked up when the user confirms, not when the dialog opened, using the
			// stored delPosition.
			String delplaceId = placeInfoList.get(delPosition).getId();
			deletePlace(delplaceId);
			dlgDelete.dismiss();
		}
	}

	// 增加位置名称对话框取消事件
	class ListenerNegativeAdd implements OnClickListener {

		@Override
		public void onClick(View v) {
			dlgAdd.dismiss();
		}

	}

	// 增加位置名称对话框确认
	class ListenerPositiveAdd implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The name is used as typed, so an empty entry is still sent to createPlace.
			mAddName = dlgAdd.getName();
			createPlace(mAddName);
			dlgAdd.dismiss();
		}
	}

	// 修改位置名称取消
	class ListenerNegativeUpdate implements OnClickListener {

		@Override
		public void onClick(View v) {
			dlgUpdate.dismiss();
		}

	}

	// 修改位置名称确认
	class ListenerPositiveUpdate implements OnClickListener {

		@Override
		public void onClick(View v) {

			mUpdateName = dlgUpdate.getName();
			// Takes the id of the row recorded when the dialog opened; updatePlace then writes
			// this same id back onto that row's object.
			String updatePlaceId = placeInfoList.get(upPosition).getId();
			updatePlace(updatePlaceId,mUpdateName);
			dlgUpdate.dismiss();

		}
	}
}
