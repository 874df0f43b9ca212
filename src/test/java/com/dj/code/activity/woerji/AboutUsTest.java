/*
 * Opens AboutUsActivity, checks its title text and that its WebView was asked to load the about
 * page, then fetches that exact URL over HTTP to check the content the server returns.
 */
package com.dj.code.activity.woerji;

import android.webkit.WebView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.config.dateConfig;

import org.junit.Test;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us shows the server's about page. */
public class AboutUsTest extends AppTest {

	@Test
	public void aboutUsLoadsTheServersAboutPage() throws Exception {
		AboutUsActivity about = open(AboutUsActivity.class);
		assertTrue(text(about).contains("关于我们"));
		String url = shadowOf((WebView) about.findViewById(R.id.about_us_web)).getLastLoadedUrl();
		// The loaded URL is compared exactly, so any added query or path would fail the test.
		assertEquals(dateConfig.URL_All + "/cms/aboutus", url);
		// the page as the WebView's engine fetches it
		String page = new ZhangZhen_Impl().sugar_HttpGet(url);
		// The whole page is the failure message, which helps when the content differs.
		assertTrue(page, page.contains("党建云平台") && page.contains("联系电话：010-12345678"));
	}
}
