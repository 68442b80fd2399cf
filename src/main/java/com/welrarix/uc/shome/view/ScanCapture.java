/*
 * Shows camera preview frames and tries to decode each one as a QR code. The first non-empty
 * result goes to the subclass's onScanned. The camera is opened in onResume and released in
 * onPause, and it is also released right after a successful decode, before onScanned runs.
 * Subclasses supply the title and the handling of the serial. The place id and name from the
 * launching intent are kept in protected fields for them.
 */
package com.welrarix.uc.shome.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.camera.CameraStub;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

/**
 * 扫描二维码的界面：摄像头预览帧按二维码解码，解不出则继续扫描；解出的内容（串号）交给onScanned。
 * 收到住所id和名称（id、name）。
 */
public abstract class ScanCapture extends BaseActivity implements CameraStub.PreviewCallback {

	protected String currentPlaceId;
	/**
	 * Starts as "" but becomes null if the extras lack "name", because initData overwrites it with
	 * getString.
	 */
	protected String currentPlaceName = "";

	private ImageView imgPreview;

	private CameraStub camera;

	/** 标题栏文字 */
	protected abstract String title();

	/** 解出串号后，摄像头已关闭 */
	protected abstract void onScanned(String serialno);

	@Override
	protected void initView() {
		setContentView(R.layout.shome_scan_capture);
		imgPreview = (ImageView) findViewById(R.id.shome_scan_preview);
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		TopBarUtil.createTopBar(
				this,
				new View[] { findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content) }, new int[] {
						View.VISIBLE, View.INVISIBLE, View.VISIBLE }, title());
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = CameraStub.open();
		camera.startPreview(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// camera is already null after a successful decode, so the check keeps it from being
		// released twice.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(int[] argb, int width, int height) {
		// Every frame is shown, whether or not it decodes, as a bitmap built from its ARGB pixels.
		imgPreview.setImageBitmap(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
		String serialno = decode(argb, width, height);
		if (serialno == null) {
			return;
		}
		camera.release();
		camera = null;
		onScanned(serialno);
	}

	/**
	 * 按二维码解码一帧，返回去掉首尾空白的内容；没有可解的二维码或内容为空时返回null
	 */
	private static String decode(int[] argb, int width, int height) {
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, argb)));
			String text = new QRCodeReader().decode(bitmap).getText().trim();
			return text.length() == 0 ? null : text;
		} catch (ReaderException e) {
			return null;
		}
	}
}
