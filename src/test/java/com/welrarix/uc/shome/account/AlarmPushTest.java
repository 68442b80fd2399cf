/*
 * Checks that a pushed sensor alarm becomes a notification unless that sensor's message status was
 * set to "0" beforehand, and that both alarms still reach the logged-in user's alarm cache.
 * sensorWithAlarm builds each sensor and its opening rule through the back-end service objects and
 * the control endpoint, and reading sends a sensor value. texts collects notification texts from
 * the shadow NotificationManager, and cached collects cached messages for the Session's user. The
 * mute is written before login, and PushService is built from the intent the app started after
 * login.
 */
package com.welrarix.uc.shome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.DBInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.view.util.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

	@Test
	public void pushedAlarmIsNotifiedUnlessMutedAndIsCached() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String account = Drive.newAccount();
		String front = sensorWithAlarm(account, "前门"), back = sensorWithAlarm(account, "后门");
		DBInfo mute = new DBInfo();
		mute.setSenserId(back);
		mute.setMsgstatus("0");
		// Status "0" on the back sensor is why its alarm ends up cached but not notified at the
		// end of the test.
		DBManager.getInstancet(app).updatesenser(mute);

		Drive.login(account, "secret1");
		// Robolectric only records started services, so the service is created and given one start
		// command here by hand.
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// the door opens until the push client, logged in at the push server, shows the alarm
		Drive.until(() -> {
			if (texts(app).isEmpty()) {
				reading(front, "1");
			}
			return !texts(app).isEmpty();
		});
		assertEquals("前门: 门/窗传感器报警 (打开)", texts(app).get(0));
		reading(back, "1");
		// The muted alarm never shows, so the wait is on the cache instead; once its message is
		// cached the push was handled, which gives the notification check after it meaning.
		Drive.until(() -> cached(app).contains("后门: 门/窗传感器报警 (打开)"));
		assertFalse(texts(app).contains("后门: 门/窗传感器报警 (打开)"));
	}

	/** A door sensor on the account's paid gateway, with an enabled rule that alarms when it opens. */
	static String sensorWithAlarm(String account, String name) throws Exception {
		// The name's hash plus nanoTime keeps the serial, and the gateway serial "G" + serial,
		// distinct for two sensors of one account.
		String serial = "D" + name.hashCode() + System.nanoTime();
		String gatewayId = Drive.paidGateway(account, Drive.place(account, "家"), "G" + serial);
		Drive.control("sensor?serial=" + serial + "&type=1&gateway=G" + serial);
		BocoGatewayService gateways = ServiceUtils.getBO(BocoGatewayService.class);
		String sensorId = gateways.addSensor(gatewayId, serial).getData().get(0).getId();
		gateways.updateSensor(sensorId, name);
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(sensorId);
		rule.setOperateStatus(1);
		ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
		return sensorId;
	}

	static void reading(String sensorId, String value) {
		try {
			Drive.control("reading?sensor=" + sensorId + "&value=" + value);
			Thread.sleep(300);
		} catch (Exception e) {
			// Checked exceptions become AssertionError so that reading can be called inside the
			// lambda given to Drive.until.
			throw new AssertionError(e);
		}
	}

	static List<String> texts(Application app) {
		List<String> l = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// String.valueOf turns a notification without text into "null" instead of failing, so
			// each notification gives one entry.
			l.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return l;
	}

	static List<String> cached(Application app) {
		SHomeAlarmMessageInfo mine = new SHomeAlarmMessageInfo();
		mine.setUserId(Session.get(app).getUserId());
		List<String> l = new ArrayList<String>();
		for (SHomeAlarmMessageInfo m : CacheManager.getInstance(app).findAlarm(mine, -1, 0)) {
			l.add(m.getMessage());
		}
		return l;
	}

}
