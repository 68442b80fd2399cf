/*
 * Checks where the settings tab's commands lead. With two places, the pager shows one page per
 * place, and after selecting the second page each command starts its screen. The first three pass
 * the shown place's id and name as extras. A second test installs a package record so the camera
 * entry is offered, taps it with no places, then adds two places and checks that it carries the
 * first place even while the second page is shown.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.view.GatewayActivity;
import com.welrarix.uc.shome.view.GatewayTypeQuerySetting;
import com.welrarix.uc.shome.view.InformationActivity;
import com.welrarix.uc.shome.view.RoomActivity;
import com.welrarix.uc.shome.view.SensorAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void commandsOpenTheirScreensForThePlaceShown() throws Exception {
		String account = Drive.newAccount();
		Home.place(account, "家");
		// The second place's id is what the commands must pass once its page is selected.
		String second = Home.place(account, "公司");
		Activity tabs = Drive.login(account, "secret1");
		Activity home = Drive.tab(tabs, "home");
		// The setting pager builds its pages from places the home screen loaded into the session.
		Drive.until(() -> Session.get(home).findPlace().size() == 2);
		Activity setting = Drive.tab(tabs, "setting");
		ViewPager pager = setting.findViewById(R.id.shome_mobileom_commamd_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);

		// Commands and expected screens are read by the same index. Only the first three are
		// checked for extras.
		int[] commands = { R.id.shome_setting_linear_room, R.id.shome_setting_linear_gate, R.id.shome_setting_linear_sensor, R.id.shome_title_right };
		Class<?>[] screens = { RoomActivity.class, GatewayActivity.class, GatewayTypeQuerySetting.class, InformationActivity.class };
		for (int i = 0; i < commands.length; i++) {
			Drive.tap(setting, commands[i]);
			// getNextStartedActivity removes the intent it returns, so each tap is checked against
			// its own intent.
			Intent started = shadowOf(setting).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i < 3) {
				assertEquals(second, started.getStringExtra("id"));
				assertEquals("公司", started.getStringExtra("name"));
			}
		}
	}

	@Test
	public void cameraEntryOpensSensorAddWithoutPlacesAndThenForTheFirstPlace() throws Exception {
		// A package record with this name is installed into Robolectric's package manager so the
		// camera entry has something to open.
		PackageInfo camera = new PackageInfo();
		camera.packageName = "com.cms.iermu";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(camera);
		String account = Drive.newAccount();
		Activity tabs = Drive.login(account, "secret1");
		// Without places, the camera entry still opens the sensor-add screen.
		Activity empty = Drive.tab(tabs, "setting");
		Drive.tap(empty, R.id.shome_setting_linear_scapture);
		assertEquals(SensorAdd.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		// Places added after login reach the settings tab only once the home tab reloads them.
		String first = Drive.place(account, "家");
		Drive.place(account, "公司");
		Activity home = Drive.tab(tabs, "home");
		Drive.until(() -> Session.get(home).findPlace().size() == 2);
		Activity setting = Drive.tab(tabs, "setting");
		((ViewPager) setting.findViewById(R.id.shome_mobileom_commamd_viewpager)).setCurrentItem(1);
		Drive.tap(setting, R.id.shome_setting_linear_scapture);
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(first, started.getStringExtra("id"));
		assertEquals("家", started.getStringExtra("name"));
	}
}
