package com.dj.code.jx;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface JieXi_ {
    public interface sugar_JsonCallback {
        /**
         * 自定义回調，解析json
         *
         * @param jsonObject json对象
         */
        public void sugar_getJSON(JSONObject jsonObject) throws JSONException;

        /**
         * 登录异常回调
         */
        public void chongxin_login_hd();

        /**
         * 错误处理
         *
         * @param message       错误信息
         * @param url_name      网址名称
         */
        public void success_false_message(String message, String url_name);
    }

    public void sugar_getJson_ONE(Context context, String url,
                                  sugar_JsonCallback mSugar_getJSON) throws Exception;
}
