/*
 * Lists the gateways of one place and lets the user open, rename, delete or add to them. initData
 * reads the place id and name from the intent extras and requests the gateways. onSuccess case 30
 * turns the reply into row maps in listGateInfo, kept index for index with the GatewayInfo objects
 * in gatewayInfoList, and hands both the rows and mHandler to GatewayAdapter. Handler messages 1,
 * 2 and 3 store a row position and open the delete dialog, the rename dialog or the sensor scan
 * screen. The dialog buttons send the request, and reply cases 32 and 33 patch both lists at the
 * stored position.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.adapter.GatewayAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayActivity extends BaseActivity implements ApiRequestListener {

	private Context context = this;
	
	/**
	 * Display rows built in onSuccess case 30, one map per gateway with the keys name, number,
	 * state and sensor; row i describes gatewayInfoList entry i, so every edit must change both
	 * lists at the same index.
	 */
	private List<Map<String, String>> listGateInfo;
	private GatewayAdapter gateAdapter;						//适配器
	
	private SHomeMyHeaderListView lvwGateInfo;

	private TextView txtPlaceName;
	private String currentPlaceName = "";
	private String currentPlaceId = "";
	
	/**
	 * Gateways from the last successful load, in the same order as the rows of listGateInfo.
	 */
	private List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
	
	private DialogShow dlgDelete;
	private DialogShow dlgUpdate;
	
	/**
	 * Row positions stored by handler messages 1, 2 and 3; the dialog buttons and the later server
	 * replies read them, so they index both lists.
	 */
	private int delPosition;							//子项目中的位置信息
	private int updPosition;
	private int addPosition;
	
	/**
	 * Name typed into the rename dialog, kept so that onSuccess case 32 can write it into the row
	 * map.
	 */
	private String mUpdateName = "";
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		lvwGateInfo = (SHomeMyHeaderListView) findViewById(R.id.shome_gateway_list);
		lvwGateInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// List positions are shifted down by one, so list position 1 opens gatewayInfoList
				// entry 0; the next screen gets that gateway's id plus the place id and name.
				bundle.putString("gatewayid", gatewayInfoList.get(arg2-1).getId());
				bundle.putString("sensorType", "gaterway");
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewaySensorList.class, bundle);
			}
			
		});
		// Pull-to-refresh sends the same request as initData. onSuccess and onError case 30 end
		// the refresh indicator.
		lvwGateInfo.setonRefreshListener(new SHomeMyHeaderListView.OnRefreshListener() {
			public void onRefresh() {
				SHomeApi.getAllGatewayInfo(context, GatewayActivity.this, currentPlaceId);				
			}						
        });
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		
		final LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		
		TopBarUtil.createTopBar(context, 
				new View[] {findViewById(R.id.shome_title_left), layAdd, findViewById(R.id.shome_title_content)}, 
				new int[] {View.VISIBLE, View.VISIBLE, View.VISIBLE}, "网关信息");
		
		layAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only with camera permission does the add button open the scan screen, handing it
				// the place id and name; this activity then finishes instead of staying under it.
				boolean retCam = isCameraGranted();
				if (retCam) {
					Bundle bundle = new Bundle();
					bundle.putString("id", currentPlaceId);
					bundle.putString("name", currentPlaceName);
					openActivity(GatewayScanCapture.class, bundle);
					finish();
				}else {
					showShortToast("无访问摄像头的权限。");
				}
			}
			
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Without extras the place id stays empty and no gateways are requested.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			txtPlaceName.setText(currentPlaceName);
			SHomeApi.getAllGatewayInfo(context,this,currentPlaceId);
		}
		
	}

	//删除网关
	private void deleteGateway(String id) {
		// The result comes back through onSuccess or onError case 33, where success removes the
		// row at delPosition.
		SHomeApi.deteleGateway(context, this, id);
	}
	
	//修改网关
	private void updateGateway(String id,String name) {
		
		// Writes the id, place id and new alias into the stored GatewayInfo itself before the
		// request is sent, so that entry carries the new alias whatever the reply is.
		GatewayInfo gatewayInfo = gatewayInfoList.get(updPosition);
		gatewayInfo.setId(id);
		gatewayInfo.setPlaceid(currentPlaceId);
		gatewayInfo.setAlias(name);
		SHomeApi.updateGateway(context,this,gatewayInfo);
	}

	/**
	 * Handed to each GatewayAdapter built in onSuccess; each message carries a row position in its
	 * Bundle, under a key that depends on what.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	Bundle bundle = msg.getData();
                	delPosition = bundle.getInt("position");
                	// The confirmation text uses the row's display name, so a gateway without an
                	// alias appears as 我的网关.
                	String gatewayName = listGateInfo.get(delPosition).get("name");
                	
                	dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
                	DisplayMetrics dm = getResources().getDisplayMetrics();
 			        dlgDelete.setScreenWidth(dm.widthPixels);
                	dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
                	dlgDelete.setTitle(R.string.shome_dialog_delete_gateway);
                	dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
                	String deleteContent = getResources().getString(R.string.shome_dialog_delete_content);
                	dlgDelete.setMessage(deleteContent + gatewayName + "吗？");
                	ListenerPositiveDelete listPosDelete = new ListenerPositiveDelete();
                	ListenerNegativeDelete listNagDelete = new ListenerNegativeDelete();
                	dlgDelete.setPositive(R.string.shome_dialog_send, listPosDelete);
                	dlgDelete.setNegative(R.string.shome_dialog_cancel, listNagDelete);
                	dlgDelete.show();
                	
                    break;
                case 2:
                	Bundle updateData = msg.getData();
                	// Rename dialog: opens in edit mode prefilled with the current name, and
                	// ListenerPositiveUpdate reads the typed text back when send is pressed.
                	updPosition = updateData.getInt("updPosition");
                	
                	dlgUpdate = new DialogShow(context, R.style.SHome_DialogTheme);
                	DisplayMetrics dm2 = getResources().getDisplayMetrics();
 			       
 			        dlgUpdate.setScreenWidth(dm2.widthPixels);
 			        
 			        dlgUpdate.setName(gatewayInfoList.get(updPosition).getAlias());
                	dlgUpdate.setTitle(getString(R.string.shome_dialog_modify_gateway));
                	dlgUpdate.setName(listGateInfo.get(updPosition).get("name"));
                	dlgUpdate.setMode(DialogShow.TAG_MULTI_MODE);
                	dlgUpdate.setContentMode(DialogShow.TXT_EDIT_MODE);
                	ListenerPositiveUpdate listPosUpdate = new ListenerPositiveUpdate();
                	ListenerNegativeUpdate listNagUpdate = new ListenerNegativeUpdate();
                	dlgUpdate.setPositive(R.string.shome_dialog_send, listPosUpdate);
                	dlgUpdate.setNegative(R.string.shome_dialog_cancel, listNagUpdate);
                	dlgUpdate.show();
                    break;
                case 3:
                	Bundle addData = msg.getData();
                	// Opens the sensor scan screen for the gateway at that row, passing its id
                	// together with the place id and name.
                	addPosition = addData.getInt("addPosition");
                	 //调用摄像头扫描条码
                	
                	String gatewayId = gatewayInfoList.get(addPosition).getId();
                	Bundle scanBundle = new Bundle();
					scanBundle.putString("id", currentPlaceId);
					scanBundle.putString("name", currentPlaceName);
					scanBundle.putString("gatewayId", gatewayId);
					openActivity(SensorScanCapture.class, scanBundle);
                	break;
                default:
                	break;
            }
       }
   };
	
	class ListenerNegativeDelete implements View.OnClickListener {
		
		public ListenerNegativeDelete(){
		}
		
		@Override
		public void onClick(View v) {
			dlgDelete.dismiss();
		}
	}
	
	class ListenerPositiveDelete implements View.OnClickListener {
		
		public ListenerPositiveDelete(){
		}
		
		@Override
		public void onClick(View v) {
			
			// Reads the id at delPosition; the rows themselves are removed only once case 33
			// reports success.
			String delGatewayId = gatewayInfoList.get(delPosition).getId();
			deleteGateway(delGatewayId);
			
			dlgDelete.dismiss();
		}
	}
	
	class ListenerNegativeUpdate implements View.OnClickListener {
		
		public ListenerNegativeUpdate(){
		}
		
		@Override
		public void onClick(View v) {
			dlgUpdate.dismiss();
		}
	}
	
	class ListenerPositiveUpdate implements View.OnClickListener {
		
		public ListenerPositiveUpdate(){
		}
		
		@Override
		public void onClick(View v) {
			
			// The typed name is kept in mUpdateName because the reply handler needs it to update
			// the display row.
			mUpdateName = dlgUpdate.getName();
			String updGatewayId = gatewayInfoList.get(updPosition).getId();
			updateGateway(updGatewayId,mUpdateName);
			
			dlgUpdate.dismiss();
		}
	}
	
	
	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case 30:
			
			mHandler.sendEmptyMessage(29);
			
			lvwGateInfo.onRefreshComplete();
			
			// Code 1000 marks success; any other code shows the server's description and leaves
			// the current list on screen.
			GatewayStatusInfo gatewayStatusInfo = (GatewayStatusInfo) arg1;
			if (gatewayStatusInfo.getCode() == 1000) {
				//成功
				gatewayInfoList.clear();
				// Replaced by the server's list, or an empty one when that is null; clear() only
				// empties the old list.
				gatewayInfoList = gatewayStatusInfo.getData() == null ? new ArrayList<GatewayInfo>() : gatewayStatusInfo.getData();
				
				// Rows are rebuilt from scratch in the same order as gatewayInfoList, so index i
				// matches in both lists.
				listGateInfo = new ArrayList<Map<String,String>>();
				
				if (gatewayInfoList != null && gatewayInfoList.size() > 0) {
					for (int i = 0; i < gatewayInfoList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						// A missing alias shows as 我的网关, and a missing sensor count shows as 0.
						map.put("name", gatewayInfoList.get(i).getAlias()==null?"我的网关":gatewayInfoList.get(i).getAlias());
						map.put("number", gatewayInfoList.get(i).getSerialno());
											
						// Status 1 shows 在线, 2 共享在线, 3 共享脱机, 4 共享删除, and anything else 脱机; a null
						// status becomes 0, so it shows 脱机.
						int status = gatewayInfoList.get(i).getStatus() == null ? 0 : gatewayInfoList.get(i).getStatus();
						if (status == 1 ) {
							map.put("state","在线");
						}else if (status == 2) {
							map.put("state","共享在线");
						}else if (status == 3) {
							map.put("state","共享脱机");
						}else if (status == 4) {
							map.put("state","共享删除");
						}else {
							map.put("state","脱机");
						}
						
						map.put("sensor", gatewayInfoList.get(i).getSensornum()!=null?gatewayInfoList.get(i).getSensornum():"0");
						
						listGateInfo.add(map);
					}
				}else {
					showShortToast("无网关信息");
				}
				
				// A new adapter is made on every successful load, even when the list is empty, so
				// rows from an earlier load disappear.
				gateAdapter = new GatewayAdapter(context, listGateInfo, mHandler);
				lvwGateInfo.setAdapter(gateAdapter);
			}
			
			else{
				showShortToast(gatewayStatusInfo.getDes());
			}
			
			break;
		case 32:
			
			StatusInfo updateStatus = (StatusInfo) arg1;
			if (updateStatus.getCode()==1000) {
				// The existing row map is edited in place, then set back at the same index.
				Map<String, String> rowMap = listGateInfo.get(updPosition);
				rowMap.put("name", mUpdateName);
				listGateInfo.set(updPosition, rowMap);
				// The stored entry is replaced by a new GatewayInfo that carries only the id,
				// place id and alias; the alias is read from the entry that updateGateway already
				// changed.
				String updGatewayId = gatewayInfoList.get(updPosition).getId();
				mUpdateName = gatewayInfoList.get(updPosition).getAlias();
				
				GatewayInfo gatewayInfo = new GatewayInfo();
				gatewayInfo.setId(updGatewayId);
				gatewayInfo.setPlaceid(currentPlaceId);
				gatewayInfo.setAlias(mUpdateName);
				gatewayInfoList.set(updPosition, gatewayInfo);
				
				// Reloading the adapter and setting it again redraws the list with the new name.
				gateAdapter.reLoad(listGateInfo);
				lvwGateInfo.setAdapter(gateAdapter);
				
				showShortToast("修改成功");
			}else {
				showShortToast(updateStatus.getDes());
			}
			
			break;
		case 33:
			//删除网关
			StatusInfo status = (StatusInfo) arg1;
			if (status.getCode()==1000) {
				showShortToast("删除成功");
				// Both lists lose the same index, so later positions stay aligned.
				listGateInfo.remove(delPosition);
				gatewayInfoList.remove(delPosition);
				gateAdapter.reLoad(listGateInfo);
				lvwGateInfo.setAdapter(gateAdapter);
			}else {
				showShortToast(status.getDes());
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// arg1 must print as an integer, otherwise Integer.valueOf throws before any case runs.
		// Code 610 shows a server error, 600 shows a network error, and any other code shows
		// nothing.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		case 30:
			
			mHandler.sendEmptyMessage(30);
			// A failed load still ends the pull-to-refresh indicator.
			lvwGateInfo.onRefreshComplete();
			
			if(610 == stateCode){
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 32:
		{
			if(610 == stateCode){
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
		case 33:
		{
			if(610 == stateCode){
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
		default:
			break;
		}
	}
	
}
