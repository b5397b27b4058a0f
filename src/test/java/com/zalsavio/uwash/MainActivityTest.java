/*
 * Tests the main screen against the local portal server. It covers the home URL built from
 * location and client ID, the four bottom tabs, a location fix reaching a later page, link
 * handling with a loading dialog, and the back key. Every check waits through loaded, because
 * pages reach the WebView from another thread.
 */
package com.zalsavio.uwash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.selrerix.uwash.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

	private static final String PORTAL = "http://www.laundry-portal.example/";

	/**
	 * With no fix and no client ID, the app sends COORDINATE=NON and ClientID=NON.
	 */
	private static final String HOME = PORTAL + "alliceindex.jsp?ALLICE_ID=2&COORDINATE=NON&ClientID=NON";

	/** Starts the main screen and waits for its home page, so that no later page is overtaken by it. */
	private MainActivity start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		loaded(activity.wv, HOME);
		return activity;
	}

	@Test
	public void startLoadsHomePageWithLocationAndClientId() throws Exception {
		MainActivity activity = start();
		assertEquals(HOME, shadowOf(activity.wv).getLastLoadedUrl());

		// A second screen is built after the values are set. The expected URL puts longitude
		// first, as COORDINATE=121.47,31.23, and shows client ID c42 as ClientID=c42.
		IskyApplication app = (IskyApplication) RuntimeEnvironment.getApplication();
		app.Latitude = "31.23";
		app.Longitude = "121.47";
		IskyApplication.clientID = "c42";
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = PORTAL + "alliceindex.jsp?ALLICE_ID=2&COORDINATE=121.47,31.23&ClientID=c42";
		assertEquals(url, loaded(activity.wv, url));
	}

	@Test
	public void eachTabLoadsItsPageAndLightsOnlyItsIcon() throws Exception {
		MainActivity activity = start();
		int[] tabs = {R.id.shopsearch, R.id.shopjoin, R.id.more, R.id.mydetail};
		int[] plain = {R.drawable.foot_shop, R.drawable.foot_recharge, R.drawable.foot_more, R.drawable.foot_user};
		int[] light = {R.drawable.foot_shop_light, R.drawable.foot_recharge_light, R.drawable.foot_more_light, R.drawable.foot_user_light};
		// Only the shop search page carries the coordinate and client ID query. The other three
		// pages are plain paths.
		String[] pages = {"www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE=NON&ClientID=NON",
				"www/more/DChargeselect.jsp", "www/more/more.jsp", "www/member/mySky.jsp"};
		// The arrays are matched by index. Clicking tab i must load page i and light icon i, while
		// the other three icons stay plain.
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			assertEquals(PORTAL + pages[i], loaded(activity.wv, PORTAL + pages[i]));
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j ? light[j] : plain[j], icon((ImageButton) activity.findViewById(tabs[j])));
			}
		}
	}

	@Test
	public void locationFixReachesNextPage() throws Exception {
		MainActivity activity = start();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(114.25);
		// The fix is delivered and the main looper run before the tab is clicked. The expected URL
		// shows the fix reaching the shop search page as COORDINATE=114.25,22.5.
		shadowOf(manager).simulateLocation(fix);
		idle();
		activity.findViewById(R.id.shopsearch).performClick();
		String url = PORTAL + "www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE=114.25,22.5&ClientID=NON";
		assertEquals(url, loaded(activity.wv, url));
	}

	@Test
	public void linkLoadsInSameViewWithLoadingDialogUntilDone() throws Exception {
		MainActivity activity = start();
		WebView view = activity.wv;
		// A true return means the screen's client handles the link itself, and the same view then
		// loads it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PORTAL + "www/shop.jsp?id=3"));
		assertEquals(PORTAL + "www/shop.jsp?id=3", loaded(view, PORTAL + "www/shop.jsp?id=3"));
		// The loading dialog stays up until the chrome client reports progress 100.
		assertTrue(activity.pd.isShowing());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		idle();
		assertFalse(activity.pd.isShowing());
	}

	@Test
	public void backGoesBackInHistoryThenAsksToQuit() throws Exception {
		MainActivity activity = start();
		// Faked history makes the first Back only step back and leaves the activity running.
		shadowOf(activity.wv).setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(activity.wv).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadowOf(activity.wv).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = shown("退出");
		assertNotNull(quit);
		// Confirming with the positive button finishes the activity once the looper runs.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
