/*
 * Lets the user change the account password. The login name is prefilled from stored user data.
 * The button handler checks the four fields locally in a fixed order, and the first failing check
 * writes its message to tv_pw_info and stops. Only when every check passes does it start
 * LoadTask_update_pw, which posts the name, old password and new password on a worker thread. Its
 * result returns on the UI thread, where success closes this screen and
 * GeRenSheZhi_activity.instance, and failure shows the server message both inline and as a toast.
 */
package com.dj.code.activity.user;

import android.content.Context;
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
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

public class Update_Password_activity extends Father_Activity implements View.OnClickListener {
    private Button btn_update_pw;
    private TextView update_login_name, tv_pw_info;
    private EditText update_login_pw, update_new_pw, update_repw;
    /**
     * Snapshots of the four inputs, taken at click time for validation; the upload task reads the
     * views again rather than these fields.
     */
    private String login_name, login_pw, new_pw, new_repw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pw);
        // init runs last because it uses tv_top_title and iv_left, which this class inherits and
        // never assigns itself.
        init_f();
        phoneOrPingban();
        init();
    }

    private void init() {
        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview1);
        // Tapping any empty part of the root layout hides the soft keyboard, using the tapped
        // view's window token.
        rootview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        tv_top_title.setText("修改密码");
        iv_left.setVisibility(View.VISIBLE);
        tv_pw_info = (TextView) findViewById(R.id.tv_pw_info);
        update_login_name = (TextView) findViewById(R.id.update_login_name);
        // The login name is prefilled from stored user data (element 0); the field is editable, so
        // the user can type it when nothing is stored.
        String[] userInfo=new User_date(Update_Password_activity.this).getUser_Password_flag();
        update_login_name.setText(userInfo[0]);

        update_login_pw = (EditText) findViewById(R.id.update_login_pw);
        update_new_pw = (EditText) findViewById(R.id.update_new_pw);
        update_repw = (EditText) findViewById(R.id.update_repw);
        btn_update_pw = (Button) findViewById(R.id.btn_update_pw);
        btn_update_pw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_pw:
                login_name = update_login_name.getText().toString();
                login_pw = update_login_pw.getText().toString();
                new_pw = update_new_pw.getText().toString();
                new_repw = update_repw.getText().toString();
                // Only exactly empty text is rejected; a field holding just a space passes this
                // check.
                if (login_name.equals("") || login_pw.equals("") || new_pw.equals("") || new_repw.equals("")) {
                    tv_pw_info.setVisibility(View.VISIBLE);
                    tv_pw_info.setText("请完整添加信息");
                    return;
                }
                // The order of checks decides which message is shown: with old "abc123", new
                // "abc123" and repeat "x", the user sees the same-as-old message, not the mismatch
                // one.
                if (login_pw.equals(new_pw)) {
                    tv_pw_info.setVisibility(View.VISIBLE);
                    tv_pw_info.setText("与原密码相同");
                    return;
                }
                if (!new_pw.equals(new_repw)) {
                    tv_pw_info.setVisibility(View.VISIBLE);
                    tv_pw_info.setText("新密码两次输入不一致");
                    return;
                }
                // Bounds are inclusive and count chars: "12345" is rejected, 6 to 12 characters
                // pass, and 13 is rejected.
                if (new_pw.length() < 6 || new_pw.length() > 12) {
                    tv_pw_info.setVisibility(View.VISIBLE);
                    tv_pw_info.setText("密码设置6~12位任意字符");
                    return;
                }
                // execute runs doInBackground on a worker thread, then hands its return value to
                // onPostExecute on the UI thread.
                new LoadTask_update_pw().execute();
                break;
        }
    }

    /**
     * 提交修改密码请求
     */
    public class LoadTask_update_pw extends AsyncTask<String, Void, EntityDJ> {
        @Override
        protected EntityDJ doInBackground(String... params) {
            String url = dateConfig.URL_All + dateConfig.update_pw;
            // Stays null if building, posting or parsing throws; onPostExecute treats null as a
            // server error and shows error_500.
            EntityDJ result = null;
            try {
                JSON_ jsonParser = new JSON_Impl();
                Map<String, String> map_ = new HashMap<String, String>();
                // Three keys are sent: username, password and new_pwd. The repeated password is
                // not sent, since its match was already checked locally.
                map_.put("username", update_login_name.getText().toString());
                map_.put("password", update_login_pw.getText().toString());
                map_.put("new_pwd", update_new_pw.getText().toString());
                String jsonStr = zz_.sugar_HttpPost(url, map_);
                result = jsonParser.json_update_pw(jsonStr);
                // Logging comes after parsing, so if json_update_pw throws, the raw response is
                // not logged.
                zSugar.log(Update_Password_activity.this, jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(EntityDJ result) {
            super.onPostExecute(result);
            if (result == null) {
                zSugar.toast(Update_Password_activity.this, zSugar.R_String(Update_Password_activity.this, R.string.error_500));
                return;
            }
            // On success both this screen and the personal settings screen are finished, returning
            // the user past both.
            if (result.is_success()) {
                zSugar.toast(Update_Password_activity.this, result.getMessage());
                Update_Password_activity.this.finish();
                GeRenSheZhi_activity.instance.finish();
            } else {
                tv_pw_info.setVisibility(View.VISIBLE);
                tv_pw_info.setText(result.getMessage());
                zSugar.toast(Update_Password_activity.this, result.getMessage());
            }
        }
    }
}
