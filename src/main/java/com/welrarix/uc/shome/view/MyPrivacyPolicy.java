/*
 * Shows the privacy policy layout under a top bar titled "隐私政策", with the left and title views
 * visible and the right one hidden, and registers the activity with mModule.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.view.View;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

/**
 * 隐私政策
 */
public class MyPrivacyPolicy extends BaseActivity{

	private Context context = this;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_privacy_policy);
		mModule.addActivity(this);
	}
	
	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(context, new View[] { 
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE },

				"隐私政策");
	}
}
