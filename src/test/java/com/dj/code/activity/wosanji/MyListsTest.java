/*
 * Tests the favourites list and the read and unread message lists. It uses its own helpers instead
 * of PartyTest's: rows builds each row through the adapter, so it covers rows not laid out on
 * screen, and tap clicks a row found by one field's text. messages builds the Intent extras these
 * list screens read. The tests check which articles appear for a user, what Intent a tap starts,
 * the empty view, load-more paging, and indicators after a failed reload.
 */
package com.dj.code.activity.wosanji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;

import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My favourites and the read and unread messages, mostly as zhouba (u1006: favourites a6, a8; has read a5). */
public class MyListsTest extends AppTest {

	/** The text of one field of every row the list's adapter shows. */
	static List<String> rows(ListView list, int field) {
		// Calls getView for every adapter position with no recycled view, so the result covers the
		// whole data set, not only the children on screen.
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(field)).getText().toString());
		return all;
	}

	/** Taps the row whose field shows text, as the user does. */
	static void tap(ListView list, int field, String text) {
		int i = rows(list, field).indexOf(text);
		// indexOf gives -1 when the text is missing, and the failure message then lists the whole
		// column.
		assertTrue(text + " not in " + rows(list, field), i >= 0);
		// Passes the index as both position and id. The view handed over is a fresh one from
		// getView, not the on-screen child.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	static Intent messages(String flag, String title) {
		// mess_flag selects read or unread, and mess_flag1 is the heading text that the read test
		// later finds on screen.
		return new Intent().putExtra("mess_flag", flag).putExtra("mess_flag1", title);
	}

	@Test
	public void myFavouritesListAndOpenTheArticleNotTheFavouriteRecord() {
		loggedIn("u1006");
		Wo_Collected_Activity screen = open(Wo_Collected_Activity.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		until(() -> rows(list, R.id.tv_sc_tltle).contains("第一党支部开展志愿服务"));
		assertTrue(rows(list, R.id.tv_sc_tltle).contains("第一党支部召开四月党小组会"));

		tap(list, R.id.tv_sc_tltle, "第一党支部开展志愿服务");
		Intent article = started();
		// The tap must open the article itself, Html_Activity with wzid a6, not a record of the
		// favourite.
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("a6", article.getStringExtra("wzid"));
		assertEquals("第一党支部开展志愿服务", article.getStringExtra("erjiname"));
	}

	@Test
	public void aReloadWithoutNetworkOrALoadMoreThatFailsTakesItsIndicatorDown() {
		loggedIn("u1006");
		Wo_Collected_Activity screen = open(Wo_Collected_Activity.class);
		ListView list = (ListView) screen.findViewById(R.id.list);
		until(() -> rows(list, R.id.tv_sc_tltle).contains("第一党支部开展志愿服务"));
		// With no active network, the refresh tap must hide ll_tianyi at once; this is checked
		// without waiting.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.wsj_tv_shuaixin).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_tianyi).getVisibility());

		// Second case: onLoad is called with the refresh layout forced into loading and
		// serverDown(true) in effect, and the list footer must then go away.
		onWifi();
		serverDown(true);
		((UD_RefreshLayout) screen.findViewById(R.id.swipe_container)).setLoading(true);
		screen.onLoad();
		until(() -> list.getFooterViewsCount() == 0);
	}

	@Test
	public void noFavouritesShowsTheEmptyView() {
		loggedIn("u1005");
		Activity screen = open(Wo_Collected_Activity.class);
		// u1005 has no favourites, so ll_wushuju must become visible and show 暂无数据.
		until(() -> screen.findViewById(R.id.ll_wushuju).getVisibility() == View.VISIBLE);
		assertTrue(text(screen).contains("暂无数据"));
	}

	@Test
	public void readListShowsWhatIReadAndOpensIt_unreadListTheRest() {
		loggedIn("u1006");
		Activity read = open(Wo_is_Read_Mess_Activity.class, messages("read", "已读"));
		ListView list = (ListView) read.findViewById(R.id.mess_list);
		until(() -> list.getAdapter().getCount() > 0);
		assertTrue(text(read).contains("已读"));
		// The same user's read and unread lists must be disjoint for these two titles. The read
		// one opens as wzid a5.
		assertFalse(rows(list, R.id.tv_items_title).contains("深入学习贯彻党的二十大精神"));
		tap(list, R.id.tv_items_title, "财政局开展主题党日活动");
		Intent article = started();
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("a5", article.getStringExtra("wzid"));

		Activity unread = open(Wo_is_Read_Mess_Activity.class, messages("unread", "未读"));
		ListView list2 = (ListView) unread.findViewById(R.id.mess_list);
		until(() -> list2.getAdapter().getCount() > 0);
		assertTrue(text(unread).contains("未读"));
		assertTrue(rows(list2, R.id.tv_items_title).contains("深入学习贯彻党的二十大精神"));
		assertFalse(rows(list2, R.id.tv_items_title).contains("财政局开展主题党日活动"));
	}

	@Test
	public void loadMoreAppendsTheSecondPage() {
		loggedIn("u1005"); // has read nothing: 12 unread
		Wo_is_Read_Mess_Activity unread = open(Wo_is_Read_Mess_Activity.class, messages("unread", "未读"));
		ListView list = (ListView) unread.findViewById(R.id.mess_list);
		// The first page holds 10 rows. onLoad must append the rest, so the count grows past 10.
		until(() -> list.getAdapter().getCount() == 10);
		unread.onLoad();
		until(() -> list.getAdapter().getCount() > 10);
		List<String> ids = rows(list, R.id.tv_erji);
		// Comparing the list size with the size of a HashSet of its ids fails if any id appears
		// twice, for example if the second page repeated the first.
		assertEquals(ids.toString(), ids.size(), new HashSet<String>(ids).size());
		assertTrue(ids.contains("a1") && ids.contains("a12"));
	}
}
