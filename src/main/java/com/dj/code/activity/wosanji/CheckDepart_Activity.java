/*
 * Lets the user edit their work unit. The current value arrives in the "the_belong" extra and
 * fills an edit field, and tapping the back icon returns it unchanged with code 3000. Saving
 * rejects an empty or unchanged value with an inline message. Otherwise LoadTask_checkdepart posts
 * user_id and belong to dateConfig.URL_All + geren_shizhi off the main thread. A successful reply
 * finishes with code 1 and the new value under the same key; a failed reply shows the server
 * message and keeps the screen open.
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

/*修改个人资料点击工作单位*/
public class CheckDepart_Activity extends Father_Activity implements View.OnClickListener {

    private String the_belong;
    public TextView tv_depart_info, tv_top_title;
    private EditText et_depart;
    private Button btn_save_depart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdepart);
        init();
    }

    /**
     * Looks up its own title and back views and registers iv_left with this listener, so the back
     * tap reaches onClick below.
     */
    private void init() {

        tv_depart_info = (TextView) findViewById(R.id.tv_depart_info);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("修改单位");
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);

        // If the extra is absent this is null: the field starts empty and the unchanged check in
        // onClick can never match.
        the_belong = getIntent().getStringExtra("the_belong");
        et_depart = (EditText) findViewById(R.id.et_depart);
        et_depart.setText(the_belong);
        // Puts the cursor after the existing text, e.g. at index 4 for a four-character value.
        et_depart.setSelection(et_depart.getText().toString().length());

        btn_save_depart = (Button) findViewById(R.id.btn_save_depart);
        btn_save_depart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left) {

            Intent in = new Intent();
            in.putExtra("the_belong", the_belong);
            // The back path sends the original value, not the edited text, with code 3000.
            setResult(3000, in);
            finish();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_depart.getWindowToken(), 0);

            // 动画
            dateConfig.animEntity animEntity = dateConfig.getAnim(1);
            // Called right after finish so the closing uses the getAnim(1) pair instead of the
            // default.
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        } else if (id == R.id.btn_save_depart) {
            // Checks run in order: empty first, then equal to the value passed in. E.g. the_belong
            // "A" with input "A" shows the not-modified message and sends nothing.
            if (et_depart.getText().toString().equals("")) {
                tv_depart_info.setVisibility(View.VISIBLE);
                tv_depart_info.setText("单位不能为空");
            } else if (et_depart.getText().toString().equals(the_belong)) {
                tv_depart_info.setVisibility(View.VISIBLE);
                tv_depart_info.setText("您还未修改单位");
            } else {
                // Each tap that passes both checks needs a new task, because an AsyncTask instance
                // can execute only once.
                new LoadTask_checkdepart().execute();
            }
        }
    }

    //换单位
    public class LoadTask_checkdepart extends AsyncTask<String, Void, EntityDJ> {
        @Override
        protected EntityDJ doInBackground(String... params) {
            // Stays null if the post or the parsing throws, and onPostExecute treats that as no
            // result.
            EntityDJ entity = null;
            String url = dateConfig.URL_All + dateConfig.geren_shizhi;
            try {
                JSON_ jsonParser = new JSON_Impl();
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", dateConfig.getid(CheckDepart_Activity.this));
                map.put("belong", et_depart.getText().toString());
                String jsonString = zz_.sugar_HttpPost(url, map);
                entity = jsonParser.json_geren(jsonString);
                zSugar.log(CheckDepart_Activity.this, jsonString);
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
                // A null result ends silently here: no message is shown and the screen stays open.
                return;
            }
            if (result.is_success()) {
                zSugar.toast(CheckDepart_Activity.this, result.getMessage());
                Intent mIntent = new Intent();
                mIntent.putExtra("the_belong", et_depart.getText().toString());
                // Code 1 returns the new unit under "the_belong", the key the screen was opened
                // with; the toast shows the server's message.
                setResult(1, mIntent);
                finish();
            } else {
                tv_depart_info.setVisibility(View.VISIBLE);
                tv_depart_info.setText(result.getMessage());
            }
        }
    }
}
