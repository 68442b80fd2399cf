package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.SocketDetailShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	@Test
	public void theSocketSwitchesAndItsHistoryPages() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("P" + s.account, "7", "智能插座", "厨房");
		for (int w = 101; w <= 111; w++) {
			Drive.control("reading?sensor=" + id + "&value=" + w);
		}
		Activity socket = s.open(SocketDetailShow.class, id);
		TextView value = socket.findViewById(R.id.shome_temper_detail_state);
		assertEquals("111W", value.getText().toString());
		ListView history = socket.findViewById(R.id.shome_door_sensor_history_detail);
		Drive.until(() -> rows(history) == 10);
		ListAdapter a = history.getAdapter();
		a.getView(a.getCount() - 1, null, history).performClick();
		Drive.until(() -> rows(history) == 11);

		Drive.tap(socket, R.id.shome_socket_on_off);
		Drive.until(() -> "0W".equals(value.getText().toString()));
		assertEquals("0W", Sensors.sensor(id).getHtmlValue());
		Drive.tap(socket, R.id.shome_socket_on_off);
		Drive.until(() -> "111W".equals(value.getText().toString()));
		assertEquals("111W", Sensors.sensor(id).getHtmlValue());
	}

	/** History rows shown (without the list's header and footer). */
	private static int rows(ListView history) {
		return history.getAdapter() == null ? 0 : history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount();
	}
}
