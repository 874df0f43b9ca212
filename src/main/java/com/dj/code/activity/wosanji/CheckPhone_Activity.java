/*
 * Lets the user edit their phone number. The current number arrives in the "the_phone" extra and
 * fills an edit field, and tapping the back icon returns it unchanged with code 4000. Saving
 * rejects an empty or unchanged number inline. Otherwise LoadTask_checkphone posts user_id and
 * phone to dateConfig.URL_All + geren_shizhi off the main thread. Success finishes with code 4 and
 * the new number under "the_phone", and a failed reply shows the server message in tv_phone_info.
 */
package com.dj.code.activity.wosanji;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

/*修改个人资料点击电话*/
public class CheckPhone_Activity extends Father_Activity implements View.OnClickListener {

    private String the_phone;
    public TextView tv_phone_info, tv_top_title;
    private EditText et_phone;
    private Button btn_save_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkphone);
        init();
    }

    private void init() {

        tv_phone_info = (TextView) findViewById(R.id.tv_phone_info);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("修改电话");
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);

        // If the extra is absent this is null: the field starts empty and the unchanged check can
        // never match.
        the_phone = getIntent().getStringExtra("the_phone");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setText(the_phone);
        // Puts the cursor after the existing number.
        et_phone.setSelection(et_phone.getText().toString().length());

        btn_save_phone = (Button) findViewById(R.id.btn_save_phone);
        btn_save_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {

            Intent in = new Intent();
            in.putExtra("the_phone", the_phone);
            // The back path returns code 4000 with the original number, not the edited text.
            setResult(4000, in);
            finish();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);

            // 动画
            dateConfig.animEntity animEntity = dateConfig.getAnim(1);
            // Called right after finish so the closing uses the getAnim(1) pair.
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        } else if (id == R.id.btn_save_phone) {
            // Only emptiness and equality are checked, so the text is sent exactly as typed. E.g.
            // an input equal to the_phone shows the not-modified message and sends nothing.
            if (et_phone.getText().toString().equals("")) {
                tv_phone_info.setVisibility(View.VISIBLE);
                tv_phone_info.setText("电话不能为空");
            } else if (et_phone.getText().toString().equals(the_phone)) {
                tv_phone_info.setVisibility(View.VISIBLE);
                tv_phone_info.setText("您还未修改电话");
            } else {
                // A new task per accepted tap, because an AsyncTask instance can execute only
                // once.
                new LoadTask_checkphone().execute();
            }
        }
    }

    //换电话
    public class LoadTask_checkphone extends AsyncTask<String, Void, EntityDJ> {
        @Override
        protected EntityDJ doInBackground(String... params) {
            // Stays null if the post or the parsing throws, and onPostExecute then returns without
            // a message.
            EntityDJ entity = null;
            String url = dateConfig.URL_All + dateConfig.geren_shizhi;
            try {
                JSON_ jsonParser = new JSON_Impl();
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", dateConfig.getid(CheckPhone_Activity.this));
                map.put("phone", et_phone.getText().toString());
                String jsonString = zz_.sugar_HttpPost(url, map);
                entity = jsonParser.json_geren(jsonString);
                zSugar.log(CheckPhone_Activity.this, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(EntityDJ result) {
            super.onPostExecute(result);
            // 请求失败时没有结果
            if (result == null) {
                // A null result ends silently: the screen stays open with no message.
                return;
            }
            if (result.is_success()) {
                zSugar.toast(CheckPhone_Activity.this, result.getMessage());
                Intent mIntent = new Intent();
                mIntent.putExtra("the_phone", et_phone.getText().toString());
                // Code 4 with the new number lets the caller tell a saved change from the 4000
                // back path.
                setResult(4, mIntent);
                finish();
            } else {
                tv_phone_info.setVisibility(View.VISIBLE);
                tv_phone_info.setText(result.getMessage());
            }
        }
    }
}
