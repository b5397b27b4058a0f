/*
 * Shows service pages in a WebView under a four-button footer, starting with the page given in the
 * intent's "info" extra. Pages on the service host get COORDINATE and ClientID query parameters
 * appended, and the literal NON is sent for whichever value is empty. Every load, whether from
 * startup, a footer button or a tapped link, goes through loadurl. loadurl queues a show-dialog
 * message and then the load on the handler, and the WebChromeClient queues the hide message at
 * progress 100. init must run before the first loadurl, because it creates the handler, the dialog
 * and the WebView.
 */
package com.zalsavio.uwash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrerix.uwash.R;

@SuppressLint("SetJavaScriptEnabled")
public class result extends BaseActivity {
	@SuppressWarnings("unused")
	private TextView tittletxt = null;
	private ImageButton shopsearch = null;
	private ImageButton shopjoin = null;
	private ImageButton more = null;
	private ImageButton mydetail = null;
	private ImageButton back = null;
	
	WebView wv;
	Handler handler;
	ProgressDialog pd;
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result);
		// The back field is bound to the btn_scanner view, and its click listener at the end of
		// onCreate simply finishes this activity.
		back = (ImageButton) this.findViewById(R.id.btn_scanner);
		String info = this.getIntent().getStringExtra("info");
		String title = this.getIntent().getStringExtra("title");
		tittletxt = (TextView) this.findViewById(R.id.titleText);
		tittletxt.setText(title);
		shopsearch = (ImageButton) this.findViewById(R.id.shopsearch);
		// This listener uses shopjoin, more and mydetail, which are looked up further down; that
		// works because a click can only arrive after onCreate has assigned them.
		shopsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each footer button lights its own icon and resets the other three, so exactly
				// one footer icon appears selected after any click.
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more);
				mydetail.setImageResource(R.drawable.foot_user);
				shopsearch.setImageResource(R.drawable.foot_shop_light);
				// Coordinates are sent as longitude then latitude, comma-separated, and only when
				// both are non-empty; for example, Longitude 121.5 and Latitude 31.2 give
				// COORDINATE=121.5,31.2, and anything else gives COORDINATE=NON.
				if(mApplication.Latitude != null && mApplication.Latitude.length() > 0
						&& mApplication.Longitude != null && mApplication.Longitude.length() > 0){
					if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
						loadurl(wv,
								"http://www.laundryhub.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE="
										+ mApplication.Longitude
										+ ","
										+ mApplication.Latitude
										+ "&ClientID="+IskyApplication.clientID);
					else
						loadurl(wv,
								"http://www.laundryhub.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE="
									+ mApplication.Longitude
									+ ","
									+ mApplication.Latitude
									+ "&ClientID=NON");
				}else{
					if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
						loadurl(wv,
								"http://www.laundryhub.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE=NON&ClientID="+IskyApplication.clientID);
					else
						loadurl(wv,
								"http://www.laundryhub.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2&COORDINATE=NON&ClientID=NON");
				}
			}
		});
		shopjoin = (ImageButton) this.findViewById(R.id.shopjoin);
		shopjoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopjoin.setImageResource(R.drawable.foot_recharge_light);
				more.setImageResource(R.drawable.foot_more);
				mydetail.setImageResource(R.drawable.foot_user);
				shopsearch.setImageResource(R.drawable.foot_shop);
				loadurl(wv, "http://www.laundryhub.example/www/more/DChargeselect.jsp");
			}
		});
		more = (ImageButton) this.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more_light);
				mydetail.setImageResource(R.drawable.foot_user);
				shopsearch.setImageResource(R.drawable.foot_shop);
				loadurl(wv, "http://www.laundryhub.example/www/more/more.jsp");
			}
		});
		mydetail = (ImageButton) this.findViewById(R.id.mydetail);
		mydetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more);
				mydetail.setImageResource(R.drawable.foot_user_light);
				shopsearch.setImageResource(R.drawable.foot_shop);
				loadurl(wv, "http://www.laundryhub.example/www/member/mySky.jsp");
			}
		});
		// init has to come before the first loadurl below, since loadurl needs handler and wv to
		// be set.
		this.init();
		// Foreign URLs load unchanged; service URLs get parameters joined with ? when they have no
		// query yet and with & otherwise, so a service page with no location and client id abc
		// ends in ?COORDINATE=NON&ClientID=abc.
		if (!isServiceUrl(info)) {
			loadurl(wv, info);
		} else if (info.indexOf("?") == -1) {
			if(mApplication.Latitude != null && mApplication.Latitude.length() > 0
					&& mApplication.Longitude != null && mApplication.Longitude.length() > 0){
				if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
					loadurl(wv, info + "?COORDINATE="
							+ mApplication.Longitude + "," + mApplication.Latitude
							+ "&ClientID="+IskyApplication.clientID);
				else
					loadurl(wv, info + "?COORDINATE="
							+ mApplication.Longitude + "," + mApplication.Latitude
							+ "&ClientID=NON");
			}else{
				if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
					loadurl(wv, info + "?COORDINATE=NON"+"&ClientID="+IskyApplication.clientID);
				else
					loadurl(wv, info + "?COORDINATE=NON&ClientID=NON");
			}
		} else {
			if(mApplication.Latitude != null && mApplication.Latitude.length() > 0
					&& mApplication.Longitude != null && mApplication.Longitude.length() > 0){
				if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
					loadurl(wv, info + "&COORDINATE="
							+ mApplication.Longitude + "," + mApplication.Latitude
							+ "&ClientID="+IskyApplication.clientID);
				else
					loadurl(wv, info + "&COORDINATE="
							+ mApplication.Longitude + "," + mApplication.Latitude
							+ "&ClientID=NON");
			}else{
				if(IskyApplication.clientID != null && IskyApplication.clientID.length() > 0)
					loadurl(wv, info + "&COORDINATE=NON"+"&ClientID="+IskyApplication.clientID);
				else
					loadurl(wv, info + "&COORDINATE=NON&ClientID=NON");
			}
		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Returns true only when the parsed host equals the service host, ignoring case; a URL with no
	 * host, such as a relative one, counts as foreign and gets no parameters.
	 */
	private static boolean isServiceUrl(String url) {
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase("www.laundryhub.example");
	}
	protected void onResume() {
	    super.onResume();
	    mApplication.initLocationClient();
	}
	@SuppressLint("HandlerLeak")
	public void init() {
		// One dialog is created and reused for every load: message 0 shows it and message 1 hides
		// it, and hide keeps it so the next load can show it again.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					}
					super.handleMessage(msg);
				}
			}
		};
		wv = (WebView) findViewById(R.id.scanweb);
		wv.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，不给滚动条留空间，滚动条覆盖在网页上
		wv.setWebViewClient(new WebViewClient() {
			// Tapped links go through loadurl so they also show the dialog; returning true keeps
			// the WebView from loading the URL itself as well.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);// 载入网页
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The dialog is hidden only when a progress report of exactly 100 arrives.
				if (progress == 100) {
					handler.sendEmptyMessage(1);// 如果全部载入,隐藏进度对话框
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and only when there is no earlier page does it ask
		// before closing instead of closing directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) { // 表示按返回键
			wv.goBack(); // 后退
			return true; // 已处理
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Choosing the positive button finishes this activity, and the negative button just closes the
	 * dialog and leaves the page as it was.
	 */
	public void ConfirmExit() {
		AlertDialog.Builder ad = new AlertDialog.Builder(result.this);
		ad.setTitle("退出");
		ad.setMessage("是否退出软件?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				result.this.finish();
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				return;
			}
		});
		ad.show();
	}

	/**
	 * The worker thread only posts to the handler, and in order: message 0 is queued before the
	 * load runnable, so the dialog is shown before loadUrl runs, and the WebView is touched only
	 * on the handler's thread.
	 */
	public void loadurl(final WebView view, final String url) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);// 显示进度对话框
				handler.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
