/*
 * Shows a tips screen whose OK button opens LoginActivity and closes this activity; the activity
 * registers itself with mModule when its view is built.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseActivity;

public class MyLoginTips extends BaseActivity {
	private Context context = this;
	private Button btnOk;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_login_tips);
		btnOk = (Button) findViewById(R.id.shome_my_login_tips_ok);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
				finish();
			}
		});
		mModule.addActivity(this);
	}

}
