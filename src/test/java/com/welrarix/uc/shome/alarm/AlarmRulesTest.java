/*
 * Tests a sensor's alarm-rule screens: the rule list (SensorSettingInFo2), the add and edit
 * screens, and what each save sends to the back end. Rules are made either through the screens or
 * directly with BocoHomeService.addAlarm. rules(a) reads them back by sensor id to check cycle,
 * operate status, comfort threshold and scene id. rows unwraps the list's HeaderViewListAdapter so
 * row indexes start at 0, while clicks on the ListView itself count the header and use row + 1.
 * open, newRule and pick idle the main looper so that loads and spinner selections take effect
 * before anything is read.
 */
package com.welrarix.uc.shome.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.SensorSettingInFo2;
import com.welrarix.uc.shome.view.SensorSettingUpdate2;
import com.welrarix.uc.shome.view.util.DialogSecondShow;
import com.welrarix.uc.shome.widget.SHomeMyHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

	@Test
	public void twoRulesMadeOneEditedOneSwitchedOffOneDeletedAndOnlyTheEnabledOneAlarms() throws Exception {
		Alarms a = Alarms.door();
		Activity rules = a.rules();
		assertTrue(rules instanceof SensorSettingInFo2);
		// Each newRule returns the rule list it saves back to, and that list replaces the earlier
		// screen.
		rules = newRule(rules, "打开", "门开了");
		rules = newRule(rules, "关闭", "门关了");
		ListView list = rules.findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list).getCount() == 2);
		// Row 1 is the 关闭 rule; its state text carries the font markup that the row map holds.
		assertEquals("当传感器发生    <font color='red'>关闭</font>   状态", row(list, 1).get("state"));

		// edit the first rule: it opens with what was saved
		list.performItemClick(null, 1, 1);
		Activity edit = Drive.next(rules);
		assertTrue(edit instanceof SensorSettingUpdate2);
		EditText info = edit.findViewById(R.id.shome_info_value);
		// The wait for the message makes sure the saved rule has loaded before the spinner is
		// read.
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
		// The switch clicked above belongs to a row view built by the wrapped adapter for row 1;
		// the back end shows the switch as isStart 0 on the second rule.
		Drive.until(() -> rules(a).get(1).getIsStart() == 0);

		// An opening and then a closing reading: only the enabled, edited rule may give a message.
		Drive.control("reading?sensor=" + a.sensorId + "&value=1");
		Drive.control("reading?sensor=" + a.sensorId + "&value=0");
		assertEquals(1, a.messages().size());
		assertTrue(a.messages().get(0).getMessage().contains("前门开了"));

		// a long press deletes the switched-off rule
		list2.getOnItemLongClickListener().onItemLongClick(list2, null, 2, 2);
		// After a long press at list position 2, the second rule, the dialog's send button
		// confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(() -> rows(list2).getCount() == 1 && rules(a).size() == 1);
		assertEquals("消息提示：前门开了", row(list2, 0).get("info"));
	}

	@Test
	public void temperatureRulesEditedInTheirTextAloneKeepTheirThresholds() throws Exception {
		Alarms a = Alarms.sensor("3");
		rule(a, 1, "30", null, "太热");
		rule(a, 0, "10", null, "太冷");
		Activity rules = a.rules();
		// Rule state 1 with "30" shows as 高于 and 30℃, state 0 with "10" as 低于 and 10℃; the third
		// entry is the message that open waits for.
		String[][] shown = { { "高于", "30℃", "太热" }, { "低于", "10℃", "太冷" } };
		for (int i = 0; i < 2; i++) {
			Activity edit = open(rules, i, shown[i][2]);
			assertEquals(shown[i][0], ((Spinner) edit.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner)).getSelectedItem());
			assertEquals(shown[i][1], ((Spinner) edit.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low)).getSelectedItem());
			// Only the message changes, to the old message plus 了.
			rules = save(edit, shown[i][2] + "了");
		}
		assertEquals(List.of("30", "10"), List.of(rules(a).get(0).getComfort(), rules(a).get(1).getComfort()));
		// 20 is neither above 30 nor below 10, so no rule may alarm.
		Drive.control("reading?sensor=" + a.sensorId + "&value=20");
		assertEquals(0, a.messages().size());
	}

	@Test
	public void doorRulesEditedKeepTheirOwnScenes() throws Exception {
		Alarms a = Alarms.door();
		BocoGatewayService gateways = ServiceUtils.getBO(BocoGatewayService.class);
		Drive.control("sensor?serial=L" + a.account + "&type=11&gateway=GW" + a.account);
		// A type 11 sensor with one scene gives the gateway a scene that a rule can pick.
		gateways.addLightSensorScene(gateways.addSensor(a.gatewayId, "L" + a.account).getData().get(0).getId(), 60, "", "夜灯", 1);
		String scene = gateways.getAllLightSceneByGatewayId(a.gatewayId).getData().get(0).getId();
		rule(a, 1, null, scene, "开灯");
		rule(a, 0, null, null, "不开灯");
		Activity rules = a.rules();
		for (int i = 0; i < 2; i++) {
			Activity edit = open(rules, i, i == 0 ? "开灯" : "不开灯");
			// the scene list starts with "请选择"
			assertEquals(i == 0 ? 1 : 0, ((Spinner) edit.findViewById(R.id.shome_relative_info)).getSelectedItemPosition());
			rules = save(edit, "门" + i);
		}
		// The rule made with the scene keeps its id; the rule made with a null scene is saved with
		// "".
		assertEquals(scene, rules(a).get(0).getSceneid());
		assertEquals("", rules(a).get(1).getSceneid());
	}

	/** A rule of the sensor, made with the stand-in's service call. */
	private static void rule(Alarms a, int state, String threshold, String scene, String message) {
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(a.sensorId);
		rule.setOperateStatus(state);
		rule.setComfort(threshold);
		rule.setSceneid(scene);
		rule.setAlertcontent(message);
		// Zero delay and isStart 1 make each rule built here enabled.
		rule.setDelayTime(0);
		rule.setIsStart(1);
		ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
	}

	/** Opens the rule of the row from the rule list; returns its edit screen once the rule has loaded and the screen settled. */
	private static Activity open(Activity rules, int row, String message) throws Exception {
		ListView list = rules.findViewById(R.id.shome_sensor_setting_info_list);
		// This always waits for two rows, so callers must first make at least two rules.
		Drive.until(() -> rows(list).getCount() == 2);
		// List positions count the header, hence row + 1.
		list.performItemClick(null, row + 1, row + 1);
		Activity edit = Drive.next(rules);
		EditText info = edit.findViewById(R.id.shome_info_value);
		Drive.until(() -> message.equals(info.getText().toString()));
		// One second of main-looper time lets work posted after the load run before the caller
		// reads the spinners.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return edit;
	}

	/** Changes the rule's message alone and saves; returns the rule list it goes back to. */
	private static Activity save(Activity edit, String message) throws Exception {
		Drive.type(edit, R.id.shome_info_value, message);
		Drive.tap(edit, R.id.shome_title_right);
		return Drive.next(edit);
	}

	/** The add button of the rule list, the door state and the message, saved; returns the rule list it goes back to. */
	private static Activity newRule(Activity rules, String state, String message) throws Exception {
		Drive.tap(rules, R.id.shome_title_right);
		Activity add = Drive.next(rules);
		Spinner spinner = add.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner);
		// Selects the item whose text equals state, leaving the selection unchanged if none
		// matches; idling the looper after this lets the selection take effect before the message
		// is typed.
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
		// With no adapter yet this gives an empty HeaderViewListAdapter whose count is 0;
		// otherwise it gives the wrapped adapter, whose indexes skip the header.
		return list.getAdapter() == null ? new HeaderViewListAdapter(null, null, null) : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int i) {
		// Each row item is a map of strings, read by keys such as "state", "info" and "week".
		return (Map<String, String>) rows(list).getItem(i);
	}

	private static List<AlarmInfo> rules(Alarms a) {
		// The sensor's rules as the back end holds them, not as the screen shows them.
		return ServiceUtils.getBO(BocoHomeService.class).getAlarmBySensorId(a.sensorId).getData();
	}

	@Test
	public void aRuleOpensWithItsOwnState() throws Exception {
		Alarms a = Alarms.door();
		rule(a, 1, null, null, "开了");
		rule(a, 0, null, null, "关了");
		Activity rules = a.rules();
		ListView list = rules.findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list).getCount() == 2);
		list.performItemClick(null, 1, 1);
		// The intent for the edit screen carries the first rule's state, 1, as the deviceStatus
		// extra; -1 would mean the extra is missing.
		assertEquals(1, shadowOf(rules).getNextStartedActivity().getIntExtra("deviceStatus", -1));
	}

	@Test
	public void aRuleWhoseCycleHasNoDayIsListed() throws Exception {
		Alarms a = Alarms.door();
		AlarmInfo rule = new AlarmInfo();
		rule.setSensorId(a.sensorId);
		// A cycle of only a comma names no day, yet the row is still listed, with nothing after
		// 每周：.
		rule.setCycle(",");
		ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
		ListView list = a.rules().findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list).getCount() == 1);
		assertEquals("每周：", row(list, 0).get("week"));
	}

	@Test
	public void refreshingTheRulesEndsOnAFailure() throws Exception {
		Alarms a = Alarms.door();
		rule(a, 1, null, null, "开了");
		Activity rules = a.rules();
		ListView list = rules.findViewById(R.id.shome_sensor_setting_info_list);
		Drive.until(() -> rows(list).getCount() == 1);
		ConnectivityManager cm = (ConnectivityManager) rules.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ReflectionHelpers.callInstanceMethod(SHomeMyHeaderListView.class, list, "startRefresh");
		Drive.until(() -> rules.getString(R.string.shome_server_internet_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the failed refresh, isRefreshing must be false again.
		assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(SHomeMyHeaderListView.class, list, "isRefreshing"));
	}

	@Test
	public void weekDialogGivesThePickedDaysOnItsFirstRead() {
		// The dialog is shown over a bare Activity; after radio_week and then the first day button
		// are clicked, getData must give "1" on its first call.
		DialogSecondShow days = new DialogSecondShow(Robolectric.buildActivity(Activity.class).setup().get(), R.style.SHome_DialogTheme);
		days.show();
		days.findViewById(R.id.radio_week).performClick();
		days.findViewById(R.id.shome_sensor_setting_week_one).performClick();
		assertEquals("1", days.getData());
	}

	@Test
	public void aNewGasRuleSendsItsThresholdAndOnlyTheDaysLeftChosen() throws Exception {
		Alarms a = Alarms.sensor("6");
		Activity rules = a.rules();
		Drive.tap(rules, R.id.shome_title_right);
		Activity add = Drive.next(rules);
		// Tapping the first day twice leaves it off and the third day stays on, so the cycle is
		// "3"; 高于 is sent as operate status 1 and "500ppm" as "500".
		Drive.tap(add, R.id.shome_sensor_setting_week_one);
		Drive.tap(add, R.id.shome_sensor_setting_week_one);
		Drive.tap(add, R.id.shome_sensor_setting_week_three);
		pick(add, R.id.shome_sensor_setting_linear_h_state_spinner, "高于");
		pick(add, R.id.shome_sensor_setting_linear_h_state_spinner_low, "500ppm");
		Drive.tap(add, R.id.shome_title_right);
		Drive.next(add);
		AlarmInfo rule = rules(a).get(0);
		assertEquals("3 1 500", rule.getCycle() + " " + rule.getOperateStatus() + " " + rule.getComfort());
	}

	@Test
	public void humidityRulesSendTheChosenHumidity() throws Exception {
		Alarms a = Alarms.sensor("5");
		rule(a, 0, "10", null, "太冷"); // a second row, as open() waits for two
		Activity rules = a.rules();
		Drive.tap(rules, R.id.shome_title_right);
		Activity add = Drive.next(rules);
		// shome_state is tapped before the spinners are picked, on the add screen and on the edit
		// screen alike.
		Drive.tap(add, R.id.shome_state);
		pick(add, R.id.shome_sensor_setting_linear_h_state_spinner, "高于");
		pick(add, R.id.shome_sensor_setting_linear_h_state_spinner_low, "50%");
		rules = save(add, "太湿");
		// The new rule comes second, after the one made at the start; "50%" is sent as "50".
		assertEquals("50", rules(a).get(1).getComfort());
		Activity edit = open(rules, 1, "太湿");
		Drive.tap(edit, R.id.shome_state);
		pick(edit, R.id.shome_sensor_setting_linear_h_state_spinner, "高于");
		pick(edit, R.id.shome_sensor_setting_linear_h_state_spinner_low, "60%");
		save(edit, "很湿");
		assertEquals("60", rules(a).get(1).getComfort());
	}

	@Test
	public void rangeRulesEditedKeepTheirStateAndRange() throws Exception {
		Alarms t = Alarms.sensor("3");
		rule(t, 0, "10", null, "太冷");
		rule(t, 3, "10, 30", null, "不舒适");
		Activity edit = open(t.rules(), 0, "太冷");
		// Switching the first rule to 不在舒适范围内 and saving stores state 3 with "18, 26", a range the
		// test never enters, while the second rule keeps "10, 30".
		pick(edit, R.id.shome_sensor_setting_linear_h_state_spinner, "不在舒适范围内");
		edit = open(save(edit, "不舒适了"), 1, "不舒适");
		assertEquals("不在舒适范围内", ((Spinner) edit.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner)).getSelectedItem());
		save(edit, "不舒适吗");
		assertEquals(List.of(3, "18, 26", 3, "10, 30"), List.of(rules(t).get(0).getOperateStatus(), rules(t).get(0).getComfort(),
				rules(t).get(1).getOperateStatus(), rules(t).get(1).getComfort()));
	}

	@Test
	public void gasRulesEditedShowAndSendTheirThreshold() throws Exception {
		Alarms g = Alarms.sensor("6");
		rule(g, 1, "500", null, "浓度高");
		rule(g, 0, "100", null, "浓度低");
		Activity edit = open(g.rules(), 0, "浓度高");
		// A stored "500" shows as 500ppm; picking 800ppm sends "800" and keeps state 1.
		assertEquals("500ppm", ((Spinner) edit.findViewById(R.id.shome_sensor_setting_linear_h_state_spinner_low)).getSelectedItem());
		pick(edit, R.id.shome_sensor_setting_linear_h_state_spinner_low, "800ppm");
		save(edit, "浓度太高");
		assertEquals(List.of(1, "800"), List.of(rules(g).get(0).getOperateStatus(), rules(g).get(0).getComfort()));
	}

	@Test
	public void infraredRulesEditedKeepTheirDaysAndSaveWithEveryDayTappedOff() throws Exception {
		Alarms a = Alarms.sensor("4");
		for (String cycle : new String[] { "1,3", "" }) {
			AlarmInfo rule = new AlarmInfo();
			rule.setSensorId(a.sensorId);
			// The two rules differ only in their cycles, "1,3" and "", which the messages repeat
			// so that open can tell them apart.
			rule.setDeviceStatus(1);
			rule.setCycle(cycle);
			rule.setAlertcontent("有人" + cycle);
			ServiceUtils.getBO(BocoHomeService.class).addAlarm(rule);
		}
		// rules without a delay open; the days are loaded again once the scenes are there, and saved once
		Activity edit = open(a.rules(), 0, "有人1,3");
		// About one second of idling in 20 ms steps lets the days finish loading before the save.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		edit = open(save(edit, "有人了"), 1, "有人");
		// The first rule kept its days through a save that changed only its text.
		assertEquals("1,3", rules(a).get(0).getCycle());
		// Two taps turn the first day on and off again, leaving no day chosen; the save must still
		// go through.
		Drive.tap(edit, R.id.shome_sensor_setting_week_one);
		Drive.tap(edit, R.id.shome_sensor_setting_week_one);
		save(edit, "有人吗");
		assertEquals("有人吗", rules(a).get(1).getAlertcontent());
	}

	/** Picks the spinner's item with the text and lets the screen settle. */
	private static void pick(Activity screen, int id, String item) {
		Spinner spinner = screen.findViewById(id);
		// If several items match, the last one wins, and with no match the selection is unchanged;
		// the looper then runs for one second so the screen reacts to the pick.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
