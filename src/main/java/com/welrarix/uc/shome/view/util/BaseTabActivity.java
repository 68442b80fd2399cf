/*
 * Base for tab screens: onCreate sets the session and activity registry, then calls initView,
 * initData and initActionbar, with no lazyload hook and no resources field.
 */
package com.welrarix.uc.shome.view.util;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welrarix.uc.shome.Session;

/**
 * 选项卡界面基类，调用顺序同BaseActivity
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

	protected Session mSession;

	protected ActivityModule mModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.get(this);
		mModule = ActivityModule.getInstance();
		initView();
		initData();
		initActionbar();
	}

	protected void initView() {
	}

	protected void initActionbar() {
	}

	protected void initData() {
	}

	/**
	 * Only the form that takes a bundle exists here; pass null for no extras.
	 */
	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
