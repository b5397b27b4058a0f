/*
 * Base for the app's Robolectric tests. Before each test it starts a local HTTP server on a free
 * port over a fresh temporary folder and sets it as the JVM's HTTP proxy, so every app request to
 * any host is answered from that folder. AsyncTask work is moved onto one background thread that
 * the test controls, and the push client ID is cleared. Helpers let a test wait for that thread,
 * run the main looper, wait for a WebView to receive a URL, and find dialogs or button icons.
 */
package com.zalsavio.uwash;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import stubs.PortalServer;

/** Runs each test with the portal stand-in serving a fresh folder, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.MainThreadWebView.class)
public abstract class AppTestCase {

	/** Refuses a page load off the main thread, as the platform does. */
	@Implements(WebView.class)
	public static class MainThreadWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			// Page loads that start on another thread must be posted to the main looper first.
			// This check makes a direct call fail the test.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called on " + Thread.currentThread().getName());
			}
			super.loadUrl(url);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File portal;
	protected HttpServer server;
	/**
	 * A single thread runs tasks in submission order, and drain relies on that order.
	 */
	protected ExecutorService background = Executors.newSingleThreadExecutor();

	@Before
	public void startPortal() throws Exception {
		portal = folder.newFolder("portal");
		// Port 0 lets the system choose a free port. The chosen port is read back below for the
		// proxy setting.
		server = PortalServer.start(0, portal);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// AsyncTask work then runs on background, so a test decides when that work has finished by
		// calling drain.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// This static field lives across tests in one JVM. Clearing it makes each test start
		// without a client ID, which appears as ClientID=NON in URLs.
		IskyApplication.clientID = null;
	}

	@After
	public void stopPortal() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		background.shutdownNow();
		server.stop(0);
	}

	/** Waits for the background tasks queued so far to end. */
	protected void drain() throws Exception {
		// An empty task queued behind the others finishes only after them on the single thread.
		// get fails the test if that takes more than 10 s.
		background.submit(new Runnable() {
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the page thread to hand the WebView the URL on the main thread; returns the URL it has. */
	protected static String loaded(WebView view, String url) throws InterruptedException {
		// Runs up to 100 rounds of a 20 ms sleep plus main-looper idling, about 2 s in all. It
		// then returns whatever URL was loaded last, so a timeout shows up as a mismatch in the
		// caller's assertion.
		for (int i = 0; i < 100 && !url.equals(shadowOf(view).getLastLoadedUrl()); i++) {
			Thread.sleep(20);
			idle();
		}
		return shadowOf(view).getLastLoadedUrl();
	}

	protected static AlertDialog shown(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Returns the first shown AlertDialog whose title is exactly this text, or null if
			// there is none.
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	protected static int icon(ImageButton button) {
		// Gives the resource id the button's current drawable was created from, which lets tests
		// tell plain icons from lit ones.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
