/*
 * Decides whether the user may see an item. It uses a two-level permission map held by the
 * application object, where first-level keys map to maps of second-level keys. tishi shows the
 * toast for a denied item.
 */
package com.dj.code.online;

import android.app.Activity;
import android.content.Context;

import com.dj.code.activity.user.User_date;
import com.dj.code.config.brainApplication;

import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

public class Pd_Permission {

	public String SHOUY_ITEMS_NAME="ContentMod#details";
	private Context context;
	public Pd_Permission(Context context) {
		super();
		this.context = context;
	}
	/**
	 * Returns true for any input without consulting the map.
	 */
	public boolean getYiJi(String yi){
		 return true;
	}
	

	public boolean getYiJi(String yi,String er){

		return getPermission(yi,er, true);
	}
	public void tishi(){
		zSugar.toast(context, "你没有查看此项的权限，请联系相关人员开通。");
	}
	public brainApplication brainApplication;
	/**
	 * The context must be an Activity for the cast below. With flag true, both yi and a non-null
	 * entry for er under it are needed; with flag false, yi alone is enough. getYiJi(yi, er)
	 * always passes true.
	 */
	private boolean getPermission(String yi, String er,boolean flag) {
		brainApplication = (brainApplication) ((Activity)context)
				.getApplication();
		Map<String, Map<String, String>> msms_qx = brainApplication
				.getMsms_qx();
		
		//判断是否为空
		if(msms_qx==null||msms_qx.size()==0){
			User_date ud=new User_date(context);
			if(ud.getUser_Password_flag()[0].equals("super")){
				flag=true;
			}else{
				flag=false;
			}
		}else{
			
			Map<String, String> mss = msms_qx.get(yi);
			if (flag) {
				// 查看二级
				if (mss != null) {
					String temp_er = mss.get(er);
					if (temp_er != null) {
						flag = true;
					} else {
						flag = false;
					}
				} else {
					flag = false;
				}

			} else {
				if (mss != null) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		
		return flag;
	}
}
