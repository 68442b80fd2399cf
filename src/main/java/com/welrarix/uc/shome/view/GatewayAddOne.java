/*
 * First step of the add-gateway guide. It shows the step text and highlights step 1 in the guide
 * bar, and when the button is pressed it passes the intent extras read in initData unchanged to
 * GatewayAddTwoNew and closes itself.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.TopBarUtil;

public class GatewayAddOne extends BaseActivity {

	private Context context = this;
	
	private TextView txtContent;
	private Button btnExit;
	
	/**
	 * Extras from the starting intent, forwarded as they are; null when the intent had none.
	 */
	private Bundle bundle;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_one);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		txtContent.setText(R.string.shome_gateway_add_one_content);
		
		btnExit = (Button) findViewById(R.id.shome_gateway_add_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(GatewayAddTwoNew.class, bundle);
				finish();
			}
			
		});
		
		mModule.addActivity(this);
		
		initGuidebar();
	}
	
	protected void initGuidebar() {
		// Calls the base class's action bar setup, not this class's override, so the title bar is
		// not built here.
		super.initActionbar();
		
		GuideBarUtil.createGuideBar(context, 
				new View[] {findViewById(R.id.shome_guidebar_point1),
						findViewById(R.id.shome_guidebar_point2),
						findViewById(R.id.shome_guidebar_point3),
						findViewById(R.id.shome_guidebar_view1),
						findViewById(R.id.shome_guidebar_view2)},
				new int[] {0, 0, 0, 0, 0},
				1);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		
		TopBarUtil.createTopBar(context, 
				new View[] {findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content)}, 
				new int[] {View.VISIBLE, View.INVISIBLE, View.VISIBLE},
				"添加网关");
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = getIntent().getExtras();
	}

}
