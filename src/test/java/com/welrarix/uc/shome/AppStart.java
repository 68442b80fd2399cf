package com.welrarix.uc.shome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.stubs.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: starts the server stand-in of stubs/ on this machine, then launches the manifest's
 * launcher activity in Robolectric, as Android would, and prints what its screen holds.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The activity that the manifest names for MAIN/LAUNCHER, started and shown. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Texts and fields of the visible views, one a line. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			out.append("[field ").append(name(view)).append("] ").append(edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")").append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view.isClickable() ? "[button] " : "").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static String name(View view) {
		return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
	}

	@Test
	public void start() throws Exception {
		ServerStub.start();
		Activity activity = launch();
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(describe(activity.findViewById(android.R.id.content)));
	}
}
