/*
 * Handles login-key retrieval and several account data requests for an Android screen, keeping
 * results in SharedPreferences or handing them back through small callback interfaces. Each public
 * request method starts a fresh AsyncTask: doInBackground builds a URL from dateConfig, sends the
 * request and parses the JSON text into a String array or an EntityDJ, then onPostExecute calls
 * the caller's callback on the main thread. The login task writes the returned id and key through
 * setAPIkey, and getID_, getAPIkey and getsUerFlag read them back by slot index. Several parsers
 * cast the stored Context to Activity, so instances must be built with an Activity.
 */
package com.dj.code.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.buding.BuDing_;
import com.dj.code.buding.BuDing_impl;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;
import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_value;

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
import org.json.JSONTokener;

/**
 * 用户登陆、授权
 */
public class User_date {
    /**
     * Preference name for a three-slot list written by setAPIkey: slot 0 holds the returned _id,
     * slot 1 the apikey, slot 2 the login flag; the getters below read these slots by index.
     */
    private static String APIKEY = "apikey";
    /**
     * Single-slot preference names filled by set_setting and read back at index 0 by
     * getIMG_SOURCRE and getCOLUMN_ICO.
     */
    private static String IMG_SOURCRE = "img_source";
    private static String COLUMN_ICO = "column_ico";
    /**
     * Preference name for a three-slot list in the order username, password, flag, matching
     * setUser_Password_flag and getUser_Password_flag.
     */
    private static String user_pas_flag = "upf";
    private static String API_KEY = "YOUR_API_KEY";
    private static String USER_ID = "User148401774014261";
    /**
     * Helper providing sugar_HttpPost, sugar_HttpGet, sugar_getJson_ONE and the list-based
     * SharedPreferences read and write calls used throughout this class.
     */
    ZhangZhen_ zhangZhen = new ZhangZhen_Impl();
    /**
     * Parser that feeds each EntityDJ parser below through a callback with three hooks: the parsed
     * object, a re-login hook and a failure-message hook.
     */
    JieXi_ jieXi = new JieXi_Impl();
    JSON_ jsonHelper = new JSON_Impl();
    /**
     * Used only by getyhxx_load for its GET request; the other loaders go through the helper
     * above.
     */
    BuDing_ buDing = new BuDing_impl();
    /**
     * Stays null until a parser casts the context's Application into it, after which the
     * permission map or QuanX_WO is written on it.
     */
    public brainApplication brainApplication;
    /**
     * Must be an Activity for json_qx, json_yhxx and json_yhxx1, which cast it to reach the
     * Application.
     */
    private Context context;
    private Json_Server jsonServer = new Json_Server_Impl();

    public User_date(Context context) {
        this.context = context;
    }

    /**
     * 获取登录密钥
     */
    public void pt_APIkey(String username, String password, user_hd user_hd) {
        // Credential login always passes flag "1", which makes onPostExecute show the server
        // message as a toast on both success and failure.
        new pt_apikey_load(username, password, user_hd, "1").execute();
    }

    public void pt_APIkey(user_hd user_hd, String flag) {
        // Visitor login sends fixed credentials and lets the caller pick the flag; any value other
        // than "1" suppresses the toasts in onPostExecute.
        new pt_apikey_load("visitor", "Visitor", user_hd, flag).execute();
    }

    /**
     * 获取密钥（Json解析）
     */
    private String[] json_(String json) throws Exception {
        // Slots are filled only if the helper invokes the callback; otherwise the array comes back
        // with three nulls, which onPostExecute's catch block then handles.
        final String[] keyInfo = new String[3];
        zhangZhen.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                keyInfo[0] = jsonObject.getString("_id");
                keyInfo[1] = jsonObject.getString("apikey");
                keyInfo[2] = jsonObject.getString("message");
            }
        });
        return keyInfo;
    }

    /**
     * 权限（Json解析）
     */
    private void json_qx(String json) throws Exception {
        zhangZhen.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // Wraps the raw permissions text in an object so it can be stored and parsed as
                // one document, e.g. a permissions value of ["a","b"] becomes
                // {"permissions":["a","b"]}.
                String permissionsJson = "{\n" + " \"permissions\":" + jsonObject.getString("permissions") + "}";
                try {
                    // Caching is in its own try so a storage failure still lets the permission map
                    // below be built and set.
                    jsonServer.cache_json(context, "permissions", permissionsJson, "1", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Converts the wrapped text into a nested map and stores it on the
                    // Application; the Activity cast throws if the context is not an Activity, and
                    // that error is only printed.
                    Map<String, Map<String, String>> permissionMap = jsonHelper.json_qx(context, permissionsJson);
                    brainApplication = (brainApplication) ((Activity) context)
                            .getApplication();
                    brainApplication.setMsms_qx(permissionMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 配置KEY
     */
    public void setAPIkey(String id_, String apikey, String flag) {
        // List order fixes the slot indexes that getID_, getAPIkey and getsUerFlag read back, so
        // changing it shifts all three getters.
        List<String> values = new ArrayList<>();
        values.add(id_);
        values.add(apikey);
        values.add(flag);
        zhangZhen.sugar_setSharedPreferencesEditor(context, APIKEY, values);
    }

    /**
     * 读取KEY
     */
    public String getID_() {
        // Reads slot 0 of the APIKEY list, the _id saved after a successful login.
        return zhangZhen.sugar_getSharedPreferences(context, APIKEY, 0);
    }

    public String getAPIkey() {
        // Reads slot 1, the apikey returned by the login request.
        return zhangZhen.sugar_getSharedPreferences(context, APIKEY, 1);
    }

    public String getsUerFlag() {
        // Reads slot 2, the flag the login was made with ("1" for credential login, the caller's
        // value for visitor login).
        return zhangZhen.sugar_getSharedPreferences(context, APIKEY, 2);
    }

    /**
     * 保存CMS设置内容
     */
    public void set_setting(CMS_Entity cmsEntity) {
        // Each setting is written as its own one-element list so the getters below can read it at
        // index 0.
        List<String> imgSource = new ArrayList<>();
        imgSource.add(cmsEntity.getCms_img_source());
        zhangZhen.sugar_setSharedPreferencesEditor(context, IMG_SOURCRE, imgSource);

        List<String> columnIco = new ArrayList<>();
        columnIco.add(cmsEntity.getColumn_ico());
        zhangZhen.sugar_setSharedPreferencesEditor(context, COLUMN_ICO, columnIco);
    }

    /**
     * IMG_SOURCRE
     */
    public String getIMG_SOURCRE() {
        return zhangZhen.sugar_getSharedPreferences(context, IMG_SOURCRE, 0);
    }

    /**
     * column_ico
     */
    public String getCOLUMN_ICO() {
        return zhangZhen.sugar_getSharedPreferences(context, COLUMN_ICO, 0);
    }

    /**
     * 获取用户密码
     */
    public String[] getUser_Password_flag() {
        // Returns username, password and flag in that order, read from slots 0, 1 and 2 as written
        // by setUser_Password_flag.
        return new String[]{zhangZhen.sugar_getSharedPreferences(context, user_pas_flag, 0), zhangZhen.sugar_getSharedPreferences(context, user_pas_flag, 1), zhangZhen.sugar_getSharedPreferences(context, user_pas_flag, 2)};
    }

    /**
     * 设置用户密码
     */
    public void setUser_Password_flag(String username, String password, String flag) {
        List<String> values = new ArrayList<>();
        values.add(username);
        values.add(password);
        values.add(flag);
        zhangZhen.sugar_setSharedPreferencesEditor(context, user_pas_flag, values);
    }

    /**
     * Login callback: ok runs only after a non-empty id has been stored through setAPIkey, and no
     * runs when the id comes back empty.
     */
    public interface user_hd {
        void ok();

        void no();
    }

    /**
     * 个人详细资料回调
     */
    public interface user_hd_xx {
        /**
         * Each of these single-method callbacks receives the EntityDJ built by the matching
         * loader; the loaders fall back to a blank EntityDJ, so a null argument does not come from
         * them.
         */
        void ok(EntityDJ s);
    }

    public interface xttj_info {
        void ok(EntityDJ s);
    }

    public interface choose_tags {
        void ok(EntityDJ s);
    }

    public interface dyml_info {
        void ok(EntityDJ s);
    }

    public interface sbdy_orgs {
        void ok(EntityDJ s);
    }

    /**
     * An AsyncTask instance can execute only once, so each call builds a new loader; several calls
     * run as independent requests.
     */
    public void getXTTJ(xttj_info xttj_info) {
        new getXttj_load(xttj_info).execute();
    }

    public void getChoose_tags(choose_tags choose_tags) {
        new getChoose_tags_load(choose_tags).execute();
    }

    public void getDyml(dyml_info dyml_info) {
        new getDyml_load(dyml_info).execute();
    }

    public void getSbdy(sbdy_orgs sbdy_orgs) {
        new getSbdy_load(sbdy_orgs).execute();
    }

    /**
     * 个人详细资料调用
     */
    public void getYHXX(user_hd_xx user_hd_xx) {
        // Results arrive through user_hd_xx.ok on the main thread once getyhxx_load finishes.
        new getyhxx_load(user_hd_xx).execute();
    }

    /**
     * 授权
     */
    private class pt_apikey_load extends AsyncTask<String, Void, String[]> {
        /**
         * Captured at construction because doInBackground ignores its varargs; execute() is called
         * with no arguments.
         */
        private String username, password;
        private user_hd user_hd;
        private String flag;

        public pt_apikey_load(String username, String password, user_hd user_hd, String flag) {
            this.username = username;
            this.password = password;
            this.user_hd = user_hd;
            this.flag = flag;
        }

        @Override
        protected String[] doInBackground(String... strings) {
            // Preset array keeps the return value non-null; the catch block below blanks all three
            // slots so onPostExecute takes the failure branch.
            String[] keyInfo = new String[3];
            // Login endpoint is the base URL joined with the user and login path pieces from
            // dateConfig.
            String url = dateConfig.URL_All + dateConfig.user_ + dateConfig.login_;
            Map<String, String> map = new HashMap<>();
            map.put("password", password);
            map.put("username", username);
            // Sends the JPush registration id of this install along with the credentials as
            // device_id.
            map.put("device_id", JPushInterface.getRegistrationID(context));
            try {
                String json = zhangZhen.sugar_HttpPost(url, map);
                keyInfo = json_(json);
            } catch (Exception e) {
                e.printStackTrace();
                keyInfo[0] = "";
                keyInfo[1] = "";
                keyInfo[2] = "";
            }
            return keyInfo;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            try {
                String id_ = s[0];
                String apikey = s[1];
                // A non-empty _id is the only success test; the apikey slot is stored as is, even
                // when empty.
                if (id_.length() > 0) {
                    setAPIkey(id_, apikey, flag);
                    user_hd.ok();
                    // The toast comes after user_hd.ok(), so a callback that changes screens still
                    // runs first.
                    if (flag.equals("1")) {
                        zSugar.toast(context, s[2]);
                    }
                } else {
                    if (flag.equals("1")) {
                        zSugar.toast(context, s[2]);
                    }
                    user_hd.no();
                }
            } catch (Exception e) {
                e.printStackTrace();
                zSugar.toast(context, s[2]);
            }
        }
    }

    /**
     * 个人详细资料
     */
    private class getyhxx_load extends AsyncTask<String, Void, EntityDJ> {
        user_hd_xx user_hd_xx;
        /**
         * Default result handed back when the request or parse throws, so the callback always gets
         * an object.
         */
        EntityDJ entityDJ = new EntityDJ();

        public getyhxx_load(user_hd_xx callback) {
            user_hd_xx = callback;
        }

        @Override
        protected EntityDJ doInBackground(String... strings) {
            String url = dateConfig.URL_All + dateConfig.my_;
            try {
                String json = buDing.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post()));
                // The GET helper's return value is compared with the literal "401"; a match marks
                // the result with honor 401 and skips parsing, so callers can test getHonor for
                // it.
                if (json.equals("401")) {
                    entityDJ.setHonor(401);
                } else {
                    entityDJ = json_yhxx(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the callback may touch views directly.
            user_hd_xx.ok(s);
        }
    }

    /**
     * 系统统计Model
     */
    private class getXttj_load extends AsyncTask<String, Void, EntityDJ> {
        xttj_info xttj_info;
        /**
         * Same default-result pattern as getyhxx_load: an exception leaves this blank entity as
         * the callback argument.
         */
        EntityDJ entityDJ = new EntityDJ();

        public getXttj_load(xttj_info callback) {
            xttj_info = callback;
        }

        @Override
        protected EntityDJ doInBackground(String... strings) {
            // Statistics endpoint; the query carries the user_id built by getMap_post.
            String url = dateConfig.URL_All + dateConfig.statistics;
            try {
                String json = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post()));
                entityDJ = json_xttj(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            xttj_info.ok(s);
        }
    }

    /**
     * 默认识别单位Model
     */
    private class getSbdy_load extends AsyncTask<String, Void, EntityDJ> {
        sbdy_orgs sbdy_orgs;
        EntityDJ entityDJ = new EntityDJ();

        public getSbdy_load(sbdy_orgs callback) {
            sbdy_orgs = callback;
        }

        @Override
        protected EntityDJ doInBackground(String... strings) {
            // getDyml_load requests the same my_orgs URL but parses the reply with json_dyml,
            // which reads a richer element layout.
            String url = dateConfig.URL_All + dateConfig.my_orgs;
            try {
                String json = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post()));
                entityDJ = json_sbdy_orgs(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            sbdy_orgs.ok(s);
        }
    }

    /**
     * 标签Model
     */
    private class getChoose_tags_load extends AsyncTask<String, Void, EntityDJ> {
        choose_tags choose_tags;
        EntityDJ entityDJ = new EntityDJ();

        public getChoose_tags_load(choose_tags callback) {
            choose_tags = callback;
        }

        @Override
        protected EntityDJ doInBackground(String... strings) {
            String url = dateConfig.URL_All + dateConfig.cms_info;
            try {
                // The only loader using getMap_post1 instead of getMap_post, so this request does
                // not carry the user_id parameter.
                String json = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post1()));
                entityDJ = json_choose_tags(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            choose_tags.ok(s);
        }
    }

    /**
     * 组织名录Model
     */
    private class getDyml_load extends AsyncTask<String, Void, EntityDJ> {
        dyml_info dyml_info;
        EntityDJ entityDJ = new EntityDJ();

        public getDyml_load(dyml_info callback) {
            dyml_info = callback;
        }

        @Override
        protected EntityDJ doInBackground(String... strings) {
            String url = dateConfig.URL_All + dateConfig.my_orgs;
            try {
                // Response is parsed into two index-aligned lists by json_dyml.
                String json = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post()));
                entityDJ = json_dyml(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            dyml_info.ok(s);
        }
    }

    /**
     * Map添加
     */
    public Map<String, String> getMap_post() {
        Map<String, String> params = new HashMap<>();
        try {
            // If dateConfig.getid throws, the error is printed and an empty map is returned, so
            // requests go out without user_id.
            params.put("user_id", dateConfig.getid(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public Map<String, String> getMap_post1() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 系统统计（Json解析）
     */
    private EntityDJ json_xttj(String json) throws Exception {
        final EntityDJ entityDJ = new EntityDJ();
        // The parser invokes sugar_getJSON for a parsed object, chongxin_login_hd for its re-login
        // case and success_false_message for a failure reply; whichever runs fills the same entity
        // that is returned.
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // Any missing key aborts the remaining assignments silently, leaving the fields
                // set so far and the rest at their defaults.
                try {
                    entityDJ.setError(jsonObject.getString("error"));
                    entityDJ.setFunc_name(jsonObject.getString("func_name"));
                    entityDJ.setMessage(jsonObject.getString("message"));
                    entityDJ.setIs_success(jsonObject.getBoolean("success"));
                    // The data member is read as text and re-tokenized; nextValue must yield an
                    // object or the cast throws and parsing of the counts stops.
                    String data = jsonObject.getString("data");
                    JSONTokener jsonTokenerdata = new JSONTokener(data);
                    JSONObject jsonObjectshow_data = (JSONObject) jsonTokenerdata
                            .nextValue();
                    entityDJ.setAdmin_total(jsonObjectshow_data.getString("admin_total"));
                    entityDJ.setComments_total(jsonObjectshow_data.getString("comments_total"));
                    entityDJ.setContents_total(jsonObjectshow_data.getString("contents_total"));
                    entityDJ.setFiles_storage(jsonObjectshow_data.getString("files_storage"));
                    entityDJ.setFiles_total(jsonObjectshow_data.getString("files_total"));
                    entityDJ.setMember_total(jsonObjectshow_data.getString("member_total"));
                    entityDJ.setOrganize_total(jsonObjectshow_data.getString("organize_total"));
                    entityDJ.setQuestions_total(jsonObjectshow_data.getString("questions_total"));
                    entityDJ.setUser_total(jsonObjectshow_data.getString("user_total"));
                } catch (Exception e) {
                }
            }

            @Override
            public void chongxin_login_hd() {
                // Shared re-login hook: triggers WoFragment's login and calls
                // xiangxi_denglu_quehuan with "0"; it uses the static instance, so that fragment
                // must exist when the parser calls this.
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            @Override
            public void success_false_message(String success_false, String message) {
                // On a failure reply only success and message are recorded; the statistics fields
                // stay unset.
                entityDJ.setSuccess(success_false);
                entityDJ.setMessage(message);
            }
        });
        return entityDJ;
    }

    /**
     * 单位识别设备（Json解析）
     */
    private EntityDJ json_sbdy_orgs(String json) throws Exception {
        final EntityDJ entityDJ = new EntityDJ();
        final List<EntityDJ> list = new ArrayList<>();
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    entityDJ.setError(jsonObject.getString("error"));
                    entityDJ.setFunc_name(jsonObject.getString("func_name"));
                    entityDJ.setMessage(jsonObject.getString("message"));
                    entityDJ.setIs_success(jsonObject.getBoolean("success"));
                    // Each data element becomes one EntityDJ holding org_name and org_num, e.g.
                    // two elements give a list_a of size 2.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject date = jsonArray.getJSONObject(i);
                        EntityDJ org = new EntityDJ();
                        org.setOrg_name(date.getString("org_name"));
                        org.setOrg_num(date.getString("org_num"));
                        list.add(org);
                    }
                    // list_a is assigned only after the whole loop succeeds; a bad element leaves
                    // list_a unset instead of partially filled.
                    entityDJ.setList_a(list);
                } catch (Exception e) {
                }
            }

            @Override
            public void chongxin_login_hd() {
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            @Override
            public void success_false_message(String success_false, String message) {
                // Failure replies still set an empty list_a, so consumers can iterate it without a
                // null check.
                entityDJ.setList_a(new ArrayList<EntityDJ>());
                entityDJ.setSuccess(success_false);
                entityDJ.setMessage(message);
            }
        });
        return entityDJ;
    }

    /**
     * 标签（Json解析）
     */
    private EntityDJ json_choose_tags(String json) throws Exception {
        final EntityDJ entityDJ = new EntityDJ();
        final List<EntityDJ> entity_infos = new ArrayList<>();
        final List<EntityDJ> entity_serial = new ArrayList<>();
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    // Each user tag maps counter to people, plus name and tag; these entries go to
                    // list_b.
                    JSONArray user_tags = jsonObject.getJSONArray("user_tags");
                    for (int i = 0; i < user_tags.length(); i++) {
                        JSONObject s = user_tags.getJSONObject(i);
                        EntityDJ en = new EntityDJ();
                        en.setPeople(s.getInt("counter"));
                        en.setName(s.getString("name"));
                        en.setTag(s.getString("tag"));
                        entity_infos.add(en);
                    }
                    entityDJ.setList_b(entity_infos);


                    // Serial entries map name and num (stored through setScore) into list_c; this
                    // block runs only if the user_tags loop finished without error.
                    JSONArray app_serial_numbers = jsonObject.getJSONArray("app_serial_numbers");
                    for (int i = 0; i < app_serial_numbers.length(); i++) {
                        JSONObject s = app_serial_numbers.getJSONObject(i);
                        EntityDJ en = new EntityDJ();
                        en.setName(s.getString("name"));
                        en.setScore(s.getString("num"));
                        entity_serial.add(en);
                    }
                    entityDJ.setList_c(entity_serial);
                } catch (Exception e) {
                }
            }

            @Override
            public void chongxin_login_hd() {
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            @Override
            public void success_false_message(String success_false, String message) {
                // On failure only list_b is reset to empty; list_c is left unset.
                entityDJ.setList_b(new ArrayList<EntityDJ>());
                entityDJ.setSuccess(success_false);
                entityDJ.setMessage(message);
            }
        });
        return entityDJ;
    }

    /**
     * 组织名录（Json解析）
     */
    private EntityDJ json_dyml(String json) throws Exception {
        final EntityDJ entityDJ = new EntityDJ();
        final List<EntityDJ> list = new ArrayList<>();
        final List<EntityDJ> list_lxr = new ArrayList<>();
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    // Envelope fields are copied first, so they survive even when a later element
                    // fails to parse.
                    entityDJ.setError(jsonObject.getString("error"));
                    entityDJ.setFunc_name(jsonObject.getString("func_name"));
                    entityDJ.setMessage(jsonObject.getString("message"));
                    entityDJ.setIs_success(jsonObject.getBoolean("success"));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject date = jsonArray.getJSONObject(i);
                        EntityDJ org = new EntityDJ();
                        // counter is re-tokenized as an object whose organization and people
                        // integers go on the org entity added to list_a.
                        String counter = date.getString("counter");
                        JSONTokener jsonTokenerdata = new JSONTokener(counter);
                        JSONObject jsonObjectshow_data = (JSONObject) jsonTokenerdata
                                .nextValue();
                        org.setOrganization(jsonObjectshow_data.getInt("organization"));
                        org.setPeople(jsonObjectshow_data.getInt("people"));

                        String members = date.getString("members");
                        JSONTokener jsonTokenerdatamembers = new JSONTokener(members);
                        JSONObject jsonObjectshow_members = (JSONObject) jsonTokenerdatamembers
                                .nextValue();


                        // One contacts entity per organization: leader fields go into the setters
                        // ending in 1, assistant fields into the plain setters, and the cadre and
                        // member arrays into list_b and list_c.
                        EntityDJ entityDJ_lxr = new EntityDJ();
                        List<EntityDJ> list_cadre = new ArrayList<>();
                        List<EntityDJ> list_member = new ArrayList<>();
                        String leader = jsonObjectshow_members.getString("leader");
                        JSONTokener jsonTokenerleader = new JSONTokener(leader);
                        JSONObject jsonObjectshow_leader = (JSONObject) jsonTokenerleader
                                .nextValue();
                        // Leader data uses the *1 setters so it does not overwrite the assistant
                        // data written to the same entity below.
                        entityDJ_lxr.setPhone1(jsonObjectshow_leader.getString("phone"));
                        entityDJ_lxr.setRealname1(jsonObjectshow_leader.getString("realname"));
                        entityDJ_lxr.setReset_code1(jsonObjectshow_leader.getString("reset_code"));
                        entityDJ_lxr.setStatus1(jsonObjectshow_leader.getString("status"));
                        entityDJ_lxr.setUser_id1(jsonObjectshow_leader.getString("user_id"));

                        String assistant = jsonObjectshow_members.getString("assistant");
                        JSONTokener jsonTokenerassistant = new JSONTokener(assistant);
                        JSONObject jsonObjectshow_assistant = (JSONObject) jsonTokenerassistant
                                .nextValue();
                        // Assistant data occupies the plain setters of the same entity, so readers
                        // must use the *1 getters for the leader and the plain getters for the
                        // assistant.
                        entityDJ_lxr.setPhone(jsonObjectshow_assistant.getString("phone"));
                        entityDJ_lxr.setRealname(jsonObjectshow_assistant.getString("realname"));
                        entityDJ_lxr.setReset_code(jsonObjectshow_assistant.getString("reset_code"));
                        entityDJ_lxr.setStatus(jsonObjectshow_assistant.getString("status"));
                        entityDJ_lxr.setUser_id(jsonObjectshow_assistant.getString("user_id"));

                        // Cadre rows use the plain setters and become list_b of the contacts
                        // entity.
                        JSONArray cadre = jsonObjectshow_members.getJSONArray("cadre");
                        for (int j = 0; j < cadre.length(); j++) {
                            JSONObject cadreDate = cadre.getJSONObject(j);
                            EntityDJ cadreEntity = new EntityDJ();
                            cadreEntity.setPhone(cadreDate.getString("phone"));
                            cadreEntity.setRealname(cadreDate.getString("realname"));
                            cadreEntity.setReset_code(cadreDate.getString("reset_code"));
                            cadreEntity.setStatus(cadreDate.getString("status"));
                            cadreEntity.setUser_id(cadreDate.getString("user_id"));
                            list_cadre.add(cadreEntity);
                        }
                        entityDJ_lxr.setList_b(list_cadre);

                        // Member rows use the *1 setters and become list_c of the contacts entity.
                        JSONArray member = jsonObjectshow_members.getJSONArray("member");
                        for (int j = 0; j < member.length(); j++) {
                            JSONObject memberDate = member.getJSONObject(j);
                            EntityDJ memberEntity = new EntityDJ();
                            memberEntity.setPhone1(memberDate.getString("phone"));
                            memberEntity.setRealname1(memberDate.getString("realname"));
                            memberEntity.setReset_code1(memberDate.getString("reset_code"));
                            memberEntity.setStatus1(memberDate.getString("status"));
                            memberEntity.setUser_id1(memberDate.getString("user_id"));
                            list_member.add(memberEntity);
                        }
                        entityDJ_lxr.setList_c(list_member);

                        // Both lists grow at the end of the same iteration, so list_d.get(i) holds
                        // the contacts for list_a.get(i).
                        list_lxr.add(entityDJ_lxr);
                        list.add(org);
                    }
                    // Assigned only after every element parsed; an exception inside the loop
                    // leaves both lists unset.
                    entityDJ.setList_a(list);
                    entityDJ.setList_d(list_lxr);
                } catch (Exception e) {
                }
            }

            @Override
            public void chongxin_login_hd() {
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            @Override
            public void success_false_message(String success_false, String message) {
                // Failure replies reset list_a to empty; list_d stays unset.
                entityDJ.setList_a(new ArrayList<EntityDJ>());
                entityDJ.setSuccess(success_false);
                entityDJ.setMessage(message);
            }
        });
        return entityDJ;
    }

    /**
     * 个人详细资料（Json解析）
     */
    private EntityDJ json_yhxx1(String json) throws Exception {
        // Builds a profile entity from a flat user object with nested counter, status, infos and
        // permission members, and pushes the parsed permission map onto the Application.
        final EntityDJ entityDJ = new EntityDJ();
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    entityDJ.set_id(jsonObject.getString("_id"));
                    entityDJ.setApikey(jsonObject.getString("apikey"));
                    entityDJ.setError(jsonObject.getString("error"));
                    entityDJ.setFunc_name(jsonObject.getString("func_name"));
                    entityDJ.setMessage(jsonObject.getString("message"));
                    entityDJ.setPhone(jsonObject.getString("phone"));
                    entityDJ.setRealname(jsonObject.getString("realname"));
                    entityDJ.setIs_success(jsonObject.getBoolean("success"));
                    entityDJ.setUsername(jsonObject.getString("username"));
                    //信息数量统计
                    JSONObject jsonObject_counter = jsonObject.getJSONObject("counter");
                    // Counter values are copied as strings: favorites, readed into user_readed and
                    // unread into user_unread.
                    entityDJ.setFavorites(jsonObject_counter.getString("favorites"));
                    entityDJ.setUser_readed(jsonObject_counter.getString("readed"));
                    entityDJ.setUser_unread(jsonObject_counter.getString("unread"));

                    // status is re-tokenized into an object for score and for a nested device_info
                    // object.
                    String status = jsonObject.getString("status");
                    JSONTokener jsonTokenerStatus = new JSONTokener(status);
                    JSONObject jsonObjectshow_success = (JSONObject) jsonTokenerStatus
                            .nextValue();
                    entityDJ.setScore(jsonObjectshow_success.getString("score"));

                    String device_info = jsonObjectshow_success.getString("device_info");
                    JSONTokener jsonTokenerdevice_info = new JSONTokener(device_info);
                    JSONObject jsonObjectshow_device_info = (JSONObject) jsonTokenerdevice_info
                            .nextValue();
                    // alias is set from device_info twice, first from alias and then from tags.
                    entityDJ.setAlias(jsonObjectshow_device_info.getString("alias"));
                    entityDJ.setId(jsonObjectshow_device_info.getString("id"));
                    entityDJ.setAlias(jsonObjectshow_device_info.getString("tags"));

                    String infos = jsonObject.getString("infos");
                    JSONTokener jsonTokenerInfos = new JSONTokener(infos);
                    JSONObject jsonObjectshow_infos = (JSONObject) jsonTokenerInfos
                            .nextValue();
                    entityDJ.setAge(jsonObjectshow_infos.getString("age"));
                    entityDJ.setBelong(jsonObjectshow_infos.getString("belong"));
                    entityDJ.setHeadimg(jsonObjectshow_infos.getString("head_image"));
                    entityDJ.setProfile(jsonObjectshow_infos.getString("profile"));
                    entityDJ.setSex(jsonObjectshow_infos.getString("sex"));
                    // Appends one blank EntityDJ per organize element, so list_b's length equals
                    // the array length.
                    JSONArray organize = jsonObjectshow_infos.getJSONArray("organize");
                    List<EntityDJ> entity_infos = new ArrayList<>();
                    for (int i = 0; i < organize.length(); i++) {
                        EntityDJ en = new EntityDJ();
                        organize.getJSONObject(i);
                        entity_infos.add(en);
                    }

                    // The permission text is converted and set on the Application directly,
                    // without the wrapping or caching done in json_qx.
                    String s_permission = jsonObject.getString("permission");

                    Map<String, Map<String, String>> temp = jsonHelper.json_qx(context, s_permission);
                    brainApplication = (brainApplication) ((Activity) context)
                            .getApplication();
                    brainApplication.setMsms_qx(temp);

                    entityDJ.setList_b(entity_infos);
                } catch (Exception e) {
                }
            }

            @Override
            public void chongxin_login_hd() {
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            // Failure replies leave the entity untouched, so the caller gets the blank result.
            @Override
            public void success_false_message(String success_false, String message) {

            }
        });
        return entityDJ;
    }

    /**
     * 个人详细资料（Json解析）
     */
    private EntityDJ json_yhxx(String json) throws Exception {
        final EntityDJ entityDJ = new EntityDJ();
        jieXi.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // Declared here and passed to setList_b below, so list_b is set to this value
                // after a full parse.
                List<EntityDJ> entity_infos = null;
                // The Activity cast happens outside the try, so a non-Activity context makes
                // sugar_getJSON throw instead of being silently swallowed.
                brainApplication = (brainApplication) ((Activity) context)
                        .getApplication();
                try {

                    entityDJ.set_id(jsonObject.getString("_id"));
                    // user_group is pushed to jsonServer and decides QuanX_WO: "user" gives 0 and
                    // any other group, e.g. "admin", gives 1.
                    String user_group = jsonObject.getString("user_group");
                    jsonServer.setQuanXian_DangJianGuanLi(context, user_group);
                    brainApplication.QuanX_WO = user_group.equals("user") ? 0 : 1;
                    JSONObject jsonObject_counter = jsonObject.getJSONObject("counter");
                    entityDJ.setFavorites(jsonObject_counter.getString("favorites"));
                    entityDJ.setUser_readed(jsonObject_counter.getString("readed"));
                    entityDJ.setUser_unread(jsonObject_counter.getString("unread"));
                    // The publish count is stored in the alias field next to the other counters.
                    entityDJ.setAlias(jsonObject_counter.getString("publish"));

                    // Envelope fields are read after the counters here, so a missing counter
                    // member skips them as well.
                    entityDJ.setCreate_date(jsonObject.getString("create_date"));

                    entityDJ.setError(jsonObject.getString("error"));
                    entityDJ.setFunc_name(jsonObject.getString("func_name"));
                    entityDJ.setMessage(jsonObject.getString("message"));
                    // profile is re-tokenized into an object; working goes to user_id1 and gender
                    // to sex.
                    String infos = jsonObject.getString("profile");
                    JSONTokener jsonTokenerInfos = new JSONTokener(infos);
                    JSONObject jsonObjectshow_infos = (JSONObject) jsonTokenerInfos
                            .nextValue();
                    entityDJ.setAge(jsonObjectshow_infos.getString("age"));
                    entityDJ.setUser_id1(jsonObjectshow_infos.getString("working"));
                    entityDJ.setPhone(jsonObjectshow_infos.getString("phone"));
                    entityDJ.setHeadimg(jsonObjectshow_infos.getString("head_image"));
                    entityDJ.setSex(jsonObjectshow_infos.getString("gender"));
                    entityDJ.setRealname(jsonObjectshow_infos.getString("realname"));

                    // success is read only after the profile block, so a parse error there leaves
                    // is_success at its default.
                    entityDJ.setIs_success(jsonObject.getBoolean("success"));
                    entityDJ.setUser_group(jsonObject.getString("user_group"));
                    // first_union is stored through setUsername and second_union through
                    // setWorking.
                    entityDJ.setUsername(jsonObject.getString("first_union"));
                    entityDJ.setWorking(jsonObject.getString("second_union"));

                    entityDJ.setList_b(entity_infos);
                } catch (Exception e) {
                }

            }

            @Override
            public void chongxin_login_hd() {
                WoFragment.instance.login();
                WoFragment.instance.xiangxi_denglu_quehuan("0");
            }

            // Failure replies change nothing, so getyhxx_load returns the blank entity built here.
            @Override
            public void success_false_message(String success_false, String message) {

            }
        });
        return entityDJ;
    }
}
