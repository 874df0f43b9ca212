/*
 * Tests the notices tab of the main screen. noticesTab opens ShouYe, taps the 通知 entry in its tab
 * bar, and returns the TongZhiFragment's view once it is shown. ColumnListTest's helpers read row
 * titles, open rows, drag and pull. Some tests change the static dateConfig.limit and
 * URL_All_ErJi, and the @After method puts back the values captured when the test object was
 * built.
 */
package com.dj.code.fragment.yiji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.ColumnListTest;
import com.dj.code.activity.html.WuPingLun_html_Activity;
import com.dj.code.config.dateConfig;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices tab (TongZhiFragment): pinned and all notices, paging, opening one. */
public class NoticesTabTest extends AppTest {

	private static final String A1 = "关于召开五月支部党员大会的通知", A2 = "关于报送季度工作总结的通知";

	/**
	 * Captured per test instance before any test body runs, so the value restored is the one in
	 * force before the test changed it.
	 */
	private final int pageSize = dateConfig.limit;
	private final String columns = dateConfig.URL_All_ErJi;

	@After
	public void pageSize() {
		// JUnit runs @After methods after failing tests too, so both static fields are restored
		// either way.
		dateConfig.limit = pageSize;
		dateConfig.URL_All_ErJi = columns;
	}

	/** The notices tab of a started main screen, chosen in its tab bar. */
	private static View noticesTab() {
		ShouYe main = open(ShouYe.class);
		// find looks for a shown TextView with exactly this text under the tab bar.
		HomeTabTest.find(main.findViewById(R.id.home_radioGroup), "通知").performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof TongZhiFragment) {
				// The fragment's view must be shown before any list in it is read.
				until(() -> f.getView().isShown());
				return f.getView();
			}
		}
		// Reached when no TongZhiFragment is among the attached fragments.
		throw new AssertionError("no notices tab");
	}

	private static String readMarks(ListView list) {
		String marks = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads only laid-out children, each followed by a semicolon, for example 未读;未读; for
			// two unread rows.
			marks += ((TextView) list.getChildAt(i).findViewById(R.id.tv_is_read)).getText() + ";";
		}
		return marks;
	}

	@Test
	public void noticesTabListsThePinnedNoticeFirstAndOpensANotice() {
		ListView list = (ListView) noticesTab().findViewById(R.id.list);
		// The pinned notice A1 must be the first of the two rows.
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		assertEquals("未读;未读;", readMarks(list));
		Intent notice = ColumnListTest.openRow(list, 1);
		assertEquals(WuPingLun_html_Activity.class.getName(), notice.getComponent().getClassName());
		assertEquals("a2", notice.getStringExtra("wzid"));
		assertEquals(A2, notice.getStringExtra("erjiname"));
		// The default passed is true, so this passes only if b_shoucang is present and false.
		assertFalse(notice.getBooleanExtra("b_shoucang", true));
	}

	@Test
	public void aNoticeTheUserHasReadIsMarkedReadAndOpensAsViewed() {
		loggedIn("u1003");
		ListView list = (ListView) noticesTab().findViewById(R.id.list);
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		assertEquals("已读;未读;", readMarks(list));
		Intent notice = ColumnListTest.openRow(list, 0);
		assertEquals("a1", notice.getStringExtra("wzid"));
		// Here the default is false, so b_shoucang must be present and true for a notice this user
		// has read.
		assertTrue(notice.getBooleanExtra("b_shoucang", false));
	}

	@Test
	public void pullingUpPastTheLastNoticeSaysThereIsNoMoreAndKeepsTheList() {
		// With dateConfig.limit at 1 the list still shows both notices, and the upward drag then
		// asks for more past the last one.
		dateConfig.limit = 1;
		View tab = noticesTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		ColumnListTest.drag(tab.findViewById(R.id.swipe_container), 300, 100);
		until(() -> toasted("没有更多数据了"));
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
	}

	private static TongZhiFragment notices(View tab) {
		TongZhiFragment notices = null;
		for (Fragment f : ((ShouYe) tab.getContext()).getSupportFragmentManager().getFragments()) {
			// Keeps the last TongZhiFragment in the manager's list, or null if there is none.
			notices = f instanceof TongZhiFragment ? (TongZhiFragment) f : notices;
		}
		return notices;
	}

	@Test
	public void pullingDownReloadsPinnedAndMainNotices() {
		View tab = noticesTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		ColumnListTest.pullDown((SwipeRefreshLayout) tab.findViewById(R.id.swipe_container), notices(tab));
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
	}

	@Test
	public void pullsWithoutANetworkSayItAndStopTheirSpinners() {
		View tab = noticesTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a network the pull must toast 网络连接不可用, and the upward drag that follows adds one
		// footer.
		ColumnListTest.pullDown((SwipeRefreshLayout) tab.findViewById(R.id.swipe_container), notices(tab));
		assertTrue(toasted("网络连接不可用"));
		ColumnListTest.drag(tab.findViewById(R.id.swipe_container), 300, 100);
		// Checked at once, before the footer is expected to be removed by the wait below.
		assertEquals(1, list.getFooterViewsCount());
		until(() -> list.getFooterViewsCount() == 0);
	}

	@Test
	public void aRefreshTheServerFailsKeepsTheListAndStopsTheSpinner() {
		View tab = noticesTab();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
		// Points the column address at an altered value before the pull. The list must keep both
		// notices afterwards.
		dateConfig.URL_All_ErJi = columns + "-unavailable";
		ColumnListTest.pullDown((SwipeRefreshLayout) tab.findViewById(R.id.swipe_container), notices(tab));
		assertEquals(A1 + ";" + A2 + ";", ColumnListTest.rows(list, 2));
	}
}
