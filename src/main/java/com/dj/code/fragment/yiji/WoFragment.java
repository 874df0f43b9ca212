/*
 * A "me" page fragment that switches between two states. With no stored user id it shows a
 * login/register pager. Otherwise it shows a profile panel, which getYHXX fills on start, on
 * pull-down and on every resume. Tapping the avatar opens a camera/gallery sheet, and its results
 * pass through onActivityResult by request code (1 gallery, 2 camera, 3 preview) until
 * setPicToView shows the image. Two overlay lists load through AsyncTasks that swap the list
 * fields the adapters read, and taps on them go to LoginFragment.instance. Logout clears the
 * stored id, shows the login pager and calls the logout endpoint with the API key.
 */
package com.dj.code.fragment.yiji;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.WoDeErWeiMa;
import com.dj.code.activity.Wo_is_fabu_Mess_Activity;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.user.GeRenSheZhi_activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.activity.user.XiTongSheZhi_activity;
import com.dj.code.activity.woerji.AboutUsActivity;
import com.dj.code.activity.woerji.DangJianGuanLi_activity;
import com.dj.code.activity.wosanji.Wo_Collected_Activity;
import com.dj.code.activity.wosanji.Wo_is_Read_Mess_Activity;
import com.dj.code.config.YHQX;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.ImagePic;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.dj.code.fragment.yiji.common.GongWeiEntity;
import com.dj.code.fragment.yiji.common.LoginFragment;
import com.dj.code.fragment.yiji.common.RegisterFragment;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;
import com.dj.code.utils.check_header_pic.PreviewActivity;
import com.dj.code.utils.check_header_pic.SDPathUtils;
import com.dj.code.view.pullrefreshview.PullToRefreshBase;
import com.dj.code.view.pullrefreshview.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_key;
import com.alroza.kernel.tool.Adaptive_value;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoFragment extends BaseFragment {

	public brainApplication brainApplication;
	private ImageView wo_san_yi, wo_san_er, wo_san_san, wo_san_si, wo_img_touxiamg, wo_iv_top_pic, wo_iv_pic;
	/**
	 * Holds the last profile returned by getYHXX. It stays null until that first callback, and the
	 * personal-info click handler reads it.
	 */
	EntityDJ profileEntity;
	private View view, view_all, view_dfqyh;
	private ScrollView wo_sv_gd;
	private TextView wo_tv_title, wo_tv_belong, wo_tv_nickname, wo_tv_sex;
	public TextView tv_tb;
	private LinearLayout ll_wo_xinxi, ll_wo_login, ll_wo_load, yijigongwei, erjigongwei, ll_wo_yi, wdewm;
	private LinearLayout ll_wo_san_yi, ll_wo_san_er, ll_lxwm, ll_djgl, ll_wenhao;
	// 二级部分
	public TextView wo_er_dh, wo_er_wd, wo_er_zw, wo_er_yd, wo_er_cj, wo_er_sc;
	private LinearLayout ll_read, ll_unread, ll_collected, ll_jieshui;
	public TextView wo_san_grsz, wo_san_xtsz, wo_san_lxwm;
	private Gongwei yigognwei;
	private Gongweier ergognwei;
	private ListView lv_yijigongwei, lv_erjigongwei;
	List<GongWeiEntity> listGongWeiEntity, listGongWeiEntityer;
	// 按钮
	private Button wo_btn_login_tuichudenglu;

	private PullToRefreshScrollView wo_scrollView;

	private User_date user_date;
	/**
	 * Shared helper used here for the network-type check, HTTP GET, screen size, shared
	 * preferences and asset reads.
	 */
	public ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private JSON_ jsonHelper = new JSON_Impl();
	private Json_Server jsonServer = new Json_Server_Impl();

	// 二级页面text大小适配
	private static int PD_ER_TV_SIZE = 20;
	/**
	 * Filled from each profile load and passed on to the personal settings screen. Both stay empty
	 * strings until the first load completes.
	 */
	private String sex = "", phone = "";

	/**
	 * A parent id is appended to the end. The first-level list passes "00000" and the second level
	 * passes the id chosen in the first, giving for example "…/union/?parent=00000".
	 */
	private String gongweiURL = dateConfig.URL_All + dateConfig.user_ + "/union/?parent=";

	/**
	 * Set to the newest instance in initView, so other classes reach the fragment whose view was
	 * built last.
	 */
	public static WoFragment instance = null;

	private YHQX yhqx;
	
	/**
	 * Logout endpoint. zhuxiao_load adds the apikey query parameter through
	 * Adaptive_value.getMap_get.
	 */
	private String url_out = dateConfig.URL_All+dateConfig.user_+dateConfig.tuichu_;
	
	// 拍照时的临时图片文件
	File temp = new File(SDPathUtils.getCachePath(), "temp.jpg");
	/**
	 * localImg receives the file name that setPicToView saves under the cache path.
	 */
	private String localImg="",pic_data="",my_header_data="";

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the root layout's own layout params are not applied until
		// the view is attached.
		view = inflater.inflate(R.layout.fragment_wo, null);
		instance = this;
		// Both lists must exist before the adapters are first drawn, because getCount reads these
		// fields directly and would throw on null.
		listGongWeiEntity = new ArrayList<GongWeiEntity>();
		listGongWeiEntityer = new ArrayList<GongWeiEntity>();
		brainApplication = (brainApplication) getActivity().getApplication();
		wo_scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ES_wo_scrollView);
		// The scroll content is added into the refreshable ScrollView. It becomes part of view's
		// hierarchy only then, which is why later view.findViewById calls in woxiangxi_1 can find
		// its children.
		View childView = View.inflate(getActivity(), R.layout.scroll_wo_item, null);
		// 将自己布局填充到pulltorefreshscrollview中(注意填充的是scrollview的getrefreshablelayout填充到getrefreshablelayout里面)
		wo_scrollView.getRefreshableView().addView(childView);
		// Only pull-down is active, so onPullUpToRefresh below is never triggered.
		wo_scrollView.setPullLoadEnabled(false);
		wo_scrollView.setPullRefreshEnabled(true);
		wo_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads the profile. The refresh spinner is stopped inside the getYHXX callback,
				// so it keeps spinning if that callback never arrives.
				xiangxi_date();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		ll_wo_xinxi = (LinearLayout) view.findViewById(R.id.ll_wo_xinxi);
		ll_wo_login = (LinearLayout) view.findViewById(R.id.ll_wo_login);
		ll_wo_load = (LinearLayout) view.findViewById(R.id.ll_wo_load);
		yijigongwei = (LinearLayout) view.findViewById(R.id.yijigongwei);
		
		wdewm = (LinearLayout) view.findViewById(R.id.wdewm);
		wdewm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), WoDeErWeiMa.class);
				// tx_url is only set by a finished profile load, so before that the QR screen
				// receives null.
				it.putExtra("true_name", wo_tv_nickname.getText().toString());
				it.putExtra("url", tx_url);
				startActivity(it);
				// getAnim(0) supplies the enter and exit animations. overridePendingTransition
				// only takes effect when called right after startActivity, which is why every
				// navigation here follows this order.
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
	
			}
		});

		erjigongwei = (LinearLayout) view.findViewById(R.id.erjigongwei);
		lv_yijigongwei = (ListView) view.findViewById(R.id.lv_yijigongwei);
		lv_erjigongwei = (ListView) view.findViewById(R.id.lv_erjigongwei);

		lv_yijigongwei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the same list the adapter is showing. The overlay is hidden
				// even when no LoginFragment instance exists to receive the choice.
				if (LoginFragment.instance != null)
					LoginFragment.instance.yijigongwei(listGongWeiEntity.get(position).get_id(), listGongWeiEntity.get(position).getFull_name());

				yijigongwei.setVisibility(View.GONE);
			}
		});
		lv_erjigongwei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (LoginFragment.instance != null)
					LoginFragment.instance.erjigongwei(listGongWeiEntityer.get(position).get_id(), listGongWeiEntityer.get(position).getFull_name());

				erjigongwei.setVisibility(View.GONE);
			}
		});
		// Starts hidden. The empty click listener makes the overlay clickable, so while shown it
		// absorbs taps instead of letting them reach the views beneath.
		ll_wo_load.setVisibility(View.GONE);
		ll_wo_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping the dimmed overlay itself dismisses it without choosing an item.
		yijigongwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yijigongwei.setVisibility(View.GONE);

			}
		});
		erjigongwei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				erjigongwei.setVisibility(View.GONE);
			}
		});
		// The adapters read the list fields on every call, so replacing a field and calling
		// notifyDataSetChanged is enough to refresh them.
		yigognwei = new Gongwei();
		ergognwei = new Gongweier();
		// Must run before login() and xiangxi_date(), which use view_all, wo_sv_gd and user_date
		// looked up or created there.
		woxiangxi_1();
		
		String userId = dateConfig.getid(getActivity());
		// An empty id and the value "-100" both count as logged out and show the login pager. Any
		// other id loads the profile.
		if (userId.equals("") || userId.equals("-100")) {
			login();
			xiangxi_denglu_quehuan("0");

		} else {
			xiangxi_date();
			xiangxi_denglu_quehuan("1");
		}

		return view;
	}

	public void xiangxi_denglu_quehuan(String state) {
		// "0" shows only the login area and "1" only the profile. Any other value hides both.
		ll_wo_login.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
		ll_wo_xinxi.setVisibility(state.equals("1") ? View.VISIBLE : View.GONE);
	}

	private void woxiangxi_1() {
		// user_date is created here and used later for the profile request, the API key and key
		// renewal.
		user_date = new User_date(getActivity());
		view_all = view.findViewById(R.id.view_all);
		wo_iv_top_pic = (ImageView) view.findViewById(R.id.wo_iv_top_pic);
		view_dfqyh = view.findViewById(R.id.view_dfqyh);

		wo_sv_gd = (ScrollView) view.findViewById(R.id.wo_sv_gd);

		// 个人头像
		wo_img_touxiamg = (ImageView) view.findViewById(R.id.wo_img_touxiamg);
		// 个人信息
		wo_san_yi = (ImageView) view.findViewById(R.id.wo_san_yi);
		wo_tv_title = (TextView) view.findViewById(R.id.wo_tv_title);
		wo_tv_belong = (TextView) view.findViewById(R.id.wo_tv_belong);
		wo_tv_nickname = (TextView) view.findViewById(R.id.wo_tv_nickname);
		wo_tv_sex = (TextView) view.findViewById(R.id.wo_tv_sex);
		// 退出登录
		wo_btn_login_tuichudenglu = (Button) view.findViewById(R.id.wo_btn_login_tuichudenglu);

		// 二级部分
		wo_san_er = (ImageView) view.findViewById(R.id.wo_san_er);
		wo_san_san = (ImageView) view.findViewById(R.id.wo_san_san);
		wo_san_si = (ImageView) view.findViewById(R.id.wo_san_si);
		wo_er_dh = (TextView) view.findViewById(R.id.wo_er_dh);
		wo_er_wd = (TextView) view.findViewById(R.id.wo_er_wd);
		wo_er_zw = (TextView) view.findViewById(R.id.wo_er_zw);
		wo_er_yd = (TextView) view.findViewById(R.id.wo_er_yd);
		wo_er_cj = (TextView) view.findViewById(R.id.wo_er_cj);
		wo_er_sc = (TextView) view.findViewById(R.id.wo_er_sc);

		wo_san_grsz = (TextView) view.findViewById(R.id.wo_san_grsz);
		wo_san_xtsz = (TextView) view.findViewById(R.id.wo_san_xtsz);
		wo_san_lxwm = (TextView) view.findViewById(R.id.wo_san_lxwm);

		ll_wo_san_yi = (LinearLayout) view.findViewById(R.id.ll_wo_san_yi);
		ll_wo_san_er = (LinearLayout) view.findViewById(R.id.ll_wo_san_er);
		ll_lxwm = (LinearLayout) view.findViewById(R.id.ll_lxwm);
		ll_djgl = (LinearLayout) view.findViewById(R.id.ll_djgl);
		ll_wenhao = (LinearLayout) view.findViewById(R.id.ll_wenhao);

		ll_wo_yi = (LinearLayout) view.findViewById(R.id.ll_wo_yi);
		wo_iv_pic = (ImageView) view.findViewById(R.id.wo_iv_pic);

		// 二级已读/未读
		ll_read = (LinearLayout) view.findViewById(R.id.ll_read);
		ll_unread = (LinearLayout) view.findViewById(R.id.ll_unread);
		// 被届水
		ll_jieshui = (LinearLayout) view.findViewById(R.id.ll_jieshui);
		// 二级收藏
		ll_collected = (LinearLayout) view.findViewById(R.id.ll_collected);

	}

	/**
	 * Each call builds fresh tab texts, a fresh pager adapter and new LoginFragment and
	 * RegisterFragment pages. It runs at start while logged out and again after each logout.
	 */
	public void login() {
		InitTextView(view);
		InitView(view);
		InitViewPager(view);

	}

	private void InitTextView(View view) {
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		// White marks the selected tab, which matches the pager starting on page 0.
		tv_all.setTextColor(Color.parseColor("#ffffff"));
		tv_dfqyh = (TextView) view.findViewById(R.id.tv_dfqyh);
		tv_dfqyh.setOnClickListener(this);

	}

	private void InitView(View view) {

	}

	private TextView tv_all, tv_dfqyh;

	private ViewPager mPager;// 页卡内容
	private List<Fragment> listViews; // Tab页面列表

	private void InitViewPager(View view) {
		// The pager holds exactly two pages: index 0 is login and index 1 is register.
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		listViews = new ArrayList<Fragment>();
		listViews.add(new LoginFragment());
		listViews.add(new RegisterFragment());

		// Child fragment manager, because the pages are fragments nested inside this fragment.
		mPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab text colour and underline in step with the page shown. Positions other
			// than 0 and 1 do nothing.
			switch (position) {
				case 0:
					changeTextColor(tv_all, tv_dfqyh, tv_all);
					changeViewColor(view_all, view_dfqyh, view_all);
					break;
				case 1:
					changeTextColor(tv_all, tv_dfqyh, tv_dfqyh);
					changeViewColor(view_all, view_dfqyh, view_dfqyh);
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public void changeTextColor(TextView tv1, TextView tv2, TextView changeTv) {
		// Both tabs are reset to black before the chosen one turns white, so exactly one tab is
		// highlighted when changeTv is one of the two.
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		changeTv.setTextColor(Color.parseColor("#FFFFFF"));
	}

	public void changeViewColor(View view1, View view2, View changeView) {
		// INVISIBLE rather than GONE keeps both underlines' space, so the tab row does not shift
		// when switching.
		view1.setVisibility(View.INVISIBLE);
		view2.setVisibility(View.INVISIBLE);
		changeView.setVisibility(View.VISIBLE);
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instances, so the pager shows the same LoginFragment and
			// RegisterFragment objects that login() created.
			return listViews.get(position);
		}

		@Override
		public int getCount() {
			return listViews.size();
		}
	}

	private void changeView(int desTab) {
		// Scrolls with animation. The resulting onPageSelected then recolours the tabs.
		mPager.setCurrentItem(desTab, true);
	}

	@Override
	public void onClick(View v) {

		// Only the two tab texts are handled here. Other views route their clicks through their
		// own listeners.
		if (v.getId() == R.id.tv_all) {
			changeView(0);
		} else if (v.getId() == R.id.tv_dfqyh) {
			changeView(1);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick with no returned data is ignored without a message.
		if (requestCode == 1 && data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == 2) {
			// An OK result with a null intent is taken as success, because the photo was written
			// to temp through EXTRA_OUTPUT. A cancelled camera or any returned intent shows the
			// cancel toast and nothing is previewed.
			if (resultCode == Activity.RESULT_OK && data == null) {
				startPhotoZoom(Uri.fromFile(temp));
			}else{
				zSugar.toast(getActivity(), "取消相机");
			}
		} else if (requestCode == 3 && data != null) {
			setPicToView(data);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The preview screen receives the image uri and reports back with request code 3, which
		// leads to setPicToView.
		Intent intent = new Intent(getActivity(), PreviewActivity.class);
		intent.setDataAndType(uri, "image/*");
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Expects the preview result to carry image bytes under "bitmap". Undecodable bytes give a
		// null bitmap, and then nothing is saved or shown.
		byte[] bis = picdata.getByteArrayExtra("bitmap");
		//转成bitmap
		Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);

		// The name is the current millisecond timestamp plus ".JPEG", so each saved avatar gets a
		// new file.
		localImg = System.currentTimeMillis() + ".JPEG";
		if (null != bitmap) {
			SDPathUtils.saveBitmap(bitmap, localImg);
			Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
			// Shows the just-saved local copy at 192×192, with the default avatar as placeholder
			// and error image.
			ImagePic.loadImage("file:/" + SDPathUtils.getCachePath() + localImg, wo_img_touxiamg, R.mipmap.touxiang, R.mipmap.touxiang, 192, 192);
		}
	}

	private DisplayImageOptions options;

	public void setImageUrl(ImageView ivId, String imageUrl, int emptyImgId) {
		// Options are built only once, so every later call keeps the placeholder from the first
		// call even if it passes a different emptyImgId.
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(emptyImgId)// 设置图片下载期间显示的图片
					.showImageForEmptyUri(emptyImgId)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(emptyImgId).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		ImageLoader.getInstance().displayImage(imageUrl, ivId, options);
	}

	private void showSheetDialog() {
		// Bottom sheet for choosing camera, gallery or cancel. Each button dismisses the dialog
		// before acting.
		View view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full screen height pushes the dialog to the bottom edge of the window.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 拍照
		final Button btncamera = (Button) view.findViewById(R.id.btn_to_camera);
		btncamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 动态赋服权限
				int per = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
				if (per != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.CAMERA }, 222);
				} else {
					int per_2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (per_2 != PackageManager.PERMISSION_GRANTED) {
						// 申请WRITE_EXTERNAL_STORAGE权限
						ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 222);
					} else {
						int per_3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
						if (per_3 != PackageManager.PERMISSION_GRANTED) {
							// 申请READ_EXTERNAL_STORAGE权限
							ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 222);
						} else {
							// 跳转到相机Activity
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								// 从文件中创建uri
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
								startActivityForResult(openCameraIntent, 2);
							} else {
								Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.alroza.dangjian.fileprovider",
										new File(SDPathUtils.getCachePath(), "temp.jpg"));
								openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent, 2);
							}
						}
					}
				}
			}
		});
		// 照片
		final Button btnphoto = (Button) view.findViewById(R.id.btn_to_photo);
		btnphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_PICK on the external images store returns the chosen image's uri in data,
				// handled under code 1.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);

			}
		});
		// 取消
		final Button btncancel = (Button) view.findViewById(R.id.btn_to_cancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// initData relies on the views found in woxiangxi_1, so initView must have run first.
		ll_collected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Wo_Collected_Activity.class);
				startActivity(intent);
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());

			}
		});

		ll_jieshui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Wo_is_fabu_Mess_Activity.class);
				// Opens the published-messages screen with the "unread" flag.
				intent.putExtra("mess_flag", "unread");
				startActivity(intent);
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		ll_unread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Wo_is_Read_Mess_Activity.class);
				// Unread and read open the same screen, differing only in the flag pair: "unread"
				// or "read", plus its display label.
				intent.putExtra("mess_flag", "unread");
				intent.putExtra("mess_flag1", "未读");
				startActivity(intent);
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		ll_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Wo_is_Read_Mess_Activity.class);
				intent.putExtra("mess_flag", "read");
				intent.putExtra("mess_flag1", "已读");
				startActivity(intent);
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		// 头像
		wo_img_touxiamg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A type of -1 means no network, in which case the picker is not offered.
				if (zz_.sugar_getAPNType(getActivity()) != -1) {
					showSheetDialog();
				} else {
					zSugar.toast(getActivity(), "请检查网络");
				}
			}
		});

		// 系统设置
		ll_wo_san_er.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), XiTongSheZhi_activity.class));
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		// 联系我们
		ll_lxwm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contact-us and the question-mark icon both open AboutUsActivity.
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		// 党建管理
		ll_djgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DangJianGuanLi_activity.class));
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			}
		});

		// 问号
		wo_iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				dateConfig.animEntity anim = dateConfig.getAnim(0);
				getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());

			}
		});

		// 退出登录
		wo_btn_login_tuichudenglu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断网络
				if (zz_.sugar_getAPNType(getActivity()) != -1) {
					// Stores a one-element list holding an empty string under "userid", the empty
					// value the start-up check treats as logged out.
					List<String> list = new ArrayList<String>();
					list.add("");
					zz_.sugar_setSharedPreferencesEditor(getActivity(), "userid", list);
					// The login UI is shown at once, before the logout request finishes.
					login();
					xiangxi_denglu_quehuan("0");
					// The server ends the key's session; zhuxiao_load then renews the key.
					new zhuxiao_load().execute();

				} else {
					zSugar.toast(getActivity(), "没有可用网络！");
				}

			}
		});

		// Sizes views and sets role-based visibility once the listeners are attached.
		UIHuiZhi();
	}

	public void load_ing(boolean show) {
		// true shows the loading overlay and false hides it.
		ll_wo_load.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void xiangxi_date() {
		// Scrolls the panel back to the top before the request, so a refresh always starts from
		// the top.
		wo_sv_gd.scrollTo(0, 0);
		user_date.getYHXX(new User_date.user_hd_xx() {
			@Override
			public void ok(EntityDJ entityDJ) {
				profileEntity = entityDJ;
				// Only UIHuiZhi is guarded against a detached fragment. The updates that follow
				// run even when getActivity() is null.
				if (getActivity() != null) UIHuiZhi();// 资料返回的角色决定党建管理入口
				// Both completions are called, so whichever direction started the refresh is
				// stopped.
				wo_scrollView.onPullUpRefreshComplete();
				wo_scrollView.onPullDownRefreshComplete();

				// 昵称
				wo_tv_nickname.setText(entityDJ.getRealname());
				wo_tv_sex.setText(entityDJ.getUsername());
				sex = entityDJ.getSex();
				phone = entityDJ.getPhone();

				wo_tv_belong.setText(entityDJ.getWorking());
				// 二级内容
				wo_er_dh.setText(entityDJ.getAlias() + "条发布");
				wo_er_yd.setText(entityDJ.getUser_readed() + "条已读");
				wo_er_wd.setText(entityDJ.getUser_unread() + "条未读");
				wo_er_sc.setText(entityDJ.getFavorites() + "条收藏");

				 //设置图片
				tx_url = dateConfig.URLRoot+dateConfig.view_my_avatar + entityDJ.getHeadimg();
				ImagePic.loadImage(tx_url,wo_img_touxiamg,R.mipmap.mine_profile_header,R.mipmap.mine_profile_header,192,192);
				
				// 个人信息
				ll_wo_san_yi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent it = new Intent();
						it.setClass(getActivity(), GeRenSheZhi_activity.class);
						it.putExtra("the_username", wo_tv_title.getText().toString());
						it.putExtra("true_name", wo_tv_nickname.getText().toString());
						it.putExtra("the_sex", sex);
						it.putExtra("the_belong", profileEntity.getUser_id1());
						it.putExtra("age", profileEntity.getAge());
						it.putExtra("the_phone", phone);
						startActivity(it);
						dateConfig.animEntity anim = dateConfig.getAnim(0);
						getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());

					}
				});
			}
		});
	}

	/**
	 * Sizes are fractions of the screen. For example, on a 1080-px-wide screen, an avatar ratio of
	 * 0.2 gives (int)(1080 × 0.2) = 216 px square.
	 */
	private void UIHuiZhi() {
		int[] screenSize = zz_.sugar_get_width_height(getActivity());

		// 头像

		int wh_pic = (int) (screenSize[0] * Adaptive_key.wo_touxiang);
		LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
		wo_img_touxiamg.setLayoutParams(params_pic);

		// 一级长度
		int h_ll_wo_yi = (int) (screenSize[1] * Adaptive_key.wo_yiji_h);
		// The width matches the parent, so only the height comes from the screen ratio.
		LinearLayout.LayoutParams params_ll_wo_yi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h_ll_wo_yi);
		ll_wo_yi.setLayoutParams(params_ll_wo_yi);

		// 三角形
		int wh_wo_iv_top_pic = (int) (screenSize[0] * Adaptive_key.wo_top_san);
		// The top image's height comes from the screen width, so its aspect follows the device
		// width.
		LinearLayout.LayoutParams params_pic_san_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wh_wo_iv_top_pic);
		wo_iv_top_pic.setLayoutParams(params_pic_san_top);

		// On tablets the text is enlarged to 20 (sp, setTextSize's default unit) and the icons
		// keep their layout size. On phones the four icons are resized instead and the text is
		// left alone.
		if (brainApplication.SheBei) {// 平板
			// 二级word
			wo_er_dh.setTextSize(PD_ER_TV_SIZE);
			wo_er_wd.setTextSize(PD_ER_TV_SIZE);
			wo_er_zw.setTextSize(PD_ER_TV_SIZE);
			wo_er_yd.setTextSize(PD_ER_TV_SIZE);
			wo_er_cj.setTextSize(PD_ER_TV_SIZE);
			wo_er_sc.setTextSize(PD_ER_TV_SIZE);
			wo_san_grsz.setTextSize(PD_ER_TV_SIZE);
			wo_san_xtsz.setTextSize(PD_ER_TV_SIZE);
			wo_san_lxwm.setTextSize(PD_ER_TV_SIZE);
		} else {
			int wh_pic_san = (int) (screenSize[0] * Adaptive_key.wo_san);
			LinearLayout.LayoutParams params_pic_san = new LinearLayout.LayoutParams(wh_pic_san, wh_pic_san);
			wo_san_yi.setLayoutParams(params_pic_san);
			wo_san_er.setLayoutParams(params_pic_san);
			wo_san_san.setLayoutParams(params_pic_san);
			wo_san_si.setLayoutParams(params_pic_san);
		}

		yhqx = new YHQX();
		// YHQX picks one of two branches. qx_0 shows contact-us and hides the management entry and
		// question mark. qx_1 does the opposite.
		yhqx.run(getActivity(), new YHQX.YongHuQX() {
			@Override
			public void qx_0() {
				ll_lxwm.setVisibility(View.VISIBLE);
				ll_djgl.setVisibility(View.GONE);
				ll_wenhao.setVisibility(View.INVISIBLE);
			}

			@Override
			public void qx_1() {
				ll_lxwm.setVisibility(View.GONE);
				ll_djgl.setVisibility(View.VISIBLE);
				ll_wenhao.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The profile reloads on every resume, so values edited in other screens show up on
		// return.
		xiangxi_date();
	}

	public void zzsx() {
		// Public entry for other classes to trigger the same profile reload.
		xiangxi_date();
	}

	public void xianshiyiji() {
		// The overlay is shown first, then the list loads, so it can appear empty until the task
		// finishes.
		yijigongwei.setVisibility(View.VISIBLE);
		yijigongwei();
	}

	public void xianshierji(String yiji) {
		erjigongwei.setVisibility(View.VISIBLE);
		erjigongwei(yiji);
	}

	/**
	 * Parses the first-level units from the response's "data" array. Each full_name has a long run
	 * of trailing spaces appended before it is stored.
	 */
	public List<GongWeiEntity> json_gongwe(Context context, String json) throws Exception {
		// The json argument is the response text fetched by the load task. Entries go into a
		// new list, which the load task hands to the adapter's field on the UI thread.
		final List<GongWeiEntity> list = new ArrayList<GongWeiEntity>();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void success_false_message(String success, String message) {

			}

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					GongWeiEntity entityDJ = new GongWeiEntity();
					entityDJ.set_id(date.getString("_id"));
					entityDJ.setFull_name(date.getString("full_name") + "                                                                                                    ");
					entityDJ.setLevel(date.getString("level"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {

			}

		});
		return list;
	}

	/**
	 * Parses the same way as json_gongwe. It is used for the second-level list and for
	 * LoadTask_Secondgrxx.
	 */
	public List<GongWeiEntity> json_gongweer(Context context, String json) throws Exception {
		final List<GongWeiEntity> list = new ArrayList<GongWeiEntity>();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void success_false_message(String success, String message) {

			}

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					GongWeiEntity entityDJ = new GongWeiEntity();
					entityDJ.set_id(date.getString("_id"));
					entityDJ.setFull_name(date.getString("full_name") + "                                                                                                    ");
					entityDJ.setLevel(date.getString("level"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {

			}

		});
		return list;
	}

	/**
	 * Parser shared by both list-parsing methods.
	 */
	public JieXi_ jx = new JieXi_Impl();
	/**
	 * Times in milliseconds of the last first-level and second-level loads. Both start at 0, so
	 * the first request always loads.
	 */
	private long ltime = 0, ltimeer = 0;

	public void yijigongwei() {
		// The adapter is attached again on every call, which does no harm because it reads the
		// shared field.
		lv_yijigongwei.setAdapter(yigognwei);
		long now = System.currentTimeMillis();
		// Reloads at most once every 300000 ms (5 minutes). For example, reopening after 2 minutes
		// keeps the current list and sends no request.
		if (now - ltime > 300000) {
			// The field is replaced before the task starts, and the adapter is told, so it shows the
			// empty list until onPostExecute hands it the loaded one.
			listGongWeiEntity = new ArrayList<GongWeiEntity>();
			yigognwei.notifyDataSetChanged();
			new LoadTask_SecondPage().execute("00000");
			ltime = now;
		}

	}

	public void erjigongwei(String yiji) {
		lv_erjigongwei.setAdapter(ergognwei);
		long now = System.currentTimeMillis();
		// Reloads only if more than 1000 ms have passed, whatever the yiji. Choosing a different
		// first-level unit within one second keeps the previous second-level list.
		if (now - ltimeer > 1000) {
			listGongWeiEntityer = new ArrayList<GongWeiEntity>();
			ergognwei.notifyDataSetChanged();
			new LoadTask_SecondPageer().execute(yiji);
			ltimeer = now;
		}

	}

	/**
	 * Fetches units for the stored user id from the my_ endpoint and, on the UI thread, replaces
	 * the second-level list.
	 */
	class LoadTask_Secondgrxx extends AsyncTask<String, Void, Integer> {
		private List<GongWeiEntity> list = new ArrayList<GongWeiEntity>();

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			if (zz_.sugar_getAPNType(getActivity()) != -1) {
				try {
					String json = zz_.sugar_HttpGet(dateConfig.URL_All + dateConfig.my_ + "?user_id=" + dateConfig.getid(getActivity()));
					list = json_gongweer(getActivity(), json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// -1 is returned after any attempted request, even one that threw. -2 means no
				// network. onPostExecute ignores this value.
				result = -1;
			} else {
				result = -2;
			}
			return result;
		}

		protected void onPostExecute(Integer result) {
			// Assigns the task's list even after a failure, in which case the overlay shows an
			// empty list.
			listGongWeiEntityer = list;
			ergognwei.notifyDataSetChanged();
		}
	}

	class LoadTask_SecondPageer extends AsyncTask<String, Void, Integer> {
		private List<GongWeiEntity> list = new ArrayList<GongWeiEntity>();

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			if (zz_.sugar_getAPNType(getActivity()) != -1) {
				try {
					// params[0] is the parent id, appended to gongweiURL.
					String json = zz_.sugar_HttpGet(gongweiURL + params[0]);
					list = json_gongweer(getActivity(), json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = -1;
			} else {
				result = -2;
			}
			return result;
		}

		protected void onPostExecute(Integer result) {
			// The field swap and notify run on the UI thread, so the adapter never sees a list
			// mid-build.
			listGongWeiEntityer = list;
			ergognwei.notifyDataSetChanged();
		}
	}

	class LoadTask_SecondPage extends AsyncTask<String, Void, Integer> {
		private List<GongWeiEntity> list = new ArrayList<GongWeiEntity>();

		@Override
		protected Integer doInBackground(String... params) {
			int result = 0;
			if (zz_.sugar_getAPNType(getActivity()) != -1) {
				try {
					String json = zz_.sugar_HttpGet(gongweiURL + params[0]);
					// The first level is parsed with json_gongwe and fills listGongWeiEntity
					// rather than the second-level list.
					list = json_gongwe(getActivity(), json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = -1;
			} else {
				result = -2;
			}
			return result;
		}

		protected void onPostExecute(Integer result) {
			listGongWeiEntity = list;
			yigognwei.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for the first-level list. It reads listGongWeiEntity live, so it follows each
	 * replacement of that field.
	 */
	class Gongwei extends BaseAdapter {
		private ViewHolder holder = null;

		@Override
		public int getCount() {
			return listGongWeiEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return listGongWeiEntity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated with a holder stored as the tag. Recycled rows reuse that
			// holder to skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.gongweitems, parent, false);
				holder.tv_gongweititle = (TextView) convertView.findViewById(R.id.tv_gongweititle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_gongweititle.setText(listGongWeiEntity.get(position).getFull_name());

			return convertView;
		}

		private class ViewHolder {
			public TextView tv_gongweititle;
		}

	}

	/**
	 * Same as Gongwei, but backed by listGongWeiEntityer for the second-level list.
	 */
	class Gongweier extends BaseAdapter {
		private ViewHolder holder = null;

		@Override
		public int getCount() {
			return listGongWeiEntityer.size();
		}

		@Override
		public Object getItem(int position) {
			return listGongWeiEntityer.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.gongweitems, parent, false);
				holder.tv_gongweititle = (TextView) convertView.findViewById(R.id.tv_gongweititle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_gongweititle.setText(listGongWeiEntityer.get(position).getFull_name());

			return convertView;
		}

		private class ViewHolder {
			public TextView tv_gongweititle;
		}

	}

	/**
	 * Avatar URL from the last profile load. Read by the QR-code button.
	 */
	String tx_url;


	// 注销
	private class zhuxiao_load extends AsyncTask<String, Void, EntityDJ> {
		/**
		 * Default result. Only its message is set on failure.
		 */
		EntityDJ entityDJ = new EntityDJ();

		@Override
		protected EntityDJ doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The logout request is authorised by the current API key, sent as the apikey query
			// parameter.
			map.put("apikey", user_date.getAPIkey());
			try {
				String json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url_out, map));
				// json_zx turns the server reply into an EntityDJ carrying a message and, on
				// success, an id.
				entityDJ = jsonHelper.json_zx(json);
			} catch (Exception e) {
				e.printStackTrace();
				// The network message is set on any exception, including one thrown while parsing
				// a reply.
				entityDJ.setMessage("没有可用网络！");
			}
			// If the request or parsing throws, the EntityDJ created when the task was built is
			// returned, with a null id and the network message.
			return entityDJ;
		}

		protected void onPostExecute(EntityDJ entityDJ) {
			super.onPostExecute(entityDJ);
			// 返回假和信息
			zSugar.toast(getActivity(), entityDJ.getMessage());
			// 返回真
			if (entityDJ.getId() != null && entityDJ.getId().length() != 0) {
				// Only a non-empty id counts as a successful logout, and only then is the key
				// renewed with "0".
				user_date.pt_APIkey(new User_date.user_hd() {
					@Override
					public void ok() {
						// After renewal, the login pager is rebuilt again and the loading overlay
						// hidden.
						login();
						xiangxi_denglu_quehuan("0");
						load_ing(false);
						// 存储权限json
						try {
							// The bundled "permission" asset is parsed into a nested map stored on
							// the application and also cached as raw JSON. A failure is only
							// logged.
							String ss_permission = zz_.get_Assets(getActivity(), "permission");
							Map<String, Map<String, String>> qx = jsonHelper.json_qx(getActivity(), ss_permission);
							brainApplication.setMsms_qx(qx);
							jsonServer.cache_json(getActivity(), "permission", ss_permission);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Calls erweima on the ShouYe instance held in its static shouye field,
						// only after the key renewal succeeds.
						ShouYe.shouye.erweima();
						
					}

					@Override
					public void no() {
						// When renewal fails, the loading overlay is hidden and the login pager
						// shown earlier is left in place.
						load_ing(false);
					}
				}, "0");

			}
		}
	}

}
