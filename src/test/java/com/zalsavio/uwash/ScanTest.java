/*
 * Tests the QR path from end to end. The main screen's scan button starts CaptureActivity, and a
 * blank preview frame is ignored. A frame holding a generated code opens result with the decoded
 * text. The result screen then builds its page URL and handles its title, tabs and scan button.
 */
package com.zalsavio.uwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrerix.uwash.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScanTest extends AppTestCase {

	private static final String SHOP = "http://www.laundryhub.example/www/shop.jsp?id=7";

	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// This is the NV21 frame size: width×height luminance bytes plus half as many chroma
		// bytes. For example, 640×480 gives 460800 bytes. Every byte starts white at 255.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		if (text != null) {
			// A 200×200 code is drawn in black (0) into the luminance plane, shifted 20 pixels
			// right and down. It fits only if the preview is at least 220 pixels in each
			// direction.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Uses the row-major index y*width+x into the Y plane, which is the part
						// CaptureActivity decodes.
						data[(y + 20) * size.width + x + 20] = 0;
					}
				}
			}
		}
		return data;
	}

	@Test
	public void scanButtonOpensScannerAndDecodedCodeOpensResult() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scanner).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// The test calls surfaceCreated on each registered callback itself. In CaptureActivity,
		// that call is what opens the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = scanner.camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A frame with no code makes the decoder throw, so no activity starts.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertNull(shadowOf(scanner).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(frame(size, SHOP));
		Intent result = shadowOf(scanner).getNextStartedActivity();
		assertEquals(result.class.getName(), result.getComponent().getClassName());
		assertEquals(SHOP, result.getStringExtra("info"));
		assertEquals(scanner.getString(R.string.app_name), result.getStringExtra("title"));
		// After a successful decode the scanner closes itself, so Back can't return to a running
		// camera.
		assertTrue(scanner.isFinishing());
	}

	/**
	 * Starts result with info and a fixed title, the two extras CaptureActivity sends.
	 */
	private result open(String info) {
		Intent intent = new Intent().putExtra("info", info).putExtra("title", "uWash");
		return Robolectric.buildActivity(result.class, intent).setup().get();
	}

	@Test
	public void resultAddsLocationToServiceUrlsOnly() throws Exception {
		String plain = "http://www.laundryhub.example/www/shop.jsp";
		// A URL on the service host gains ?COORDINATE=NON&ClientID=NON when it has no query and
		// &COORDINATE=NON&ClientID=NON when it already has one. A URL on any other host loads
		// unchanged.
		assertEquals(plain + "?COORDINATE=NON&ClientID=NON", loaded(open(plain).wv, plain + "?COORDINATE=NON&ClientID=NON"));
		assertEquals(SHOP + "&COORDINATE=NON&ClientID=NON", loaded(open(SHOP).wv, SHOP + "&COORDINATE=NON&ClientID=NON"));
		String other = "http://www.elsewhere.example/page?id=7";
		assertEquals(other, loaded(open(other).wv, other));
	}

	@Test
	public void resultShowsTitleGoesBackAndLoadsTabs() throws Exception {
		String other = "http://www.elsewhere.example/";
		result screen = open(other);
		loaded(screen.wv, other);
		assertEquals("uWash", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		screen.findViewById(R.id.more).performClick();
		// A tab on the result screen loads the matching service page and lights only its own icon.
		assertEquals("http://www.laundryhub.example/www/more/more.jsp", loaded(screen.wv, "http://www.laundryhub.example/www/more/more.jsp"));
		assertEquals(R.drawable.foot_more_light, icon((ImageButton) screen.findViewById(R.id.more)));
		assertEquals(R.drawable.foot_shop, icon((ImageButton) screen.findViewById(R.id.shopsearch)));
		screen.findViewById(R.id.btn_scanner).performClick();
		// On the result screen, the scan button finishes that screen.
		assertTrue(screen.isFinishing());
	}
}
