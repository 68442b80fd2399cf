/*
 * Last step of the add-gateway guide, where the new gateway gets a name. initData reads the place
 * and gateway from the extras and prefills the name as the place name followed by 的网关. The add
 * button sends the gateway with that alias while a progress dialog shows. Replies for method 32
 * close the dialog through mHandler: on code 1000 the user returns to GatewayActivity for the same
 * place, otherwise a toast gives the server's description. The done listener set in initView
 * returns to the same place without saving.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.boco.json.StatusInfo;

public class GatewayAddThree extends BaseActivity implements ApiRequestListener {

	private Context context = this;
	
	private TextView txtContent;
	private Button btnAdd;
	private Button btnLater;
	private Button btnDone;
	
	private EditText edtName;
	
	private ProgressShow progressDialog;
	
	private String currentPlaceName = "";
	private String currentPlaceId;
	
	private String mHomeName = "我的家1";
	
	/**
	 * Extras from the intent; without them the ids stay null and the name field keeps its layout
	 * text.
	 */
	private Bundle bundle;
	
	private String gatewayId;
	private String serialno;
	private String account;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_three);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		txtContent.setText(R.string.shome_gateway_add_three_content);
		
		
		edtName = (EditText) findViewById(R.id.shome_gateway_add_name);
		
		btnDone = (Button) findViewById(R.id.shome_gateway_add_done);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//to 网关主页面
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayActivity.class, bundle);
				finish();
			}
		});
		
		mModule.addActivity(this);
		
		initGuidebar();
	}
	
	protected void initGuidebar() {
		super.initActionbar();
		
		GuideBarUtil.createGuideBar(context, 
				new View[] {findViewById(R.id.shome_guidebar_point1),
						findViewById(R.id.shome_guidebar_point2),
						findViewById(R.id.shome_guidebar_point3),
						findViewById(R.id.shome_guidebar_view1),
						findViewById(R.id.shome_guidebar_view2)},
				new int[] {0, 0, 0, 0, 0},
				3);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		
		LinearLayout layAdd = (LinearLayout) findViewById(R.id.shome_title_right);
		//激活btn完成状态
		Button btnAdd = (Button) findViewById(R.id.shome_gateway_add_done);
		
		TopBarUtil.createTopBar(context, 
				new View[] {findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content)}, 
				new int[] {View.VISIBLE, View.VISIBLE, View.VISIBLE},
				"添加网关");
		// Attaches a listener to the same button that initView sets up; a View keeps only the last
		// click listener set, so whichever of the two methods runs later decides whether the
		// button saves or just returns.
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateGateway();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
			gatewayId = bundle.getString("gatewayId");
			edtName.setText(currentPlaceName + "的网关");
		}
	}
	
	/**
	 * Sends the gateway id, place id, serial number and typed alias; the reply arrives in
	 * onSuccess or onError case 32, and both close the progress dialog.
	 */
	public void updateGateway(){
		
		GatewayInfo gatewayInfo = new GatewayInfo();
		gatewayInfo.setId(gatewayId);
		gatewayInfo.setPlaceid(currentPlaceId);
		gatewayInfo.setSerialno(serialno);
		gatewayInfo.setAlias(edtName.getText().toString());
		
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		
		SHomeApi.updateGateway(context,this,gatewayInfo);
		
	}

	/**
	 * Dismissal is posted here as message 32 instead of being done in the callbacks, so it runs on
	 * the thread that built the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           switch (msg.what) {
   			case 32:
   				progressDismiss(progressDialog);
   				break;
           }

        }
    };
	
	@Override
	public void onError(int method, Object arg1) {
		// arg1 must print as an integer or Integer.valueOf throws; 610 shows a server error, 600
		// shows a network error, and other codes only close the progress dialog.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		case 32:
			
			mHandler.sendEmptyMessage(32);
			
			if(610 == stateCode){
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case 32:
			mHandler.sendEmptyMessage(32);
			
			StatusInfo status = (StatusInfo) arg1;
			// On success a fresh GatewayActivity gets the same place id and name, and this step
			// finishes.
			if (status.getCode()==1000) {
				showShortToast(R.string.shome_gateway_add_save_success);
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayActivity.class, bundle);
				finish();
			}else {
				showShortToast(status.getDes());
			}
			break;
		default:
			break;
		}
	}
}
