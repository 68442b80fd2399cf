package com.welrarix.uc.shome.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elterix.home.boco.BocoGatewayService;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.AppStart;
import com.welrarix.uc.shome.Drive;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.view.GatewayAddOne;
import com.welrarix.uc.shome.view.GatewayAddTwoFoundError;
import com.welrarix.uc.shome.view.GatewaySensorList;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Gateways: added by scanning, bound against the billing check, named, listed, renamed, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	@Test
	public void scannedGatewayBindsOnlyWithMarkedServiceNumberOncePerBind() throws Exception {
		String serial = "GW" + System.nanoTime();
		Activity list = gatewayList(Drive.newAccount());
		Drive.control("gateway?serial=" + serial);
		Activity two = numberStep(scan(list, serial)); // not paid: guide step one, then the service number
		String number = "SN" + System.nanoTime();
		refused(two, number);

		Drive.control("markServiceValid?no=" + number);
		Drive.tap(two, R.id.shome_gateway_add_save);
		Activity three = Drive.next(two);
		Drive.type(three, R.id.shome_gateway_add_name, "客厅网关");
		Drive.tap(three, R.id.shome_gateway_add_done);
		Activity back = Drive.next(three);
		Drive.until(() -> screen(back).contains("客厅网关\n") && screen(back).contains(serial));

		// a second gateway of the account: the number paid for the first bind does not pay for it
		String second = "GW" + System.nanoTime();
		Drive.control("gateway?serial=" + second);
		Activity again = numberStep(scan(back, second));
		refused(again, number);
		bind(again, second);
	}

	@Test
	public void unknownSerialShowsNotFound() throws Exception {
		Activity list = gatewayList(Drive.newAccount());
		Activity next = scan(list, "GW-UNKNOWN-" + System.nanoTime());
		assertTrue(next instanceof GatewayAddTwoFoundError);
		assertEquals("不是合法网关设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listRenamesShowsSensorsAndDeletes() throws Exception {
		String serial = "GW" + System.nanoTime();
		Activity list = addGateway(Drive.newAccount(), serial);
		String sensor = "TS" + System.nanoTime();
		Drive.control("sensor?serial=" + sensor + "&type=3&gateway=" + serial);
		BocoGatewayService service = ServiceUtils.getBO(BocoGatewayService.class);
		service.addSensor(service.getAllGatewayInfo(list.getIntent().getStringExtra("id")).getData().get(0).getId(), sensor);

		click(row(list, R.id.shome_gateway_item_name));
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.shome_dialog_input_name)).setText("书房网关");
		rename.findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && screen(list).contains("书房网关\n"));

		ListView rows = list.findViewById(R.id.shome_gateway_list);
		rows.performItemClick(null, 1, 1);
		Activity sensors = Drive.next(list);
		assertTrue(sensors instanceof GatewaySensorList);
		Drive.until(() -> screen(sensors).contains("温度传感器"));

		click(row(list, R.id.shome_gateway_item_remove));
		ShadowDialog.getLatestDialog().findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// released: another account has to pay for it again
		assertTrue(scan(gatewayList(Drive.newAccount()), serial) instanceof GatewayAddOne);
	}

	@Test
	public void pullsEndWithoutNetworkAndAnEmptyReplyClearsTheGateways() throws Exception {
		String serial = "GW" + System.nanoTime();
		Activity list = addGateway(Drive.newAccount(), serial);
		String sensor = "TS" + System.nanoTime();
		Drive.control("sensor?serial=" + sensor + "&type=3&gateway=" + serial);
		BocoGatewayService service = ServiceUtils.getBO(BocoGatewayService.class);
		String gatewayId = service.getAllGatewayInfo(list.getIntent().getStringExtra("id")).getData().get(0).getId();
		service.addSensor(gatewayId, sensor);
		ListView gateways = list.findViewById(R.id.shome_gateway_list);
		gateways.performItemClick(null, 1, 1);
		Activity sensors = Drive.next(list);
		Drive.until(() -> screen(sensors).contains("温度传感器"));
		ListView sensorRows = sensors.findViewById(R.id.shome_gateway_listview);

		NetworkInfo network = list.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		for (ListView rows : List.of(gateways, sensorRows)) {
			int toasts = ShadowToast.shownToastCount();
			pull(rows);
			Drive.until(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertFalse(refreshing(rows));
		}
		shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);

		// the gateway is removed (from another phone): the next pull empties the list
		service.deteleGateway(gatewayId);
		pull(gateways);
		Drive.until(() -> !refreshing(gateways));
		assertEquals(0, gateways.getCount() - gateways.getHeaderViewsCount());
	}

	/** The finger pulls the list down from its top and lets go. */
	private static void pull(ListView rows) {
		long t = SystemClock.uptimeMillis();
		rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 1000, 0));
		assertTrue(refreshing(rows));
	}

	private static boolean refreshing(ListView rows) {
		return ReflectionHelpers.callInstanceMethod(rows, "isRefreshing");
	}

	@Test
	public void oneOfTwoSharesStopsAndReopensAlone() throws Exception {
		String serial = "GW" + System.nanoTime();
		String owner = Drive.newAccount();
		addGateway(owner, serial);
		share(serial, owner);
		share(serial, owner);

		Activity mine = Drive.tab(login(owner), "info");
		ListView rows = shares(mine);
		toggleShare(rows, 0, "是否停止分享网关功能？", "停止分享成功！");
		Drive.until(() -> shareRow(rows, 0).contains("已停止共享") && shareRow(rows, 1).contains("共享中"));
		ListView reopened = shares(mine);
		assertTrue(shareRow(reopened, 0).contains("已停止共享"));
		assertTrue(shareRow(reopened, 1).contains("共享中"));
		toggleShare(reopened, 0, "是否启动分享网关功能？", "启动分享成功！");
		Drive.until(() -> shareRow(reopened, 0).contains("共享中") && shareRow(reopened, 1).contains("共享中"));
	}

	/** A new account asks the owner for a share of the scanned gateway (bound by the owner). */
	private void share(String serial, String owner) throws Exception {
		Activity old = scan(gatewayList(Drive.newAccount()), serial);
		assertTrue(screen(old).contains(owner));
		Drive.type(old, R.id.shome_gateway_add_password, "secret1");
		Drive.tap(old, R.id.shome_gateway_add_send);
		Drive.until(() -> ShadowDialog.getLatestDialog() != null && screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享成功"));
	}

	/** Opens the share management from the mine tab; returns its rows once both shares show. */
	private static ListView shares(Activity mine) throws Exception {
		Drive.tap(mine, R.id.shome_my_share_manage);
		Activity manage = Drive.next(mine);
		ListView rows = manage.findViewById(R.id.shome_my_share_account_to);
		Drive.until(() -> rows.getChildCount() == 2);
		return rows;
	}

	private static String shareRow(ListView rows, int i) {
		return screen(rows.getChildAt(i));
	}

	private void toggleShare(ListView rows, int row, String question, String done) throws Exception {
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(screen(dialog.getWindow().getDecorView()).contains(question));
		dialog.findViewById(R.id.shome_dialog_control_send).performClick();
		Drive.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs the account in, with one place, and opens that place's gateways from the setting tab. */
	private Activity gatewayList(String account) throws Exception {
		String placeId = Drive.place(account, "我的家");
		Activity tabs = login(account);
		Activity home = Drive.tab(tabs, "home");
		Drive.until(() -> Session.get(home).findPlace().size() == 1 && placeId.equals(Session.get(home).findPlace().get(0).getPlaceId()));
		Activity setting = Drive.tab(tabs, "setting");
		Drive.tap(setting, R.id.shome_setting_linear_gate);
		return Drive.next(setting);
	}

	/** Logs in as on a phone of its own: no saved login, session or cache kept from another account. */
	private static Activity login(String account) throws Exception {
		Drive.restart();
		new LoginInfoDBManager(RuntimeEnvironment.getApplication()).deleteAll();
		return Drive.login(account, "secret1");
	}

	/** Adds and binds an announced gateway from a new login of the account; returns the list that shows it. */
	private Activity addGateway(String account, String serial) throws Exception {
		Drive.control("gateway?serial=" + serial);
		return bind(numberStep(scan(gatewayList(account), serial)), serial);
	}

	/** From guide step one (GatewayAddOne) to the service number step. */
	private static Activity numberStep(Activity guide) throws Exception {
		assertTrue(guide instanceof GatewayAddOne);
		Drive.tap(guide, R.id.shome_gateway_add_exit);
		return Drive.next(guide);
	}

	/** The billing check refuses the number: a message, and the step stays. */
	private static void refused(Activity two, String number) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		Drive.type(two, R.id.shome_gateway_add_account, number);
		Drive.tap(two, R.id.shome_gateway_add_save);
		Drive.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("业务号校验：业务号码不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(two).getNextStartedActivity());
	}

	/** Binds with a new number that this test's own call marked; returns the list that shows the gateway. */
	private static Activity bind(Activity two, String serial) throws Exception {
		String number = "SN" + System.nanoTime();
		Drive.control("markServiceValid?no=" + number);
		Drive.type(two, R.id.shome_gateway_add_account, number);
		Drive.tap(two, R.id.shome_gateway_add_save);
		Activity three = Drive.next(two);
		Drive.tap(three, R.id.shome_gateway_add_done);
		Activity list = Drive.next(three);
		Drive.until(() -> screen(list).contains(serial));
		return list;
	}

	/**
	 * Taps "add" on the gateway list and holds a QR code of the serial number before the camera. The
	 * first time, the app asks for the camera: the user allows it and taps again.
	 */
	private Activity scan(Activity list, String serial) throws Exception {
		Drive.showCamera(serial);
		Drive.tap(list, R.id.shome_title_right);
		ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
		if (asked != null) {
			assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
			// the system's permission question opens, not the scanning screen
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			Drive.tap(list, R.id.shome_title_right);
		}
		return Drive.next(Drive.next(list));
	}

	/** A view of the first gateway row. */
	private static View row(Activity list, int id) {
		ListView rows = list.findViewById(R.id.shome_gateway_list);
		return rows.getChildAt(rows.getHeaderViewsCount()).findViewById(id);
	}

	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}

	private static String screen(View view) {
		return AppStart.describe(view);
	}
}
