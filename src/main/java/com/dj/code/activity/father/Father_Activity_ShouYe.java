/*
 * Serves as a base activity for fragment screens. onCreate sets a portrait, title-less window,
 * registers the activity with AppManager, builds the root from CreateView, hides the keyboard on
 * root touches, and then calls initData. Clicks go through onClick to processClick. The fragment
 * helpers act on the container set by setRootViewId and do nothing while backHome is true;
 * onSaveInstanceState sets that flag and onStart clears it. onDestroy removes the activity from
 * AppManager, balancing the registration made in onCreate.
 */
package com.dj.code.activity.father;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dj.code.R;
import com.dj.code.activity.shouye.AppManager;
import com.dj.code.activity.shouye.CustomProgressDialog;
import com.dj.code.activity.shouye.DialogUtil;
import com.dj.code.activity.shouye.SwipeBackLayout;

import java.util.List;

/**
 * 父类-Activity
 */
public abstract class Father_Activity_ShouYe extends FragmentActivity implements View.OnClickListener
{
	protected Context ct;
	private int rootViewId;

	public abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	protected abstract View CreateView();

	private boolean nojump;

	private boolean stopStatus;

	private boolean isActive;

	/**
	 * <p>
	 * 保存状态后为true，此时不再操作Fragment
	 */
	private boolean backHome;

	public ViewGroup rootView;

	protected CustomProgressDialog dialog;

	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView below, as Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getAppManager().addActivity(this);
		ct = this;
		nojump = false;
		rootView = (ViewGroup) CreateView();
		// Touching the root hides the soft keyboard, and the result of that hide request becomes
		// the touch result.
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && getCurrentFocus() != null)
				{
					return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				return false;
			}
		});

		setContentView(rootView);

		// The swipe layout is only inflated here, not attached, so subclasses decide where it
		// goes.
		swipeBackLayout = (SwipeBackLayout) LinearLayout.inflate(ct, R.layout.sy_slidingfinish, null);

		// Runs last so subclasses see rootView, ct and swipeBackLayout ready.
		initData(savedInstanceState);
	}

	private View tipsView;
	/***
	 * 关闭TipsView
	 * 
	 * @param parentView
	 */
	protected void dissmissTipsView(ViewGroup parentView)
	{
		// Only the view last passed to showTipsView is removed; the parent is invalidated either
		// way.
		if (tipsView != null)
			parentView.removeView(tipsView);
		parentView.invalidate();
	}

	/***
	 * 显示TIPS View
	 * 
	 * @param tipsView
	 * @param parentView
	 *          null 时默认将RootView 容器
	 */
	protected void showTipsView(View tipsView, ViewGroup parentView)
	{
		this.tipsView = tipsView;
		// Given a parent, the tips view is made to fill it; with no parent it goes into rootView
		// and keeps whatever layout params it already has.
		if (parentView != null)
		{
			tipsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parentView.addView(tipsView);
		}
		else
			rootView.addView(tipsView);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Clearing the flag here lets fragment transactions run again once the activity is
		// started.
		backHome = false;
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Every start through this activity uses these enter and exit animations in place of the
		// default transition.
		overridePendingTransition(R.anim.sy_base_slide_right_in, R.anim.sy_base_slide_remain);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The flag is set before super saves state so later fragment helpers skip commits, which
		// FragmentManager would reject after state is saved; the bundle key is written but nothing
		// shown reads it.
		outState.putBoolean("_backHome", true);
		backHome = true;
		System.out.println("onSaveInstanceState " + outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println("onDestroy");
		AppManager.getAppManager().finishActivity(this);
	}

	public void setnojump()
	{
		nojump = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("onStop" + isAppOnForeground());
	}

	/**
	 * @return 锁屏状态 true锁屏，false未锁屏
	 */
	public boolean isScreenLocked()
	{
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// An off screen is reported as locked, because only the screen-on state is checked.
		boolean mPowerOn = pm.isScreenOn();
		return !mPowerOn;
	}

	/**
	 * <p>
	 * 获取程序是否在前台运行
	 *
	 * @return true前台，false后台
	 */
	public boolean isAppOnForeground()
	{
		return isAppOnForeground(this);
	}

	public static boolean isAppOnForeground(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// A null process list is treated as background.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// Foreground means a process whose name equals the package name and whose importance
			// is IMPORTANCE_FOREGROUND; a matching process at any other importance is not counted.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 监听点击
	 */
	@Override
	public void onClick(View v)
	{
		processClick(v);
	}

	/**
	 * 正常的Toast提示语句单独写的方法。。
	 *
	 */
	protected void showToast(String msg)
	{
		showToast(msg, 0);
	}

	/**
	 * 正常的Toast提示语句单独写的方法。。
	 *
	 */
	protected void showToast(String msg, int time)
	{

	}

	public void myToast(String msg)
	{
	}

	/**
	 * 显示提示动画
	 */
	protected void showProgressDialog(String content)
	{
		// The dialog is created once and then reused, so content passed on later calls is not
		// shown.
		if (dialog == null && ct != null)
			dialog = (CustomProgressDialog) DialogUtil.createProgressDialog(ct, content);
		dialog.show();
	}

	/** 关闭提示动画 */
	protected void closeProgressDialog()
	{
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * 设置根View ID
	 *
	 * @param rootViewID
	 */
	public void setRootViewId(int rootViewID)
	{
		rootViewId = rootViewID;
	}

	/***
	 * 关闭键盘显示
	 */
	protected void closeKeyBoard()
	{
		// Nothing happens when no view has the id given to setRootViewId.
		View view = findViewById(rootViewId);
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/***
	 * 替换Fragement
	 *
	 * @param fragment
	 * @param tag
	 * @param isBack
	 */
	public void replaceFragment(Fragment fragment, String tag, boolean isBack)
	{
		closeKeyBoard();
		if (!backHome)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// With isBack, all four slide animations are set and a back-stack entry named tag is
			// added, so pressing back reverses the change; without it, only the enter animation
			// runs and nothing is pushed.
			if (true == isBack)
			{
				transaction.setCustomAnimations(R.anim.sy_slide_in_left, R.anim.sy_slide_out_right, R.anim.sy_slide_in_left,
						R.anim.sy_slide_out_right);
				transaction.addToBackStack(tag);
			}
			else
			{
				transaction.setCustomAnimations(R.anim.sy_slide_in_left, 0, 0, 0);
			}
			// replace removes the fragments currently in the container before adding this one.
			transaction.replace(rootViewId, fragment, tag);
			transaction.commit();
		}
	}

	/***
	 * 添加Fragement
	 *
	 * @param fragment
	 * @param tag
	 * @param isBack
	 */
	public void addFragment(Fragment fragment, String tag, boolean isBack)
	{
		closeKeyBoard();
		if (!backHome)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (true == isBack)
			{
				transaction.setCustomAnimations(R.anim.sy_slide_in_left, R.anim.sy_slide_out_right, R.anim.sy_slide_in_left,
						R.anim.sy_slide_out_right);
				transaction.addToBackStack(tag);
			}
			else
			{
				transaction.setCustomAnimations(R.anim.sy_slide_in_left, 0, 0, 0);
			}
			// add keeps the earlier fragments in the container underneath the new one.
			transaction.add(rootViewId, fragment, tag);
			transaction.commit();
		}
	}

	public void removeAllFragment()
	{
		closeKeyBoard();
		if (!backHome)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			// A null name with INCLUSIVE pops every back-stack entry at once; fragments added
			// without isBack were never pushed, so they stay.
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * 移除顶部Fragment
	 *
	 * @param fragment
	 */
	public void removeFragment(Fragment fragment)
	{
		closeKeyBoard();
		if (!backHome)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Pops only the topmost back-stack entry, synchronously.
			fragmentManager.popBackStackImmediate(null, 0);
		}
	}

}
