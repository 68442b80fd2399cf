/*
 * Checks the warning switch of one door sensor on the sensors-by-type screen: it is on in all four
 * tabs at first, off in all of them after one tap in the type tab, and the local sensor record
 * then holds msgstatus "0".
 */
package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.elterix.home.app.AreaInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.uc.shome.view.util.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuteTest {

	/**
	 * These are the tags of the tabs read in turn; warning treats "all" as a flat list and the
	 * other three as grouped lists.
	 */
	private static final String[] TABS = { "all", "type", "room", "gateway" };

	@Test
	public void everyTabShowsTheWarningStateThePushObeysAndOneTapMutesTheSensor() throws Exception {
		Alarms a = Alarms.door();
		AreaInfo room = new AreaInfo();
		room.setName("客厅");
		String roomId = ServiceUtils.getBO(BocoHomeService.class).createArea(room, a.placeId).getData().get(0).getId();
		// Gives the sensor a room before the screen opens, so the room tab has a group holding it.
		ServiceUtils.getBO(BocoGatewayService.class).bindingArea(a.sensorId, roomId);
		Activity byType = byType(a);
		for (String tab : TABS) {
			assertTrue(tab, warning(byType, tab).isChecked());
		}
		// Only the type tab's switch is tapped; the later loop over all tabs shows that the state
		// belongs to the sensor, not to one tab.
		warning(byType, "type").performClick();
		// what UDPClient reads before it notifies an alarm
		assertEquals("0", DBManager.getInstancet(RuntimeEnvironment.getApplication()).selectsenserId(a.sensorId).getMsgstatus());

		// A new login and screen, so the switches are rebuilt from stored state rather than read
		// from the views just tapped.
		Activity again = byType(a);
		for (String tab : TABS) {
			assertFalse(tab, warning(again, tab).isChecked());
		}
	}

	/** Logs in and opens the sensors-by-type screen from the setting tab. */
	private static Activity byType(Alarms a) throws Exception {
		Activity tabs = Drive.login(a.account, "secret1");
		GridView grid = Drive.tab(tabs, "home").findViewById(R.id.dynamic_grid);
		// Exactly one tile, the place's only sensor, means its data has loaded.
		Drive.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_sensor);
		Activity byType = Drive.next(setting);
		TabHost host = byType.findViewById(android.R.id.tabhost);
		Drive.until(() -> shadowOf(host).getSpecByTag("type") != null);
		return byType;
	}

	/** The sensor's warning switch on a tab, with its warning button pressed. */
	private static SwitchButton warning(Activity byType, String tag) {
		Activity list = Drive.tab(byType, tag);
		Drive.tap(list, R.id.shome_gateway_setting_warning_btn);
		if ("all".equals(tag)) {
			ListView rows = list.findViewById(R.id.shome_gateway_listview);
			// Position getHeaderViewsCount() is the first data row after any list headers; with no
			// headers it is 0.
			return rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.shome_gate_list_item_state);
		}
		ExpandableListView groups = list.findViewById(R.id.shome_gateway_expandable_listview);
		return groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.shome_gate_list_item_state);
	}
}
