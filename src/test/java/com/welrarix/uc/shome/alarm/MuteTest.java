package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;

import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuteTest {

	@Test
	public void theWarningSwitchOfTheSensorsByTypeScreenMutesTheSensorsMessages() throws Exception {
		Alarms a = Alarms.door();
		Activity tabs = Drive.login(a.account, "secret1");
		GridView grid = Drive.tab(tabs, "home").findViewById(R.id.dynamic_grid);
		Drive.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_sensor);
		Activity byType = Drive.next(setting);
		TabHost host = byType.findViewById(android.R.id.tabhost);
		Drive.until(() -> shadowOf(host).getSpecByTag("type") != null);
		Activity list = Drive.tab(byType, "type");
		ExpandableListView groups = list.findViewById(R.id.shome_gateway_expandable_listview);
		Drive.tap(list, R.id.shome_gateway_setting_warning_btn);
		View warning = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.shome_gate_list_item_state);
		warning.performClick();
		assertEquals("1", DBManager.getInstancet(RuntimeEnvironment.getApplication()).selectsenserId(a.sensorId).getMsgstatus());
		warning.performClick();
		assertEquals("0", DBManager.getInstancet(RuntimeEnvironment.getApplication()).selectsenserId(a.sensorId).getMsgstatus());
	}

}
