/*
 * Tests the sensor-by-type screen opened from the settings tab. The first test checks that sensors
 * are grouped under their type names, then uses edit mode to drop one sensor from the home display
 * and confirms the server's sensor id string shrinks to the other id. The second builds a gateway
 * with five sensors through the control endpoint, expects one row in the all list, then deletes
 * the gateway on the server and pulls the list to reload it empty. sensorIds reads the
 * comma-separated id string of the account's first place.
 */
package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsByTypeTest {

	@Test
	public void sensorsAreGroupedByTypeAndTheHomeDisplaySettingIsSaved() throws Exception {
		String account = Drive.newAccount();
		// Two sensors, of types "3" and "1", which appear below as two grid tiles and two groups.
		Home.place(account, "家", "3", "1");
		Activity tabs = Drive.login(account, "secret1");
		Activity home = Drive.tab(tabs, "home");
		Drive.until(() -> ((android.widget.GridView) home.findViewById(R.id.dynamic_grid)).getCount() == 2);
		// The ids are read in their original order so the expected result can name the one kept.
		String[] ids = sensorIds(account).split(",");
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_sensor);
		Activity byType = Drive.next(setting);
		TabHost host = byType.findViewById(android.R.id.tabhost);
		// The tab with this tag is only added once the screen has its data, so the test waits for
		// it before switching.
		Drive.until(() -> shadowOf(host).getSpecByTag("type") != null);

		Activity list = Drive.tab(byType, "type");
		ExpandableListView groups = list.findViewById(R.id.shome_gateway_expandable_listview);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(List.of("温度传感器", "门/窗传感器"), List.of(adapter.getGroup(0), adapter.getGroup(1)));
		// Each group here holds one sensor, so group 0, child 0 is the first sensor, ids[0].
		assertEquals(1, adapter.getChildrenCount(0));

		// This button puts the list in edit mode, and the title's right button then reads as the
		// save action.
		Drive.tap(list, R.id.shome_gateway_setting_show_btn);
		assertEquals("保存", ((TextView) byType.findViewById(R.id.shome_title_right_text)).getText().toString());
		// getChildView builds a fresh row, and clicking its state control unmarks ids[0] for the
		// home display.
		adapter.getChildView(0, 0, true, null, groups).findViewById(R.id.shome_gate_list_item_state).performClick();
		Drive.tap(byType, R.id.shome_title_right);
		// Saving writes only the still-marked ids, so "a,b" becomes "b".
		Drive.until(() -> sensorIds(account).equals(ids[1]));
	}

	@Test
	public void alarmSensorsInARowStayOffTheAllListAndAnEmptyRefreshClearsIt() throws Exception {
		String account = Drive.newAccount();
		String placeId = Drive.place(account, "家");
		// Tying the gateway and serial names to the place id keeps them distinct between tests.
		String gateway = "GW" + placeId;
		String gatewayId = Drive.paidGateway(account, placeId, gateway);
		BocoGatewayService service = ServiceUtils.getBO(BocoGatewayService.class);
		// Five serials: one built from the gateway with a "T" prefix, and four with the same
		// "00137A" prefix.
		for (String serial : List.of("T" + gateway, "00137A1" + placeId + "01", "00137A2" + placeId + "01", "00137A3" + placeId + "03", "00137A4" + placeId + "01")) {
			// The "T" serial is registered as type "3" and the others as type "1". Each serial is
			// registered before addSensor binds it to the gateway.
			Drive.control("sensor?serial=" + serial + "&type=" + (serial.startsWith("T") ? "3" : "1") + "&gateway=" + gateway);
			service.addSensor(gatewayId, serial);
		}
		Activity tabs = Drive.login(account, "secret1");
		Activity home = Drive.tab(tabs, "home");
		Drive.until(() -> Session.get(home).findPlace().size() == 1);
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_sensor);
		Activity byType = Drive.next(setting);
		TabHost host = byType.findViewById(android.R.id.tabhost);
		Drive.until(() -> shadowOf(host).getSpecByTag("all") != null);
		ListView rows = Drive.tab(byType, "all").findViewById(R.id.shome_gateway_listview);
		// Header rows are subtracted so only sensor rows count. Of the five sensors added, one is
		// expected in the all list.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());

		// The gateway is deleted on the server only, so the list still holds its row until it
		// reloads.
		service.deteleGateway(gatewayId);
		long t = SystemClock.uptimeMillis();
		// onTouchEvent is fed directly, skipping dispatch, with a 990 px downward pull sharing one
		// down time.
		rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 1000, 0));
		// An empty reload answers with this toast and leaves only the header rows.
		Drive.until(() -> "无传感器信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
	}

	private static String sensorIds(String account) {
		return ServiceUtils.getBO(BocoHomeService.class).getAllPalceInfo(account).getData().get(0).getSensorIds();
	}
}
