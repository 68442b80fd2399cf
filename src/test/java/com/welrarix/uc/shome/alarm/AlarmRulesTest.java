package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.SensorSettingInFo2;
import com.welrarix.uc.shome.view.SensorSettingUpdate2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

	@Test
	public void twoRulesMadeOneEditedOneSwitchedOffOneDeletedAndOnlyTheEnabledOneAlarms() throws Exception {
		Alarms a = Alarms.door();
		Activity rules = a.rules();
		assertTrue(rules instanceof SensorSettingInFo2);
		rules = newRule(rules, "打开", "门开了");
		rules = newRule(rules, "关闭", "门关了");
		ListView list = rules.findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list).getCount() == 2);
		assertEquals("当传感器发生    <font color='red'>关闭</font>   状态", row(list, 1).get("state"));

		// edit the first rule: it opens with what was saved
		list.performItemClick(null, 1, 1);
		Activity edit = Drive.next(rules);
		assertTrue(edit instanceof SensorSettingUpdate2);
		EditText info = edit.findViewById(R.id.shome_info_value);
		Drive.until(() -> "门开了".equals(info.getText().toString()));
		assertEquals("打开", ((Spinner) edit.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner)).getSelectedItem());
		info.setText("前门开了");
		Drive.tap(edit, R.id.shome_title_right);
		rules = Drive.next(edit);
		ListView list2 = rules.findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list2).getCount() == 2);
		assertEquals("消息提示：前门开了", row(list2, 0).get("info"));

		// switch the second rule off
		rows(list2).getView(1, null, list2).findViewById(R.id.shome_sensor_setting_info_item_onoff).performClick();
		Drive.until(() -> rules(a).get(1).getIsStart() == 0);

		Drive.control("reading?sensor=" + a.sensorId + "&value=1");
		Drive.control("reading?sensor=" + a.sensorId + "&value=0");
		assertEquals(1, a.messages().size());
		assertTrue(a.messages().get(0).getMessage().contains("前门开了"));

		// a long press deletes the switched-off rule
		list2.getOnItemLongClickListener().onItemLongClick(list2, null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(() -> rows(list2).getCount() == 1 && rules(a).size() == 1);
		assertEquals("消息提示：前门开了", row(list2, 0).get("info"));
	}

	/** The add button of the rule list, the door state and the message, saved; returns the rule list it goes back to. */
	private static Activity newRule(Activity rules, String state, String message) throws Exception {
		Drive.tap(rules, R.id.shome_title_right);
		Activity add = Drive.next(rules);
		Spinner spinner = add.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (state.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper();
		Drive.type(add, R.id.shome_info_value, message);
		Drive.tap(add, R.id.shome_title_right);
		return Drive.next(add);
	}

	private static ListAdapter rows(ListView list) {
		return list.getAdapter() == null ? new HeaderViewListAdapter(null, null, null) : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int i) {
		return (Map<String, String>) rows(list).getItem(i);
	}

	private static List<AlarmInfo> rules(Alarms a) {
		return ServiceUtils.getBO(BocoHomeService.class).getAlarmBySensorId(a.sensorId).getData();
	}
}
