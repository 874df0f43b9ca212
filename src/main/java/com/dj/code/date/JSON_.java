/*
 * Declares the JSON parsing operations that turn a server response string into an EntityDJ, a list
 * of EntityDJ, or a map of string maps keyed by string. Many methods also take an Android Context
 * and a JSON_hd callback, and every method declares Exception, so callers must handle parse and
 * I/O failures. The one non-parsing method, sugar_HttpPut_del, takes a web path, a parameter map
 * and a type string and returns a String. Which JSON layouts are accepted, and when the callback
 * fires, is left to each implementation.
 */
package com.dj.code.date;

import android.content.Context;

import com.dj.code.activity.entity.EntityDJ;

import java.util.List;
import java.util.Map;

public interface JSON_ {
	/**
	 * The only method returning a map of maps, each inner map holding string values, rather than
	 * an EntityDJ.
	 */
	Map<String, Map<String, String>> json_qx(Context context, String json) throws Exception;

	EntityDJ json_zx(String json) throws Exception;

	EntityDJ json_plliebiao(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	EntityDJ json_rongyushi(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	EntityDJ json_yzm(String json) throws Exception;

	EntityDJ json_update_pw(String json) throws Exception;

	EntityDJ json_zc(String json) throws Exception;

	List<EntityDJ> json_erjiliebiaoxin(Context context, String json,
								JSON_hd jSON_hd) throws Exception;

	List<EntityDJ> json_erjiliebiaoxin1(Context context, String json,
								 JSON_hd jSON_hd) throws Exception;

	List<EntityDJ> json_erjiliebiao(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	EntityDJ json_wzsc(Context context, String json, JSON_hd jSON_hd)
			throws Exception;

	EntityDJ json_myshoucang(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	EntityDJ json_rongyushi_item(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	EntityDJ json_geren(String json) throws Exception;

	EntityDJ json_yidu(Context context, String json,
			JSON_hd jSON_hd) throws Exception;

	List<EntityDJ> json_zhidingliebiao(Context context,
			String json, JSON_hd jSON_hd) throws Exception;

	EntityDJ json_push_notification(String json)
			throws Exception;

	EntityDJ json_myzaixianzhuangtai(
			Context context, String json, JSON_hd jSON_hd) throws Exception;

	EntityDJ json_myfasongtongzhi(
			Context context, String json, JSON_hd jSON_hd) throws Exception;
	/**
	 * Takes a path and parameters instead of JSON text, and returns the raw String result rather
	 * than a parsed entity.
	 */
	String sugar_HttpPut_del(String webPath, Map<String, String> map, String type)
			throws Exception;
	EntityDJ json_erweima_orgs(String json)
			throws Exception ;
	EntityDJ json_qrcode(String json)
			throws Exception;
	EntityDJ json_reset(String json)
			throws Exception ;
	/**
	 * A single no-argument hook handed to the Context-taking parse methods; implementations decide
	 * when, or whether, other() is called.
	 */
	interface JSON_hd {
		public void other();
	}
}
