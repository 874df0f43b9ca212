/*
 * Shows the feedback screen with two text fields and a submit button. Tapping anywhere on the root
 * layout dismisses the soft keyboard, and the submit button is handled by onClick.
 */
package com.dj.code.activity.woerji;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;

import lin.jiu.zz.lin_library.tool.zSugar;

/*意见反馈*/
public class Yjfk_Activity extends Father_Activity implements View.OnClickListener {

    private Button btn_submit_fk;// 提交
    private EditText et_yx, et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk);
        init_f();
        phoneOrPingban();
        init();
    }

    private void init() {
        tv_top_title.setText("建议反馈");
        iv_left.setVisibility(View.VISIBLE);

        // 隐藏键盘
        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Uses the tapped root view's window token, which belongs to the same window as
                // the text fields, so the keyboard closes whichever field has focus.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        et_yx = (EditText) findViewById(R.id.et_yx);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_submit_fk = (Button) findViewById(R.id.btn_submit_fk);
        btn_submit_fk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        /*提交*/
        if (id == R.id.btn_submit_fk) {
            zSugar.tiaoShi(this, "submit");
        }

    }
}
