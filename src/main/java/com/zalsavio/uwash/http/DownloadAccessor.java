/*
 * Streams a URL into a temporary file, then moves the finished file to the save path. An optional
 * listener gets progress reports, at most one per interval. stop() may be called from another
 * thread. The copy loop checks the volatile flag before each read, so a stopped download ends
 * after the current block and its temp file is deleted. The flag is never reset, so once stop has
 * been called every later execute on the same instance returns false.
 */
package com.zalsavio.uwash.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAccessor {

	public interface OnProgressListener {
		void onProgress(long progress, long total);
	}

	private OnProgressListener mListener;
	private int mInterval;
	private volatile boolean mStopped;

	public DownloadAccessor(Context context) {
	}

	/** interval: 两次进度通知之间的毫秒数 */
	public void setOnProgressListener(OnProgressListener listener, int interval) {
		mListener = listener;
		mInterval = interval;
	}

	/** 先下载到临时文件，完成后移到保存路径；失败或被停止时返回false */
	public Boolean execute(String url, DownloadParameter param) {
		File temp = new File(param.getTempFilePath());
		File save = new File(param.getSaveFilePath());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// This is -1 when the server sends no Content-Length. In that case no progress is
			// reported and the length check after the loop is skipped.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			temp.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long progress = 0;
			long lastReport = 0;
			int n;
			try {
				while (!mStopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					progress += n;
					long now = System.currentTimeMillis();
					// Reports when mInterval ms have passed since the last report, or when the
					// block completes the file. Because lastReport starts at 0, the first block
					// always reports. For example, with interval 500 and a report at t=900, a
					// block at t=1200 is skipped unless it is the last one.
					if (mListener != null && total > 0 && (now - lastReport >= mInterval || progress == total)) {
						lastReport = now;
						mListener.onProgress(progress, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A short body counts as a failure, just like a stop. For example, a declared total of
			// 200000 with only 100000 bytes read deletes the temp file and returns false.
			if (mStopped || (total > 0 && progress != total)) {
				temp.delete();
				return false;
			}
			save.getParentFile().mkdirs();
			// Any old file at the save path is removed first, because renameTo can fail when the
			// target exists.
			save.delete();
			return temp.renameTo(save);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures while connecting, HTTP error statuses and write errors all land here, and
			// the partial temp file is removed.
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void stop() {
		mStopped = true;
	}
}
