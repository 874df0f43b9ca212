/*
 * Application subclass that sets up process-wide services once at startup and holds shared state
 * that other code reads: the tablet flag, the permission level QuanX_WO and the permission map.
 * onCreate installs the crash handler for non-debuggable builds, creates the local database,
 * configures the image loader and starts JPush. It then loads the cached permission JSON and the
 * stored role. Each of these two loading steps catches its own exceptions, so a failure leaves
 * permissionMap null or QuanX_WO at 0 and startup carries on.
 */
package com.dj.code.config;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dj.code.R;
import com.dj.code.cockroach.Cockroach;
import com.dj.code.cockroach.DeBug_Release;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.alroza.kernel.db.DBHelper;
import com.alroza.kernel.db.DB_Dao;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class brainApplication extends Application {

	ZhangZhen_ zz_ = new ZhangZhen_Impl();
	JSON_ json_ = new JSON_Impl();
	Json_Server jsonServer = new Json_Server_Impl();

	/**
	 * Stays null until the cached JSON parses in onCreate or setMsms_qx assigns it.
	 */
	private Map<String, Map<String, String>> permissionMap;

	public boolean SheBei = false;// 判断平板/手机
	public int QuanX_WO = 0;// 权限 0:注册用户 1:已审核用户

	@Override
	public void onCreate() {
		super.onCreate();
		
		/*****禁止Crash环境，开始*/
		if (!DeBug_Release.isApkDebugable(this)) {// 非调试包才启用
			setCockroach();
	    }
		/*****禁止Crash环境，结束*/
		
		SheBei = isTablet(getApplicationContext());
		db_init();
		configImageLoader();
		
		/*****初始化推送服务，开始*/
		JPushInterface.setDebugMode(false); 						// 关闭日志
		JPushInterface.init(this); 									// 初始化 JPush
		JPushInterface.getRegistrationID(this);						// 获取注册号
		/*****初始化推送服务，结束*/
		
		try {
			String json = jsonServer.cache_json_get_one(getApplicationContext(), "permission");
			// json_qx turns the cached JSON into a nested map; if reading the cache throws, the
			// parse step is skipped.
			permissionMap = json_.json_qx(this, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String role = jsonServer.getQuanXian_DangJianGuanLi(this);
			// Any role other than "user" sets level 1; a null role throws NullPointerException,
			// which the catch absorbs, so the level stays 0.
			if (!role.equals("user")) {
				QuanX_WO = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作用：创建库
	 **/
	private void db_init() {
		DBHelper dbHelper = new DBHelper(this, "hc_db", null);
		// The database is opened and then closed straight away, and no handle is kept for later
		// use.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		DB_Dao db_dao = new DB_Dao();
		db_dao.close(dbHelper, db);
	}

	/***
	 * 获取设备是否为平板 return: true:平板 false:手机
	 ***/
	public static boolean isTablet(Context context) {
		// Only the size bits of screenLayout are compared, so LARGE and XLARGE count as tablet,
		// while SMALL and NORMAL, which are lower values, count as phone.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public Map<String, Map<String, String>> getMsms_qx() {
		return permissionMap;
	}

	public void setMsms_qx(Map<String, Map<String, String>> permissionMap) {
		this.permissionMap = permissionMap;
	}

	private void configImageLoader() {
		// One placeholder image is shown while loading, for an empty URI and on failure; RGB_565
		// uses two bytes per pixel instead of the four of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.pic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.mipmap.pic)
				.showImageOnFail(R.mipmap.pic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		// LIFO order loads the most recently requested images first, and the lowered thread
		// priority keeps decoding behind UI work.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(getApplicationContext())
			.defaultDisplayImageOptions(options)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();

		// This must run before any ImageLoader display call, so it is done during onCreate.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 开启应用禁止crash
	 */
	private void setCockroach()
	{
		Cockroach.install(new Cockroach.ExceptionHandler() {
			@Override
			public void handlerException(Thread thread, final Throwable throwable) {
				// The report is posted to the main looper, so it runs on the UI thread whichever
				// thread failed.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							throwable.printStackTrace();
						}
						catch (Throwable e) {
							// Reached only if printing the stack trace itself throws.
							zSugar.toast(brainApplication.this, "网络环境不给力，请稍后尝试");
						}

					}
				});
			}
		});
	}

	// 极光推送--> 日志TAG
	private static final String TAG = "JPush";
}
