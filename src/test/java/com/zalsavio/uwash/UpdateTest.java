/*
 * Tests the update check and the APK download. Each test writes the version answer into the portal
 * folder at vision/uwash_vision.txt and starts the main screen. It then waits for the background
 * check, runs the main looper, and inspects the dialog titled OPTIONAL or FORCED. Download tests
 * control timing through the single background thread and a slow server handler. A direct
 * DownloadAccessor test covers a missing file.
 */
package com.zalsavio.uwash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import com.selrerix.uwash.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zalsavio.uwash.http.DownloadAccessor;
import com.zalsavio.uwash.http.DownloadParameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTestCase {

	private static final String OPTIONAL = "有新的版本，是否去更新?";
	private static final String FORCED = "版本已经更新，请选择更新或退出应用";
	private static final String DOWNLOADING = "正在下载,请等待";

	private MainActivity startWithVersion(String answer) throws Exception {
		File file = new File(portal, "vision/uwash_vision.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), answer.getBytes("UTF-8"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// drain lets the check's background work end, and idle then delivers its result on the
		// main thread so the dialog exists.
		drain();
		idle();
		return activity;
	}

	/**
	 * Builds the JSON answer. For example, version("1.1", "0", "uwash.apk") gives vision 1.1,
	 * compulsion 0 and an Android link to that file on the portal host.
	 */
	private static String version(String vision, String compulsion, String apk) {
		return "{\"vision\":\"" + vision + "\",\"compulsion\":\"" + compulsion
				+ "\",\"Android\":\"http://www.laundry-portal.example/" + apk + "\"}";
	}

	private static File saved() {
		// The downloaded APK is expected here, under the path IskyApplication writes at start-up.
		return new File(Settings.APK_SAVE, "update.apk");
	}

	@Test
	public void newerVersionAsksWithCancel() throws Exception {
		startWithVersion(version("1.1", "0", "uwash.apk"));
		AlertDialog dialog = shown(OPTIONAL);
		// In the optional dialog the confirm label sits on the negative button and cancel on the
		// neutral one, and the dialog can be dismissed.
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertTrue(shadowOf(dialog).isCancelable());
	}

	@Test
	public void forcedVersionCanNotBeCancelled() throws Exception {
		startWithVersion(version("1.1", "1", "uwash.apk"));
		AlertDialog dialog = shown(FORCED);
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// When compulsion is 1, the neutral button is hidden and the dialog can't be dismissed, so
		// the user can only update.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void sameVersionOrBadAnswerAsksNothing() throws Exception {
		MainActivity activity = startWithVersion(version("1.0", "0", "uwash.apk"));
		// The app's own version is 1.0, so an equal answer asks nothing. The second start gets
		// truncated JSON, which must show neither dialog.
		assertEquals("1.0", activity.getString(R.string.version));
		startWithVersion("{\"vision\":\"1.1\"");
		assertNull(shown(OPTIONAL));
		assertNull(shown(FORCED));
	}

	@Test
	public void updateDownloadsServedFileThenDeletesItUnsigned() throws Exception {
		// 300000 bytes of the repeating pattern 0..255, so the byte-for-byte comparison below
		// catches any loss or reordering.
		byte[] apk = new byte[300000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		new File(portal, "download").mkdirs();
		Files.write(new File(portal, "download/uwash.apk").toPath(), apk);
		MainActivity activity = startWithVersion(version("1.1", "0", "download/uwash.apk"));
		// A task that blocks the single background thread holds the download queued behind it.
		// That way the progress dialog can be checked before any byte arrives.
		final CountDownLatch hold = new CountDownLatch(1);
		background.execute(new Runnable() {
			public void run() {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		shown(OPTIONAL).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog progress = shown(DOWNLOADING);
		assertTrue(progress.isShowing());
		hold.countDown();
		drain();
		// Checked after drain but before idle: at this point the saved file exists with exactly
		// the served bytes.
		assertArrayEquals(apk, Files.readAllBytes(saved().toPath()));

		// After the main-thread step, the bar reads 100, the dialog is closed, the saved file is
		// gone and no activity has started.
		idle();
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress)).getProgress());
		assertFalse(progress.isShowing());
		assertFalse(saved().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancelStopsForcedUpdateAndClosesApp() throws Exception {
		final CountDownLatch requested = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Sends half of a declared 200000-byte body, signals the test, and waits up to 10 s before
		// sending the rest, so the download is mid-stream when it is cancelled.
		server.createContext("/slow.apk", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, 200000);
				OutputStream out = exchange.getResponseBody();
				out.write(new byte[100000]);
				out.flush();
				requested.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				out.write(new byte[100000]);
				exchange.close();
			}
		});
		MainActivity activity = startWithVersion(version("1.1", "1", "slow.apk"));
		shown(FORCED).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(requested.await(10, TimeUnit.SECONDS));
		// The neutral button on the downloading dialog cancels. For a forced update this also
		// finishes the activity.
		shown(DOWNLOADING).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());

		// Releasing the server lets the read loop go on and see the stop. Afterwards neither the
		// saved file nor the temp file may remain.
		release.countDown();
		drain();
		assertFalse(saved().exists());
		assertFalse(new File(Settings.TEMP_PATH, "temp.apk").exists());
	}

	@Test
	public void downloadOfMissingFileFailsAndSavesNothing() throws Exception {
		DownloadParameter param = new DownloadParameter();
		param.setSaveFilePath(new File(portal, "saved/update.apk").getPath());
		param.setTempFilePath(new File(portal, "temp/temp.apk").getPath());
		// The server answers 404 for a missing file, so execute returns false and creates nothing
		// at the save path.
		assertFalse(new DownloadAccessor(null).execute("http://www.laundry-portal.example/none.apk", param));
		assertFalse(new File(param.getSaveFilePath()).exists());
	}
}
