package com.welrarix.uc.shome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.view.util.DBManager;
import com.welrarix.stubs.ServerStub;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.utils.HttpClientUtil;
import com.welrarix.uc.shome.utils.MD5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Drives the app as a user would, against the server stand-in of stubs/: typing, tapping, following
 * the screens that an activity starts, and waiting for the server's replies.
 */
public class Drive {

	/** Starts the stand-in (once for the JVM). */
	public static void server() throws Exception {
		ServerStub.start();
	}

	/** A control request to the stand-in, e.g. control("code?phone=138...") or control("reading?sensor=..&value=.."). */
	public static String control(String request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.provider.example:80/control/" + request).openConnection();
		if (request.startsWith("markServiceValid")) {
			c.setRequestMethod("POST");
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/**
	 * As a new process of the app on this test's application: its singletons start again (stored
	 * settings and databases stay), and the last test's screens hear nothing more. The push client,
	 * whose socket is static, stays and works for this application.
	 */
	public static void restart() {
		Session old = ReflectionHelpers.getStaticField(Session.class, "mInstance");
		if (old != null) {
			old.deleteObservers();
		}
		UDPClient client = ReflectionHelpers.getStaticField(UDPClient.class, "instance");
		if (client != null) {
			ReflectionHelpers.setField(client, "context", RuntimeEnvironment.getApplication());
		}
		ReflectionHelpers.setStaticField(Session.class, "mInstance", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(CacheManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
	}

	/** A new account on the stand-in, registered as the app does, on a fresh start of the app; returns its account name (password "secret1", phone returned by phone(account)). */
	public static String newAccount() throws Exception {
		restart();
		server();
		String account = "u" + System.nanoTime();
		ServiceUtils.putServerUrl("BMDP_SERVER", "http://api.provider.example:80/service");
		ServiceUtils.initClient();
		BocoAccountService service = ServiceUtils.getBO(BocoAccountService.class);
		service.sendCode(phone(account), 1);
		String code = control("code?phone=" + phone(account));
		service.register(phone(account), account, MD5.getHashString("secret1"), "imei", "", account, code);
		return account;
	}

	public static String phone(String account) {
		return "13" + account.substring(account.length() - 9);
	}

	/** A place of the account, made with the stand-in's service call; returns its id. */
	public static String place(String account, String name) {
		PlaceInfo place = new PlaceInfo();
		place.setName(name);
		place.setAccount(account);
		return ServiceUtils.getBO(BocoHomeService.class).createPlace(place).getData().get(0).getId();
	}

	/**
	 * A gateway announced by the device stand-in and added to the place, its service number paid
	 * (marked valid by this test's own call, then checked as the app does); returns its id.
	 */
	public static String paidGateway(String account, String placeId, String serial) throws Exception {
		control("markServiceValid?no=N" + serial);
		Map<String, String> check = new HashMap<String, String>();
		check.put("account", account);
		check.put("woid", "N" + serial);
		HttpClientUtil.post("http://hub.provider.example:81/elterix/app/check", check);
		control("gateway?serial=" + serial);
		return ServiceUtils.getBO(BocoGatewayService.class).addGateway(placeId, serial).getGatewayId();
	}

	/**
	 * Holds a QR code of the text before the camera stand-in (the picture its setting names). The
	 * screens read the first frame only (the test clock stands still), and about one code in 400
	 * fools the reader's finder at a given error correction level: the first level it reads is held.
	 */
	public static void showCamera(String text) throws Exception {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, Map.of(EncodeHintType.ERROR_CORRECTION, level));
			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 200; y++) {
					image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
				}
			}
			try {
				new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, image.getRGB(0, 0, 200, 200, null, 0, 200)))));
				break;
			} catch (ReaderException unread) {
				// the next level draws another pattern
			}
		}
		File picture = File.createTempFile("code", ".png");
		picture.deleteOnExit();
		ImageIO.write(image, "png", picture);
		System.setProperty("shome.camera.picture", picture.getPath());
	}

	/** The screen of a tab of a TabActivity (Robolectric keeps a tab's intent without starting it). */
	public static Activity tab(Activity tabs, String tag) {
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		host.setCurrentTabByTag(tag);
		return open(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent());
	}

	/** From the launcher: types the account and password and logs in; returns the screen that opens (MainTabActivity). */
	public static Activity login(String account, String password) throws Exception {
		Activity login = AppStart.launch();
		type(login, R.id.shome_login_username, account);
		type(login, R.id.shome_login_password, password);
		tap(login, R.id.shome_login_btn);
		return next(login);
	}

	/**
	 * Runs the main looper and waits until the condition holds (server replies come on other threads),
	 * for 90 s at most: a push client that the push server asks to log in again (as it does for the
	 * packets that earlier tests' push threads still send) takes nothing for 30 s, and what was pushed
	 * meanwhile arrives after.
	 */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 4500; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/**
	 * Ends a code button's 60 s countdown now, as its last second does: its thread counts down only
	 * while the main looper runs, so after the test it would go on posting into the next ones.
	 */
	public static void endCountdown(Activity screen, int button) throws InterruptedException {
		ReflectionHelpers.setField(screen, "recLen", 0);
		until(() -> "获取验证码".equals(((TextView) screen.findViewById(button)).getText().toString()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the activity to start another, then starts that one as Android would. */
	public static Activity next(Activity from) throws InterruptedException {
		final Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
