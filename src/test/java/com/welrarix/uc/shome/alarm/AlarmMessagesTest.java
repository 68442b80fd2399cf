/*
 * Tests the list of a place's alarm messages and the lifetime of AlarmService. twelveAlarms gives
 * a door sensor with a rule and twelve readings alternating between 0 and 1. Its home() screen
 * leads through shome_txt to WarningAllShow, whose list the tests page through, ten rows first, by
 * clicking the list's footer. A network failure is made by setting the shadow
 * ConnectivityManager's active network to null. The service tests take started intents from the
 * application's shadow, build AlarmService from them and check whether destroying it starts it
 * again.
 */
package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.service.AlarmService;
import com.welrarix.uc.shome.view.WarningAllShow;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {

	@Test
	public void thePlacesAlarmsShowNewestFirstPageByPage() throws Exception {
		Activity home = twelveAlarms().home();
		Drive.tap(home, R.id.shome_txt);
		Activity warnings = Drive.next(home);
		assertTrue(warnings instanceof WarningAllShow);
		ListView list = warnings.findViewById(R.id.shome_door_sensor_history_detail);
		Drive.until(() -> count(list) == 10);
		// Row 0 is the newest alarm: the twelfth reading, i = 11, sends 1, shown as 打开.
		assertTrue(content(list, 0).endsWith("门动了 (打开)"));
		((View) ReflectionHelpers.getField(list, "mFooter")).performClick();
		// After mFooter, the list's load-more view reached by reflection, is clicked, twelve rows
		// mean the second page of two was appended.
		Drive.until(() -> count(list) == 12);
		// Row 11 is the oldest alarm: i = 0 sent 0, shown as 关闭.
		assertTrue(content(list, 11).endsWith("门动了 (关闭)"));
	}

	@Test
	public void alarmPagesLoadAfterAFailedLoad() throws Exception {
		Activity home = twelveAlarms().home();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// the first page fails, then "load more" brings the second
		shadowOf(cm).setActiveNetworkInfo(null);
		Drive.tap(home, R.id.shome_txt);
		Activity warnings = Drive.next(home);
		ListView list = warnings.findViewById(R.id.shome_door_sensor_history_detail);
		TextView more = ReflectionHelpers.getField(list, "mFooter");
		Drive.until(() -> warnings.getString(R.string.shome_server_internet_error).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(network);
		more.performClick();
		// Two rows are the last 2 of 12, so the click after the failure loaded the second page.
		Drive.until(() -> count(list) == 2);
		// after a refresh, a failed "load more" leaves the second page to the next one
		ReflectionHelpers.callInstanceMethod(SHomeMyHeaderListView.class, list, "startRefresh");
		// startRefresh, called by reflection just above, reloads the first page of ten.
		Drive.until(() -> count(list) == 10);
		shadowOf(cm).setActiveNetworkInfo(null);
		more.performClick();
		Drive.until(() -> "点击加载更多".equals(more.getText().toString()));
		shadowOf(cm).setActiveNetworkInfo(network);
		more.performClick();
		// Twelve rows show that the retry asked for the second page again and not a third.
		Drive.until(() -> count(list) == 12);
	}

	@Test
	public void alarmServiceStartsAtLoginAndRestartsWhenStopped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Drive.login(Drive.newAccount(), "secret1");
		Intent started;
		// Skips the other services started at login until AlarmService's intent turns up.
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(AlarmService.class.getName())) {
		}
		// When the service is destroyed without actionStop, the next started service has to be
		// AlarmService again.
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).destroy();
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void alarmServiceStoppedByTheAppStaysStopped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Drive.login(Drive.newAccount(), "secret1");
		Intent started;
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(AlarmService.class.getName())) {
		}
		ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		// actionStop comes before destroy; every started intent left afterwards is drained, and
		// none of them may be AlarmService.
		AlarmService.actionStop(app);
		service.destroy();
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertNotEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		}
	}

	/** A door sensor whose rule has made twelve alarms, the newest an opening. */
	private static Alarms twelveAlarms() throws Exception {
		Alarms a = Alarms.door();
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(a.sensorId);
		rule.setDeviceStatus(2);
		rule.setAlertcontent("门动了");
		ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
		for (int i = 0; i < 12; i++) {
			// Even i sends 0 and odd i sends 1, so the last reading, i = 11, is 1.
			Drive.control("reading?sensor=" + a.sensorId + "&value=" + (i % 2 == 0 ? 0 : 1));
		}
		return a;
	}

	private static int count(ListView list) {
		ListAdapter rows = list.getAdapter();
		// Header and footer views are taken out of the count; a list with no adapter yet counts as
		// 0.
		return rows == null ? 0 : rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String content(ListView list, int i) {
		// Row i sits after the header views in the adapter.
		View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.shome_door_sensor_content)).getText().toString();
	}
}
