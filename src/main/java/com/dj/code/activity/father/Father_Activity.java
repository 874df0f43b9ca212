/*
 * Gives activities a shared header bar and back handling: after a subclass sets its layout and
 * calls init_f, tapping the left header image closes the activity, and the hardware back key does
 * the same. Both paths run close_other, then finish, then the exit animation from
 * dateConfig.getAnim(1). phoneOrPingban reads the SheBei flag from the Application and locks
 * phones to portrait.
 */
package com.dj.code.activity.father;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Father_Activity extends Activity{
	
	public ImageView iv_left,iv_right;//头部导航栏---后退圈圈
	public TextView tv_top_title;//头部导航栏---页面标题
	public brainApplication brainApplication;

	public ZhangZhen_ zz_ = new ZhangZhen_Impl();
	public JieXi_ jx = new JieXi_Impl();
	public JSON_ json_ = new JSON_Impl();

	/**
	 * Call only after setContentView with a layout holding iv_left, iv_right and tv_top_title, or
	 * the listener setup on iv_left fails.
	 */
	public void init_f(){
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close_other();//关闭(其它)为重返预留
				finish();//关闭(当前-Activity)
				// The animation is applied after finish so it replaces the default exit
				// transition.
				dateConfig.animEntity a = dateConfig.getAnim(1);
				overridePendingTransition(a.getOne(), a.getTwo());//页面(进/出)动画
			}
		});
	}
	
	/**
	 * 判断手机or平板 ---彻底统一
	 */
	public void phoneOrPingban(){
		//用于判断是手机和平板
		brainApplication = (com.dj.code.config.brainApplication) getApplication();
		// The cast above requires the app's Application class to be brainApplication; when SheBei
		// is true the orientation stays unchanged.
		if(!brainApplication.SheBei){
			//false=用手机
			//设置只是竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			//平板:不写
		}
	}
	
	
	
	/**
	 * 关闭其它
	 */
	public void close_other(){
		
	}
	
	
	//底部导航栏:重写......键盘监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean b = false;
		// Back is consumed (true is returned), so the default back handling never runs; every
		// other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close_other();//关闭(其它)为重返预留
			finish();//关闭(当前-Activity)
			dateConfig.animEntity a = dateConfig.getAnim(1);
			overridePendingTransition(a.getOne(), a.getTwo());//页面(进/出)动画
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	


}
