/*
 * Main tabbed screen: three tab items and a ViewPager of three fragments are kept in step both
 * ways, tabs driving pages and swipes driving tabs. CreateView inflates and wires the views, runs
 * a permission helper, initialises JPush, registers a receiver for custom push messages and starts
 * the GX_1 check; initData then builds the tabs. The static shouye holds the latest instance, and
 * isForeground tracks whether the screen is between onResume and onPause. The receiver registered
 * in CreateView is unregistered in onDestroy, and a double back press within two seconds exits the
 * process.
 */
package com.dj.code;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dj.code.activity.decoding.CaptureActivity;
import com.dj.code.activity.father.Father_Activity_ShouYe;
import com.dj.code.activity.shouye.AppFragmentPagerAdapter;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.shouye.CustomRadioGroup;
import com.dj.code.activity.shouye.MainPageChangeListener;
import com.dj.code.cockroach.Cockroach;
import com.dj.code.cockroach.DeBug_Release;
import com.dj.code.config.dateConfig;
import com.dj.code.fragment.yiji.DiYiGeYeMian_Fragment;
import com.dj.code.fragment.yiji.TongZhiFragment;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.online.Pd_Permission;
import com.dj.code.shengji.GX_1;
import com.alroza.kernel.tool.QuanXian_6_0;

import java.util.ArrayList;
import java.util.List;

public class ShouYe extends Father_Activity_ShouYe{
	/**
	 * Assigned in CreateView; erweima passes it to dateConfig.getid, so the field must be set
	 * before erweima runs.
	 */
	public static ShouYe shouye;
	private CustomRadioGroup mGroup;
	private ViewPager viewPager;
	private MainFragmentPagerAdapter mAdapter;
	private MainPageChangeListener mainPageChangeListener;
	private ImageView iv_right;
	private FrameLayout start_imageView1;
	private TextView tv_top_title;
	final Pd_Permission pd_permission=new Pd_Permission(this);
	/**
	 * Public and static so other code can check whether this screen is in the foreground; set in
	 * onResume and cleared in onPause.
	 */
	public static boolean isForeground = false;
	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * The receiver's filter matches only this action, and onReceive checks it again.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	protected View CreateView() {
		shouye=this;
		View view = View.inflate(ct,R.layout.shouye_activity, null);
		mGroup = (CustomRadioGroup) view.findViewById(R.id.home_radioGroup);
		viewPager = (ViewPager) view.findViewById(R.id.ViewPager_main);
		iv_right=(ImageView)view.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(this);
		start_imageView1=(FrameLayout)view.findViewById(R.id.start_imageView1);
		tv_top_title=(TextView)view.findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.all_name);
		tv_top_title.setVisibility(View.VISIBLE);
		QuanXian_6_0 quanXian_6_0 = new QuanXian_6_0();
		quanXian_6_0.run(ct);
		init();
		registerMessageReceiver();  //注册接收消息
		erweima();
		// GX_1 gets the overlay frame plus URLs made from dateConfig.URL_All alone and with the
		// ver_ and cms_info paths appended.
		GX_1 gx_1=new GX_1(this,start_imageView1, dateConfig.URL_All+dateConfig.ver_, dateConfig.URL_All+dateConfig.cms_info,dateConfig.URL_All);
		gx_1.hello();
		return view;
	}

	private void init() {
		//初始化 JPush
		JPushInterface.init(getApplicationContext());
	}

	//for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// With SYSTEM_HIGH_PRIORITY, this receiver runs ahead of lower-priority receivers when the
		// broadcast is ordered.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in CreateView; Android throws IllegalArgumentException when
		// unregistering a receiver that was never registered.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * The scan button is shown only when dateConfig.getid returns exactly "-100"; any other id
	 * hides it.
	 */
	public void erweima() {
		if(!dateConfig.getid(shouye).equals("-100")) {
			iv_right.setVisibility(View.GONE);
		}else{
			iv_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		CreateGroupView();
	}

	/**
	 * These three arrays are read by the same index, so they must stay equal in length and in the
	 * same order as the fragments added in CreateGroupView.
	 */
	private int[] itemImage = {R.mipmap.nav_chanpin_2, R.mipmap.nav_tongzhi_2, R.mipmap.nav_zhanghu_2};
	private int[] itemCheckImage = {R.mipmap.nav_chanpin_1, R.mipmap.nav_tongzhi_1, R.mipmap.nav_zhanghu_1};
	private String[] itemText = { "首页", "通知", "我的"};

	protected void CreateGroupView() {
		for (int i = 0; i < itemText.length; i++) {
			mGroup.addItem(itemImage[i], itemCheckImage[i], itemText[i]);
		}
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(new DiYiGeYeMian_Fragment());
		fragmentList.add(new TongZhiFragment());
		fragmentList.add(new WoFragment());
		mAdapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(mAdapter);
		mainPageChangeListener = new MainPageChangeListener(mGroup);
		viewPager.setOnPageChangeListener(mainPageChangeListener);
		// Sets the initial tab from the pager's current item, which is 0 for a freshly set
		// adapter. Tab changes move the pager without animation through the listener below, and
		// swipes update the group through MainPageChangeListener.
		mGroup.setCheckedIndex(viewPager.getCurrentItem());
		mGroup.setOnItemChangedListener(new CustomRadioGroup.OnItemChangedListener() {
			@Override
			public void onItemChanged() {
				viewPager.setCurrentItem(mGroup.getCheckedIndex(), false);
			}
		});
	}

	/**
	 * MainFragmentPagerAdapter创建主页面fragment的适配器
	 */
	protected class MainFragmentPagerAdapter extends AppFragmentPagerAdapter {
		List<BaseFragment> list = null;

		public MainFragmentPagerAdapter(FragmentManager fm,
										List<BaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		/* 指定Fragment标识 */
		@Override
		protected String getTag(int position) {
			// Tags are the position as text, for example "0", "1" or "2" for the three fragments.
			return position + "";
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Jumps to the first tab without animation and recomputes the scan button's visibility.
	 */
	public void tiaozhuan(){
		viewPager.setCurrentItem(0, false);
		erweima();
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		case R.id.iv_right:
			Intent intent=new Intent();
			intent.setClass(ShouYe.this,CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivityForResult(intent,1);
			// overridePendingTransition must follow the startActivityForResult call to apply to
			// that transition; the scanner is started with request code 1.
			dateConfig.animEntity animEntity = dateConfig.getAnim(0);
			overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
			break;
		}
	}

	/**
	 * Zero at start, so the first press always shows the hint, since the current time minus 0
	 * exceeds 2000.
	 */
	private long exitTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Example: a press at time t shows the toast and stores t; a second press
					// before t+2000 ms finishes and exits, while a later one shows the hint again
					// and restarts the window.
					if((System.currentTimeMillis()-exitTime) > 2000){
						Toast.makeText(getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						finish();
						// Cockroach.uninstall runs only in non-debuggable builds, before the
						// process is ended.
						if (!DeBug_Release.isApkDebugable(this)) {//不是debug
							Cockroach.uninstall();
						}
						System.exit(0);
					}
					flag = true;
				}
				break;
			default:
				break;
			}
		// Back presses with ACTION_DOWN are consumed here; other keys and back ACTION_UP go to the
		// default handling.
		return flag?flag:super.onKeyDown(keyCode, event);
	}
}
