/*
 * Downloads an APK on a new background thread to the fixed PATH1 file, then opens the package
 * installer through a FileProvider URI. Each start writes to the same file and, success or
 * failure, ends with stopSelf for its own start id. A failure shows a toast posted to the main
 * thread. START_NOT_STICKY means the service is not recreated after being killed.
 */
package com.dj.code.shengji;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 后台下载新版本apk（extra "url"：下载地址，"lv"：新版本号），下载完毕交给安装程序，然后结束自己
 */
public class DownloadService extends Service {

	/** 与GX_1、Set_GX准备的目录和文件相同 */
	public String PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dangjian/client/dj.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Guard: when started without an intent, the service stops at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		zSugar.toast(this, "正在下载新版本" + intent.getStringExtra("lv"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = down_file(url);
					// 下载完毕后，启动安装程序
					Uri uri = FileProvider.getUriForFile(DownloadService.this, "com.alroza.dangjian.fileprovider", file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed when starting from a Service. The read grant lets the
					// installer open the content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
					// Toasts must be shown from the main thread, not this worker.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							zSugar.toast(DownloadService.this, "下载失败，请稍后重试");
						}
					});
				}
				// stopSelf(startId) stops the service only if no later start has arrived, so an
				// overlapping download keeps it alive.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载apk文件
	 */
	private File down_file(String url) throws Exception {
		// getInputStream is called before FileOutputStream opens, so an HTTP error status throws
		// before the existing file is truncated.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect timeout of 5 s. The 30 s read timeout applies to each read, not to the whole
			// download.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			File file = new File(PATH1);
			// Creates the missing directories. If they cannot be created, the FileOutputStream
			// below throws.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			// The outer finally disconnects even when opening the stream or the file throws.
			conn.disconnect();
		}
	}
}
