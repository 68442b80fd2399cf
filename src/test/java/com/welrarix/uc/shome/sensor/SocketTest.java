/*
 * A single test drives a smart socket's screen. It checks the watts it shows and pages its
 * history, including a load-more that fails offline and is retried online. It switches the socket
 * off, then reopens the screen to check that it shows off and that one tap switches it back on.
 * rows counts history rows without the list's header and footer.
 */
package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {

	@Test
	public void theSocketSwitchesStaysOffWhenReopenedAndItsHistoryPages() throws Exception {
		Sensors s = Sensors.login();
		String id = s.add("P" + s.account, "7", "智能插座", "厨房");
		// Eleven readings, 101 to 111 W, are one more than HomeStore's history page of 10. The
		// first page shows 10 rows and one load-more brings in the eleventh.
		for (int w = 101; w <= 111; w++) {
			Drive.control("reading?sensor=" + id + "&value=" + w);
		}
		Activity socket = s.tile(id);
		TextView value = socket.findViewById(R.id.shome_temper_detail_state);
		// The socket shows watts only while it is on, and HomeStore.setValue turns it on for any
		// positive reading, so the last reading shows as 111W.
		assertEquals("111W", value.getText().toString());
		ListView history = socket.findViewById(R.id.shome_door_sensor_history_detail);
		Drive.until(() -> rows(history) == 10);
		ListAdapter a = history.getAdapter();
		// offline, a load-more ends; back online, the next one asks for the same page
		NetworkInfo on = Sensors.network(null);
		TextView more = (TextView) a.getView(a.getCount() - 1, null, history);
		more.performClick();
		Drive.until(() -> "点击加载更多".equals(more.getText().toString()));
		Sensors.network(on);
		// The failed load-more must not have moved the page on. Otherwise this retry would ask for
		// the page after the eleventh row, and the list would stay at 10 rows.
		a.getView(a.getCount() - 1, null, history).performClick();
		Drive.until(() -> rows(history) == 11);

		Drive.tap(socket, R.id.shome_socket_on_off);
		// Off, HomeStore.html shows 0W whatever watts the socket has stored.
		Drive.until(() -> "0W".equals(value.getText().toString()));
		assertEquals("0W", Sensors.sensor(id).getHtmlValue());
		// left and opened again: it shows off, and one tap switches it on
		Activity again = s.tile(id);
		assertEquals(R.drawable.shome_socket_close, shadowOf(((ImageView) again.findViewById(R.id.shome_socket_on_off)).getDrawable()).getCreatedFromResId());
		Drive.tap(again, R.id.shome_socket_on_off);
		// Switching on restores 111W, because the stored watts were kept while the socket was off.
		Drive.until(() -> "111W".equals(((TextView) again.findViewById(R.id.shome_temper_detail_state)).getText().toString()));
		assertEquals("111W", Sensors.sensor(id).getHtmlValue());
		Sensors.closedLeavesNoObserver(again);
	}

	/** History rows shown (without the list's header and footer). */
	private static int rows(ListView history) {
		// An adapter of 12 items with one header and one footer gives 10 rows. No adapter counts
		// as 0, so the waits above simply keep polling.
		return history.getAdapter() == null ? 0 : history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount();
	}
}
