package com.welrarix.uc.shome.view;

import android.content.Context;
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
 * 扫描网关二维码：摄像头预览帧按二维码解码，内容即网关串号；
 * 解出后带住所id、名称和串号进入GatewayAddTwoFoundError（确认添加），解不出则继续扫描。
 */
public class GatewayScanCapture extends BaseActivity implements CameraStub.PreviewCallback {

	private Context context = this;

	private String currentPlaceId;
	private String currentPlaceName = "";

	private ImageView imgPreview;

	private CameraStub camera;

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
				context,
				new View[] { findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content) }, new int[] {
						0, 4, 0 }, "添加网关");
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
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(int[] argb, int width, int height) {
		imgPreview.setImageBitmap(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
		String serialno = decode(argb, width, height);
		if (serialno == null) {
			return;
		}
		camera.release();
		camera = null;
		Bundle bundle = new Bundle();
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("serialno", serialno);
		openActivity(GatewayAddTwoFoundError.class, bundle);
		finish();
	}

	/**
	 * 按二维码解码一帧，返回去掉首尾空白的内容；没有可解的二维码或内容为空时返回null
	 */
	static String decode(int[] argb, int width, int height) {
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
