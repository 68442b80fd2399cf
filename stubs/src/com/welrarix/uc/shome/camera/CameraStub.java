package com.welrarix.uc.shome.camera;

import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Stands in for the device camera (android.hardware.Camera with a preview callback) used by the
 * QR scanning screens GatewayScanCapture and SensorScanCapture. Instead of a sensor it reads the
 * picture file named by the system property "shome.camera.picture"
 * (e.g. -Dshome.camera.picture=/path/code.png) and hands its ARGB pixels to the preview callback
 * on the main looper, one frame every FRAME_INTERVAL ms while the preview runs. The file is read
 * again for every frame, so it may be replaced while scanning; with no property or no readable
 * picture no frame is handed on. Pixels come from javax.imageio (plain JVM), not BitmapFactory.
 */
public class CameraStub {

	private static final String PICTURE_PROPERTY = "shome.camera.picture";

	private static final long FRAME_INTERVAL = 500;

	/** Receives preview frames as ARGB pixels, row by row. */
	public interface PreviewCallback {
		void onPreviewFrame(int[] argb, int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private PreviewCallback callback;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (callback == null) {
				return;
			}
			handler.postDelayed(this, FRAME_INTERVAL);
			String path = System.getProperty(PICTURE_PROPERTY);
			if (path == null) {
				return;
			}
			try {
				BufferedImage image = ImageIO.read(new File(path));
				if (image == null) {
					return;
				}
				int w = image.getWidth();
				int h = image.getHeight();
				int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
				callback.onPreviewFrame(argb, w, h);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static CameraStub open() {
		return new CameraStub();
	}

	public void startPreview(PreviewCallback cb) {
		callback = cb;
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	/** Stops the frames; the camera cannot be used afterwards. */
	public void release() {
		callback = null;
		handler.removeCallbacks(frame);
	}
}
