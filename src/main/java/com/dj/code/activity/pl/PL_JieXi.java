/*
 * Parses the server's reply to a comment post into an EntityDJ through a callback given to the
 * shared JieXi_ parser. A normal reply fills id, function name, message and success from the JSON
 * object. A success-false reply sets an empty list plus the given success and message. A re-login
 * reply only calls hd.other(). The entity is returned once sugar_getJson_ONE returns, holding
 * whatever the callbacks set by then.
 */
package com.dj.code.activity.pl;

import android.content.Context;

import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.date.JSON_;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PL_JieXi {
	public static JieXi_ jx = new JieXi_Impl();
	public static EntityDJ json_fbpl(final Context context,String json,final JSON_.JSON_hd hd) throws Exception{
		final EntityDJ eAll = new EntityDJ();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				// getString throws JSONException if any of these four keys is missing.
				eAll.set_id(jsonObject.getString("_id"));
				eAll.setFunc_name(jsonObject.getString("func_name"));
				eAll.setMessage(jsonObject.getString("message"));
				eAll.setSuccess(jsonObject.getString("success"));
			}
			@Override
			public void chongxin_login_hd() {
				hd.other();
			}
			@Override
			public void success_false_message(String success, String message) {
				eAll.setList_a(new ArrayList<>());
				eAll.setSuccess(success);
				eAll.setMessage(message);
			}
		} );
		return eAll;
	}
}
