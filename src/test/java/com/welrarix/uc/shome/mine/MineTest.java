/*
 * Drives the Mine tab and the screens it opens, from a logged-in main screen, against server
 * responses set through Drive.control. The tests cover logout and its clearing of the stored
 * password, stopping the push service and keeping its socket closed, version update offers
 * including a part-by-part version compare, account edits kept on the server, password checks, SMS
 * alert settings and their failures, alert settings and login kept across a restart, and two text
 * screens. Each test starts from restart and a new account, and tests that change the served
 * version set it back in a finally block, since that server value outlives the test.
 */
package com.welrarix.uc.shome.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.view.LoginActivity;
import com.welrarix.uc.shome.view.MainTabActivity;
import com.welrarix.uc.shome.view.MyLoginTips;
import com.welrarix.uc.shome.view.MyPrivacyPolicy;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Mine tab and the screens it opens, driven from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * The Robolectric application, used for services, preferences, package info and string
	 * resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set anew before each test by freshAccount.
	 */
	private String account;

	@Before
	public void freshAccount() throws Exception {
		// Restarting first makes the singletons read settings again, so nothing stored by an
		// earlier test carries over.
		restart();
		account = Drive.newAccount();
	}

	@Test
	public void mineShowsAccountOpensGatewayPageOffersUpdateAndLogsOut() throws Exception {
		Activity my = my(Drive.login(account, "secret1"));
		// Robolectric records the service start that login requested without running it, so the
		// push service is built and started here from that recorded intent.
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(account, ((TextView) my.findViewById(R.id.shome_textView_my_account)).getText().toString());
		Drive.tap(my, R.id.shome_my_gateway_setting);
		Intent browser = shadowOf(my).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://gateway.example", browser.getDataString());

		// The served version is raised above the installed one so the update check offers a
		// download. The finally block sets it back to 1.0.
		Drive.control("version?v=9.1");
		try {
			Drive.tap(my, R.id.shome_my_version_update);
			Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			// The notice message ends with the offered version.
			assertTrue(shadowOf(notice).getMessage().toString().endsWith("9.1"));
			Environment.getExternalStorageDirectory().mkdirs(); // the phone's external storage
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The positive button replaces the notice with a new dialog, so the wait compares
			// against the notice object itself.
			Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			// The download dialog is recognized by its progress view.
			assertNotNull(download.findViewById(R.id.progress));
			// the progress closes once the whole file is written (the install check then drops it: not signed as this app)
			Drive.until(() -> !download.isShowing());
		} finally {
			Drive.control("version?v=1.0");
		}

		Drive.tap(my, R.id.shome_my_quit);
		// The quit tap opens a confirmation dialog, and this button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		// Logging out must stop the push service started above.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(Session.get(app).isLogin());
		// Logout blanks the password both in the login database and in the default shared
		// preferences.
		assertEquals("", new LoginInfoDBManager(app).query().getPassword());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("shared_login_pass", ""));
		// The manifest must request KILL_BACKGROUND_PROCESSES.
		assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
				.contains(Manifest.permission.KILL_BACKGROUND_PROCESSES));
		assertPushStaysClosed();
		// what HeartThread does 5 s after the push socket is closed: no new push login
		Thread relogin = new Thread(UDPClient.getInstance(app, null)::login);
		// login runs on a separate thread and must return within 2 s, which shows it does not
		// retry or block once the session is logged out.
		relogin.start();
		relogin.join(2000);
		assertFalse(relogin.isAlive());
		Activity login = Drive.next(my);
		assertTrue(login instanceof LoginActivity);
		// The login screen keeps the account name filled in.
		assertEquals(account, ((EditText) login.findViewById(R.id.shome_login_username)).getText().toString());
	}

	@Test
	public void updateIsOfferedWhenAPartOfTheVersionPassesNine() throws Exception {
		Activity main = Drive.login(account, "secret1");
		// The installed versionName is set to 1.9 through Robolectric's mutable package info,
		// after login and before the Mine tab reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		Activity my = my(main);
		// As strings, "1.10" sorts below "1.9". Comparing part by part gives 10 against 9, so an
		// update must be offered.
		Drive.control("version?v=1.10");
		try {
			Drive.tap(my, R.id.shome_my_version_update);
			// The wait also ends on the "latest version" toast, so a wrong compare fails at the
			// assertion below instead of timing out.
			Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || "最新版本".equals(ShadowToast.getTextOfLatestToast()));
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(notice != null && shadowOf(notice).getMessage().toString().endsWith("1.10"));
		} finally {
			Drive.control("version?v=1.0");
		}
	}

	@Test
	public void accountNameIsChangedThenLogoutStaysAtLogin() throws Exception {
		Activity main = Drive.login(account, "secret1");
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Activity acc = open(my(main), R.id.shome_my_account);
		assertEquals(account, ((TextView) acc.findViewById(R.id.shome_my_account_name)).getText().toString());
		// The phone shown must be the one Drive.phone gives for this account.
		assertEquals(Drive.phone(account), ((TextView) acc.findViewById(R.id.shome_my_account_phone)).getText().toString());
		Drive.type(acc, R.id.shome_my_account_name, "Li Lei");
		Drive.type(acc, R.id.shome_my_account_email, "li@example.org");
		Drive.tap(acc, R.id.shome_title_right);
		// The wait ends once the session's user info holds the saved name, after the server has
		// answered.
		Drive.until(() -> "Li Lei".equals(Session.get(app).getUserInfo().getUserName()));
		assertEquals("li@example.org", Session.get(app).getUserInfo().getUserEmail());

		Drive.tap(acc, R.id.shome_my_account_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Activity login = Drive.next(acc);
		assertTrue(login instanceof LoginActivity);
		// The login screen must show its full layout view after this logout.
		assertTrue(login.findViewById(R.id.ralative_all).isShown());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertPushStaysClosed();

		// the server kept the new name (and the phone): they come back with the next login
		Activity kept = open(my(Drive.login(account, "secret1")), R.id.shome_my_account);
		assertEquals("Li Lei", text(kept, R.id.shome_my_account_name));
		assertEquals(Drive.phone(account), text(kept, R.id.shome_my_account_phone));
	}

	@Test
	public void passwordIsCheckedChangedAndTheNewOneLogsIn() throws Exception {
		Activity change = open(my(Drive.login(account, "secret1")), R.id.shome_my_change_password);
		// update returns the error dialog's message. An empty new password is refused before the
		// other checks.
		assertEquals("密码不能为空", update(change, "secret1", "", ""));
		assertEquals("两次输入的新密码不一致", update(change, "secret1", "secret2", "secret3"));
		// The old password is checked only after both new entries match.
		assertEquals("原密码输入错误", update(change, "wrong11", "secret2", "secret2"));
		// A valid change shows no error dialog and leads to the login screen.
		update(change, "secret1", "secret2", "secret2");
		Activity login = Drive.next(change);
		assertTrue(login instanceof LoginActivity);
		assertEquals("", new LoginInfoDBManager(app).query().getPassword());

		// Restarting makes the login screen work from freshly read settings instead of the state
		// left by the change.
		restart();
		Drive.type(login, R.id.shome_login_username, account);
		Drive.type(login, R.id.shome_login_password, "secret1");
		Drive.tap(login, R.id.shome_login_btn);
		// The old password is refused with a toast, and the new one then logs in.
		Drive.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Drive.login(account, "secret2") instanceof MainTabActivity);
	}

	@Test
	public void textAlertsAreSwitchedAndAPhoneIsBound() throws Exception {
		Activity my = my(Drive.login(account, "secret1"));
		Activity sms = open(my, R.id.shome_my_news_tips);
		// The phone field is filled in from the account once its data arrives, so the test waits
		// for it.
		Drive.until(() -> Drive.phone(account).equals(text(sms, R.id.shome_my_message_sms_phone)));
		assertFalse(((CheckBox) sms.findViewById(R.id.shome_my_message_sms_mode)).isChecked());
		Drive.tap(sms, R.id.shome_my_message_sms_mode);
		Drive.type(sms, R.id.shome_my_message_sms_phone, "13900001111");
		Drive.tap(sms, R.id.shome_my_message_sms_set);
		// The set button is disabled while the request runs. Waiting for it to be enabled again
		// marks the end of the request.
		Drive.until(() -> sms.findViewById(R.id.shome_my_message_sms_set).isEnabled());

		// Reopening the screen reloads the number and the SMS switch, so both must show the values
		// just set.
		Activity again = open(my, R.id.shome_my_news_tips);
		Drive.until(() -> "13900001111".equals(text(again, R.id.shome_my_message_sms_phone)));
		assertTrue(((CheckBox) again.findViewById(R.id.shome_my_message_sms_mode)).isChecked());
	}

	@Test
	public void aRefusedOrUnsentPhoneIsToldSoAndCanBeSetAgain() throws Exception {
		Activity sms = open(my(Drive.login(account, "secret1")), R.id.shome_my_news_tips);
		Drive.until(() -> Drive.phone(account).equals(text(sms, R.id.shome_my_message_sms_phone)));
		// A two-digit number is refused, and the failure toast is shown once the button is enabled
		// again.
		Drive.type(sms, R.id.shome_my_message_sms_phone, "12");
		Drive.tap(sms, R.id.shome_my_message_sms_set);
		Drive.until(() -> sms.findViewById(R.id.shome_my_message_sms_set).isEnabled());
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());

		// With no active network, setting the number reports the internet error string instead of
		// sending.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Drive.type(sms, R.id.shome_my_message_sms_phone, "13900001111");
		Drive.tap(sms, R.id.shome_my_message_sms_set);
		Drive.until(() -> sms.findViewById(R.id.shome_my_message_sms_set).isEnabled());
		assertEquals(app.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alertSettingsAndLoginAreKeptAcrossARestart() throws Exception {
		Activity sms = open(my(Drive.login(account, "secret1")), R.id.shome_my_news_tips);
		Drive.tap(sms, R.id.shome_my_message_warning_lamp);
		Drive.tap(sms, R.id.shome_my_message_silent_mode);
		Drive.tap(sms, R.id.shome_my_message_vibrate);
		AlertDialog vibrate = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is the third choice in the vibrate list. After the restart it shows as the text
		// checked below.
		shadowOf(vibrate).clickOnItem(2);
		vibrate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// flash and volume must both be stored true and vibrate must be present. The wait lets any
		// posted work finish writing them.
		Drive.until(() -> prefs.getBoolean("flash", false) && prefs.getBoolean("volume", false) && prefs.contains("vibrate"));
		// The stored login pass must not contain the MD5 hash of the password.
		assertFalse(prefs.getString("shared_login_pass", "").contains(MD5.getHashString("secret1")));

		restart();
		Session session = Session.get(app);
		assertTrue(session.isLogin());
		assertEquals(account, session.getUserName());
		// After the restart the session holds the MD5 hash of the password, not the plain text.
		assertEquals(MD5.getHashString("secret1"), session.getPassword());
		assertEquals("SHOME", session.getSysId());
		// The session must have a positive UDP port after the restart.
		assertTrue(session.getUdpPort() > 0);
		// Because the session is logged in, launching the app leads straight to the main screen.
		Activity main = Drive.next(AppStart.launch());
		Activity kept = open(my(main), R.id.shome_my_news_tips);
		assertTrue(((CheckBox) kept.findViewById(R.id.shome_my_message_warning_lamp)).isChecked());
		// Silent mode reads unchecked even though "volume" was stored true above.
		assertFalse(((CheckBox) kept.findViewById(R.id.shome_my_message_silent_mode)).isChecked());
		assertEquals("一律不", text(kept, R.id.shome_my_message_vibrate_content));
	}

	@Test
	public void privacyPolicyAndLoginTipsShowTheirText() throws Exception {
		// Each text screen is opened directly, and its whole view tree, described by
		// AppStart.describe, must contain its string resource.
		Activity policy = Drive.open(new Intent(app, MyPrivacyPolicy.class));
		assertTrue(AppStart.describe(policy.getWindow().getDecorView()).contains(app.getString(R.string.shome_privacy_policy_content)));
		Activity tips = Drive.open(new Intent(app, MyLoginTips.class));
		assertTrue(AppStart.describe(tips.getWindow().getDecorView()).contains(app.getString(R.string.shome_my_login_tips_content)));
		Drive.tap(tips, R.id.shome_my_login_tips_ok);
		// Confirming the login tips leads to the login screen.
		assertTrue(Drive.next(tips) instanceof LoginActivity);
	}

	/** The Mine tab of the main screen, started from its tab's intent (Robolectric does not start tab content). */
	private static Activity my(Activity main) {
		return Drive.tab(main, "info");
	}

	/**
	 * Taps a control and returns the screen that tap started.
	 */
	private static Activity open(Activity from, int id) throws InterruptedException {
		Drive.tap(from, id);
		return Drive.next(from);
	}

	/** Fills the three fields, taps update and returns the message of the error dialog it shows (null when none). */
	private static String update(Activity change, String old, String neu, String repeat) {
		Drive.type(change, R.id.shome_my_change_password_old, old);
		Drive.type(change, R.id.shome_my_change_password_new, neu);
		Drive.type(change, R.id.shome_my_change_password_repeat, repeat);
		// If the tap shows no dialog, the latest dialog stays the same object and the result is
		// null. A dialog that is not a DialogShow also gives null.
		Dialog before = ShadowDialog.getLatestDialog();
		Drive.tap(change, R.id.shome_my_change_password_update);
		Dialog shown = ShadowDialog.getLatestDialog();
		return shown == before || !(shown instanceof DialogShow) ? null : ((TextView) shown.findViewById(R.id.shome_dialog_message)).getText().toString();
	}

	/** The push receive loop waits 5 s after its socket is closed: then it must open none again. */
	private void assertPushStaysClosed() throws InterruptedException {
		// 6000 ms is the loop's 5 s wait plus 1 s of margin. The singleton socket must still be
		// closed afterwards.
		Thread.sleep(6000);
		assertTrue(UDPClient.getInstance(app, null).getClientSocket().isClosed());
	}

	/**
	 * Reads the text of a TextView, or of a subclass such as EditText.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** As a new process: the app's singletons read the stored settings again. */
	private static void restart() throws Exception {
		Drive.restart();
	}
}
