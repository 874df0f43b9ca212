/*
 * Shows a web page under the shared title bar, with the back button visible and the right button
 * hidden. The page URL is dateConfig.URL_All joined with dateConfig.about_us, loaded by
 * Html_ShiYong into the about_us_web WebView.
 */
package com.dj.code.activity.woerji;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;

import lin.jiu.zz.lin_library.html.Html_ShiYong;

/*关于我们 / 联系我们: 显示 /cms/aboutus 网页*/
public class AboutUsActivity extends Father_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);
        init_f();
        phoneOrPingban();
        tv_top_title.setText("关于我们");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        // 公共网页加载
        new Html_ShiYong((WebView) findViewById(R.id.about_us_web), dateConfig.URL_All + dateConfig.about_us);
    }
}
