/*
 * Registers a new account through the register screen, going through three outcomes in order: a
 * wrong code, a user name that already exists, and then success, after which the new password logs
 * in. The real code is read from the control endpoint for the phone. toast is also used by other
 * tests in this package.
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerWithTheTextedCodeThenLogIn() throws Exception {
		// A name that already exists, for the 账号已存在 step; account itself is new because of its
		// nanoTime suffix.
		String taken = Drive.newAccount();
		String account = "r" + System.nanoTime();
		String phone = Drive.phone(account);
		Activity login = AppStart.launch();
		Drive.tap(login, R.id.shome_login_register_btn);
		Activity register = Drive.next(login);
		Drive.type(register, R.id.shome_register_phone, phone);
		Drive.tap(register, R.id.shome_register_validate_btn);
		toast("验证码发送成功！");
		String code = Drive.control("code?phone=" + phone);
		Drive.tap(register, R.id.shome_register_policyBtn);
		Drive.type(register, R.id.shome_register_password, "secret2");
		Drive.type(register, R.id.shome_register_password_send, "secret2");

		Drive.type(register, R.id.shome_register_username, account);
		// A code that is sure to be wrong: "000001" if the texted code is "000000", otherwise
		// "000000".
		Drive.type(register, R.id.shome_register_validate, code.equals("000000") ? "000001" : "000000");
		Drive.tap(register, R.id.shome_register_login_btn);
		toast("验证码输入错误");

		Drive.type(register, R.id.shome_register_validate, code);
		Drive.type(register, R.id.shome_register_username, taken);
		Drive.tap(register, R.id.shome_register_login_btn);
		toast("账号已存在");

		Drive.type(register, R.id.shome_register_username, account);
		Drive.tap(register, R.id.shome_register_login_btn);
		toast("注册成功！");
		assertTrue(register.isFinishing());
		assertTrue(Drive.login(account, "secret2") instanceof MainTabActivity);
		Drive.endCountdown(register, R.id.shome_register_validate_btn);
	}

	static void toast(String text) throws InterruptedException {
		// Only an exact match with the latest toast counts, so each step waits for its own
		// message.
		Drive.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
