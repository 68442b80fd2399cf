/*
 * Launches the app through AppStart.launch and checks that its first screen is LoginActivity, with
 * the username and password fields visible.
 */
package com.welrarix.uc.shome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherShowsLoginForm() throws Exception {
		Activity activity = AppStart.launch();
		assertTrue(activity instanceof LoginActivity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shome_login_username).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shome_login_password).getVisibility());
	}
}
