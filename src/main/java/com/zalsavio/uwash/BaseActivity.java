/*
 * Base for the app's screens. Each adds itself to IskyApplication's static activity list when
 * created and leaves it when destroyed, which is how IskyApplication.finish can later close every
 * open screen.
 */
package com.zalsavio.uwash;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	protected IskyApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (IskyApplication) getApplication();
		IskyApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		IskyApplication.removeActivity(this);
		super.onDestroy();
	}
}
