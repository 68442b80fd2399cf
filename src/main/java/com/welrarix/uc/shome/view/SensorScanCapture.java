package com.welrarix.uc.shome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.camera.CameraStub;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.TopBarUtil;

/**
 * 扫描传感器二维码：解出的内容即传感器串号，带住所id、名称、网关id和串号进入SensorAddOne
 * （选传感器类型）；解不出则继续扫描。
 */
public class SensorScanCapture extends BaseActivity implements CameraStub.PreviewCallback {

	private Context context = this;

	private String currentPlaceId;
	private String currentPlaceName = "";
	private String gatewayId;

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
		TopBarUtil.createTopBar(context, new View[] {
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] { 0, 4, 0 },
				"添加传感器");
	}

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			gatewayId = bundle.getString("gatewayId");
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
		String serialno = GatewayScanCapture.decode(argb, width, height);
		if (serialno == null) {
			return;
		}
		camera.release();
		camera = null;
		Bundle bundle = new Bundle();
		bundle.putString("id", currentPlaceId);
		bundle.putString("name", currentPlaceName);
		bundle.putString("gatewayId", gatewayId);
		bundle.putString("serialno", serialno);
		openActivity(SensorAddOne.class, bundle);
		finish();
	}
}
