/*
 * Shows one article in a WebView, with controls to favorite or unfavorite it, share it, and open
 * its comments. onCreate builds the WeiXin_ helper, then init reads the extras, wires the
 * listeners and starts LoadTask_Page to fetch the current favorite state. After that, data
 * configures the WebView and loads the page. The loading view stays visible until the page reports
 * progress 100. Favorite changes go through excuse, which runs an HTTP PUT or DELETE via doAsync,
 * refreshes other screens through their static instance fields, and swaps the two star icons.
 */
package com.dj.code.activity.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.pl.PL_fb_Activity;
import com.dj.code.activity.pl.Pl_list_Activity;
import com.dj.code.activity.wosanji.Wo_Collected_Activity;
import com.dj.code.activity.wosanji.Wo_is_Read_Mess_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.dj.code.fen_xiang.wen_xin.WeiXin_;
import com.dj.code.fen_xiang.wen_xin.WeiXin_Entity;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.view.SelectPicPopupWindow;
import com.alroza.kernel.tool.Adaptive_value;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class Html_Activity extends Father_Activity implements View.OnClickListener {
	private String erjiname;
	private String wzid;
	private Context mContext;
	/**
	 * Loading indicator; it is swapped with web_html when page progress reaches 100.
	 */
	public LinearLayout i_jiazai;
	private ImageView  pl_iv_sc, pl_iv_qxsc, pl_iv_fx,pl_iv_plbl;
	private WebView web_html;
	private TextView pl_tv_pl;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private boolean b_shoucang = false;
	private ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private JSON_ json_ = new JSON_Impl();
	private WeiXin_ weiXin_;
	/**
	 * Holds the page URL template; init replaces its {ContentID} placeholder with wzid once,
	 * before data loads it.
	 */
	private String url_ID_root = dateConfig.URL_All + dateConfig.html5_XX;
	public LinearLayout ll_jzdj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		this.mContext = this;
		All_();
		weitongguo();
	}

	/**
	 * Does nothing here; because it is called last in onCreate, a subclass override runs after all
	 * setup.
	 */
	public void weitongguo() {
	}

	/**
	 * The order matters: init assigns web_html and i_jiazai and fills in url_ID_root, and the
	 * following lines and data depend on all three.
	 */
	private void All_() {
		weiXin_ = new WeiXin_(this);
		weiXin_.init();
		init_f();
		init();
		web_html.setVisibility(View.GONE);
		i_jiazai.setVisibility(View.VISIBLE);
		data();
		Un_pl();
	}

	/**
	 * Shows ll_jzdj; WuPingLun_html_Activity overrides this to leave it untouched.
	 */
	public void Un_pl() {
		ll_jzdj.setVisibility(View.VISIBLE);
	}

	private void init() {
		Intent inte = getIntent();
		Bundle bundle = inte.getExtras();
		erjiname = bundle.getString("erjiname");
		wzid = bundle.getString("wzid");
		b_shoucang = bundle.getBoolean("b_shoucang");
		// wzid must be present in the extras, because String.replace throws when given a null
		// replacement.
		url_ID_root = url_ID_root.replace("{ContentID}", wzid);
		tv_top_title.setText(erjiname);
		tv_top_title.setMaxLines(1);
		tv_top_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_top_title.setLines(1);
		ll_jzdj = (LinearLayout) findViewById(R.id.ll_jzdj);
		web_html = (WebView) findViewById(R.id.web_html);
		pl_tv_pl = (TextView) findViewById(R.id.pl_tv_pl);
		pl_tv_pl.setOnClickListener(this);
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		pl_iv_sc = (ImageView) findViewById(R.id.pl_iv_sc);
		pl_iv_qxsc = (ImageView) findViewById(R.id.pl_iv_qxsc);
		pl_iv_fx = (ImageView) findViewById(R.id.pl_iv_fx);
		pl_iv_fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuWindow = new SelectPicPopupWindow(Html_Activity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		// Runs after pl_iv_sc and pl_iv_qxsc are assigned, since onPostExecute toggles them.
		new LoadTask_Page().execute();
		iv_right.setImageResource(R.drawable.plus);
		iv_right.setOnClickListener(this);
		i_jiazai = (LinearLayout) findViewById(R.id.i_jiazai);
		pl_iv_plbl=(ImageView)findViewById(R.id.pl_iv_plbl);
		pl_iv_plbl.setOnClickListener(this);
		web_html.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					web_html.setVisibility(View.VISIBLE);
					i_jiazai.setVisibility(View.GONE);
				}
			}
		});
		pl_iv_sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id or "-100" counts as logged out, so the prompt is shown instead of
				// the request; the same check guards every favorite and comment action.
				if (dateConfig.getid(Html_Activity.this).length() == 0
						|| dateConfig.getid(Html_Activity.this).equals("-100")) {
					dateConfig.tiaoShi(Html_Activity.this,"请登录");
				} else {
					sc();
				}

			}
		});
		pl_iv_qxsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateConfig.getid(Html_Activity.this).length() == 0
						|| dateConfig.getid(Html_Activity.this).equals("-100")) {
					dateConfig.tiaoShi(Html_Activity.this,"请登录");
				} else {
					qxsc();
				}
			}
		});
	}

	private void data() {
		WebSettings webSettings = web_html.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		// MIXED_CONTENT_NEVER_ALLOW only exists from API 21, so older devices keep their default
		// behavior.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		String pageUrl = Adaptive_value.getMap_get(url_ID_root, getMap_post());
		// 初始化 WebView，以及设置 WebViewClient
		web_html.loadUrl(pageUrl);
		// The client is set after loadUrl, but it still handles later navigations. Returning true
		// for every URL keeps http and https links in this view and silently drops any other
		// scheme.
		web_html.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String scheme = Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	/** * 为弹出窗口实现监听类 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			int i = v.getId();
			// For example, with wzid "42" this gives URLRoot + "/wap/share/content/42?class_id="
			// followed by the logged-in id.
			String  shareUrl=dateConfig.URLRoot + "/wap/share/content/"+wzid+"?class_id="+ dateConfig.getid(Html_Activity.this) ;
			// The three share items build the same entity and differ only in the first argument to
			// weiXin_.run: fx_ll_01 passes 1, fx_ll_02 passes 0 and fx_ll_03 passes 2.
			if (i== R.id.fx_ll_01) {
				WeiXin_Entity weiXin_entity = new WeiXin_Entity();
				weiXin_entity.setTitle(erjiname);
				weiXin_entity.setUrl(shareUrl);
				weiXin_entity.setDescription("");
				weiXin_entity.setR_pic(R.mipmap.nih);
				weiXin_.run(1, weiXin_entity);
			} else if (i==R.id.fx_ll_02) {
				WeiXin_Entity weiXin_entity = new WeiXin_Entity();
				weiXin_entity.setTitle(erjiname);
				weiXin_entity.setUrl(shareUrl);
				weiXin_entity.setDescription("");
				weiXin_entity.setR_pic(R.mipmap.nih);
				weiXin_.run(0, weiXin_entity);
			} else if (i==R.id.fx_ll_03) {
				WeiXin_Entity weiXin_entity = new WeiXin_Entity();
				weiXin_entity.setTitle(erjiname);
				weiXin_entity.setUrl(shareUrl);
				weiXin_entity.setDescription("");
				weiXin_entity.setR_pic(R.mipmap.nih);
				weiXin_.run(2, weiXin_entity);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (dateConfig.getid(Html_Activity.this).length() == 0
				|| dateConfig.getid(Html_Activity.this).equals("-100")) {
			dateConfig.tiaoShi(Html_Activity.this,"请登录");
		} else {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// The same enter/exit animation pair is used for both screens opened below.
			dateConfig.animEntity animEntity1 = dateConfig.getAnim(0);
			int	i = v.getId();
			if (i == R.id.iv_right) {
				menu_plus(v);
			}else if (i==R.id.pl_iv_plbl) {
				intent.setClass(this,Pl_list_Activity.class);
				mBundle.putString("wzid",wzid );
				mBundle.putString("wzname",erjiname );
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
			} else if(i == R.id.pl_tv_pl){
				intent.setClass(this,PL_fb_Activity.class);
				mBundle.putString("wzid",wzid );
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
			}

		}
	}

	/* 显示PopupWindow中的布局（R.layout.pop_choose） */
	private void menu_plus(View anchor) {
		View menuView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose, null);
		LinearLayout ll_sy = (LinearLayout) menuView.findViewById(R.id.ll_sy);
		// This is a focusable popup that fills the screen; ll_sy, pop_save and pop_cancel are its
		// only exits. No login check is needed here because onClick already checked before calling
		// this method.
		final PopupWindow popupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		// 点击其他地方消失
		ColorDrawable dw = new ColorDrawable(0x55000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(iv_right);
		// 点击返回
		ll_sy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 设置按钮监听
		Button pop_save = (Button) menuView.findViewById(R.id.pop_save);
		pop_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sc();
				popupWindow.dismiss();
			}
		});
		Button pop_cancel = (Button) menuView.findViewById(R.id.pop_cancel);
		pop_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qxsc();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Sent both as the page URL parameters and as the favorite request body. If getid throws, the
	 * map may come back without one or both keys.
	 */
	public Map<String, String> getMap_post() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("user_id", dateConfig.getid(this));
			params.put("ContentID", wzid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public void sc() {
		// WoFragment is refreshed right away and again in the excuse callback once the server has
		// answered.
		excuse("PUT");
		WoFragment w = WoFragment.instance;
		if (w != null) {
			w.zzsx();
		}
	}

	public void qxsc() {
		excuse("DELETE");
	}

	/** 收藏或取消收藏 */
	public void excuse(final String type) {
		// The same URL serves both operations, and type selects the HTTP method. The callback runs
		// only when doAsync finds a network connection.
		doAsync(new CallEarliest<EntityDJ>() {
			@Override
			public void onCallEarliest() throws Exception {
			}
		}, new Callable<EntityDJ>() {
			@Override
			public EntityDJ call() throws Exception {
				String url = dateConfig.URL_All + dateConfig.wzsc_PUT;
				url = url.replace("{ContentID}", wzid);
				String json = json_.sugar_HttpPut_del(url, getMap_post(), type);
				EntityDJ entityDJ_wzsc = json_.json_wzsc(Html_Activity.this, json, new JSON_.JSON_hd() {
					@Override
					public void other() {
					}
				});
				return entityDJ_wzsc;
			}
		}, new Callback<EntityDJ>() {
			@Override
			public void onCallback(EntityDJ p) {
				// The other screens are refreshed whatever the outcome. Only a DELETE refreshes
				// the collected list.
				if (type.equals("DELETE")) {
					Wo_Collected_Activity wo_collected_activity = Wo_Collected_Activity.instance;
					if (wo_collected_activity != null) {
						wo_collected_activity.zz_sx();
					}
				}
				Wo_is_Read_Mess_Activity wo_is_read_mess_activity = Wo_is_Read_Mess_Activity.instance;
				if (wo_is_read_mess_activity != null) {
					wo_is_read_mess_activity.zz_sx();
				}
				WoFragment w = WoFragment.instance;
				if (w != null) {
					w.zzsx();
				}
				// Any success value other than "true" or "false" shows nothing and leaves the
				// icons as they are.
				if (p.getSuccess().equals("false")) {
					dateConfig.tiaoShi(Html_Activity.this,p.getMessage());
				}
				if (p.getSuccess().equals("true")) {
					dateConfig.tiaoShi(Html_Activity.this,p.getMessage());
					// The icons are flipped only after the server confirms, so a failed request
					// keeps the old state.
					if (type.equals("DELETE")) {
						pl_iv_qxsc.setVisibility(View.GONE);
						pl_iv_sc.setVisibility(View.VISIBLE);
					} else {
						pl_iv_qxsc.setVisibility(View.VISIBLE);
						pl_iv_sc.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/** 做异步操作 */
	public <T> void doAsync(CallEarliest<EntityDJ> pCallEarliest, Callable<EntityDJ> mCallable,
			Callback<EntityDJ> mCallback) {
		// A network type of -1 means there is no connection; then only a toast appears, and none
		// of the three callbacks runs.
		if (zz_.sugar_getAPNType(this) != -1) {
			AsyncTaskUtils.doAsync(this, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {
				@Override
				public void time_out() {
				}
			});
		} else {
			zSugar.toast(this, this.getResources().getString(R.string.z_internet_error));
		}
	}

	/**
	 * Asks the server whether the current user has already favorited this article, then shows the
	 * matching star icon.
	 */
	class LoadTask_Page extends AsyncTask<Integer, Void, Boolean> {
		boolean favorite = false;

		@Override
		protected Boolean doInBackground(Integer... params) {
			// For example, with wzid "42" and user id "7" the request is URL_All +
			// "/contents/42/favorites?user_id=7".
			String url = dateConfig.URL_All + "/contents/" + wzid + "/favorites?user_id="
					+ dateConfig.getid(Html_Activity.this);
			Boolean b = false;
			// When there is no connection, or on any exception, the result stays false, so the
			// "favorite" icon is shown.
			if (zz_.sugar_getAPNType(Html_Activity.this) != -1) {
				try {
					String json = zz_.sugar_HttpGet(url);
					zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
						@Override
						public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
							// getBoolean throws if the key is missing or not boolean; the catch
							// below keeps false.
							favorite = jsonObject.getBoolean("favorite");
						}
					});
					// favorite is read after sugar_getJson_ONE returns, so the value comes from
					// whatever its callback set.
					b = favorite;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean favorite) {
			// This parameter shadows the field; it is the value returned by doInBackground.
			if (favorite) {
				pl_iv_sc.setVisibility(View.GONE);
				pl_iv_qxsc.setVisibility(View.VISIBLE);
			} else {
				pl_iv_sc.setVisibility(View.VISIBLE);
				pl_iv_qxsc.setVisibility(View.GONE);
			}
		}
	}
}
