/*
 * Splash screen that waits until a stored API key is found, or a request for one ends with either
 * outcome, then schedules runnable one second later. If a network is available, runnable opens the
 * guide on first run or the main screen otherwise, and finishes this activity. The first-run flag
 * is kept in the "share" preferences.
 */
package com.dj.code;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.dj.code.activity.father.Father_Activity_Welcome;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.online.Pd_Data;

public class Welcome extends Father_Activity_Welcome {
	private View w_view;
	private Context w_Context;
	private int time = 3;
	Handler handler_qh = new Handler();
	Runnable runnable_qh = new Runnable() {
		@Override
		public void run() {
			//每1秒执行一次runnable.
			handler.postDelayed(this, 1000);
			Pd_Data.isBackground(Welcome.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		w_view = View.inflate(this, R.layout.welcome_main, null);
		setContentView(w_view);
		w_Context = this;
		priority_One();
		String apikey=new User_date(this).getAPIkey();
		// Without a stored API key, navigation is scheduled once pt_APIkey reports ok() or no().
		if(apikey.equals("")){
			//访问服务器得到一个APIkey
			new User_date(this).pt_APIkey(new User_date.user_hd() {
				@Override
				public void ok() {
					// Success and failure both continue to navigation, so a failed key request
					// does not leave the splash screen stuck.
					handler.postDelayed(runnable, 1000);
				}

				@Override
				public void no() {
					handler.postDelayed(runnable, 1000);
				}
			},"0");
		}else{
			handler.postDelayed(runnable, 1000);
		}
	}

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Log.d("EE",""+time);
			// When sugar_getAPNType returns -1, nothing is started and runnable is not posted
			// again, so the splash screen stays up.
			if (zz_.sugar_getAPNType(Welcome.this) != -1) {
				SharedPreferences preferences_share = getSharedPreferences("share", MODE_PRIVATE);
				boolean isFirstRun = preferences_share.getBoolean("isFirstRun", true);
				SharedPreferences.Editor editor = preferences_share.edit();
				if (isFirstRun) {
					Intent it = new Intent(getApplicationContext(),GuideActivity.class);
					startActivity(it);
					dateConfig.animEntity animEntity = dateConfig.getAnim(0);
					overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
					finish();
					// The flag is written false after the guide starts, so later launches go
					// straight to ShouYe.
					editor.putBoolean("isFirstRun", false);
					editor.commit();
				} else {
					Intent it = new Intent(getApplicationContext(),ShouYe.class);
					startActivity(it);
					dateConfig.animEntity animEntity = dateConfig.getAnim(0);
					overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
					finish();
				}
			}
		}
	};
}
