/*
 * A single test drives a door/window sensor's screens from start to finish. It covers the live
 * value and the history list, a load-more that fails offline, and a reading pushed while the
 * screen is open. It then checks the Session observer count after a close, and from the details
 * screen renames the sensor, moves it to another room and deletes it. The room picker runs as its
 * own activity, and its result is handed back to the details screen by hand.
 */
package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DoorSensorTest {

	@Test
	public void readingsShowLiveAndInHistoryThenTheDoorIsRenamedMovedAndDeleted() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("D" + s.account, "1", "门/窗传感器", "客厅");
		// The reading is sent before the screen opens, so the first history load already has a
		// row. HomeStore.html turns any door value other than "0" into 打开, which is what the
		// assertion below expects.
		Drive.control("reading?sensor=" + id + "&value=1");
		Activity show = s.tile(id);
		TextView value = show.findViewById(R.id.detail_value);
		ListView history = show.findViewById(R.id.shome_door_sensor_history_detail);
		Drive.until(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
		assertEquals("打开", value.getText().toString());
		// offline, a load-more ends
		NetworkInfo on = Sensors.network(null);
		// The last adapter position is taken as the load-more row. getView builds it directly, so
		// no layout pass is needed to click it.
		TextView more = (TextView) history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history);
		more.performClick();
		// The label goes back to its idle text once the failed load has ended.
		Drive.until(() -> "点击加载更多".equals(more.getText().toString()));
		Sensors.network(on);
		// a reading pushed while the screen is open
		Drive.control("reading?sensor=" + id + "&value=0");
		Drive.until(() -> "关闭".equals(value.getText().toString()));
		// A second instance built from the same intent is run through its lifecycle and destroyed,
		// and the Session's observer count must come back unchanged.
		Sensors.closedLeavesNoObserver(show);

		Drive.tap(show, R.id.shome_title_right);
		Activity detail = Sensors.next(show);
		Drive.tap(detail, R.id.shome_door_sensor_name);
		Sensors.dialog("前门");
		Drive.until(() -> "前门".equals(Sensors.sensor(id).getAlias()));

		// A second room is created straight through the home service, so the picker lists more
		// than one row. The picker's last row is then expected to be this newest room, and
		// HomeStore.areasOf returns rooms in insertion order.
		AreaInfo bedroom = new AreaInfo();
		bedroom.setName("卧室");
		ServiceUtils.getBO(BocoHomeService.class).createArea(bedroom, s.placeId);
		Drive.tap(detail, R.id.shome_door_sensor_layout_location);
		// The details screen starts the picker for a result. That result is passed back by hand
		// with receiveResult further down.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity rooms = Drive.open(pick);
		ListView list = rooms.findViewById(R.id.shome_gateway_listview);
		Drive.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		int row = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(row, null, list).performClick();
		// Runs the work the row click posted to the main looper before the picker's confirm button
		// is tapped.
		ShadowLooper.idleMainLooper();
		Drive.tap(rooms, R.id.shome_title_right);
		shadowOf(detail).receiveResult(pick, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
		Drive.until(() -> "卧室".equals(((TextView) detail.findViewById(R.id.shome_door_sensor_location)).getText().toString()));
		assertEquals("卧室", Sensors.sensor(id).getAreaname());

		// Confirming the dialog deletes the sensor. A code other than 1000 (HomeStore's OK) then
		// shows the service no longer finds it; HomeStore answers 4004 once the sensor has no
		// gateway.
		Drive.tap(detail, R.id.shome_temper_sensor_move);
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(detail::isFinishing);
		assertTrue(ServiceUtils.getBO(BocoGatewayService.class).getSensorInfo(id).getCode() != 1000);
	}
}
