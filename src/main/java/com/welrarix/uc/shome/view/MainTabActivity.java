/*
 * Hosts the main screen as three tabs: home, setting and info, each backed by its own activity.
 * The launching intent's extras are copied into every tab's intent, and an optional "tab" extra
 * picks the starting tab by its tag. After setup and on every tab change, updateTab repaints all
 * indicators by position, using the selected or plain icon and color.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseTabActivity;

public class MainTabActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {

	private Context context = this;

	private static final String TAB_HOME = "home";
	private static final String TAB_SETTING = "setting";
	private static final String TAB_INFO = "info";

	/**
	 * Indexes follow the order in which initialTab adds the tabs; updateTab looks them up by child
	 * position, so a new tab needs an entry in both arrays.
	 */
	private int[] imageBg = { R.drawable.shome_index, R.drawable.shome_setting, R.drawable.shome_my };
	private int[] imageBgSelect = { R.drawable.shome_index_select, R.drawable.shome_setting_select,
			R.drawable.shome_my_select };

	private Intent tabHome;
	private Intent tabSetting;
	private Intent tabInfo;
	private TabHost tabHost;
	private Bundle bundle;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_tab_main);
		mModule.addActivity(this);
		// The extras are read before initIntent and initialTab because both use bundle.
		bundle = getIntent().getExtras();
		initIntent();
		initialTab();
		// The "tab" value must equal one of the TAB_ tags to select that tab.
		if (bundle != null) {
			// "tab" 指定打开的选项卡（如从传感器设置返回时为 setting）
			tabHost.setCurrentTabByTag(bundle.getString("tab"));
		}
	}

	private void initIntent() {
		tabHome = new Intent(context, MainActivity.class);
		if (bundle != null) {
			tabHome.putExtras(bundle);
		}
		tabSetting = new Intent(context, SettingActivity.class);
		if (bundle != null) {
			tabSetting.putExtras(bundle);
		}
		tabInfo = new Intent(context, My.class);
		if (bundle != null) {
			tabInfo.putExtras(bundle);
		}
	}

	private View createTabView(Context context, String text, int imageResource) {
		View view = LayoutInflater.from(context).inflate(R.layout.shome_ui_tab_main_item, null);
		ImageView bg = (ImageView) view.findViewById(R.id.shome_tab_widget_icon);
		bg.setImageResource(imageResource);
		TextView textview = (TextView) view.findViewById(R.id.shome_tab_widget_content);
		textview.setTextColor(getResources().getColor(R.color.shome_black));
		textview.setText(text);
		return view;
	}

	private void initialTab() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab on a TabHost found with findViewById.
		tabHost.setup();
		tabHost.addTab(buildTabSpec(TAB_HOME, R.string.shome_tab_main_home, R.drawable.shome_index, tabHome));
		tabHost.addTab(buildTabSpec(TAB_SETTING, R.string.shome_tab_main_setting, R.drawable.shome_setting, tabSetting));
		tabHost.addTab(buildTabSpec(TAB_INFO, R.string.shome_tab_main_info, R.drawable.shome_my, tabInfo));
		// Paints the first state, because the listener fires only on later changes.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(this);
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {

		// The indicator is the custom icon-and-label view from createTabView, and the tab content
		// is the given activity intent.
		return tabHost.newTabSpec(tag).setIndicator(createTabView(context, getString(resLabel), resIcon))
				.setContent(content);
	}

	@Override
	public void onTabChanged(String tabId) {

		if (TAB_HOME.equals(tabId)) {
		} else if (TAB_SETTING.equals(tabId)) {
		} else if (TAB_INFO.equals(tabId)) {
		}
		// Every change repaints all indicators, whichever tab was chosen.
		updateTab(tabHost);
	}

	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.shome_tab_widget_content);
			ImageView bg = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.shome_tab_widget_icon);

			// The current tab gets its select icon and orange text; every other tab gets its plain
			// icon and black text.
			if (tabHost.getCurrentTab() == i) {
				bg.setImageResource(imageBgSelect[i]);
				tv.setTextColor(this.getResources().getColorStateList(R.color.shome_orange));
			} else {
				bg.setImageResource(imageBg[i]);
				tv.setTextColor(this.getResources().getColorStateList(R.color.shome_black));
			}
		}
	}
}
