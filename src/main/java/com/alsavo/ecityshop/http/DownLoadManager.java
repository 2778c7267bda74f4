/*
 * Downloads the file at a URL into update.apk, overwriting any earlier copy, and moves the
 * dialog's progress in bytes as data arrives. The file goes in the app's external files directory,
 * or in its cache directory when that is unavailable. The work is blocking network I/O, so it has
 * to run off the main thread.
 */
package com.alsavo.ecityshop.http;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包: saves the file of the URL, moving the dialog's progress.
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		File dir = pd.getContext().getExternalFilesDir(null);
		File file = new File(dir != null ? dir : pd.getContext().getCacheDir(), "update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len, total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			// Progress is the running byte count against the content length set as the maximum,
			// e.g. 4096, then 8192, then 12000 after a last short read of 3808.
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
