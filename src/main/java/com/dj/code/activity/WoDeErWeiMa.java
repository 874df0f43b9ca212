/*
 * Shows the user's name and avatar from intent extras, plus a QR image fetched from the server.
 * onCreate fills in the name and avatar directly, then starts LoadTask_erweima. The task requests
 * the qrcode endpoint with the user's id in the background, and json_gongwe turns the reply into a
 * GongWeiEntity holding the base64 image. onPostExecute decodes that into a bitmap.
 */
package com.dj.code.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.date.ImagePic;
import com.dj.code.fragment.yiji.common.GongWeiEntity;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeErWeiMa extends Father_Activity {
    private TextView textView;
    private ImageView wo_img_touxiamg,erweima;
    public JieXi_ jx = new JieXi_Impl();
    private GongWeiEntity gongWeiEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodeerweima);
        init_f();
        iv_left.setVisibility(View.VISIBLE);
        textView = (TextView) findViewById(R.id.mingiz);
        wo_img_touxiamg = (ImageView) findViewById(R.id.wo_img_touxiamg);
        erweima = (ImageView) findViewById(R.id.erweima);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String true_name = intent.getStringExtra("true_name");
        textView.setText(true_name);
        // The same placeholder is used while loading and on error, at 192×192.
        ImagePic.loadImage(url, wo_img_touxiamg, R.mipmap.mine_profile_header, R.mipmap.mine_profile_header,192,192);
        new LoadTask_erweima().execute();

    }

    /**
     * 解析二维码图片的 base64 数据
     */
    public GongWeiEntity json_gongwe(Context context, String json_hc) throws Exception {
        // gongWeiEntity is set only inside the callback. If the callback never fires, the previous
        // value is returned, which is null on the first run.
        jx.sugar_getJson_ONE(context, json_hc, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject json_one) throws JSONException {
                gongWeiEntity = new GongWeiEntity();
                // The base64 image text is stored through set_id and read back with get_id.
                gongWeiEntity.set_id(json_one.getString("image_base64"));
            }

            @Override
            public void success_false_message(String success, String message) {

            }

            @Override
            public void chongxin_login_hd() {

            }

        });
        return gongWeiEntity;
    }

    class LoadTask_erweima extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            if (zz_.sugar_getAPNType(WoDeErWeiMa.this) != -1) {
                try {
                    // The request URL is URL_All + turn_qrcode + "?user_id=" plus the id from
                    // dateConfig.getid.
                    String json_hc = zz_.sugar_HttpGet(dateConfig.URL_All + dateConfig.turn_qrcode + "?user_id="+dateConfig.getid(WoDeErWeiMa.this));
                    gongWeiEntity = json_gongwe(WoDeErWeiMa.this, json_hc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns -1 even on success; onPostExecute ignores the code and checks the entity
                // instead.
                return -1;
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 未取到二维码数据时不显示
            if (gongWeiEntity == null || gongWeiEntity.get_id() == null) {
                return;
            }
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the image
            // view is cleared instead of showing an error.
            byte[] decode = Base64.decode(gongWeiEntity.get_id(), Base64.DEFAULT);
            erweima.setImageBitmap(BitmapFactory.decodeByteArray(decode,0,decode.length));
        }
    }
}
