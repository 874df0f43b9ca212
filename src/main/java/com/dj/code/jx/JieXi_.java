/*
 * Declares how a server JSON reply is handed to a parser. An implementation takes the raw text and
 * a Context, and reports through one of three callbacks: the parsed object, a re-login notice, or
 * a success flag with a message.
 */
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
         * @param success       成功标志
         * @param message       错误信息
         */
        public void success_false_message(String success, String message);
    }

    public void sugar_getJson_ONE(Context context, String json,
                                  sugar_JsonCallback callback) throws Exception;
}
