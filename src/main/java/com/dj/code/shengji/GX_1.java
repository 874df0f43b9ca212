/*
 * Checks a server for a newer Android package and offers to install it. hello runs dialog on a new
 * background thread. dialog fetches version JSON from url, refreshes the cached cms_info data from
 * url_lm through syetem_v and LoadTask when its system value changed, and shows a prompt whose
 * confirm button starts DownloadService. A second path, MyThreads with down_file, downloads the
 * package to PATH1 itself and posts progress codes to zyb_handler, which updates the progress bars
 * and launches the installer on code 2.
 */
package com.dj.code.shengji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dj.code.config.dateConfig;
import com.alroza.kernel.R;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.GX_Entity;
import com.alroza.kernel.tool.QuanXian_6_0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import lin.jiu.zz.lin_library.giraffe.Giraffe_AlertDialog;
import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;
import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GX_1 {

	/**
	 * Download target: down_file writes here, and code 2 in zyb_handler installs from here.
	 */
	public String PATH1 = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/.dangjian/client/dj.apk";
	private Context context;
	private View view;
	private String url = "";
	private String url_lm = "";
	private String url_gen = "";
	private QuanXian_6_0 quanXian_6_0;
	Json_Server jsonServer = new Json_Server_Impl();
	ZhangZhen_ server = new ZhangZhen_Impl();

	public GX_1(Context context, View view, String url, String url_lm,
			String url_gen) {
		super();
		this.context = context;
		this.view = view;
		this.url = url;
		this.url_lm = url_lm;
		this.url_gen = url_gen;
		quanXian_6_0 = new QuanXian_6_0();

		// With storage permission, the folder is created if needed and any package already at
		// PATH1 is removed. roundProgressBar is only looked up here, so without permission it
		// stays null.
		if (quanXian_6_0.qx_sd(context)) {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.dangjian/client");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File apk = new File(PATH1);
			if (apk.exists()) {
				apk.delete();
			}
			roundProgressBar = (Giraffe_RoundProgressBar) view
					.findViewById(R.id.grb);
		}
	}

	/*******************************************************************/
	// 获取网络数据
	/**********************/
	private Giraffe_RoundProgressBar roundProgressBar;
	private GiraffeHandler giraffehandler = null;

	public void hello() {
		// dialog makes network calls, so it runs on this new thread's looper rather than the
		// caller's. The empty message only triggers handleMessage once.
		HandlerThread thread = new HandlerThread("MyThread");
		thread.start();
		giraffehandler = new GiraffeHandler(thread.getLooper());
		Message msg = giraffehandler.obtainMessage();
		msg.sendToTarget();
	}

	/**
	 * 获取当前程序的版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前程序的包名
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		// Compared as text with the server version in dialog.
		return packInfo.versionName;
	}

	class GiraffeHandler extends Handler {
		public GiraffeHandler() {
		}

		public GiraffeHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Any failure during the check is only logged, and no prompt appears.
		 */
		public void handleMessage(Message msg) {
			try {
				dialog();
			} catch (Exception e) {
				zSugar.log(context, e.getMessage());
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		// Posts to zyb_handler, so progress from down_file's worker thread reaches the views on
		// the handler's thread.
		Message msg = new Message();
		msg.what = flag;
		zyb_handler.sendMessage(msg);

	}

	private int jcgx_downLoadFileSize;
	private int jcgx_fileSize;
	private ProgressBar jcgx_pb;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs GX_1. jcgx_pb must already be set by the dialog's title callback before codes -2
	 * to 1 arrive.
	 */
	private Handler zyb_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -2:
					// 显示进度条
					jcgx_pb.setVisibility(View.VISIBLE);
					break;
				case -1:
					jcgx_pb.setVisibility(View.VISIBLE);
					break;
				case 0:
					jcgx_pb.setMax(jcgx_fileSize);
					// Percentage for the round bar: 512000 of 1024000 bytes gives
					// 512000*100/1024000 = 50.
					roundProgressBar.setProgress(jcgx_downLoadFileSize * 100
							/ jcgx_fileSize);
					jcgx_pb.setProgress(jcgx_downLoadFileSize);
					break;
				case 1:
					roundProgressBar.setProgress(jcgx_downLoadFileSize * 100
							/ jcgx_fileSize);
					jcgx_pb.setProgress(jcgx_downLoadFileSize);
					break;
				case 2:// 通知apk下载完毕
					// 下载完毕后，启动安装程序
					File apk = new File(PATH1);

					// Opens the system package installer on the downloaded file; nothing happens
					// if the file is absent.
					if (apk.exists()) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 下载apk文件
	 * 
	 * @param url
	 */
	public void down_file(String url) {
		// The loop body runs once, because both the success path and the catch end with break, and
		// finally disconnects in either case.
		int b = 1;
		do {
			HttpsURLConnection conn = null;
			try {
				// ①连接网络 HttpsURLConnection
				conn = server.downFileConnection(url);
				// ②得到输入流
				InputStream is = conn.getInputStream();
				// 获取文件的大小
				this.jcgx_fileSize = conn.getContentLength();

				// ③创建文件
				FileOutputStream fos = new FileOutputStream(PATH1);
				// Reads in 1 KB blocks and sends code 1 after each block, so a 1 MB file sends
				// about 1024 updates.
				byte buf[] = new byte[1024];
				jcgx_downLoadFileSize = 0;
				int numread = 0;
				// 通知开始下载
				sendMsg(0);
				while ((numread = is.read(buf)) != -1) {

					// 写入文件
					fos.write(buf, 0, numread);
					jcgx_downLoadFileSize += numread;
					// 更新进度条
					sendMsg(1);
				}
				// The output is closed before code 2 is sent, so the installer reads the fully
				// written file.
				fos.close();
				sendMsg(2);
				is.close();
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
				break;

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

		} while (b <= 2);

	}

	/*******************************************************************/
	// 获取当前服务器版本号
	public List<String[]> banbenkongzhi(String xml) throws Exception {
		// Created at START_DOCUMENT, so the returned list is empty rather than null when no
		// PlateformVersion tag exists.
		List<String[]> listEntityXml = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));
		int event = xmlPullParser.getEventType();
		String[] detailEntity;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				listEntityXml = new ArrayList<>();
				break;
			case XmlPullParser.START_TAG:
				// Each PlateformVersion start tag yields {version, url, miaoshu}, with every !{}!
				// marker in miaoshu turned into a line break.
				if ("PlateformVersion".equals(xmlPullParser.getName())) {
					detailEntity = new String[3];
					detailEntity[0] = xmlPullParser.getAttributeValue("",
							"version");
					detailEntity[1] = xmlPullParser
							.getAttributeValue("", "url");
					detailEntity[2] = xmlPullParser.getAttributeValue("",
							"miaoshu").replace("!{}!", "\n");
					listEntityXml.add(detailEntity);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("PlateformVersion".equals(xmlPullParser.getName())) {

				}
				break;
			}
			event = xmlPullParser.next();
		}
		return listEntityXml;
	}

	/**
	 * 解析服务器返回的json数据
	 */
	public GX_Entity jx_apk_url(String json) throws Exception {
		// Filled inside the callback from data.system and data.Android.release; a missing key
		// makes getJSONObject or getString throw there.
		final GX_Entity brick = new GX_Entity();
		server.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject)
					throws JSONException {
				JSONObject data = jsonObject.getJSONObject("data");
				// 系统
				brick.setB_gc_system(data.getString("system"));
				JSONObject release = data.getJSONObject("Android").getJSONObject(
						"release");
				// 版本地址
				brick.setB_gx_url(release.getString("url"));
				// 版本
				brick.setB_gx_version(release.getString("version"));
				// 描述
				brick.setB_gx_describe(release.getString("describe"));
			}
		});

		return brick;
	}

	/**
	 * 提示
	 */
	protected void dialog() throws Exception {
		final String versionName = getVersionName();
		// Without a network the method returns silently and shows no dialog.
		if (server.isNetworkAvailable(context.getApplicationContext())) {
			String json = server.sugar_HttpGet(url);
			// 解析服务器返回的数据
			final GX_Entity brick = jx_apk_url(json);
			syetem_v(brick);
			// Any difference in the version text triggers the prompt, whether or not the server's
			// version is newer: local 1.2 against server 1.1 still shows the dialog.
			if (!versionName.equals(brick.getB_gx_version())) {
				final String apkUrl = brick.getB_gx_url();
				final String lv = brick.getB_gx_version();
				final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(
						context, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
							@Override
							public void setAlertTitle(TextView tx,
									ProgressBar progressBar) {
								tx.setText("更新");
								tx.setTextSize(30f);
								tx.setTextColor(Color.WHITE);
								// Here jcgx_pb gets the dialog's bar, which zyb_handler later
								// drives.
								jcgx_pb = progressBar;
							}

							@Override
							public void setAlertMessage(TextView mTextView) {
								mTextView.setTextSize(20f);
								mTextView.setTextColor(Color.WHITE);
								String description = brick.getB_gx_describe()
										.replace("!{}!", "\n");
								mTextView.setText("当前版本为" + versionName
										+ "，最新版本为" + brick.getB_gx_version()
										+ "，是否更新？" + "\n" + description);
							}
						});
				grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
					@Override
					public void setButtonAttribute(Button mButton) {
						mButton.setText("确定");
					}
				}, new Giraffe_AlertDialog.Giraffe_setPositiveButton() {

					@Override
					public void setPositiveButton(LinearLayout ln, Button b,
							ProgressBar progressBar) {
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Storage permission is checked again when the button is tapped.
								// Without it, a toast asks for the permission and the dialog
								// closes.
								if (!quanXian_6_0.qx_sd(context)) {
									zSugar.toast(context,
											"需要SD卡读写权限，请在设置中赋予");
									grad.dismiss();
								} else {
									Intent intent = new Intent(context, DownloadService.class);
									// The release url is appended to URLRoot, and lv passes the
									// target version to the service.
									intent.putExtra("url", dateConfig.URLRoot+ apkUrl);
									intent.putExtra("lv", lv);
									context.startService(intent);
									grad.dismiss();
								}
							}
						});
					}
				});
				grad.setNegativeButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						grad.dismiss();
					}
				}, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
					@Override
					public void setButtonAttribute(Button mButton) {
						mButton.setText("取消");
					}
				});
			}
		}
	}

	/**
	 * 更新系统信息表
	 * 
	 * @param brick
	 */
	private void syetem_v(GX_Entity brick) {
		// Compares the cached cms_info version with the server's system value. Only a difference
		// starts LoadTask, and any error is printed and ignored.
		String lv = "";
		try {
			lv = jsonServer.cache_json_get_one_lv(context, "cms_info");
			if (!lv.equals(brick.getB_gc_system())) {
				new LoadTask(brick.getB_gc_system()).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LoadTask extends AsyncTask<Integer, Void, Integer> {
		String lv;

		public LoadTask(String lv) {
			this.lv = lv;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			Json_Server js = new Json_Server_Impl();
			try {
				String json = server.sugar_HttpGet(url_lm);
				zSugar.log(context, "更新数据开始");
				// Stores the fresh cms_info JSON under the new version lv, so the next syetem_v
				// call sees matching values and skips the reload.
				js.cache_json(context, "cms_info", json, lv, true);
				zSugar.log(context, "更新数据结束");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always -1, even when the fetch failed; onPostExecute does nothing with it.
			return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case -1:

				break;

			}

		}
	}

	public class MyThreads extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... param) {
			// Deletes any previous file before down_file recreates it; param[0] is the package
			// URL.
			File apk = new File(PATH1);
			if (apk.exists()) {
				apk.delete();
			}
			zSugar.log(context, "版本更新地址:" + param[0]);
			down_file(param[0]);
			return null;
		}
	}
}
