/*
 * Holds static configuration: the server root and API path fragments, paging sizes, image size
 * suffixes, storage paths and a few UI helpers. Path templates keep placeholders in braces, such
 * as {ContentID}, and nothing here fills them in. The composed URLs are built once when the class
 * initializes. getAnim hands out shared transition pairs, tiaoShi reuses a single Toast, and getid
 * and getyqm read stored preferences.
 */
package com.dj.code.config;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.dj.code.R;

import java.util.ArrayList;
import java.util.Random;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class dateConfig
{
	/** 网络路径相关 */

	// URL根
	public static String URLRoot = System.getProperty("dj.urlroot", "https://portal.example");
	// 发表评论
	public static String wzpl_lb = "/contents/{ContentID}/comments";
	// 我收藏
	public static String wzsc_PUT = "/contents/{ContentID}/favorites";
	// 我的收藏
	public static String my_favorites = "/my/favorites";
	// 我的通知
	public static String my_notice = "/my/notices";
	// 用户到线
	public static String list_push_online = "/push/online";
	// 组织成员
	public static String erweima_orgs = "/orgs/{OrganizeNum}/members";
	// 二维码
	public static String turn_qrcode = "/qrcode";
	// 已读信息
	public static String my_readed = "/my/readeds";
	// 未读消息
	public static String my_unread = "/my/unreads";
	/**
	 * These three are plain tags without a leading slash, unlike the path fragments around them.
	 */
	public static String yidu = "yidu";
	public static String weidu = "weidu";
	public static String rongyushi = "rongyushi";
	// 荣誉
	public static String honors = "/columns/honors";
	public static String rongyushi_item = "rongyushi_item";
	public static String columns_honors = "/columns/honors/{OrgNum}";
	// 内容展示
	public static String html5_XX = "/contents/{ContentID}/wap";
	// 内容分享
	public static String html5_XX_share = "/wap/share/content/{ContentID}";
	// 重置密码
	public static String users_reset = "/users/reset";
	// 修改密码
	public static String update_pw = "/my/password";
	// 修改头像
	public static String my_avatar = "/my/avatar";
	// 查看头像
	public static String view_my_avatar = "/source/image/";

	// 个人设置
	public static String geren_shizhi = "/my";
	// 极光接受消息
	public static String push_notification = "/push/notification";
	// 关于我们
	public static String about_us = "/cms/aboutus";

	// 接受数据条数
	public static int limit = 10;
	public static int limit_pad = 20;

	// 版本更新：是否进行审核
	public static boolean is_reviewed = true;

	// 二维码文件名相关
	// 二维码前缀
	public static String hc_er = "hcEr_";
	// 权限相关
	// 0→普通用户;1→已审核
	public static int[] QX_ = { 0, 1 };

	// 图片分辨率设置
	// 二级图标
	public static String app_column_ico = "/app/column_ico";
	public static String pin_144 = "L";
	public static String pin_96 = "M";
	public static String pin_48 = "S";
	public static String png = ".png";
	// 启动页时长
	public static int lsttime = 2000;
	// 注册 :
	public static String zhuce_ = "/register";
	// 退出 :
	public static String tuichu_ = "/logout";
	// 验证码 :
	public static String vailcode_ = "/cms/vailcode";
	public static String user_ = "/users";
	public static String login_ = "/login";
	// 版本
	public static String ver_ = "/cms/ver";
	// 我的党组织
	public static String my_orgs = "/my/orgs";
	// 统计
	public static String statistics = "/cms/statistics";
	public static String my_ = "/my";
	// 接口版本前缀
	public static String api = "/api";
	public static String lv = "/v1";
	/**
	 * Static fields initialize in declaration order, so api and lv must stay above this line; the
	 * result is "/api/v1".
	 */
	public static String UFO = api + lv;
	public static String UFO2 = "/columns";
	// 超链接URL
	public static String URL_All =  URLRoot + UFO;
	public static String URL_All_ErJi = URL_All + UFO2;
	// 用户上线
	public static String push_online = "/push/online";
	// 获取首页滚动图链接
	public static String cms_lbt = "/cms/pinned";
	// 获取首页基本信息链接
	public static String cms_info = "/cms/base";
	// 建立存储路径
	public static String PATH1 = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/.dangjian" + "/kernel";
	// 存储路径
	public static String cache = "/cache";
	private static Toast toast = null;
	/**
	 * This instance is separate from the one brainApplication creates.
	 */
	public static ZhangZhen_ zz_ = new ZhangZhen_Impl();
	

	/** UI相关 */
	private static animEntity animEntity;
	private static ArrayList<animEntity> lily;

	/**
	 * 获取伪随机动画对象
	 *
	 * @param num
	 *            数据,输入-1时随机
	 * @return 动画对象
	 */
	public static animEntity getAnim(final int num)
	{
		// The list is built on the first call and kept for the life of the process; it has seven
		// pairs, so valid indexes run from 0 to 6.
		if (lily == null)
		{
			lily = new ArrayList<animEntity>();
			lily.add(new animEntity(R.anim.in_from_right, R.anim.out_to_left));
			lily.add(new animEntity(R.anim.in_from_left, R.anim.out_to_right));
			lily.add(new animEntity(R.anim.fade, R.anim.hold));
			lily.add(new animEntity(R.anim.scale_translate, R.anim.my_alpha_action));
			lily.add(new animEntity(R.anim.push_up_in,R.anim.push_up_out));
			lily.add(new animEntity(R.anim.zoom_enter, R.anim.zoom_exit));
			lily.add(new animEntity(R.anim.slide_up_in, R.anim.slide_down_out));
		}
		if (num == -1)
		{
			// nextInt(7) returns 0 to 6, so each pair is equally likely.
			Random r = new Random();
			animEntity = lily.get(r.nextInt(lily.size()));
		}
		else
		{
			// Any other index outside 0 to 6, such as -2 or 7, throws IndexOutOfBoundsException.
			animEntity = lily.get(num);
		}
		return animEntity;
	}

	/**
	 * 动画对象
	 *
	 */
	public static class animEntity
	{
		/**
		 * The first and second animation resource ids of a pair, in the order listed in getAnim;
		 * for example, in_from_right then out_to_left.
		 */
		int one = 0;
		int two = 0;

		public animEntity(final int one, final int two)
		{
			this.one = one;
			this.two = two;
		}

		public int getOne()
		{
			return this.one;
		}

		public int getTwo()
		{
			return this.two;
		}
	}

	/**
	 * toast调试语句,防止多次重复叠加
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            需要显示的内容
	 */
	public static void tiaoShi(final Context context, final String message)
	{
		if (toast == null)
		{
			// The Toast is created from the application context and reused for later calls.
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		else
		{
			// Reusing the existing toast replaces its text instead of queuing another, so rapid
			// calls show only the latest message.
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static String getid(final Context context) {

		// Both getters read the "userid" key and differ only in the integer argument, 0 here and 1
		// in getyqm.
		return zz_.sugar_getSharedPreferences(context, "userid", 0);

	}
	public static String getyqm(final Context context)
	{
		return zz_.sugar_getSharedPreferences(context, "userid", 1);
	}
}
