/*
 * Sets the version offered by the server to 9.1 through the control endpoint, logs in, and checks
 * that the update dialog's positive button 下载 downloads a file containing "version=9.1" to the
 * path in LoginActivity's static saveFileName. The finally block sets the version back to 1.0, so
 * later tests run against 1.0 even when this one fails.
 */
package com.welrarix.uc.shome.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void newerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
		String account = Drive.newAccount();
		Drive.control("version?v=9.1");
		try {
			Activity login = AppStart.launch();
			Drive.type(login, R.id.shome_login_username, account);
			Drive.type(login, R.id.shome_login_password, "secret1");
			Drive.tap(login, R.id.shome_login_btn);
			// the notice: "下载" starts the download
			Drive.until(() -> download() != null);
			download().performClick();
			// saveFileName is a private static field, hence the reflection and get(null); its
			// value is where the download is written.
			Field path = LoginActivity.class.getDeclaredField("saveFileName");
			path.setAccessible(true);
			File apk = new File((String) path.get(null));
			apk.getParentFile().getParentFile().mkdirs(); // the phone's external storage
			Drive.until(() -> apk.exists() && read(apk).contains("version=9.1"));
			// the download's end is handled before the next test starts
			Drive.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			Drive.control("version?v=1.0");
		}
	}

	private static Button download() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless a dialog is showing and its positive button reads 下载, so the wait above
		// stays false until the notice is up.
		Button b = d == null || !d.isShowing() ? null : d.getButton(DialogInterface.BUTTON_POSITIVE);
		return b != null && "下载".contentEquals(b.getText()) ? b : null;
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (Exception e) {
			// Any read error gives "", which keeps the wait condition false instead of failing the
			// test.
			return "";
		}
	}
}
