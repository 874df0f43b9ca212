/*
 * Shows a loading layout while a background task fetches JSON from a configured URL and parses it
 * into a CMS_Entity. The task then hands the entity to HomePage_Date, which draws into the content
 * layout, and swaps the loading layout for the content layout. onCreate must call init before
 * starting LoadTask, because onPostExecute uses ll_all and ll_ing, which init looks up.
 */
package com.dj.code;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dj.code.config.dateConfig;
import com.dj.code.date.HomePage_Date;
import com.dj.code.date.ImagePic;
import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.util.ArrayList;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class HomePage extends Activity {
	private CMS_Entity cms_entity_F;
	private LinearLayout ll_all;
	private LinearLayout ll_ing;
	private HomePage_Date homePageDate;
	/**
	 * Built from two dateConfig constants; init declares a local variable of the same name for the
	 * header image, which leaves this field unchanged.
	 */
	private String url=dateConfig.URL_All+dateConfig.cms_info;
	private ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private ImageView iv_home_top;
	private ImageView iv_right;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_homepage);
		init();
		new LoadTask().execute();
	}

	private void init() {
		ll_all=(LinearLayout)findViewById(R.id.ll_all);
		ll_ing=(LinearLayout)findViewById(R.id.ll_ing);
		// The loading layout starts visible and the content hidden; onPostExecute reverses both
		// once data arrives.
		ll_ing.setVisibility(View.VISIBLE);
		ll_all.setVisibility(View.GONE);
		/*---set*/
		cms_entity_F=new CMS_Entity();
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_home_top = (ImageView) findViewById(R.id.iv_home_top);
		/*---set*/
		String url="http://pic2.ooopic.com/11/71/94/16b1OOOPIC6e.jpg";
		ImagePic.loadImage(url,iv_home_top,R.mipmap.pic,R.mipmap.pic,192,192);
	}

	/**
	 * doInBackground runs on a worker thread and only does network and parsing; views are touched
	 * only in onPostExecute, which runs on the UI thread.
	 */
	public class LoadTask extends AsyncTask<String,Void,CMS_Entity>{
		CMS_Entity cmsEntity;
		@Override
		protected CMS_Entity doInBackground(String... params) {
			try {
				String json = zz_.sugar_HttpGet(url);
				Json_Server jsonServer=new Json_Server_Impl();
				cmsEntity = jsonServer.json_cms_info(json);
			}catch (Exception e){
				cmsEntity=new CMS_Entity();
				cmsEntity.setCms_content_type(new ArrayList<>());
				cmsEntity.setCms_columns(new ArrayList<>());
				cmsEntity.setCms_creater("");
				cmsEntity.setCms_img_source("");
				cmsEntity.setCms_interface("");
				cmsEntity.setCms_static("");
			}
			return cmsEntity;
		}
		@Override
		protected void onPostExecute(CMS_Entity cms_entity) {
			super.onPostExecute(cms_entity);
			/*---set*/
			cms_entity_F=cms_entity;
			/*---异步--刷新*/
			homePageDate=new HomePage_Date(HomePage.this);
			homePageDate.setCmsEntity(cms_entity_F);
			/*---重新-设置*/
			homePageDate.HuiZhi_UI(ll_all);
			ll_all.setVisibility(View.VISIBLE);
			ll_ing.setVisibility(View.GONE);
		}
	}
}
