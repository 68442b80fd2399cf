/*
 * Checks the home grid of sensor tiles end to end: it creates two places with sensors, logs in,
 * reorders the first place's tiles by two simulated long-press drags, and confirms the new order
 * reaches the server and survives a second login. It then opens a tile's detail screen, renames a
 * sensor on the server and refreshes, and switches to the second place's page. The names helper
 * reads tile labels from the grid adapter, and drag replays a touch gesture on the main looper.
 * The server's comma-separated sensor id string is the shared state between the UI and the
 * assertions.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.TemperatureSensorDetailShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void gridShowsSensorsAndKeepsTheOrderOfTwoDragsAfterANewLogin() throws Exception {
		// A fresh account means the server's place and sensor lists hold only what this test
		// creates.
		String account = Drive.newAccount();
		// The three trailing arguments line up with the three tiles expected below, and the second
		// place gets one.
		String placeId = Home.place(account, "家", "3", "1", "2");
		Home.place(account, "公司", "7");
		Activity home = Drive.tab(Drive.login(account, "secret1"), "home");
		GridView grid = home.findViewById(R.id.dynamic_grid);
		// names returns an empty list while the adapter is null, so this wait can poll before the
		// grid is filled.
		Drive.until(() -> names(grid).size() == 3);
		assertEquals(List.of("温度传感器", "门/窗传感器", "漏水传感器"), names(grid));

		// The ids are captured in their original order so the expected stored order after the
		// drags can be built from them.
		String[] ids = ServiceUtils.getBO(BocoHomeService.class).getAllPalceInfo(account).getData().get(0).getSensorIds().split(",");
		// The order expected below only follows if a drag moves a tile rather than swapping two.
		// From T, D, W: moving 0 to 2 gives D, W, T, and moving 0 to 1 gives W, D, T. Swaps would
		// end at D, W, T instead.
		drag(grid, 0, 2);
		drag(grid, 0, 1);
		assertEquals(List.of("漏水传感器", "门/窗传感器", "温度传感器"), names(grid));
		// The reordered ids must reach the server by leaving the screen. The wait expects the
		// stored string to be reversed, for example "a,b,c" becoming "c,b,a".
		home.onBackPressed();
		Drive.until(() -> ServiceUtils.getBO(BocoHomeService.class).getAllPalceInfo(account).getData().get(0).getSensorIds()
				.equals(ids[2] + "," + ids[1] + "," + ids[0]));

		// The same account logs in again, so the tile order can only come from what the server
		// stored.
		Activity again = Drive.tab(Drive.login(account, "secret1"), "home");
		GridView grid2 = again.findViewById(R.id.dynamic_grid);
		Drive.until(() -> names(grid2).size() == 3);
		assertEquals(List.of("漏水传感器", "门/窗传感器", "温度传感器"), names(grid2));
		// Position 2 now holds the tile that was first before the drags.
		grid2.performItemClick(grid2.getChildAt(2), 2, 2);
		assertTrue(Drive.next(again) instanceof TemperatureSensorDetailShow);

		// ids[0] is that same first tile, renamed directly on the server, so the grid changes only
		// after the refresh tap below.
		ServiceUtils.getBO(BocoGatewayService.class).updateSensor(ids[0], "客厅温度");
		Drive.tap(again, R.id.shome_title_left);
		// Only the last label changes, which shows the refresh keeps the saved order.
		Drive.until(() -> names(grid2).equals(List.of("漏水传感器", "门/窗传感器", "客厅温度")));
		((ViewPager) again.findViewById(R.id.shome_mobileom_commamd_viewpager)).setCurrentItem(1);
		// grid2 is the same view, filled again for the second place's page, which has the single
		// sensor created on the second Home.place call.
		Drive.until(() -> names(grid2).equals(List.of("智能插座")));
	}

	/**
	 * Each adapter item is a Map whose "sensor_name" value is the tile label, in adapter order.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// The adapter is checked on every pass, so a grid with no adapter yields an empty list
		// instead of throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("sensor_name").toString());
		}
		return names;
	}

	/** A long press on one tile, then a move onto another and release, as a finger does. */
	private static void drag(GridView grid, int from, int to) {
		// getChildAt counts visible children, which equals the adapter position here because all
		// three tiles fit on screen.
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		// All three events share this down time, so the grid treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
		// Idling past the long-press timeout, plus 200 ms, lets the grid's pending long-press
		// callback run before the finger moves.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, java.util.concurrent.TimeUnit.MILLISECONDS);
		// The target centre is read after the long press has been handled.
		float x = b.getLeft() + b.getWidth() / 2f;
		float y = b.getTop() + b.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the release posted to the main looper, so callers see the grid in its
		// final order.
		ShadowLooper.idleMainLooper();
	}
}
