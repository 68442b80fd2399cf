package com.welrarix.uc.shome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welrarix.stubs.ServerStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, against the server stand-in of stubs/: typing, tapping, following
 * the screens that an activity starts, and waiting for the server's replies.
 */
public class Drive {

	/** Starts the stand-in (once for the JVM). */
	public static void server() throws Exception {
		ServerStub.start();
	}

	/** A control request to the stand-in, e.g. control("code?phone=138...") or control("reading?sensor=..&value=.."). */
	public static String control(String request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.provider.example:80/control/" + request).openConnection();
		if (request.startsWith("markServiceValid")) {
			c.setRequestMethod("POST");
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Runs the main looper and waits until the condition holds (server replies come on other threads). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the activity to start another, then starts that one as Android would. */
	public static Activity next(Activity from) throws InterruptedException {
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
