/*
 * Application object holding state for the whole process. It keeps a static list of live
 * activities, which BaseActivity maintains and finish() walks to close them all. It also holds the
 * latest location fix as text and writes the storage paths into Settings at start-up. Location
 * updates start only after initLocationClient is called. Until a fix arrives, Latitude and
 * Longitude stay null.
 */
package com.zalsavio.uwash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class IskyApplication extends Application {

	/** 推送客户端ID，没有推送服务时为空 */
	public static String clientID;

	/**
	 * Holds a reference to every created screen until that screen's onDestroy removes it. It is
	 * touched only from lifecycle callbacks, which run on the main thread.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public String Latitude;
	public String Longitude;

	private LocationManager mLocationManager;
	private LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Stored as decimal strings. In the tests a fix of 22.5, 114.25 shows up in page URLs
			// as COORDINATE=114.25,22.5, longitude first.
			Latitude = String.valueOf(location.getLatitude());
			Longitude = String.valueOf(location.getLongitude());
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the process starts, so Settings.TEMP_PATH and Settings.APK_SAVE hold paths
		// under external storage before any activity runs.
		String root = Environment.getExternalStorageDirectory().getPath() + "/uwash";
		Settings.TEMP_PATH = root + "/temp";
		Settings.APK_SAVE = root + "/apk";
	}

	/** 向每个可用的定位源请求位置 */
	public void initLocationClient() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// getProviders(true) returns only the providers enabled at this moment, so a provider
		// enabled later is not subscribed. Each subscribed provider gets a 60 s time hint and no
		// minimum distance.
		for (String provider : mLocationManager.getProviders(true)) {
			mLocationManager.requestLocationUpdates(provider, 60000, 0, mLocationListener);
		}
	}

	static void addActivity(Activity activity) {
		activities.add(activity);
	}

	static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有打开的界面 */
	public static void finish() {
		// The loop runs over a copy so that removals made from onDestroy can't disturb it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
