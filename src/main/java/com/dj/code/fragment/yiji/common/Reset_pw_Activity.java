/*
 * Password reset screen reached from the login fragment. It collects an account name, which is
 * pre-filled from saved user data, a new password typed twice and a reset code. onClick checks
 * that every field is filled, that both passwords match and that the length is 6 to 12. It writes
 * the first failing check's message into tv_code_info. If all pass, LoadTask_reset posts the
 * reset. On success it toasts the server message and finishes; otherwise it shows the message or a
 * no-network notice.
 */
package com.dj.code.fragment.yiji.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 重置密码
 */


public class Reset_pw_Activity extends Father_Activity implements View.OnClickListener {

    /**
     * Shows the stored account name; the user can edit it. It is sent as username.
     */
    private TextView login_name;// 账号
    private EditText update_new_pw;// 新密码
    private EditText update_repw;// 重复密码

    private EditText edit_reset_code;// 重置验证码控件
    private Button btn_reset_code;// 重置验证码按钮
    private TextView tv_code_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw);
        // init_f runs first; init then uses the inherited title-bar views tv_top_title, iv_right
        // and iv_left.
        init_f();//父控件
        init();
    }

    private void init() {
        //点击隐藏键盘
        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview2);
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Tapping empty space on the root layout hides the soft keyboard for that window,
                // passing 0 as flags.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        tv_top_title.setText("重置密码");
        iv_right.setVisibility(View.GONE);
        iv_left.setVisibility(View.VISIBLE);

        tv_code_info = findViewById(R.id.tv_code_info);
        login_name = (TextView) findViewById(R.id.login_name);
        // Index 0 holds the name that login_wai saves as its first argument; the field is
        // editable, so the user can type it when nothing is stored.
        String[] upf = new User_date(this).getUser_Password_flag();
        login_name.setText(upf[0]);
        edit_reset_code = (EditText) findViewById(R.id.edit_reset_code);
        update_new_pw = (EditText) findViewById(R.id.update_new_pw);
        update_repw = (EditText) findViewById(R.id.update_repw);

        // ===========================重置密码
        btn_reset_code = (Button) findViewById(R.id.btn_reset_code);
        btn_reset_code.setOnClickListener(this);
    }

    /**
     * Snapshot taken in onClick for validation only. LoadTask_reset reads the views again, so an
     * edit made after the tap is what gets sent.
     */
    private String str_login_name, str_new_pw, str_new_repw, str_reset_code;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_reset_code) {
            str_login_name = login_name.getText().toString();
            str_new_pw = update_new_pw.getText().toString();
            str_new_repw = update_repw.getText().toString();

            str_reset_code = edit_reset_code.getText().toString();
            // Checked in order: any empty field, then mismatch, then length, with no trimming, so
            // spaces count. Example: "abc12" twice is 5 characters and gets "密码设置6~12位任意字符".
            // "abcdef" against "abcdeg" gets "新密码两次输入不一致".
            if (str_login_name.equals("") || str_new_pw.equals("") || str_new_repw.equals("") || str_reset_code.equals("")) {
                tv_code_info.setVisibility(View.VISIBLE);
                tv_code_info.setText("请完整添加信息");
            } else if (str_new_pw.equals(str_new_repw)) {
                if (str_new_repw.length() < 6 || str_new_repw.length() > 12) {
                    tv_code_info.setVisibility(View.VISIBLE);
                    tv_code_info.setText("密码设置6~12位任意字符");
                } else
                    new LoadTask_reset().execute();
            } else {
                tv_code_info.setVisibility(View.VISIBLE);
                tv_code_info.setText("新密码两次输入不一致");
            }
        }
    }

    public class LoadTask_reset extends AsyncTask<String, Void, EntityDJ> {

        @Override
        protected EntityDJ doInBackground(String... strings) {
            // Posts username, new_password and reset_code. The response is parsed by json_reset
            // into success and message.
            String url = dateConfig.URL_All + dateConfig.users_reset;
            // Stays null if the post or parsing throws, and onPostExecute shows that case as a
            // no-network message.
            EntityDJ entity = null;
            try {
                JSON_ json_ = new JSON_Impl();
                Map<String, String> map = new HashMap<>();
                map.put("username", login_name.getText().toString());
                map.put("new_password", update_new_pw.getText().toString());
                map.put("reset_code", edit_reset_code.getText().toString());
                String json = zz_.sugar_HttpPost(url, map);
                entity = json_.json_reset(json);
                // The raw reply is logged only after parsing succeeds, since an exception skips
                // this line.
                zSugar.log(Reset_pw_Activity.this, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPostExecute(EntityDJ entityDJ) {
            super.onPostExecute(entityDJ);
            // 请求失败时没有结果
            if (entityDJ == null) {
                tv_code_info.setVisibility(View.VISIBLE);
                tv_code_info.setText("没有可用网络！");
                return;
            }
            // On success the server message is toasted and the activity finishes, returning to the
            // screen that opened it.
            if (entityDJ.is_success()) { // 重置成功
                zSugar.toast(Reset_pw_Activity.this, entityDJ.getMessage());
                finish();
            } else { // 重置失败
                tv_code_info.setVisibility(View.VISIBLE);
                tv_code_info.setText(entityDJ.getMessage());
            }
        }
    }
}
