/*
 * Drives the login screen of a new account with a wrong and then the right password. The wrong try
 * must give the 密码错误 toast, start no activity and leave the next launch on the form. The right one
 * opens MainTabActivity, stores the user name and the MD5 of the password through
 * LoginInfoDBManager, saves shared_user_id in the default preferences and starts PushService.
 * After that, a fresh launch logs in by itself.
 */
package com.welrarix.uc.shome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.view.MainTabActivity;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.elterix.home.app.loginDBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void wrongPasswordIsRefusedAndNotKeptRightOneOpensMainAndIsRememberedForTheNextStart() throws Exception {
		String account = Drive.newAccount();
		Application app = RuntimeEnvironment.getApplication();
		Activity login = AppStart.launch();
		Drive.type(login, R.id.shome_login_username, account);
		Drive.type(login, R.id.shome_login_password, "wrong1");
		Drive.tap(login, R.id.shome_login_btn);
		Drive.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Null means the refused login started no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		// the wrong password is not kept: a new start shows the form, not a blank screen
		assertTrue(AppStart.launch().findViewById(R.id.ralative_all).isShown());

		// The refused try left the form usable, so the same login screen takes the right password.
		Drive.type(login, R.id.shome_login_password, "secret1");
		Drive.tap(login, R.id.shome_login_btn);
		assertTrue(Drive.next(login) instanceof MainTabActivity);
		loginDBInfo stored = new LoginInfoDBManager(app).query();
		assertEquals(account, stored.getUserName());
		assertEquals(MD5.getHashString("secret1"), stored.getPassword());
		// getNextStartedService removes the intent it returns, so the started service is read only
		// once, after the user id has been saved.
		Drive.until(() -> !"".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("shared_user_id", "")));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// next start: logs in by itself with the stored login
		Activity again = AppStart.launch();
		assertTrue(Drive.next(again) instanceof MainTabActivity);
	}
}
