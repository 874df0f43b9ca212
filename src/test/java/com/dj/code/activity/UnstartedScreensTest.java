/*
 * Opens screens that are not started from elsewhere in the app and checks that each still loads
 * and acts: HomePage draws its columns and opens one, and HuiYinBi_Activity and testlistview list
 * a column and open an article. PL_fb_Activity_list posts a comment, and the test reads it back
 * from the server. withText searches a view tree for a TextView with exact text, and tapRow clicks
 * a list's laid-out row.
 */
package com.dj.code.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.dj.code.AppTest;
import com.dj.code.HomePage;
import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.pl.PL_fb_Activity_list;
import com.dj.code.config.dateConfig;

import org.junit.Test;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The screens nothing in the app starts open and do their job when started. */
public class UnstartedScreensTest extends AppTest {

	static Intent column(String id, String name) {
		return new Intent().putExtra("erjiid", id).putExtra("erjiname", name);
	}

	/**
	 * Searches depth first in pre-order, so the first matching TextView met wins. A view that is
	 * neither a match nor a ViewGroup ends the loop at once and yields null.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = withText(((ViewGroup) v).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void homePageDrawsTheColumnsAndOpensOne() {
		HomePage home = open(HomePage.class);
		assertNotNull(((ImageView) home.findViewById(R.id.iv_home_top)).getDrawable());
		until(() -> home.findViewById(R.id.ll_all).isShown());
		assertEquals(View.GONE, home.findViewById(R.id.ll_ing).getVisibility());
		View tile = withText(home.findViewById(R.id.ll_all), "时政要闻");
		assertTrue(text(home), text(home).contains("党建要闻") && tile != null);
		// The matched text may sit inside a clickable container, so the walk goes up until it
		// reaches a view that has a click listener.
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		Intent list = started();
		assertEquals("1-01", list.getStringExtra("erjiid"));
		assertEquals("时政要闻", list.getStringExtra("erjiname"));
	}

	@Test
	public void huiYinBiListsAColumnAndOpensAnArticle() {
		HuiYinBi_Activity screen = open(HuiYinBi_Activity.class, column("1-01", "时政要闻"));
		until(() -> text(screen).contains("深入学习贯彻党的二十大精神"));
		assertTrue(text(screen).contains("时政要闻"));
		tapRow((ListView) screen.findViewById(R.id.list), 0);
		Intent article = started();
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("a3", article.getStringExtra("wzid"));
		assertEquals("深入学习贯彻党的二十大精神", article.getStringExtra("erjiname"));
	}

	@Test
	public void testListViewCachesTheColumnAndOpensARow() throws Exception {
		// the visitor key the list sends, fetched as the app's start does
		visitorKey();
		testlistview screen = open(testlistview.class, column("1-02", "工作动态"));
		assertTrue(text(screen).contains("工作动态"));
		ListView list = screen.findViewById(R.id.list);
		// The count is asserted straight after opening, before the wait on the cache below.
		assertEquals(10, list.getCount());
		until(() -> {
			try {
				// The cache key is dateConfig.hc_er followed by the column id, here "1-02". Any
				// exception while reading counts as "not cached yet" and keeps the wait going.
				return new Json_Server_Impl().cache_json_get_one(app(), dateConfig.hc_er + "1-02").contains("财政局开展主题党日活动");
			} catch (Exception e) {
				return false;
			}
		});
		tapRow(list, 0);
		Intent article = started();
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertNotNull(article.getStringExtra("wzid"));
		// Opening the started intent checks that Html_Activity can be built from the extras this
		// list provides.
		open(Html_Activity.class, article);
	}

	@Test
	public void testListViewsPullsWhileOfflineEnd() {
		ColumnListTest.pullsEndOffline(open(testlistview.class, column("1-02", "工作动态")), R.id.list);
	}

	@Test
	public void plFbListPostsAComment() throws Exception {
		loggedIn("u1002");
		PL_fb_Activity_list screen = open(PL_fb_Activity_list.class, new Intent().putExtra("wzid", "a10"));
		((EditText) screen.findViewById(R.id.pl_et_comment)).setText("建议很好");
		screen.findViewById(R.id.pl_btn_success).performClick();
		until(() -> toasted("评论成功"));
		assertTrue(screen.isFinishing());
		// The server is queried directly, so the test passes only if the comment was stored, not
		// merely toasted.
		assertTrue(new ZhangZhen_Impl().sugar_HttpGet(dateConfig.URL_All + "/contents/a10/comments").contains("建议很好"));
	}
}
