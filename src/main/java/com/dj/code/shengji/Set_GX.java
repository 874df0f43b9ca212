/*
 * Checks the server for a newer app version, offers an update dialog, and downloads and installs
 * the APK. hello() starts a background HandlerThread whose handler runs dialog(). dialog() fetches
 * version JSON, parses it with jx_apk_url, refreshes cached "cms_info" data through syetem_v, and
 * compares versions. Confirming starts DownloadService. A separate path, MyThreads, calls
 * down_file. down_file streams the APK to PATH1 and posts progress codes to zyb_handler, which
 * updates both progress bars and finally opens the installer. The byte counters are written on the
 * download thread and read by zyb_handler.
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

public class Set_GX {
	private Context context;
	private View view;
	private Giraffe_RoundProgressBar roundProgressBar;
	private ProgressBar updateProgressBar;
	private GiraffeHandler giraffehandler = null;
	private QuanXian_6_0 quanXian_6_0;
	Json_Server jsonServer = new Json_Server_Impl();
	ZhangZhen_ netServer = new ZhangZhen_Impl();

	/**
	 * Fixed download target. It is deleted in the constructor (when storage permission is granted)
	 * and again before each MyThreads download.
	 */
	public String PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.dangjian/client/dj.apk";
	/**
	 * Total size taken from the response's Content-Length, which is -1 when the server does not
	 * send it.
	 */
	private int jcgx_fileSize;
	private int jcgx_downLoadFileSize;
	private String url="";//版本控制路径
	private String url_lm="";//栏目
	private String url_gen="";
    /**
     * Bound to the looper of the thread that constructs Set_GX. Codes: 0 download started, 1 chunk
     * written, 2 download finished, -1 and -2 only show the bar.
     */
    private Handler zyb_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						// 下载判断显示
						updateProgressBar.setMax(jcgx_fileSize);
						if (jcgx_fileSize > 0) {
							// The 100L forces long arithmetic so large files cannot overflow int.
							// For example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50
							// percent.
							roundProgressBar.setProgress((int) (jcgx_downLoadFileSize * 100L / jcgx_fileSize));
						}
						updateProgressBar.setProgress(jcgx_downLoadFileSize);
						break;
					case 1:
						if (jcgx_fileSize > 0) {
							roundProgressBar.setProgress((int) (jcgx_downLoadFileSize * 100L / jcgx_fileSize));
						}
						updateProgressBar.setProgress(jcgx_downLoadFileSize);
						break;
					case 2:
						// Launches the package installer only if the file written by down_file is
						// present.
						File apk = new File(PATH1);
						if (apk.exists()) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							context.startActivity(intent);
						}
						break;
					case -1:
						updateProgressBar.setVisibility(ProgressBar.VISIBLE);
						break;
					case -2:
						updateProgressBar.setVisibility(ProgressBar.VISIBLE);
						break;
				}
			}
			super.handleMessage(msg);
		}
	};

    /**
     * The directory is created, a stale APK removed and roundProgressBar looked up only when qx_sd
     * reports storage permission. Otherwise roundProgressBar remains null.
     */
    public Set_GX(Context context, View view, String url,String url_lm,String url_gen) {
        super();
        this.context = context;
        this.view = view;
		this.url = url;
		this.url_lm=url_lm;
		this.url_gen=url_gen;
		quanXian_6_0=new QuanXian_6_0();
		if(quanXian_6_0.qx_sd(context)){
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.dangjian/client");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File apk = new File(PATH1);
			if (apk.exists()) {
				apk.delete();
			}
			roundProgressBar = (Giraffe_RoundProgressBar) this.view.findViewById(R.id.grb);
		}
    }
    
    // 主方法 自动获得版本源
	public void hello(){
        // Each call starts a new HandlerThread. The empty message only triggers
        // GiraffeHandler.handleMessage, so dialog() and its network calls run off the calling
        // thread.
        HandlerThread thread = new HandlerThread("MyThread");
        thread.start();
        giraffehandler = new GiraffeHandler(thread.getLooper());  
        Message msg = giraffehandler.obtainMessage();  
        msg.sendToTarget(); 
    }
    class GiraffeHandler extends Handler {
        public GiraffeHandler() {  
            super();  
        }  
        public GiraffeHandler(Looper looper) {  
            super(looper);  
        }  
        public void handleMessage(Message msg) { 
			// Any failure in the update check is logged by its message and not rethrown.
			try {
				dialog();
			}catch (Exception e){
				zSugar.log(context,e.getMessage());
			}

        } 
    };

    /**
     * Returns the installed versionName, which dialog() compares as a plain string against the
     * server's release version.
     */
    private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}
    /**
     * Routes progress codes to zyb_handler so the views are touched on its looper, not on the
     * download thread.
     */
    private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		zyb_handler.sendMessage(msg);
	}
    
    // 调用文件下载
 	public void down_file(String url){
 		HttpsURLConnection conn = null;
 		try { 
			conn = netServer.downFileConnection(url);
			InputStream inputStream = conn.getInputStream();
			// 获取大小
			jcgx_fileSize = conn.getContentLength(); // 根据响应获取文件大小
			FileOutputStream fos = new FileOutputStream(PATH1); // 创建写入文件内存流
			byte[] buf = new byte[1024];
			// Resets the counter before code 0 so a previous download's total does not leak into
			// the new progress.
			jcgx_downLoadFileSize = 0;// 当前状态为0；
			sendMsg(0);
			while (true) {
				int numread = inputStream.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				jcgx_downLoadFileSize += numread;// 当前下载状态
				sendMsg(1);

			}
			fos.close();
			sendMsg(2);// 下载完成
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if (conn!= null) {
				conn.disconnect();
			}
		}
 	}

	/**
	 * 解析版本控制xml，每项为 {版本, 地址, 描述}
	 */
	public List<String[]> banbenkongzhi(String xml) throws Exception {

		List<String[]> list = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<String[]>();
				break;

			case XmlPullParser.START_TAG:
				if ("PlateformVersion".equals(xmlPullParser.getName())) {
					String ver = xmlPullParser.getAttributeValue("", "version");
					String url = xmlPullParser.getAttributeValue("", "url");
					String miaoshu = xmlPullParser.getAttributeValue("",
							"miaoshu");
					miaoshu = miaoshu.replace("!{}!", "\n");
					list.add(new String[] { ver, url, miaoshu });
				}
				break;

			// Falls through into default. Closing tags have no effect.
			case XmlPullParser.END_TAG:
				if ("PlateformVersion".equals(xmlPullParser.getName())) {
				}
				default:break;
			}
			event = xmlPullParser.next();
		}
		return list;
	}

	/**
	 * 解析apk下载路径
	 */
	public GX_Entity jx_apk_url(String json)throws Exception{
		// 格式：{"data":{"system":...,"Android":{"release":{"version":...,"describe":...,"url":...}}}}

		final GX_Entity brick = new GX_Entity();

		netServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONObject data = jsonObject.getJSONObject("data");
				brick.setB_gc_system(data.getString("system"));
				JSONObject release = data.getJSONObject("Android").getJSONObject("release");
				brick.setB_gx_url(release.getString("url"));
				brick.setB_gx_version(release.getString("version"));
				brick.setB_gx_describe(release.getString("describe"));
			}
		});
		return brick;
	}

    /**
     * Does nothing when no network is available. Any versionName that differs from the server
     * version, older or newer, triggers the prompt; equal strings only show a toast.
     */
    protected void dialog()throws Exception{
    	final String versionName = getVersionName();
    	String json = "";
    	if (netServer.isNetworkAvailable(this.context.getApplicationContext())) {
			json = netServer.sugar_HttpGet(url);// 版本控制，获得json
			final GX_Entity brick = jx_apk_url(json);

			// Runs before the version comparison, so the cached column data is refreshed even when
			// the app itself is current.
			syetem_v(brick);
			if(!versionName.equals(brick.getB_gx_version())){
				final String apkUrl = brick.getB_gx_url();
				final String lv = brick.getB_gx_version();
				final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(context,new Giraffe_AlertDialog.Giraffe_AlertCallback(){
					@Override
					public void setAlertTitle(TextView textView,ProgressBar p) {
						textView.setText("更新");
						textView.setTextSize(30);
						textView.setTextColor(Color.WHITE);
						// Hands the dialog's progress bar to zyb_handler, which sets its max and
						// progress during a download.
						updateProgressBar=p;
					}
					@Override
					public void setAlertMessage(TextView textView) {
						textView.setTextSize(20);
						textView.setTextColor(Color.WHITE);
						String describe = brick.getB_gx_describe().replace("!{}!", "\n");
						textView.setText("当前版本为"+versionName+"，最新版本为"+brick.getB_gx_version()+"，是否更新？\n"+describe);
					}
				});
				grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
					@Override
					public void setButtonAttribute(Button button) {
						button.setText("确定");
					}
				}, new Giraffe_AlertDialog.Giraffe_setPositiveButton() {
					@Override
					public void setPositiveButton(LinearLayout layout, Button button,ProgressBar progressBar) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Rechecks storage permission at click time, since it may have
								// changed since the constructor ran.
								if(!quanXian_6_0.qx_sd(context)){
									zSugar.toast(context,"需要SD卡读写权限，请在设置中赋予");
									grad.dismiss();
								}else{
									Intent intent=new Intent(context,DownloadService.class);
									// The server's url is relative and is prefixed with
									// dateConfig.URLRoot. The release version travels along as
									// "lv".
									intent.putExtra("url", dateConfig.URLRoot+apkUrl);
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
					public void onClick(View view) {
						grad.dismiss();
					}
				}, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
					@Override
					public void setButtonAttribute(Button button) {
						button.setText("取消");
					}
				});
			}else{
				zSugar.toast(this.context, "当前已经是最新版本了。 ");
			}
		}
	}

	/**
	 * Compares the version stored with the "cms_info" cache against the server's system value. If
	 * they differ, LoadTask refetches url_lm and stores it under the new version. Failures are
	 * only printed.
	 */
	private void syetem_v(GX_Entity brick){
		try {
			String lv = jsonServer.cache_json_get_one_lv(context,"cms_info");
			if(!lv.equals(brick.getB_gc_system())){
				new LoadTask(brick.getB_gc_system()).execute();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	class LoadTask extends AsyncTask<Integer, Void, Integer>{
		String lv;
		public LoadTask(String lv){
			this.lv = lv;
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			Json_Server js = new Json_Server_Impl();
			try {
				String json = netServer.sugar_HttpGet(url_lm);
				zSugar.log(context,"更新数据开始");
				js.cache_json(context,"cms_info",json,lv,true);
				zSugar.log(context,"更新数据结束");
			}catch (Exception e){
				e.printStackTrace();
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			switch (result){
				case -1:
					break;
			}
		}
	}

	/**
	 * param[0] is the APK URL. The old file is deleted first so down_file writes a fresh copy on
	 * the background thread.
	 */
	public class MyThreads extends AsyncTask<String, String, String>{
        @SuppressWarnings("unused")
		@Override
		protected String doInBackground(String... param) {
        	File apk = new File(PATH1);
            if (apk.exists()) {
                apk.delete();
            }
            zSugar.log(context,"版本更新地址:"+param[0]);
            down_file(param[0]);
            return null;
        }
    }
}
