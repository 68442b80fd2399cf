/*
 * A single test drives a smart lamp's screen: it checks the default scene made on first open, sets
 * the brightness with the seek bar and switches the lamp off. It then adds and deletes a scene,
 * renames the lamp, and checks that a reopened screen shows the lamp as on. It ends by opening the
 * screen offline, with no scene loaded, and dragging the bar and renaming the scene, which passes
 * only if nothing throws. scenes reads the lamp's scenes from the gateway service, and rows counts
 * list rows without the header and footer views.
 */
package com.welrarix.uc.shome.sensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LampTest {

	@Test
	public void brightnessSwitchScenesAndName() throws Exception {
		Sensors s = Sensors.login();
		// Type 11 is the lamp entry in HomeStore.TYPES.
		String id = s.add("L" + s.account, "11", "智能灯", "卧室");
		Activity lamp = s.tile(id);
		TextView scene = lamp.findViewById(R.id.lamp_scene_name);
		ListView list = lamp.findViewById(R.id.shome_gateway_listview);
		// the default scene is made on first open
		Drive.until(() -> "白天".equals(scene.getText().toString()));

		SeekBar seek = lamp.findViewById(R.id.lamp_scene_bulk);
		seek.setProgress(80);
		// setProgress does not call onStopTrackingTouch, so the test calls the listener itself, as
		// lifting a finger from the bar would.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		// In HomeStore a numeric lamp value above 0 sets the lamp on, and html then shows 开.
		Drive.until(() -> "开".equals(Sensors.sensor(id).getHtmlValue()) && scenes(id).get(0).getLightValue() == 80);
		Drive.tap(lamp, R.id.ico_on_off);
		Drive.until(() -> "关闭".equals(Sensors.sensor(id).getHtmlValue()));

		Drive.tap(lamp, R.id.shome_title_right);
		// The title's right button adds a scene. The list then shows one row while the service
		// holds two scenes, the default one among them.
		Drive.until(() -> rows(list) == 1 && scenes(id).size() == 2);
		// Position getHeaderViewsCount is the first data row after the headers, and its delete
		// button removes that scene.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.shome_lamp_scene_item_delete).performClick();
		Drive.until(() -> rows(list) == 0 && scenes(id).size() == 1);

		Drive.tap(lamp, R.id.shome_deploy_address);
		Sensors.dialog("台灯");
		Drive.until(() -> "台灯".equals(((TextView) lamp.findViewById(R.id.shome_deploy_address)).getText().toString()));
		assertEquals("台灯", Sensors.sensor(id).getAlias());

		// switched on, a reading pushed, opened again: it shows on
		Drive.tap(lamp, R.id.ico_on_off);
		Drive.until(() -> "开".equals(Sensors.sensor(id).getHtmlValue()));
		Drive.control("reading?sensor=" + id + "&value=60");
		// Waits until the pushed value 60 is in the Session's sensor map, so the screen opened
		// next starts from that value.
		Drive.until(() -> Session.get(lamp).getSensorMap().containsKey(id) && "60".equals(Session.get(lamp).getSensorMap().get(id).getValue()));
		Activity again = s.tile(id);
		// getCreatedFromResId compares the drawable's resource id, which identifies the on/off
		// image.
		assertEquals(R.drawable.shome_lightbtn_open, shadowOf(((ImageView) again.findViewById(R.id.ico_on_off)).getDrawable()).getCreatedFromResId());
		Sensors.closedLeavesNoObserver(again);

		// opened offline, no scene loads: dragging the brightness and renaming the scene don't crash
		Sensors.network(null);
		// Opens the same intent through Sensors.top while offline, so no scene list loads before
		// the bar and the name are used.
		Activity offline = Sensors.top(again.getIntent());
		SeekBar bar = offline.findViewById(R.id.lamp_scene_bulk);
		bar.setProgress(30);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Drive.tap(offline, R.id.linear_lamp_scene_name);
		Sensors.dialog("夜晚");
	}

	private static List<SensorSceneInfo> scenes(String id) {
		return ServiceUtils.getBO(BocoGatewayService.class).getLightSensorSceneInfo(id).getData();
	}

	private static int rows(ListView list) {
		// Returns -1 while there is no adapter, so "no adapter yet" is told apart from zero rows.
		// For example, 4 adapter items with 1 header and 1 footer give 2 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
