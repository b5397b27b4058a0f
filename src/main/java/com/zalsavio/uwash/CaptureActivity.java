/*
 * Scans QR codes from the camera preview and passes the first decoded text to the result screen.
 * The camera opens only once a preview surface exists. surfaceCreated records the holder and opens
 * the camera, onResume reopens it when the surface outlived a pause, and onPause releases it.
 * Every preview frame goes to onPreviewFrame. When a frame decodes, it detaches the callback,
 * starts result with the text and the app name as title, and closes this screen.
 */
package com.zalsavio.uwash;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrerix.uwash.R;

import java.io.IOException;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null whenever no camera is held. ScanTest reads this field directly to drive preview frames.
	 */
	Camera camera;
	private SurfaceHolder surfaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before surfaceCreated has run, or after surfaceDestroyed, there is no holder, so opening
		// waits until surfaceCreated runs.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is detached first so that no frame reaches onPreviewFrame for a camera
			// that is being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		// Both onResume and surfaceCreated can call this for the same resume, so a camera that is
		// already open is kept and not opened twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/** 解码预览帧，没有二维码的帧忽略 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the whole frame as one luminance plane, starting at 0,0 with no mirroring. ZXing
		// reads only the leading width×height Y bytes of the NV21 data and ignores the chroma
		// bytes after them.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		}
		// After the first successful decode no further frame is delivered, so a second result
		// screen can't start while this one finishes.
		camera.setPreviewCallback(null);
		Intent intent = new Intent(this, result.class);
		intent.putExtra("info", text);
		intent.putExtra("title", getString(R.string.app_name));
		startActivity(intent);
		finish();
	}
}
