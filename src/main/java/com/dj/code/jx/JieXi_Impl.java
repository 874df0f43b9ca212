/*
 * Wraps the library JSON parser with a login check. Each reply is parsed and its error field is
 * read; a LoginFailed reply starts an API key refresh instead of reaching the caller's parser
 * callback. This implementation calls only sugar_getJSON and chongxin_login_hd.
 */
package com.dj.code.jx;

import android.content.Context;

import com.dj.code.activity.user.User_date;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class JieXi_Impl implements JieXi_ {
    ZhangZhen_ server = new ZhangZhen_Impl();

    @Override
    public void sugar_getJson_ONE(final Context context, final String json,
                                  final sugar_JsonCallback callback) throws Exception {
        server.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // Stays empty when the reply has no error key, so the object goes to the caller.
                // Because error is assigned first, a reply with error but no success or message
                // still keeps its error value.
                String error = "";
                try {
                    error = jsonObject.getString("error");
                    jsonObject.getString("success");
                    jsonObject.getString("message");
                } catch (Exception e) {
                }
                if (error.equals("LoginFailed")) {
                    zSugar.log(context, "重新登录");
                    // On a successful key refresh the caller gets only chongxin_login_hd. The
                    // original jsonObject is not passed on, so repeating the request is left to
                    // the caller; a failed refresh notifies no one.
                    new User_date(context).pt_APIkey(new User_date.user_hd() {
                        @Override
                        public void ok() {
                            callback.chongxin_login_hd();
                        }

                        @Override
                        public void no() {

                        }
                    }, "0");
                } else {
                    callback.sugar_getJSON(jsonObject);
                }
            }
        });
    }

}
