/*
 * Provides role helpers: a two-way mapping of sex labels between Chinese and English, a lazily
 * built two-way map between role codes and Chinese role names, and a dispatcher that calls one of
 * two callbacks according to the application's permission level. run reads QuanX_WO from
 * brainApplication, so the context's application must be that class.
 */
package com.dj.code.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YHQX
{
	public brainApplication brainApplication;
	private static Map<String, String> roleNameMap;

	private YongHuQX yongHuQX;

	public interface YongHuQX
	{
		void qx_0();

		void qx_1();
	}

	public static String getSex(String str)
	{
		String sex = "";
		if (str.equals("男"))
		{
			sex = "male";
		}
		else if (str.equals("女"))
		{
			sex = "female";
		}
		else if (str.equals("female"))
		{
			sex = "女";
		}
		else if (str.equals("male"))
		{
			sex = "男";
		}
		else if (str.equals(""))
		{
			sex = "";
		}
		// Unrecognised input such as "x" falls through every branch and returns the empty string;
		// a null argument throws at str.equals.
		return sex;
	}

	/**
	 * 获取权限与中文名称的双向对应表
	 */
	public static Map<String, String> getMapzhiwu()
	{
		// Keys in both languages share one map, so lookup works in either direction; for example,
		// "admin" gives 管理员 and 管理员 gives "admin".
		if (roleNameMap == null)
		{
			roleNameMap = new HashMap<String, String>();
			roleNameMap.put("super", "超级管理员");
			roleNameMap.put("admin", "管理员");
			roleNameMap.put("junior", "基层管理员");
			roleNameMap.put("member", "基层党员");
			roleNameMap.put("user", "用户");
			roleNameMap.put("超级管理员", "super");
			roleNameMap.put("管理员", "admin");
			roleNameMap.put("基层管理员", "junior");
			roleNameMap.put("基层党员", "member");
			roleNameMap.put("用户", "user");
		}
		return roleNameMap;
	}

	public void run(final Context context, final YongHuQX yongHuQX)
	{
		// The cast throws ClassCastException if the application object is not a brainApplication.
		brainApplication = (brainApplication) context.getApplicationContext();

		switch (brainApplication.QuanX_WO)
		{
			case 0:
				yongHuQX.qx_0();

				break;
			case 1:
				yongHuQX.qx_1();
				break;
			// A level other than 0 or 1 calls neither callback.
			default:
				break;
		}
	}
}
