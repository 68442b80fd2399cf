package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.home.app.SensorInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.view.GatewayTypeQuerySetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Steps the sensor tests share: an account with a place and a gateway, adding a sensor by scanning
 * from the settings tab, and opening it from its home tile.
 */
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
		// the settings tab takes the places that the home tab loaded
		Activity home = Drive.tab(s.main, "home");
		Drive.until(() -> Session.get(home).findPlace().size() == 1);
		return s;
	}

	/** Adds a sensor by scanning its code (announced by the device stand-in first) and puts it in a new room; returns the sensor id. */
	String add(String serial, String type, String typeName, String room) throws Exception {
		Drive.control("sensor?serial=" + serial + "&type=" + type + "&gateway=" + gatewaySerial);
		Activity two = scan(serial, typeName);
		Drive.tap(two, R.id.shome_sensor_add_next);
		return room(Drive.next(two), room);
	}

	/** From the settings tab's gateway list (add on the gateway's row) through scanning the code and picking the type; returns the next step (SensorAddTwo). */
	Activity scan(String serial, String typeName) throws Exception {
		Drive.showCamera(serial);
		Activity setting = Drive.tab(main, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_gate);
		Activity gateways = Drive.next(setting);
		ListView rows = gateways.findViewById(R.id.shome_gateway_list);
		Drive.until(() -> rows.getChildCount() > rows.getHeaderViewsCount());
		rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.shome_gateway_item_add).performClick();
		Activity one = Drive.next(Drive.next(gateways));
		ListView types = one.findViewById(R.id.shome_sensor_add_list);
		Drive.until(() -> types.getAdapter() != null && types.getCount() > 0);
		int row = 0;
		while (!typeName.equals(((Map<?, ?>) types.getAdapter().getItem(row)).get("name"))) {
			row++;
		}
		types.performItemClick(null, row, row);
		return Drive.next(one);
	}

	/** Opens the sensor from its tile on the home tab; the screen that opens is the running top screen. */
	Activity tile(String sensorId) throws Exception {
		Activity home = Drive.tab(main, "home");
		GridView grid = home.findViewById(R.id.dynamic_grid);
		int[] at = { -1 };
		Drive.until(() -> (at[0] = tiles(grid).indexOf(sensorId)) >= 0);
		grid.performItemClick(grid.getChildAt(at[0]), at[0], at[0]);
		return next(home);
	}

	/** The sensor ids of the home grid's tiles, in their order. */
	static List<String> tiles(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			ids.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("sensor_id")));
		}
		return ids;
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

	/**
	 * The room step: it first shows the place's sensors, the new one among them, and 返回 comes back to
	 * it; then the room is chosen (made new when the place has none of that name) and the sensor bound to it.
	 */
	String room(Activity three, String room) throws Exception {
		Activity added = Drive.next(three);
		assertEquals(placeName, ((TextView) added.findViewById(R.id.shome_deploy_address)).getText().toString());
		Drive.tap(added, R.id.shome_title_img_left1);
		assertTrue(added.isFinishing());
		ListView rooms = three.findViewById(R.id.shome_sensor_add_room_list);
		if (row(rooms, room) < 0) {
			Drive.tap(three, R.id.shome_title_right);
			dialog(room);
			Drive.until(() -> row(rooms, room) >= 0);
		}
		rooms.getAdapter().getView(row(rooms, room), null, rooms).performClick();
		Drive.tap(three, R.id.shome_sensor_add_three_done);
		Drive.until(three::isFinishing);
		// bound, it opens the place's sensor list (taken here, so that no later step takes it for its own)
		assertEquals(GatewayTypeQuerySetting.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		String sensorId = three.getIntent().getStringExtra("sensorId");
		assertEquals(room, sensor(sensorId).getAreaname());
		return sensorId;
	}

	private static int row(ListView rooms, String room) {
		for (int i = 0; rooms.getAdapter() != null && i < rooms.getAdapter().getCount(); i++) {
			if (room.equals(rooms.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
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

	/** Sets the phone's network (null: offline) and returns the one it had. */
	static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** Opens the screen's intent again and closes that screen: the session's observers are as before. */
	static void closedLeavesNoObserver(Activity screen) {
		Session session = Session.get(screen);
		int observers = session.countObservers();
		Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().pause().stop().destroy();
		assertEquals(observers, session.countObservers());
	}

}
