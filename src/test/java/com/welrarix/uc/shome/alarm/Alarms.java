package com.welrarix.uc.shome.alarm;

import android.app.Activity;
import android.widget.GridView;

import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import java.util.List;

/** Steps the alarm tests share: an account whose place has a paid gateway and a door sensor, and the way to the screens. */
class Alarms {
	String account, placeId, gatewayId, sensorId;

	/** A new account with a place, a paid gateway and a door sensor (set up with the stand-in's service calls). */
	static Alarms door() throws Exception {
		return sensor("1");
	}

	/** The same with a sensor of the type. */
	static Alarms sensor(String type) throws Exception {
		Alarms a = new Alarms();
		a.account = Drive.newAccount();
		a.placeId = Drive.place(a.account, "家");
		String gateway = "GW" + a.account;
		a.gatewayId = Drive.paidGateway(a.account, a.placeId, gateway);
		Drive.control("sensor?serial=D" + a.account + "&type=" + type + "&gateway=" + gateway);
		a.sensorId = ServiceUtils.getBO(BocoGatewayService.class).addSensor(a.gatewayId, "D" + a.account).getData().get(0).getId();
		return a;
	}

	/** From the launcher: logs in and returns the home tab's screen once the place's sensors show. */
	Activity home() throws Exception {
		Activity home = Drive.tab(Drive.login(account, "secret1"), "home");
		GridView grid = home.findViewById(R.id.dynamic_grid);
		Drive.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return home;
	}

	/** The sensor's tile (the first), its detail screen, then its alarm rules. */
	Activity rules() throws Exception {
		Activity home = home();
		GridView grid = home.findViewById(R.id.dynamic_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity show = Drive.next(home);
		Drive.tap(show, R.id.shome_title_right);
		Activity detail = Drive.next(show);
		Drive.tap(detail, R.id.shome_temper_sensor_select);
		return Drive.next(detail);
	}

	/** The alarm messages the stand-in keeps for the place, newest first. */
	List<AlarmMessageInfo> messages() {
		return ServiceUtils.getBO(BocoHomeService.class).getAlarmMessage(placeId, 0, 10).getData();
	}
}
