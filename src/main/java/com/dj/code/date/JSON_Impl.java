/*
 * Turns JSON response strings into EntityDJ objects, lists of them, or a permission map, and also
 * sends form-encoded HTTP requests. Each json_ method creates an empty result, passes the string
 * and an anonymous callback to one of two parsers, and returns that same result object.
 * zhangZhenServer serves methods without a Context. jx takes a Context and its callback also has a
 * re-login hook and a failure hook. The result therefore holds whatever the parser had the
 * callback write before the call returned. sugar_HttpPut_del is the only method that touches the
 * network, and it reads the reply body through readStream.
 */
package com.dj.code.date;

import android.content.Context;

import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON_Impl implements JSON_ {

	JieXi_ jieXiParser = new JieXi_Impl();

	/**
	 * Parser for the methods that take no Context. Its callback has only sugar_getJSON, so these
	 * methods have no failure or re-login path of their own.
	 */
	ZhangZhen_ zhangZhenServer = new ZhangZhen_Impl();

	/**
	 * Parser for the Context-taking methods. Every callback given to it forwards chongxin_login_hd
	 * to loginCallback.other(), and most also record the failure hook's success and message
	 * strings.
	 */
	public JieXi_ jx = new JieXi_Impl();

	/**
	 * Read and written only by json_qx, to give the stored role a default of "user" when it is
	 * empty.
	 */
	Json_Server jsonServer = new Json_Server_Impl();



	/**
	 * Copies the status keys error, func_name and message, plus the boolean success, into a new
	 * EntityDJ. getString and getBoolean throw JSONException when a key is missing, so any field
	 * after the missing one stays unset.
	 */
	@Override
	public EntityDJ json_qrcode(String json) throws Exception {
		final EntityDJ eAll = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				eAll.setError(jsonObject.getString("error"));
				eAll.setFunc_name(jsonObject.getString("func_name"));
				eAll.setMessage(jsonObject.getString("message"));
				eAll.setIs_success(jsonObject.getBoolean("success"));
			}
		});
		return eAll;
	}

	/**
	 * Reads the same four status keys as json_qrcode, plus _id and apikey. Note that _id goes
	 * through set_id here, while json_geren stores it with setId.
	 */
	@Override
	public EntityDJ json_reset(String json) throws Exception {
		final EntityDJ eAll = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				eAll.set_id(jsonObject.getString("_id"));
				eAll.setApikey(jsonObject.getString("apikey"));
				eAll.setError(jsonObject.getString("error"));
				eAll.setFunc_name(jsonObject.getString("func_name"));
				eAll.setMessage(jsonObject.getString("message"));
				eAll.setIs_success(jsonObject.getBoolean("success"));
			}
		});
		return eAll;
	}

	/**
	 * Uses the same key set and mapping as json_qrcode. The two differ only in which response they
	 * are called for.
	 */
	@Override
	public EntityDJ json_push_notification(String json) throws Exception {
		final EntityDJ eAll = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				eAll.setError(jsonObject.getString("error"));
				eAll.setFunc_name(jsonObject.getString("func_name"));
				eAll.setMessage(jsonObject.getString("message"));
				eAll.setIs_success(jsonObject.getBoolean("success"));
			}
		});
		return eAll;
	}

	/**
	 * Adds one key beyond the common four: "code", which is stored through setReviewed.
	 */
	@Override
	public EntityDJ json_erweima_orgs(String json) throws Exception {
		final EntityDJ eAll = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				eAll.setError(jsonObject.getString("error"));
				eAll.setFunc_name(jsonObject.getString("func_name"));
				eAll.setMessage(jsonObject.getString("message"));
				eAll.setIs_success(jsonObject.getBoolean("success"));
				eAll.setReviewed(jsonObject.getString("code"));
			}
		});
		return eAll;
	}

	/**
	 * Stores the top-level batch_num through setBelong. Each element of "data" becomes one
	 * EntityDJ built from its _id and username, its nested profile object and its status.online
	 * object, and the collected list ends up in list_a.
	 */
	@Override
	public EntityDJ json_myzaixianzhuangtai(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception {
		final EntityDJ eAll = new EntityDJ();
		// Declared final outside the callback so the anonymous class can add to it. The same
		// instance is then attached to eAll.
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				eAll.setBelong(jsonObject.getString("batch_num"));
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.set_id(date.getString("_id"));
					entityDJ.setUsername(date.getString("username"));
					JSONObject j_profile = date.getJSONObject("profile");
					entityDJ.setAge(j_profile.getString("age"));
					entityDJ.setGender(j_profile.getString("gender"));
					entityDJ.setHead_image(j_profile.getString("head_image"));
					entityDJ.setPhone(j_profile.getString("phone"));
					entityDJ.setRealname(j_profile.getString("realname"));
					entityDJ.setWorking(j_profile.getString("working"));

					// Two levels of nesting are required here. "status" must be an object that
					// contains an "online" object, or getJSONObject throws and the loop stops at
					// this element.
					JSONObject j_online = date.getJSONObject("status").getJSONObject("online");
					entityDJ.setBatch(j_online.getString("batch"));
					entityDJ.setRecall_time(j_online.getString("recall_time"));
					list.add(entityDJ);
				}
				eAll.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			// On the failure hook, list_a is given a fresh empty list instead of the partly filled
			// one. Callers therefore get an empty list together with the success and message
			// strings.
			@Override
			public void success_false_message(String success, String message) {
				eAll.setList_a(new ArrayList<EntityDJ>());
				eAll.setSuccess(success);
				eAll.setMessage(message);
			}
		});
		return eAll;
	}

	/**
	 * Each "data" element maps title to name and _id through setId. The counts under "statistics"
	 * (comments, favorites, pageview) are kept as strings, whatever their JSON type.
	 */
	@Override
	public EntityDJ json_rongyushi_item(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception {
		final EntityDJ romgyu_item = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setName(date.getString("title"));
					entityDJ.setId(date.getString("_id"));
					JSONObject j_statistics = date.getJSONObject("statistics");
					entityDJ.setComments(j_statistics.getString("comments"));
					entityDJ.setFavorites(j_statistics.getString("favorites"));
					entityDJ.setPageview(j_statistics.getString("pageview"));
					list.add(entityDJ);
				}
				romgyu_item.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				romgyu_item.setList_a(new ArrayList<EntityDJ>());
				romgyu_item.setSuccess(success);
				romgyu_item.setMessage(message);
			}
		});
		return romgyu_item;
	}

	/**
	 * Each "data" element yields group_type, org_name, org_num and an integer honor. Unlike the
	 * other fields, honor is read with getInt, so it must be a number or a numeric string.
	 */
	@Override
	public EntityDJ json_rongyushi(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception {
		final EntityDJ romgyu = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setGroup_type(date.getString("group_type"));
					entityDJ.setOrg_name(date.getString("org_name"));
					entityDJ.setOrg_num(date.getString("org_num"));
					entityDJ.setHonor(date.getInt("honor"));
					list.add(entityDJ);
				}
				romgyu.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				romgyu.setList_a(new ArrayList<EntityDJ>());
				romgyu.setSuccess(success);
				romgyu.setMessage(message);
			}
		});
		return romgyu;
	}

	/**
	 * Maps each "data" element onto EntityDJ setters: reviewed goes to user_id1, thumbnail to
	 * head_image and class_name to sex. addtime is trimmed to its date part, and the statistics
	 * counts are kept as strings.
	 */
	@Override
	public EntityDJ json_yidu(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception {
		final EntityDJ read = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("_id"));
					entityDJ.setUser_id1(date.getString("reviewed"));
					entityDJ.setName(date.getString("title"));
					entityDJ.setHead_image(date.getString("thumbnail"));
					entityDJ.setViewed(date.getString("viewed"));
					entityDJ.setSex(date.getString("class_name"));
					String addtime = date.getString("addtime");
					// parse reads only as far as the pattern needs and ignores trailing text. An
					// addtime shaped like "yyyy-MM-dd HH:mm:ss" therefore parses on its first ten
					// characters, and re-formatting drops the time of day.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date parsed = null;
					try {
						parsed = format.parse(addtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If the text does not match the pattern, parse throws, parsed stays null, and
					// the raw addtime is stored unchanged instead of being lost.
					String stemp = parsed == null ? addtime : format.format(parsed);
					entityDJ.setAddtime(stemp);
					JSONObject j_statistics = date.getJSONObject("statistics");
					entityDJ.setComments(j_statistics.getString("comments"));
					entityDJ.setFavorites(j_statistics.getString("favorites"));
					entityDJ.setPageview(j_statistics.getString("pageview"));
					list.add(entityDJ);
				}
				read.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				read.setList_a(new ArrayList<EntityDJ>());
				read.setSuccess(success);
				read.setMessage(message);
			}
		});
		return read;
	}

	/**
	 * Reads the same four status keys as json_qrcode, in a different order. The order has no
	 * effect on the result.
	 */
	@Override
	public EntityDJ json_update_pw(String json) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setError(jsonObject.getString("error"));
				entityDJ.setMessage(jsonObject.getString("message"));
				entityDJ.setFunc_name(jsonObject.getString("func_name"));
				entityDJ.setIs_success(jsonObject.getBoolean("success"));
			}
		});
		return entityDJ;
	}

	/**
	 * Stores _id through setId, together with apikey and the four status keys.
	 */
	@Override
	public EntityDJ json_geren(String json) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setId(jsonObject.getString("_id"));
				entityDJ.setApikey(jsonObject.getString("apikey"));
				entityDJ.setMessage(jsonObject.getString("message"));
				entityDJ.setError(jsonObject.getString("error"));
				entityDJ.setFunc_name(jsonObject.getString("func_name"));
				entityDJ.setIs_success(jsonObject.getBoolean("success"));
			}
		});
		return entityDJ;
	}

	/**
	 * Keeps code_img as-is and stores a three-character piece of the "unix" value through setId.
	 */
	@Override
	public EntityDJ json_yzm(String json) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setYzm(jsonObject.getString("code_img"));
				String unix = jsonObject.getString("unix");
				// Takes the first three characters after the first dot. For example, "1000.98765"
				// splits into "1000" and "98765", giving "987". A value with no dot throws
				// ArrayIndexOutOfBoundsException, and fewer than three digits after the dot throws
				// StringIndexOutOfBoundsException.
				String millis = unix.split("\\.")[1].substring(0, 3);
				entityDJ.setId(millis);
			}
		});
		return entityDJ;
	}

	/**
	 * The boolean "success" is stored through setManager, and message is stored next to it.
	 */
	@Override
	public EntityDJ json_zc(String json) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setManager(jsonObject.getBoolean("success"));
				entityDJ.setMessage(jsonObject.getString("message"));
			}
		});
		return entityDJ;
	}

	/**
	 * Only _id (through setId) and message are read from the response.
	 */
	@Override
	public EntityDJ json_zx(String json) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setId(jsonObject.getString("_id"));
				entityDJ.setMessage(jsonObject.getString("message"));
			}
		});
		return entityDJ;
	}

	/**
	 * Reads success with getString rather than getBoolean, so a JSON boolean arrives as "true" or
	 * "false". That matches the string type the failure hook passes to setSuccess. No list is
	 * involved here.
	 */
	@Override
	public EntityDJ json_wzsc(final Context context, String json, final JSON_.JSON_hd loginCallback) throws Exception {
		final EntityDJ entityDJ = new EntityDJ();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				entityDJ.setSuccess(jsonObject.getString("success"));
				entityDJ.setMessage(jsonObject.getString("message"));
				entityDJ.set_id(jsonObject.getString("_id"));
				entityDJ.setFunc_name(jsonObject.getString("func_name"));
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				entityDJ.setSuccess(success);
				entityDJ.setMessage(message);
			}
		});
		return entityDJ;
	}

	/**
	 * Builds a map from each permission's name to the set of its class_id values. It then makes
	 * sure a role value is stored, defaulting it to "user" when the stored value is empty.
	 */
	@Override
	public Map<String, Map<String, String>> json_qx(final Context context,String json) throws Exception {
		final Map<String, Map<String, String>> msms = new HashMap<String, Map<String, String>>();
		zhangZhenServer.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray tag = jsonObject.getJSONArray("permissions");
				for (int i = 0; i < tag.length(); i++) {
					JSONObject s = tag.getJSONObject(i);
					String name = s.getString("name");
					JSONArray jsonArray = s.getJSONArray("class_id");
					// Each class id is put in as both key and value, so the inner map works as a
					// set. Repeated ids collapse into one entry, and a lookup with containsKey
					// answers whether the id is present.
					Map<String, String> mss = new HashMap<String, String>();
					for (int z = 0; z < jsonArray.length(); z++) {
						String temp = jsonArray.getString(z);
						mss.put(temp, temp);
					}
					// When two permission entries share a name, the later one replaces the earlier
					// one's id set.
					msms.put(name, mss);
				}
				// Wrapped on its own so that a failure reading or writing the role does not
				// prevent the permission map from being returned.
				try {
					String role = jsonServer.getQuanXian_DangJianGuanLi(context);
					// If the stored role is null, length() throws, and the catch below handles it
					// like any other exception. Only an empty string leads to the default being
					// written.
					if (role.length() == 0) {
						jsonServer.setQuanXian_DangJianGuanLi(context,"user");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return msms;
	}

	/**
	 * Returns the list directly rather than wrapping it in an EntityDJ. Because the failure hook
	 * below does nothing, a failed response returns an empty list that looks the same as one with
	 * no data.
	 */
	@Override
	public List<EntityDJ> json_erjiliebiao(final Context context,String json,final JSON_.JSON_hd loginCallback) throws Exception  {
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					entityDJ.setViewed(date.getString("viewed"));
					String addtime = date.getString("addtime");
					// This pattern keeps the hour as well as the date. An addtime shaped like
					// "yyyy-MM-dd HH:mm:ss" comes back as "yyyy-MM-dd HH", and the next step
					// appends a suffix. Text that does not match is stored raw.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
					Date parsed = null;
					try {
						parsed = format.parse(addtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String stemp = parsed == null ? addtime : format.format(parsed);
					// The "点" suffix is appended even when parsing failed, so an unparsed addtime
					// also ends in it.
					entityDJ.setAddtime(stemp + "点");
					JSONObject j_statistics = date.getJSONObject("statistics");
					entityDJ.setComments(j_statistics.getString("comments"));
					entityDJ.setFavorites(j_statistics.getString("favorites"));
					entityDJ.setPageview(j_statistics.getString("pageview"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {

			}
		});
		return list;
	}

	/**
	 * Follows the same per-element mapping as json_yidu, except that reviewed is not read. The
	 * list is returned directly, and it stays empty on the failure hook.
	 */
	@Override
	public List<EntityDJ> json_erjiliebiaoxin(final Context context, String json, final JSON_.JSON_hd loginCallback) throws Exception {
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					entityDJ.setHead_image(date.getString("thumbnail"));
					entityDJ.setViewed(date.getString("viewed"));
					entityDJ.setSex(date.getString("class_name"));
					String addtime = date.getString("addtime");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date parsed = null;
					try {
						parsed = format.parse(addtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String stemp = parsed == null ? addtime : format.format(parsed);
					entityDJ.setAddtime(stemp);
					JSONObject j_statistics = date.getJSONObject("statistics");
					entityDJ.setComments(j_statistics.getString("comments"));
					entityDJ.setFavorites(j_statistics.getString("favorites"));
					entityDJ.setPageview(j_statistics.getString("pageview"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {

			}
		});
		return list;
	}

	/**
	 * Matches json_erjiliebiaoxin except that the response key "favorite", rather than "viewed",
	 * is stored through setViewed.
	 */
	@Override
	public List<EntityDJ> json_erjiliebiaoxin1(final Context context, String json, final JSON_.JSON_hd loginCallback) throws Exception {
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					entityDJ.setHead_image(date.getString("thumbnail"));
					entityDJ.setViewed(date.getString("favorite"));
					entityDJ.setSex(date.getString("class_name"));
					String addtime = date.getString("addtime");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date parsed = null;
					try {
						parsed = format.parse(addtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String stemp = parsed == null ? addtime : format.format(parsed);
					entityDJ.setAddtime(stemp);
					JSONObject j_statistics = date.getJSONObject("statistics");
					entityDJ.setComments(j_statistics.getString("comments"));
					entityDJ.setFavorites(j_statistics.getString("favorites"));
					entityDJ.setPageview(j_statistics.getString("pageview"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {

			}
		});
		return list;
	}

	/**
	 * Each "data" element becomes a comment entry holding its id, text, level_num, level_reply,
	 * main_id, user_id and username. The entries are collected into list_a.
	 */
	@Override
	public EntityDJ json_plliebiao(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception  {
		final EntityDJ eAll = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					String content = date.getString("comment");
					// getString returns the text "null" for a JSON null value. Here, and for
					// level_reply below, that text is turned into an empty string so it is never
					// shown as the word "null".
					if(content.equals("null")){
						content = "";
					}
					String level_reply = date.getString("level_reply");
					if(level_reply.equals("null")){
						level_reply = "";
					}
					entityDJ.setId(date.getString("_id"));
					entityDJ.setName(content);
					entityDJ.setLevel_num(date.getString("level_num"));
					entityDJ.setLevel_reply(level_reply);
					entityDJ.setMain_id(date.getString("main_id"));
					entityDJ.setUser_id(date.getString("user_id"));
					entityDJ.setUsername(date.getString("username"));
					list.add(entityDJ);
				}
				eAll.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				eAll.setList_a(new ArrayList<EntityDJ>());
				eAll.setSuccess(success);
				eAll.setMessage(message);
			}
		});
		return eAll;
	}

	/**
	 * content_id is stored through setId, and the entry's own _id through set_id, so each item
	 * carries both ids.
	 */
	@Override
	public EntityDJ json_myshoucang(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception  {
		final EntityDJ eAll = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("content_id"));
					entityDJ.set_id(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					list.add(entityDJ);
				}
				eAll.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				eAll.setList_a(new ArrayList<EntityDJ>());
				eAll.setSuccess(success);
				eAll.setMessage(message);
			}
		});
		return eAll;
	}

	/**
	 * Each element contributes only its _id (through set_id) and its title (through setName).
	 */
	@Override
	public EntityDJ json_myfasongtongzhi(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception  {
		final EntityDJ eAll = new EntityDJ();
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.set_id(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					list.add(entityDJ);
				}
				eAll.setList_a(list);
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {
				eAll.setList_a(new ArrayList<EntityDJ>());
				eAll.setSuccess(success);
				eAll.setMessage(message);
			}
		});
		return eAll;
	}

	/**
	 * Reads only _id, title and viewed for each element. The list is returned directly and stays
	 * empty when the failure hook fires.
	 */
	@Override
	public List<EntityDJ> json_zhidingliebiao(final Context context, String json,final JSON_.JSON_hd loginCallback) throws Exception {
		final List<EntityDJ> list = new ArrayList<EntityDJ>();
		jx.sugar_getJson_ONE(context, json,new JieXi_.sugar_JsonCallback() {
			@Override
			public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject date = jsonArray.getJSONObject(i);
					EntityDJ entityDJ = new EntityDJ();
					entityDJ.setId(date.getString("_id"));
					entityDJ.setName(date.getString("title"));
					entityDJ.setViewed(date.getString("viewed"));
					list.add(entityDJ);
				}
			}

			@Override
			public void chongxin_login_hd() {
				loginCallback.other();
			}

			@Override
			public void success_false_message(String success, String message) {

			}
		});
		return list;
	}

	/**
	 * Sends the map as an application/x-www-form-urlencoded body, using whatever HTTP method is in
	 * type. It returns the reply body when the status is 200, and an empty string for any other
	 * status.
	 */
	@Override
	public String sugar_HttpPut_del(String webPath, Map<String, String> mss,String type) throws Exception {
		String json = "";
		URL url = new URL(webPath);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		// Marks whether the first pair has been written, so that "&" goes only between pairs. For
		// example, keys a and b with values "x y" and "1" give "a=x+y&b=1". The order follows the
		// map's own iteration order.
		int i = 0;
		StringBuilder builder = new StringBuilder();
		Iterator<String> keys = mss.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			if (i == 0) {
				// Only values are URL-encoded, and keys are appended raw. The "" + prefix turns a
				// null value into the text "null" instead of throwing.
				builder.append(key + "=").append(URLEncoder.encode("" + mss.get(key), "UTF-8"));
				i++;
			} else {
				builder.append("&" + key + "=").append(URLEncoder.encode("" + mss.get(key), "UTF-8"));
			}
		}
		byte[] bodyBytes = builder.toString().getBytes();
		// type must be a method name HttpURLConnection accepts, or setRequestMethod throws
		// ProtocolException before anything is sent.
		httpURLConnection.setRequestMethod(type);
		httpURLConnection.setConnectTimeout(5000);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The length is the byte count of the encoded body. That is also the number of bytes
		// written below.
		httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
		OutputStream outputStream = httpURLConnection.getOutputStream();
		outputStream.write(bodyBytes);
		outputStream.close();
		// This first call completes the request and reads the status line. The call on the next
		// line returns that same stored status.
		httpURLConnection.getResponseCode();

		if (httpURLConnection.getResponseCode() == 200) {
			BufferedInputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
			byte[] bytes = readStream(in);
			json = new String(bytes);
		}
		httpURLConnection.disconnect();
		return json;
	}

	/**
	 * Copies the whole stream into memory in chunks of up to 1024 bytes until read returns -1. For
	 * example, a 2500-byte body is read as 1024, 1024 and 452 bytes. The stream is closed before
	 * returning.
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}

		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

}
