/*
 * Lets the user write an article with a title and body, choose recipient tags, and post it to the
 * server's /contents/publish endpoint. The class id comes from the "erjiid" extra when the screen
 * is created. The tag string is passed to FBTZ_choose_tags_Activity and replaced by whatever it
 * sends back through onActivityResult. The confirm button checks that title and content are
 * non-empty, then starts LoadTask_push_notification. That task posts the fields, user id, erJI and
 * str_tags off the main thread and reports the outcome in onPostExecute, closing the screen on
 * success.
 */
package com.dj.code.activity.wosanji;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class FBTZ_Activity extends Father_Activity implements View.OnClickListener {

    private TextView tv_choosed_tags;//选择收件人
    private EditText et_tz_title;//标题
    private EditText et_tz_content;//内容
    private RelativeLayout ll_choose_tags; //标签，收件人
    private Button btn_sure;

    /**
     * Either "all" or the comma-joined tags the picker returned, such as "a,b". It is empty until
     * the picker reports back, and is sent both to the picker as its starting value and to the
     * server as the tags field.
     */
    private String str_tags = ""; //标签，收件人
    /**
     * Set from the "erjiid" extra in onCreate and posted as class_id; getStringExtra gives null
     * when the extra is missing.
     */
    private String erJI = ""; //二级id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbtz);
        erJI = getIntent().getStringExtra("erjiid");
        init_f();
        phoneOrPingban();

        init();
    }

    private void init() {

        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview); //点击空白隐藏键盘
        // Taps that reach the root layout itself, rather than a child that handles its own clicks,
        // hide the soft keyboard using the tapped view's window token.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        tv_top_title.setText("发布文章");
        iv_left.setVisibility(View.VISIBLE);

        tv_choosed_tags = (TextView) findViewById(R.id.tv_choosed_tags);
        et_tz_title = (EditText) findViewById(R.id.et_tz_title);
        et_tz_content = (EditText) findViewById(R.id.et_tz_content);

        ll_choose_tags = (RelativeLayout) findViewById(R.id.ll_choose_tags);
        // Both the tag row and the confirm button send clicks to this activity's onClick, which
        // tells them apart by view id.
        ll_choose_tags.setOnClickListener(this);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

    }

    //回传标签
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tags are stored whatever the result code is. The label only changes on code 0, which
        // is the code the picker sets when its back button is pressed. "all" means every
        // recipient; anything else is a chosen list. The back key closes the picker without a
        // result, so there is no data and the earlier choice stays.
        if (data == null) {
            return;
        }
        str_tags = data.getStringExtra("tags");
        if (resultCode == 0) {
            if (str_tags.equals("all")) {
                tv_choosed_tags.setText("该消息将发送给所有人");
            } else {
                tv_choosed_tags.setText("已选择接收对象");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // Title is checked before content, so with both empty only the title prompt shows.
                // The test is for an exactly empty string, so a value of only spaces passes.
                if (et_tz_title.getText().toString().equals("")) {
                    dateConfig.tiaoShi(FBTZ_Activity.this, "请填写文章标题!");
                } else if (et_tz_content.getText().toString().equals("")) {
                    dateConfig.tiaoShi(FBTZ_Activity.this, "请填写文章内容!");
                } else {
                    // A new task is created on each tap because an AsyncTask instance can be
                    // executed only once.
                    new LoadTask_push_notification().execute();
                }
                break;
            case R.id.ll_choose_tags:
                Intent it = new Intent(FBTZ_Activity.this, FBTZ_choose_tags_Activity.class);
                // The current selection goes to the picker, which sends it back unchanged if the
                // user leaves through its title-bar icon without touching a checkbox.
                it.putExtra("tags", str_tags);
                startActivityForResult(it, 0);
                break;
        }
    }

    //发布文章
    public class LoadTask_push_notification extends AsyncTask<String, Void, EntityDJ> {

        @Override
        protected EntityDJ doInBackground(String... params) {
            String url = dateConfig.URL_All + "/contents/publish";
            EntityDJ result = null;
            try {
                JSON_ json_ = new JSON_Impl();
                Map<String, String> map = new HashMap<String, String>();
                // The views are read when the task runs, so the post carries whatever title,
                // content and tags are on screen at that moment.
                map.put("user_id", dateConfig.getid(FBTZ_Activity.this));
                map.put("content", et_tz_content.getText().toString());
                map.put("class_id", erJI);
                map.put("title", et_tz_title.getText().toString());
                map.put("tags", str_tags);
                String json = zz_.sugar_HttpPost(url, map);
                // A reply exactly equal to this marker string becomes an entity with honor -1,
                // which onPostExecute reports as a failed request; any other reply is parsed.
                if (json.equals("{131452777}")) {
                    result = new EntityDJ();
                    result.setHonor(-1);
                } else {
                    result = json_.json_push_notification(json);
                }
                // Logging comes after parsing, so a throw from the post or the parser skips it and
                // leaves result null.
                zSugar.log(FBTZ_Activity.this, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            // Null (the request or parsing threw) or honor -1 means the request itself failed.
            // Otherwise the server's success flag decides: show its message and close, or toast it
            // with a retry hint and stay on the screen.
            if (s == null || s.getHonor() == -1) {
                zSugar.toast(FBTZ_Activity.this, zSugar.R_String(FBTZ_Activity.this, R.string.error_500) );
            } else {
                if (s.is_success()) {
                    dateConfig.tiaoShi(FBTZ_Activity.this, s.getMessage());
                    finish();
                } else {
                    zSugar.toast(FBTZ_Activity.this, s.getMessage() + "请重新尝试");
                }
            }
        }
    }

}
