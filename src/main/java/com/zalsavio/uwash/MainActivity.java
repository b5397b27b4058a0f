/*
 * Hosts the app's main screen: a WebView showing the laundry portal, a scan button that opens
 * CaptureActivity, and four bottom tabs that each switch the icon highlights and load a portal
 * page. Every page load goes through loadurl, which signals the shared handler to show the spinner
 * dialog and then loads the page on the UI thread. The WebChromeClient hides the spinner again at
 * full progress, so init must run before any load. On start, GetVersionTask fetches the server's
 * version record. If that version is newer, UpdateTask downloads the APK, checks its signatures
 * against the installed package, and only then hands it to the system installer.
 */
package com.zalsavio.uwash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zalsavio.uwash.http.DownloadAccessor;
import com.zalsavio.uwash.http.DownloadParameter;
import com.selrerix.uwash.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	
	private Button scanner = null;
	private ImageButton shopsearch = null;
	private ImageButton shopjoin = null;
	private ImageButton more = null;
	private ImageButton mydetail = null;
	/**
	 * Created in init on the UI thread, so work sent from loadurl's worker thread runs there;
	 * message 0 shows pd and message 1 hides it.
	 */
	Handler handler;
	ProgressDialog pd;
	/**
	 * The single page view reused by every tab; it is set in init, and onKeyDown uses it for
	 * back-navigation history.
	 */
	WebView wv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//扫描按钮
		scanner = (Button)findViewById(R.id.btn_scanner);
		scanner.setOnClickListener(new Button.OnClickListener(){//创建监听
	           public void onClick(View v) {
	            Intent intent=new Intent();  
                intent.setClass(MainActivity.this, CaptureActivity.class);  
                startActivity(intent);
	           }
	       });
		
		// Starts the version check right away; it uses neither handler nor wv, so it may run
		// before init.
		new GetVersionTask().execute();
		
		//店铺搜索按钮
		shopsearch = (ImageButton)findViewById(R.id.shopsearch);
		shopsearch.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Highlights only the shop tab and resets the other three, as each tab listener
				// does for itself.
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more);
	        	mydetail.setImageResource(R.drawable.foot_user);
	        	shopsearch.setImageResource(R.drawable.foot_shop_light);
	        	// Coordinates are sent as longitude then latitude, and only when both are
	        	// non-empty; otherwise NON is sent. The client id falls back to NON the same way,
	        	// which gives four URL forms.
	        	if(mApplication.Latitude!=null&&mApplication.Latitude.length()>0 && mApplication.Longitude!=null&&mApplication.Longitude.length()>0){
						if(IskyApplication.clientID!=null&&IskyApplication.clientID.length()>0){
							loadurl(wv,"http://www.laundry-portal.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2"+"&COORDINATE="+mApplication.Longitude+","+mApplication.Latitude+"&ClientID="+IskyApplication.clientID);
						}else {
							loadurl(wv,"http://www.laundry-portal.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2"+"&COORDINATE="+mApplication.Longitude+","+mApplication.Latitude+"&ClientID=NON");
						}
	        	}else{	
					if(IskyApplication.clientID!=null&&IskyApplication.clientID.length()>0){
						loadurl(wv,"http://www.laundry-portal.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2"+"&COORDINATE=NON&ClientID="+IskyApplication.clientID);
					}else {
						loadurl(wv,"http://www.laundry-portal.example/www/shopsearch/alliceshopsearch.jsp?ALLICE_ID=2"+"&COORDINATE=NON&ClientID=NON");
					}
	        	}

			}
        	
        });
		
		//充值按钮
		shopjoin = (ImageButton)findViewById(R.id.shopjoin);
		shopjoin.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
			    shopjoin.setImageResource(R.drawable.foot_recharge_light);
				more.setImageResource(R.drawable.foot_more);
	        	mydetail.setImageResource(R.drawable.foot_user);
	        	shopsearch.setImageResource(R.drawable.foot_shop);
	        	loadurl(wv,"http://www.laundry-portal.example/www/more/DChargeselect.jsp");
			}
        	
        });
		
		//更多按钮
		more = (ImageButton)findViewById(R.id.more);
		more.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more_light);
	        	mydetail.setImageResource(R.drawable.foot_user);
	        	shopsearch.setImageResource(R.drawable.foot_shop);
	        	loadurl(wv,"http://www.laundry-portal.example/www/more/more.jsp");
			}
        	
        });
		
		//我的按钮
		mydetail = (ImageButton)findViewById(R.id.mydetail);
		mydetail.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				shopjoin.setImageResource(R.drawable.foot_recharge);
				more.setImageResource(R.drawable.foot_more);
	        	mydetail.setImageResource(R.drawable.foot_user_light);
	        	shopsearch.setImageResource(R.drawable.foot_shop);
	        	loadurl(wv,"http://www.laundry-portal.example/www/member/mySky.jsp");
			}
        	
        });
		
		// Must come before the first loadurl call, because it creates the handler and wv that
		// loadurl uses.
		init();
		String URL_WASH_MAIN = "http://www.laundry-portal.example/alliceindex.jsp?ALLICE_ID=2";
		// Same rule as the shop search tab: for example, longitude 120.1 and latitude 30.2 with no
		// client id append COORDINATE=120.1,30.2&ClientID=NON.
		if(mApplication.Latitude!=null&&mApplication.Latitude.length()>0 && mApplication.Longitude!=null&&mApplication.Longitude.length()>0){
				if(IskyApplication.clientID!=null&&IskyApplication.clientID.length()>0){
					URL_WASH_MAIN = URL_WASH_MAIN+"&COORDINATE="+mApplication.Longitude+","+mApplication.Latitude+"&ClientID="+IskyApplication.clientID;
				}else {
					URL_WASH_MAIN = URL_WASH_MAIN+"&COORDINATE="+mApplication.Longitude+","+mApplication.Latitude+"&ClientID=NON";
				}
		}else{	
			if(IskyApplication.clientID!=null&&IskyApplication.clientID.length()>0){
				URL_WASH_MAIN = URL_WASH_MAIN+"&COORDINATE=NON&ClientID="+IskyApplication.clientID;
			}else {
				URL_WASH_MAIN = URL_WASH_MAIN+"&COORDINATE=NON&ClientID=NON";
			}
		}
		loadurl(wv, URL_WASH_MAIN);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-initialises the location client each time the activity returns to the foreground.
		mApplication.initLocationClient();
	}
	
	public void init(){
		pd= new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		pd.setMessage("数据载入中，请稍候！");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages are ignored once the UI thread is interrupted; any other what value
				// just falls through to the base handler.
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
		wv = (WebView) findViewById(R.id.firstpage);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Routes every link the page follows back through loadurl, so the spinner shows for it
		// too; returning true stops the WebView from loading the URL on its own as well.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view,url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				// Only a report of 100 sends message 1, which hides the dialog that loadurl
				// showed.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});
	}

	/**
	 * Back first walks the WebView history and asks to exit only when no history is left. Both
	 * back paths return true and consume the key, while other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean b=true;
		if(keyCode==KeyEvent.KEYCODE_BACK && wv.canGoBack()){
			wv.goBack();
		}else if (keyCode==KeyEvent.KEYCODE_BACK) {
			ConfirmExit();
		}else {
			b=super.onKeyDown(keyCode, event);
		}
			return b;
	}
	
	/**
	 * The positive button finishes this activity; the negative one does nothing, so the dialog
	 * closes and the user stays.
	 */
	public void ConfirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle("退出");
		ad.setMessage("是否退出软件?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
				MainActivity.this.finish();
				}
		});
		ad.setNegativeButton("否",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
			
				}
		});
		ad.show();
	}
	
	/**
	 * Accepts the downloaded APK only if it parses, declares this app's package name, and has
	 * exactly the same set of signatures as the installed package. Order is ignored because both
	 * sides become sets, and any missing data or failed lookup returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * The worker thread only queues work. Message 0 reaches the handler before the posted load,
	 * because both go to the same queue in order, so the spinner is shown before loadUrl runs on
	 * the UI thread.
	 */
	public void loadurl(final WebView view, final String url){
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(0);
				handler.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
			
		}.start();
		
	}
	
	/** 按点分段比较版本号，段内位数多者为大 */
	private static int compareVersions(String a, String b) {
		// Missing segments count as empty, so "1.2" is lower than "1.2.0", and "1.10" beats "1.9"
		// because "10" is longer. Segments of equal length compare as strings, and the sign of the
		// result follows compareTo.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
			int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
	
	/**
     * 屏幕显示方向改变
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
	/**
	 * Fetches the server's version record, then offers or enforces an update when it names a newer
	 * version.
	 */
	class GetVersionTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts with an empty parameter map; a null or empty reply skips the check entirely.
			String result = HttpUtils.sendPost("http://www.laundry-portal.example/vision/uwash_vision.txt", MainActivity.this, new HashMap<String, String>(0));
			return result;
		}

		@Override
		protected void onPostExecute(String result){
			if (result == null || result.length() <= 0) {
				return;
			}
			try {
				// getString throws JSONException when any of the three keys is missing, which
				// lands in the catch and shows nothing. The Android value is the download address
				// handed to UpdateTask.
				JSONObject json = new JSONObject(result);
				final String vision = json.getString("vision");
				final String compulsion = json.getString("compulsion");
				final String Android = json.getString("Android");
				if (vision == null || vision.length() <= 0 || compulsion == null || compulsion.length() <= 0 
						|| Android == null || Android.length() <= 0) {
					return;
				}
				String currentVersion = getString(R.string.version);
				// Only a strictly newer server version prompts; an equal or older one does
				// nothing.
				if (compareVersions(currentVersion, vision) < 0) {
					if ("0".equals(compulsion)) {		//0表示非强制更新
						// Optional update: confirm starts UpdateTask(0), and cancel just dismisses
						// the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setIcon(R.drawable.ic_launcher); // 设置消息图标
						
						builder.setTitle("有新的版本，是否去更新?");
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new UpdateTask(0).execute(Android);
							}
						});

						builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else if ("1".equals(compulsion)) {//1表示强制更新
						// Forced update: the dialog cannot be cancelled and offers only confirm,
						// which starts UpdateTask(1); any other compulsion value shows no dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setIcon(R.drawable.ic_launcher); // 设置消息图标
						builder.setTitle("版本已经更新，请选择更新或退出应用");
						builder.setCancelable(false);
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new UpdateTask(1).execute(Android);
							}
						});
						builder.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads the APK named by its argument and shows the percentage in a non-cancelable dialog,
	 * then installs the file only after the signature check.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, File> {
		private AlertDialog mDialog;
		private ProgressBar mProgressBar;
		/**
		 * A value of 1 marks a forced update, where cancelling the download also calls
		 * IskyApplication.finish.
		 */
		private int versionType;
		/**
		 * Created in doInBackground, so a stop before that point has nothing to stop.
		 */
		private DownloadAccessor mDownloadAccessor;
		
		public UpdateTask(int versionType) {
			this.versionType = versionType;
		}
		
		@Override
		protected void onPreExecute() {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setIcon(R.drawable.ic_launcher); // 设置消息图标
			builder.setTitle("正在下载,请等待");

			View baseview = LayoutInflater.from(MainActivity.this).inflate(R.layout.version_progress, null);
			mProgressBar = (ProgressBar)baseview.findViewById(R.id.progress);
			builder.setView(baseview);
			builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Stops the transfer; the button click itself closes the dialog.
					stop();
					if (versionType == 1) {
						IskyApplication.finish();
					}
				}
			});
			builder.setCancelable(false);
			mDialog = builder.create();
			mDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File result){
			mDialog.dismiss();
			// A failed or stopped download returns null, so nothing is installed.
			if (result == null) {
				return;
			}
			// A file that fails the signature check is deleted instead of installed.
			if (!isSignedLikeThisApp(result)) {
				result.delete();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);  
		    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");  
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		    startActivity(intent);
		}
		
		@Override
		protected File doInBackground(String... params) {
			mDownloadAccessor = new DownloadAccessor(MainActivity.this);
			mDownloadAccessor.setOnProgressListener(new DownloadAccessor.OnProgressListener() {
				public void onProgress(long progress, long total) {
					// Converts bytes to a percentage for the bar; for example, 512 of 2048 gives
					// 25.
					publishProgress((int)(progress * 100 / total));
				}
			}, 2000);
			DownloadParameter param = new DownloadParameter();
			// On success the returned File is built from the same APK_SAVE and update.apk as this
			// save path, so the two must stay in step.
			param.setSaveFilePath(Settings.APK_SAVE + "/update.apk");
			param.setTempFilePath(Settings.TEMP_PATH + "/temp.apk");
	
			Boolean result = mDownloadAccessor.execute(params[0], param);
			// Sets the bar to full whatever the outcome, just before onPostExecute dismisses the
			// dialog.
			publishProgress(100);
	
			if (result != null && result) {
				return new File(Settings.APK_SAVE, "update.apk");
			} else {
				return null;
			}
		}

		/**
		 * Called from the UI thread through the cancel button; the null check covers a cancel that
		 * comes before doInBackground creates the accessor.
		 */
		public void stop() {
			if (mDownloadAccessor != null) {
				mDownloadAccessor.stop();
			}
		}
	}
}
