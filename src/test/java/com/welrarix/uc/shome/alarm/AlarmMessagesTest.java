package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {

	@Test
	public void thePlacesAlarmsShowNewestFirstPageByPage() throws Exception {
		Alarms a = Alarms.door();
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(a.sensorId);
		rule.setDeviceStatus(2);
		rule.setAlertcontent("门动了");
		ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
		for (int i = 0; i < 12; i++) {
			Drive.control("reading?sensor=" + a.sensorId + "&value=" + (i % 2 == 0 ? 0 : 1));
		}
		Activity home = a.home();
		Drive.tap(home, R.id.shome_txt);
		Activity warnings = Drive.next(home);
		assertTrue(warnings instanceof WarningAllShow);
		ListView list = warnings.findViewById(R.id.shome_door_sensor_history_detail);
		Drive.until(() -> count(list) == 10);
		assertTrue(content(list, 0).endsWith("门动了 (打开)"));
		((View) ReflectionHelpers.getField(list, "mFooter")).performClick();
		Drive.until(() -> count(list) == 12);
		assertTrue(content(list, 11).endsWith("门动了 (关闭)"));
	}

	@Test
	public void alarmServiceStartsAtLoginAndRestartsWhenStopped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Drive.login(Drive.newAccount(), "secret1");
		Intent started;
		while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(AlarmService.class.getName())) {
		}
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
		AlarmService.actionStop(app);
		service.destroy();
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertNotEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		}
	}

	private static int count(ListView list) {
		ListAdapter rows = list.getAdapter();
		return rows == null ? 0 : rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String content(ListView list, int i) {
		View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.shome_door_sensor_content)).getText().toString();
	}
}
