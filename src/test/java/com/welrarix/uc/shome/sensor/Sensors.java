package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.view.SensorAdd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/** Steps the sensor tests share: an account with a place and a gateway, and adding a sensor by scanning. */
class Sensors {
	String account, placeId, placeName = "家", gatewayId, gatewaySerial;
	Activity main;

	/** A new account with a place and a paid gateway (set up with the stand-in's service calls), logged in from the launcher with the push running. */
	static Sensors login() throws Exception {
		Sensors s = new Sensors();
		s.account = Drive.newAccount();
		s.placeId = Drive.place(s.account, s.placeName);
		s.gatewaySerial = "GW" + s.account;
		s.gatewayId = Drive.paidGateway(s.account, s.placeId, s.gatewaySerial);
		s.main = Drive.login(s.account, "secret1");
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
		// the push server knows the phone once UDPClient has logged in there (about 5 s on the first start)
		String userId = Session.get(RuntimeEnvironment.getApplication()).getUserId();
		for (int i = 0; i < 300 && !Drive.control("online?user=" + userId).equals("online"); i++) {
			Thread.sleep(50);
		}
		return s;
	}

	/** Adds a sensor by scanning its code (announced by the device stand-in first) and puts it in a new room; returns the sensor id. */
	String add(String serial, String type, String typeName, String room) throws Exception {
		Drive.control("sensor?serial=" + serial + "&type=" + type + "&gateway=" + gatewaySerial);
		Activity two = scan(serial, typeName);
		Drive.tap(two, R.id.shome_sensor_add_next);
		return room(Drive.next(two), room);
	}

	/** From the gateway list through scanning the code and picking the type; returns the next step (SensorAddTwo). */
	Activity scan(String serial, String typeName) throws Exception {
		Drive.showCamera(serial);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorAdd.class).putExtra("id", placeId).putExtra("name", placeName);
		Activity add = Drive.open(intent);
		ListView gateways = add.findViewById(R.id.shome_sensor_add_list);
		Drive.until(() -> gateways.getCount() == 1);
		gateways.performItemClick(null, 0, 0);
		Activity one = Drive.next(Drive.next(add));
		ListView types = one.findViewById(R.id.shome_sensor_add_list);
		Drive.until(() -> types.getAdapter() != null && types.getCount() > 0);
		int row = 0;
		while (!typeName.equals(((Map<?, ?>) types.getAdapter().getItem(row)).get("name"))) {
			row++;
		}
		types.performItemClick(null, row, row);
		return Drive.next(one);
	}

	/** Opens a sensor's screen with the extras the home grid hands on, and makes it the running top screen. */
	Activity open(Class<? extends Activity> screen, String sensorId) {
		SensorInfo i = sensor(sensorId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", placeId).putExtra("name", placeName)
				.putExtra("sensorId", sensorId).putExtra("sensorName", i.getAlias()).putExtra("alias", i.getAlias())
				.putExtra("roomName", i.getAreaname()).putExtra("bgColor", i.getColor()).putExtra("imgIco", i.getIcon())
				.putExtra("status", i.getStatus() + "").putExtra("htmlValue", i.getHtmlValue()).putExtra("value", i.getValue())
				.putExtra("battery", i.getBattery()).putExtra("sensorType", i.getTypename()).putExtra("gatewayName", i.getGatewayname())
				.putExtra("serialno", i.getSerialno()).putExtra("gatewayId", i.getGatewayid());
		return top(intent);
	}

	/** The screen the activity starts, opened as the running top screen. */
	static Activity next(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		Drive.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return top(started[0]);
	}

	/** Opens the screen as what ActivityManager reports as the running top screen (the screens check it before taking pushed values). */
	static Activity top(Intent intent) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return Drive.open(intent);
	}

	/** The room step: a new room is created, chosen and the sensor bound to it. */
	String room(Activity three, String room) throws Exception {
		ListView rooms = three.findViewById(R.id.shome_sensor_add_room_list);
		Drive.tap(three, R.id.shome_title_right);
		dialog(room);
		Drive.until(() -> rooms.getCount() > 0 && room.equals(rooms.getAdapter().getItem(rooms.getCount() - 1)));
		rooms.performItemClick(rooms.getAdapter().getView(rooms.getCount() - 1, null, rooms), rooms.getCount() - 1, 0);
		Drive.tap(three, R.id.shome_sensor_add_three_done);
		Drive.until(three::isFinishing);
		String sensorId = three.getIntent().getStringExtra("sensorId");
		assertEquals(room, sensor(sensorId).getAreaname());
		return sensorId;
	}

	/** Types into the open input dialog and confirms it. */
	static void dialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.shome_dialog_input_name)).setText(text);
		d.findViewById(R.id.shome_dialog_control_send).performClick();
	}

	static SensorInfo sensor(String sensorId) {
		return ServiceUtils.getBO(BocoGatewayService.class).getSensorInfo(sensorId).getData().get(0);
	}

}
