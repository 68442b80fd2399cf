/*
 * Walks the forgotten-password screen opened from the login screen: request a code for the
 * account's phone, enter the code read back from the control endpoint with the new password twice,
 * and send. It then checks the success toast, that the screen finishes, and that the new password
 * logs in.
 */
package com.welrarix.uc.shome.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Test
	public void newPasswordWithTheTextedCodeThenLogIn() throws Exception {
		String account = Drive.newAccount();
		Activity login = AppStart.launch();
		Drive.tap(login, R.id.shome_login_forget_password);
		Activity forget = Drive.next(login);
		Drive.type(forget, R.id.shome_forget_phone, Drive.phone(account));
		Drive.tap(forget, R.id.shome_forget_validate_btn);
		// The code is read from the control endpoint only after the dialog shown for the code
		// request has closed.
		Drive.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		Drive.type(forget, R.id.shome_forget_validate, Drive.control("code?phone=" + Drive.phone(account)));
		Drive.type(forget, R.id.shome_forget_password, "secret3");
		Drive.type(forget, R.id.shome_forget_password_send, "secret3");
		Drive.tap(forget, R.id.shome_forget_send_btn);
		RegisterTest.toast(forget.getString(R.string.shome_forget_success));
		assertTrue(forget.isFinishing());
		assertTrue(Drive.login(account, "secret3") instanceof MainTabActivity);
		Drive.endCountdown(forget, R.id.shome_forget_validate_btn);
	}
}
