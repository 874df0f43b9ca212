/*
 * Builds the system settings screen in onCreate in a fixed order: base setup, orientation lock,
 * view lookup, toggle wiring, then tablet text sizing. The toggle mirrors the cached value under
 * key "fdkg". A stored "0" shows as checked and anything else as unchecked, and each change writes
 * "0" or "1" back through the same Json_Server instance. All five rows share one click listener,
 * but only the version and feedback rows act, by starting Set_GX and Yjfk_Activity.
 */
package com.dj.code.activity.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.woerji.Yjfk_Activity;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.shengji.Set_GX;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

/**
 * System settings screen: shows the app version, keeps the "fdkg" toggle in the JSON cache, and
 * opens Set_GX from the version row and Yjfk_Activity from the feedback row.
 */
public class XiTongSheZhi_activity extends Father_Activity implements View.OnClickListener {

    /**
     * Text size used for the row labels and values only when brainApplication.SheBei is true;
     * setTextSize(float) treats it as scaled pixels.
     */
    private static int PD_ER_TV_SIZE = 20;
    private LinearLayout ll_grsz_yhm, ll_grsz_nicheng, ll_grsz_xingbie, ll_grsz_danwei, ll_top_gaodu;
    private TextView tv_grsz_yhm_a, tv_grsz_nicheng_a, tv_grsz_xingbie_a, tv_grsz_danwei_a, tv_grsz_yhm_b;
    private TextView tv_grsz_nicheng_b, tv_grsz_xingbie_b, tv_grsz_danwei_b;
    private LinearLayout ll_yjfk;
    private FrameLayout start_imageView1;
    private ToggleButton tb_open_close;
    /**
     * The one instance used both to read the initial toggle state and to write every change.
     */
    private Json_Server jsonServer = new Json_Server_Impl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitongshezhi);
        init_f();
        phoneOrPingban();
        init();
        // other_shijain and UIHuiZhi must follow init, because they use the toggle and the text
        // views that init looks up.
        other_shijain();
        UIHuiZhi();
    }

    private void init() {
        tv_top_title.setText("系统设置");
        iv_left.setVisibility(View.VISIBLE);
        ll_grsz_yhm = (LinearLayout) findViewById(R.id.ll_grsz_yhm);
        ll_grsz_nicheng = (LinearLayout) findViewById(R.id.ll_grsz_nicheng);
        ll_grsz_xingbie = (LinearLayout) findViewById(R.id.ll_grsz_xingbie);
        ll_grsz_danwei = (LinearLayout) findViewById(R.id.ll_grsz_danwei);
        start_imageView1 = (FrameLayout) findViewById(R.id.start_imageView1);
        ll_grsz_yhm.setOnClickListener(this);
        ll_grsz_nicheng.setOnClickListener(this);
        ll_grsz_xingbie.setOnClickListener(this);
        ll_grsz_danwei.setOnClickListener(this);
        tv_grsz_yhm_a = (TextView) findViewById(R.id.tv_grsz_yhm_a);
        tv_grsz_nicheng_a = (TextView) findViewById(R.id.tv_grsz_nicheng_a);
        tv_grsz_xingbie_a = (TextView) findViewById(R.id.tv_grsz_xingbie_a);
        tv_grsz_danwei_a = (TextView) findViewById(R.id.tv_grsz_danwei_a);
        tv_grsz_yhm_b = (TextView) findViewById(R.id.tv_grsz_yhm_b);
        // getVersionName throws if the package lookup fails; catching it here lets the screen
        // still open, with the version view keeping its layout text.
        try {
            tv_grsz_yhm_b.setText(getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_grsz_nicheng_b = (TextView) findViewById(R.id.tv_grsz_nicheng_b);
        tv_grsz_xingbie_b = (TextView) findViewById(R.id.tv_grsz_xingbie_b);
        tv_grsz_danwei_b = (TextView) findViewById(R.id.tv_grsz_danwei_b);
        tb_open_close = (ToggleButton) findViewById(R.id.tb_open_close);
        ll_yjfk = (LinearLayout) findViewById(R.id.ll_yjfk);
        ll_yjfk.setOnClickListener(this);
    }

    private void UIHuiZhi() {
        // When SheBei is false, nothing is resized and the layout's own sizes stay.
        if (brainApplication.SheBei) {
            tv_grsz_yhm_a.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_nicheng_a.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_xingbie_a.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_danwei_a.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_yhm_b.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_nicheng_b.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_xingbie_b.setTextSize(PD_ER_TV_SIZE);
            tv_grsz_danwei_b.setTextSize(PD_ER_TV_SIZE);
        }
    }

    /**
     * 更多事件
     */
    private void other_shijain() {

        // If the cache read throws, this default of "0" is kept, so the toggle starts checked.
        String cache = "0";
        try {
            cache = jsonServer.cache_json_get_one(XiTongSheZhi_activity.this, "fdkg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state is set before the listener is attached, so loading the initial value does not
        // write it back to the cache.
        tb_open_close.setChecked(cache.equals("0"));
        tb_open_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked maps to "0" and unchecked to "1", the same mapping that the initial read
                // relies on.
                if (isChecked) {
                    try {
                        jsonServer.cache_json(XiTongSheZhi_activity.this, "fdkg", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonServer.cache_json(XiTongSheZhi_activity.this, "fdkg", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads versionName from this app's own PackageInfo, fetched with no extra flags.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    @Override
    public void phoneOrPingban() {
        // Stores the application object in the inherited brainApplication field; only when SheBei
        // is false is the screen locked to portrait, otherwise orientation is left as it is.
        brainApplication = (brainApplication) getApplication();
        if (!brainApplication.SheBei) {
            //手机
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置其为竖屏
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on ll_grsz_nicheng, ll_grsz_xingbie and ll_grsz_danwei also arrive here, but have
        // no case and do nothing.
        switch (v.getId()) {
            // The version row gives Set_GX the ver_ and cms_info endpoints and the base URL_All,
            // with start_imageView1 as its view; the feedback row opens Yjfk_Activity.
            case R.id.ll_grsz_yhm:
                new Set_GX(XiTongSheZhi_activity.this, start_imageView1, dateConfig.URL_All + dateConfig.ver_, dateConfig.URL_All + dateConfig.cms_info, dateConfig.URL_All).hello();
                break;
            case R.id.ll_yjfk:
                startActivity(new Intent(XiTongSheZhi_activity.this, Yjfk_Activity.class));
                break;
        }
    }

}
