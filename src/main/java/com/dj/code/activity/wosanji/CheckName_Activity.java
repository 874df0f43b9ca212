/*
 * Lets the user edit their real name. The current name arrives in the "true_name" extra and fills
 * an edit field, and tapping the back icon returns it unchanged with code 2000. Saving rejects an
 * empty or unchanged name inline. Otherwise LoadTask_checkname posts user_id and realname to
 * dateConfig.URL_All + geren_shizhi off the main thread. Success finishes with code 0 and the new
 * name, and a failed reply shows the server message. A missing result toasts the error_500 string.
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

/*修改个人资料点击姓名*/
public class CheckName_Activity extends Father_Activity implements View.OnClickListener {

    private String true_name;
    public TextView tv_name_info, tv_top_title;
    private EditText et_name;
    private Button btn_save_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkname);
        init();
    }

    private void init() {

        tv_name_info = (TextView) findViewById(R.id.tv_name_info);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("修改姓名");
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);

        // The input key is "true_name", but both exits return the name under "check_name".
        true_name = getIntent().getStringExtra("true_name");
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setText(true_name);
        // Puts the cursor after the existing name so typing continues at the end.
        et_name.setSelection(et_name.getText().toString().length());

        btn_save_name = (Button) findViewById(R.id.btn_save_name);
        btn_save_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {

            Intent in = new Intent();
            in.putExtra("check_name", true_name);
            // The back path returns code 2000 with the original name, whatever has been typed.
            setResult(2000, in);
            finish();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);

            // 动画
            dateConfig.animEntity animEntity = dateConfig.getAnim(1);
            // Called right after finish so the closing uses the getAnim(1) pair.
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        } else if (id == R.id.btn_save_name) {
            // Empty is checked before unchanged. E.g. true_name "Li" with input "Li" shows the
            // not-modified message and sends no request.
            if (et_name.getText().toString().equals("")) {
                tv_name_info.setVisibility(View.VISIBLE);
                tv_name_info.setText("姓名不能为空");
            } else if (et_name.getText().toString().equals(true_name)) {
                tv_name_info.setVisibility(View.VISIBLE);
                tv_name_info.setText("您还未修改姓名");
            } else {
                // A new task per accepted tap, because an AsyncTask instance can execute only
                // once.
                new LoadTask_checkname().execute();
            }
        }
    }

    //换姓名
    public class LoadTask_checkname extends AsyncTask<String, Void, EntityDJ> {
        @Override
        protected EntityDJ doInBackground(String... params) {
            // Stays null if the post or the parsing throws.
            EntityDJ entity = null;
            String url = dateConfig.URL_All + dateConfig.geren_shizhi;
            try {
                JSON_ jsonParser = new JSON_Impl();
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", dateConfig.getid(CheckName_Activity.this));
                // Posts to the same endpoint as the unit and phone screens; each screen sends
                // user_id plus only its own field.
                map.put("realname", et_name.getText().toString());
                String jsonString = zz_.sugar_HttpPost(url, map);
                entity = jsonParser.json_geren(jsonString);

                zSugar.log(CheckName_Activity.this, jsonString);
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
                // Unlike the unit and phone screens, a null result here shows the error_500 string
                // as a toast before returning.
                zSugar.toast(CheckName_Activity.this, zSugar.R_String(CheckName_Activity.this, R.string.error_500));
                return;
            }
            // On failure the server message is shown and the screen stays open.
            if (result.is_success()) {
                zSugar.toast(CheckName_Activity.this, result.getMessage());
                Intent mIntent = new Intent();
                mIntent.putExtra("check_name", et_name.getText().toString());
                // Code 0 marks a saved change, while code 2000 on the back path marks an unchanged
                // name; both carry the name under "check_name".
                setResult(0, mIntent);
                finish();
            } else {
                tv_name_info.setVisibility(View.VISIBLE);
                tv_name_info.setText(result.getMessage());
            }
        }
    }
}
