/*
 * Launches the activity the manifest names as launcher, under Robolectric with native graphics. It
 * gives the app up to 5 s to show a dialog and prints the URL last loaded into the firstpage
 * WebView, plus any dialog's title. It then writes a PNG of the window to target/start.png.
 */
package com.zalsavio.uwash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.selrerix.uwash.R;

/** Starts the app as a launcher would, on Robolectric as the Android host: run by the README, not by the test suite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity. It returns null when the
		// manifest declares none, and the next line then throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		WebView page = (WebView) activity.findViewById(R.id.firstpage);
		AlertDialog shown = null;
		// Polls every 50 ms and idles the main looper each time so posted work and dialogs appear.
		// The loop stops at the first round that finds a dialog, or after 5 s.
		for (long end = System.currentTimeMillis() + 5000; shown == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it is excluded to find a question dialog.
				// When several dialogs are shown, the last one in the list wins.
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
					shown = (AlertDialog) dialog;
				}
			}
		}
		System.out.println("Page: " + shadowOf(page).getLastLoadedUrl());
		if (shown != null) {
			System.out.println("Dialog: " + shadowOf(shown).getTitle());
		}
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. Native graphics mode makes draw produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist. The quality of 100 doesn't matter for PNG, which
		// is lossless.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
