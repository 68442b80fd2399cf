/*
 * Robolectric tests of adding sensors by scanning, each run on a fresh account, place and gateway
 * that Sensors.login sets up. The Sensors helpers walk the settings tab's gateway list, the type
 * pick and the room step. The three tests cover a normal add checked on the home grid, an unknown
 * code that goes through the failure screen to a search, and the add and room steps run without a
 * network. Sensors.network swaps the shadowed active network and returns the previous one, so a
 * test can restore it.
 */
package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.GridView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddSensorTest {

	@Test
	public void aDoorAndATemperatureSensorAreAddedByScanningIntoANewAndAnExistingRoomAndShowOnTheHomeGrid() throws Exception {
		Sensors s = Sensors.login();
		// Serials carry the account, so each run's serials are distinct. Both sensors go to 客厅:
		// the first add finds no such row and creates the room through the dialog, and the second
		// finds the row and reuses it.
		String door = s.add("D" + s.account, "1", "门/窗传感器", "客厅");
		String temperature = s.add("T" + s.account, "3", "温度传感器", "客厅");
		assertEquals("门/窗传感器", Sensors.sensor(door).getTypename());
		GridView grid = Drive.tab(s.main, "home").findViewById(R.id.dynamic_grid);
		// containsAll ignores order, so the order of the grid's tiles doesn't affect this check.
		Drive.until(() -> Sensors.tiles(grid).containsAll(List.of(door, temperature)));
	}

	@Test
	public void aCodeTheGatewayDoesNotKnowLeadsToTheSearchWhichFindsTheSensorOnceItIsOn() throws Exception {
		Sensors s = Sensors.login();
		// This serial is scanned before any sensor announcement for it, so the next step can't
		// find it and opens the failure screen.
		String serial = "X" + s.account;
		Activity two = s.scan(serial, "智能插座");
		Drive.tap(two, R.id.shome_sensor_add_next);
		Activity failure = Drive.next(two);
		// The sensor is announced only after the failure screen has opened, with type 7 and this
		// account's gateway serial, so the search started from the failure screen can find it.
		Drive.control("sensor?serial=" + serial + "&type=7&gateway=" + s.gatewaySerial);
		Drive.tap(failure, R.id.shome_sensor_add_scan);
		String id = s.room(Drive.next(failure), "阳台");
		// The id from the room step has to belong to the scanned serial, which shows that the
		// search bound this exact sensor.
		assertEquals(serial, Sensors.sensor(id).getSerialno());
	}

	@Test
	public void offlineTheAddAndRoomStepsCloseTheirProgressWithTheMessageAndDoneWithoutARoomAsksForOne() throws Exception {
		Sensors s = Sensors.login();
		String serial = "D" + s.account;
		// The sensor is announced before scanning, so the network is the only thing that makes
		// this add fail.
		Drive.control("sensor?serial=" + serial + "&type=1&gateway=" + s.gatewaySerial);
		Activity two = s.scan(serial, "门/窗传感器");
		// on holds the network as it was, so it can be put back before the retry.
		NetworkInfo on = Sensors.network(null);
		Drive.tap(two, R.id.shome_sensor_add_next);
		Drive.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(two.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
		Sensors.network(on);
		Drive.tap(two, R.id.shome_sensor_add_next);
		// A one-slot array, because the lambda can capture only effectively final locals. The
		// intent is taken here without opening it, so the room step opens only after the network
		// has been cut.
		Intent[] next = new Intent[1];
		Drive.until(() -> (next[0] = shadowOf(two).getNextStartedActivity()) != null);
		// the room step opens offline: its room query fails
		Sensors.network(null);
		// The earlier toast had the same text, so without this reset the next assertion could pass
		// on the old toast.
		ShadowToast.reset();
		Activity three = Drive.open(next[0]);
		Drive.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(two.getString(R.string.shome_server_internet_error), ShadowToast.getTextOfLatestToast());
		Drive.tap(three, R.id.shome_sensor_add_three_done);
		assertEquals(three.getString(R.string.shome_sensor_add_select_room), ShadowToast.getTextOfLatestToast());
		// Done without a chosen room asks for one and keeps the step open instead of finishing it.
		assertFalse(three.isFinishing());
	}
}
