/*
 * Logs in and walks the three tabs of the main tab screen in order. For each tab it checks the
 * indicator's label text and icon, then checks that switching to the tag opens the matching screen
 * class and makes that tag current.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.MainActivity;
import com.welrarix.uc.shome.view.MainTabActivity;
import com.welrarix.uc.shome.view.My;
import com.welrarix.uc.shome.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@Test
	public void tabsShowLabelAndIconAndOpenTheirScreens() throws Exception {
		Activity tabs = Drive.login(Drive.newAccount(), "secret1");
		assertTrue(tabs instanceof MainTabActivity);
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		// These three arrays are read by the same index, so they must keep equal length and
		// matching order.
		String[] tags = { "home", "setting", "info" };
		String[] labels = { "首页", "设置", "我的" };
		Class<?>[] screens = { MainActivity.class, SettingActivity.class, My.class };
		for (int i = 0; i < tags.length; i++) {
			// The spec is found by its tag through the shadow of the TabHost, and its indicator
			// view holds both the label and the icon.
			View indicator = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getIndicatorAsView();
			assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.shome_tab_widget_content)).getText().toString());
			assertNotNull(((ImageView) indicator.findViewById(R.id.shome_tab_widget_icon)).getDrawable());
			// Drive.tab switches to the tag and returns the screen shown there. Comparing classes
			// catches two tags that are wired to the same screen.
			assertEquals(screens[i], Drive.tab(tabs, tags[i]).getClass());
			assertEquals(tags[i], host.getCurrentTabTag());
		}
	}
}
