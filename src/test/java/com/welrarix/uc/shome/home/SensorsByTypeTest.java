package com.welrarix.uc.shome.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorsByTypeTest {

	@Test
	public void sensorsAreGroupedByTypeAndTheHomeDisplaySettingIsSaved() throws Exception {
		String account = Drive.newAccount();
		Home.place(account, "家", "3", "1");
		Activity tabs = Drive.login(account, "secret1");
		Activity home = Drive.tab(tabs, "home");
		Drive.until(() -> ((android.widget.GridView) home.findViewById(R.id.dynamic_grid)).getCount() == 2);
		String[] ids = sensorIds(account).split(",");
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_sensor);
		Activity byType = Drive.next(setting);
		TabHost host = byType.findViewById(android.R.id.tabhost);
		Drive.until(() -> shadowOf(host).getSpecByTag("type") != null);

		Activity list = Drive.tab(byType, "type");
		ExpandableListView groups = list.findViewById(R.id.shome_gateway_expandable_listview);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(List.of("温度传感器", "门/窗传感器"), List.of(adapter.getGroup(0), adapter.getGroup(1)));
		assertEquals(1, adapter.getChildrenCount(0));

		Drive.tap(list, R.id.shome_gateway_setting_show_btn);
		assertEquals("保存", ((TextView) byType.findViewById(R.id.shome_title_right_text)).getText().toString());
		adapter.getChildView(0, 0, true, null, groups).findViewById(R.id.shome_gate_list_item_state).performClick();
		Drive.tap(byType, R.id.shome_title_right);
		Drive.until(() -> sensorIds(account).equals(ids[1]));
	}

	private static String sensorIds(String account) {
		return ServiceUtils.getBO(BocoHomeService.class).getAllPalceInfo(account).getData().get(0).getSensorIds();
	}
}
