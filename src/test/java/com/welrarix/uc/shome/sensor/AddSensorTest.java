package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddSensorTest {

	@Test
	public void aDoorAndATemperatureSensorAreAddedByScanningIntoANewAndAnExistingRoomAndShowOnTheHomeGrid() throws Exception {
		Sensors s = Sensors.login();
		String door = s.add("D" + s.account, "1", "门/窗传感器", "客厅");
		String temperature = s.add("T" + s.account, "3", "温度传感器", "客厅");
		assertEquals("门/窗传感器", Sensors.sensor(door).getTypename());
		GridView grid = Drive.tab(s.main, "home").findViewById(R.id.dynamic_grid);
		Drive.until(() -> Sensors.tiles(grid).containsAll(List.of(door, temperature)));
	}

	@Test
	public void aCodeTheGatewayDoesNotKnowLeadsToTheSearchWhichFindsTheSensorOnceItIsOn() throws Exception {
		Sensors s = Sensors.login();
		String serial = "X" + s.account;
		Activity two = s.scan(serial, "智能插座");
		Drive.tap(two, R.id.shome_sensor_add_next);
		Activity failure = Drive.next(two);
		Drive.control("sensor?serial=" + serial + "&type=7&gateway=" + s.gatewaySerial);
		Drive.tap(failure, R.id.shome_sensor_add_scan);
		String id = s.room(Drive.next(failure), "阳台");
		assertEquals(serial, Sensors.sensor(id).getSerialno());
	}
}
