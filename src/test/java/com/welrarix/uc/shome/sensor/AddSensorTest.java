package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddSensorTest {

	@Test
	public void doorIsAddedByScanningAndPutInANewRoom() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("D" + s.account, "1", "门/窗传感器", "客厅");
		assertEquals("门/窗传感器", Sensors.sensor(id).getTypename());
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
