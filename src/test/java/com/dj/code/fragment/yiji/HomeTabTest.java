/*
 * Tests the home tab of the main screen: its column grid, the banner carousel, the scrolling
 * pinned-notice row, the no-network banner and pull-to-refresh. home opens ShouYe and waits for a
 * column title to show. find searches a view tree for a shown TextView with exact text, and tap
 * clicks it and returns the Intent that was started. assertOpens checks the started screen and its
 * extras, reading wzid for article screens and erjiid for the others.
 */
package com.dj.code.fragment.yiji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.ErJiListView_Activity;
import com.dj.code.activity.RongYuShi_Activity;
import com.dj.code.activity.TongZhiLieBiao;
import com.dj.code.activity.html.Html_Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (DiYiGeYeMian_Fragment, HomePage_Date, MoTo) against the stand-in's /cms/base and /cms/pinned. */
public class HomeTabTest extends AppTest {

	static View find(View view, String text) {
		// isShown requires the view and all its ancestors to be visible, so titles in hidden views
		// are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		// Searches depth-first and returns the first match in child order, or null when nothing
		// matches.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View hit = find(((ViewGroup) view).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	private static ShouYe home() {
		ShouYe home = open(ShouYe.class);
		until(() -> find(home.findViewById(R.id.ll_all), "时政要闻") != null);
		return home;
	}

	private static Intent tap(View root, String tile) {
		find(root, tile).performClick();
		return started();
	}

	private static void assertOpens(Intent intent, Class<?> screen, String id, String name) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Html_Activity takes the id under wzid. Each other screen checked here takes it under
		// erjiid.
		assertEquals(id, intent.getStringExtra(screen == Html_Activity.class ? "wzid" : "erjiid"));
		assertEquals(name, intent.getStringExtra("erjiname"));
	}

	@Test
	public void homeTabDrawsTheColumnsOfCmsBaseAndATileOpensItsColumnList() {
		View grid = home().findViewById(R.id.ll_all);
		String shown = "";
		for (String title : new String[]{"党建要闻", "时政要闻", "工作动态", "基层风采", "支部活动", "党员之声", "建言献策", "荣誉室"}) {
			// Each title found is appended in the array's order, so the equality fails if any one
			// is missing. It does not check the order of the grid itself.
			shown += find(grid, title) == null ? "" : title;
		}
		assertEquals("党建要闻时政要闻工作动态基层风采支部活动党员之声建言献策荣誉室", shown);
		assertOpens(tap(grid, "时政要闻"), ErJiListView_Activity.class, "1-01", "时政要闻");
	}

	@Test
	public void gridLeavesTheNoticeColumnToItsTabAndRoutesOrganisationAndHonourColumns() {
		View grid = home().findViewById(R.id.ll_all);
		// Neither notice column may appear in the grid.
		assertEquals(null, find(grid, "通知公告"));
		assertEquals(null, find(grid, "党内通知"));
		assertOpens(tap(grid, "支部活动"), TongZhiLieBiao.class, "2-01", "支部活动");
		assertOpens(tap(grid, "荣誉室"), RongYuShi_Activity.class, "honors", "荣誉室");
	}

	@Test
	public void carouselShowsThePinnedBannersAndEachPageOpensItsArticle() {
		ShouYe home = home();
		until(() -> pager(home).getAdapter() != null);
		ViewPager pager = pager(home);
		assertEquals(4, pager.getAdapter().getCount()); // last copy, banner 1, banner 2, first copy
		assertFalse(home.findViewById(R.id.iv_default_lbt).isShown());
		// The click on the first current page opens a3. After moving to item 2 without animation,
		// the click opens a4.
		current(pager).performClick();
		assertOpens(started(), Html_Activity.class, "a3", home.getString(R.string.all_name));
		pager.setCurrentItem(2, false);
		current(pager).performClick();
		assertOpens(started(), Html_Activity.class, "a4", home.getString(R.string.all_name));
	}

	private static ViewPager pager(ShouYe home) {
		// The pager is taken as the first child of the first child of ll_luanhuantu, so this
		// breaks if that nesting changes.
		return (ViewPager) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_luanhuantu)).getChildAt(0)).getChildAt(0);
	}

	private static View current(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page counts as current when its left edge equals the pager's scroll offset. &&
			// binds tighter than ||, so the index condition applies only while the pager has zero
			// width.
			if (page.getLeft() - pager.getScrollX() == 0 || pager.getWidth() == 0 && i == pager.getCurrentItem()) {
				return page;
			}
		}
		// Fails the test when no child passes the check.
		throw new AssertionError("no page shown");
	}

	@Test
	public void pinnedNoticeScrollsIntoTheNoticeRowAndOpensThatNotice() {
		ShouYe home = home();
		View row = home.findViewById(R.id.ll_gd);
		// The row must be shown and hold the pinned notice's title before the tap.
		until(() -> row.isShown() && find(row, "关于召开五月支部党员大会的通知") != null);
		home.findViewById(R.id.tv_auto_roll).performClick();
		assertOpens(started(), Html_Activity.class, "a1", "关于召开五月支部党员大会的通知");
	}

	@Test
	public void withoutANetworkTheHomePageShowsTheDefaultBanner() {
		// The active network is cleared before the screen opens, so the first load runs without a
		// network.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShouYe home = open(ShouYe.class);
		until(() -> home.findViewById(R.id.iv_default_lbt).isShown());
	}

	@Test
	public void pullingTheHomePageDownReloadsTheBannersAndThenClosesTheHeader() {
		ShouYe home = home();
		View page = home.findViewById(R.id.ES_sy_scrollView);
		until(() -> pager(home).getAdapter() != null);
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y value: down at 10, moves to 60 and 600, up at 600, all at
		// x 100 and one time, a downward drag of 590.
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		// Checked right after the drag, without waiting. The header text must then go away, and
		// the carousel must still hold 4 pages.
		assertTrue(text(home).contains("正在加载…"));
		until(() -> !text(home).contains("正在加载…"));
		assertEquals(4, pager(home).getAdapter().getCount());
	}
}
