/*
 * Tests the article pages. WuPingLun_html_Activity loads a notice's page for the user and marks it
 * read. Html_Activity shows the comment bar, follows only web links, toggles a favourite against
 * the server, and shares to WeChat through the Tencent SDK. Page loading is driven by hand through
 * Robolectric's WebView shadow. The request a share produces is read from StandInWXAPI.lastReq.
 * Favourite state is checked on fresh pages, so it must come back from the server rather than from
 * one screen's memory.
 */
package com.dj.code.activity.html;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.wosanji.Wo_Collected_Activity;
import com.dj.code.activity.wosanji.Wo_is_Read_Mess_Activity;
import com.dj.code.config.dateConfig;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read an article, favourite it, share it to WeChat. */
public class ArticleTest extends AppTest {

	static Intent article(String title, String id) {
		// Each page starts with b_shoucang false, so a remove icon that shows can only come from
		// the server's answer.
		return new Intent().putExtra("erjiname", title).putExtra("wzid", id).putExtra("b_shoucang", false);
	}

	static void shown(View v) {
		assertEquals(View.VISIBLE, v.getVisibility());
	}

	@Test
	public void readingANoticeLoadsItsPageForTheUserAndCountsItRead() throws Exception {
		loggedIn("u1006");
		String title = "关于报送季度工作总结的通知";
		// as TongZhiFragment opens a notice
		WuPingLun_html_Activity page = open(WuPingLun_html_Activity.class, article(title, "a2"));
		WebView web = page.findViewById(R.id.web_html);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(dateConfig.URL_All + "/contents/a2/wap?") && url.contains("user_id=u1006"));
		assertTrue(text(page).contains(title));
		// ll_jzdj is the comment bar, which the notice page keeps hidden.
		assertEquals(View.GONE, page.ll_jzdj.getVisibility());

		// the page as the WebView's engine fetches it, then reports it loaded
		assertTrue(new ZhangZhen_Impl().sugar_HttpGet(url).contains(title));
		// A progress of 100 plays the WebView reporting the page loaded, which must show the web
		// view and hide the i_jiazai view.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shown(web);
		assertEquals(View.GONE, page.i_jiazai.getVisibility());

		Wo_is_Read_Mess_Activity read = open(Wo_is_Read_Mess_Activity.class,
				new Intent().putExtra("mess_flag", "read").putExtra("mess_flag1", "已读"));
		// The read list must come to include the notice just opened.
		until(() -> text(read).contains(title));
	}

	@Test
	public void anArticleShowsItsCommentBarAndFollowsOnlyWebLinks() {
		loggedIn("u1001");
		Html_Activity page = open(Html_Activity.class, article("深入学习贯彻党的二十大精神", "a3"));
		shown(page.ll_jzdj);
		// a3 is already u1001's favourite: the remove icon shows
		until(() -> page.findViewById(R.id.pl_iv_qxsc).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.pl_iv_sc).getVisibility());

		WebView web = page.findViewById(R.id.web_html);
		// a secure page loads no insecure scripts or images
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		String first = shadowOf(web).getLastLoadedUrl();
		// A tel: link is consumed, since the call returns true, yet nothing new is loaded.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345"));
		assertEquals(first, shadowOf(web).getLastLoadedUrl());
		String link = dateConfig.URLRoot + "/wap/share/content/a4";
		// A web link is also consumed, but it is loaded into the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void favouriteThenUnfavouriteAnArticle() {
		loggedIn("u1005");
		String title = "财政局开展主题党日活动";
		Html_Activity page = open(Html_Activity.class, article(title, "a5"));
		View add = page.findViewById(R.id.pl_iv_sc), remove = page.findViewById(R.id.pl_iv_qxsc);
		shown(add);
		add.performClick();
		until(() -> toasted("收藏成功"));
		shown(remove);
		assertEquals(View.GONE, add.getVisibility());
		Wo_Collected_Activity mine = open(Wo_Collected_Activity.class);
		until(() -> text(mine).contains(title));
		// a new page of the same article reads the flag back
		Html_Activity again = open(Html_Activity.class, article(title, "a5"));
		until(() -> again.findViewById(R.id.pl_iv_qxsc).getVisibility() == View.VISIBLE);

		// The click goes to the first page's remove icon, which is still wired to that page.
		remove.performClick();
		until(() -> toasted("已取消收藏"));
		shown(add);
		assertEquals(View.GONE, remove.getVisibility());
		Html_Activity third = open(Html_Activity.class, article(title, "a5"));
		// The third page's check must have finished before its icons are read, since the add icon
		// would show either way.
		settle();
		shown(third.findViewById(R.id.pl_iv_sc));
		assertEquals(View.GONE, third.findViewById(R.id.pl_iv_qxsc).getVisibility());
	}

	@Test
	public void favouritingNeedsALoginAndKeepsTheIconOnAServerRefusal() {
		Html_Activity page = open(Html_Activity.class, article("深入学习贯彻党的二十大精神", "a3"));
		page.findViewById(R.id.pl_iv_sc).performClick();
		assertTrue(toasted("请登录"));
		loggedIn("-100"); // activated by invite code only
		page.findViewById(R.id.pl_iv_sc).performClick();
		assertTrue(toasted("请登录"));

		loggedIn("u1005");
		// For an article the server does not have, the favourite request fails with "文章不存在" and
		// the add icon stays shown.
		Html_Activity gone = open(Html_Activity.class, article("已删除", "a404"));
		View add = gone.findViewById(R.id.pl_iv_sc);
		add.performClick();
		until(() -> toasted("文章不存在"));
		shown(add);
		assertEquals(View.GONE, gone.findViewById(R.id.pl_iv_qxsc).getVisibility());
	}

	static SendMessageToWX.Req share(Html_Activity page, int target) {
		// lastReq is cleared first, so a request left from an earlier share cannot satisfy the
		// checks.
		StandInWXAPI.lastReq = null;
		page.findViewById(R.id.pl_iv_fx).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
		// Choosing a target must also close the share popup.
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		return StandInWXAPI.lastReq;
	}

	@Test
	public void shareAnArticleToAWeChatFriend() throws Exception {
		loggedIn("u1001");
		String title = "市直机关召开党建工作会议";
		SendMessageToWX.Req req = share(open(Html_Activity.class, article(title, "a4")), R.id.fx_ll_02);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(title, req.message.title);
		assertTrue(req.message.thumbData.length > 0);
		String link = req.message.mediaObject.webpageUrl;
		// The shared link carries the sharer's user id as class_id.
		assertEquals(dateConfig.URLRoot + "/wap/share/content/a4?class_id=u1001", link);
		// the friend opens the link
		assertTrue(new ZhangZhen_Impl().sugar_HttpGet(link).contains(title));
	}

	@Test
	public void sharingNeedsNoLoginAndReachesMomentsAndFavourites() {
		Html_Activity page = open(Html_Activity.class, article("深入学习贯彻党的二十大精神", "a3"));
		SendMessageToWX.Req moments = share(page, R.id.fx_ll_01);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		// Without a login, class_id is sent empty but the share still goes through.
		assertEquals(dateConfig.URLRoot + "/wap/share/content/a3?class_id=", moments.message.mediaObject.webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneFavorite, share(page, R.id.fx_ll_03).scene);
	}
}
