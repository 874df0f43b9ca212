/*
 * Tests the screens that list a column's articles in pages: ErJiListView_Activity, TongZhiLieBiao
 * with its organisation filter, and the no-data view. The static helpers are shared with the other
 * list tests. rows waits until the list has laid out exactly the expected items and returns their
 * titles. drag, pullDown and pullsEndOffline drive the swipe layout's pulls by hand. The page size
 * lives in the static dateConfig.limit, so tests that shrink it rely on the @After method to
 * restore it.
 */
package com.dj.code.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;

import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A column's article list (ErJiListView_Activity), and the organisation columns with their filter (TongZhiLieBiao). */
public class ColumnListTest extends AppTest {

	private final int pageSize = dateConfig.limit;

	@After
	public void pageSize() {
		// dateConfig.limit is static and outlives the test, so leaving it at 1 would change the
		// page size in every later test.
		dateConfig.limit = pageSize;
	}

	/** The column as HomePage_Date opens it. */
	static <T extends Activity> T column(Class<T> screen, String id, String name) {
		return open(screen, new Intent().putExtra("erjiid", id).putExtra("erjiname", name));
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The titles of the rows shown, once the list shows its n items (and no "loading" footer). */
	public static String rows(ListView list, int n) {
		// Waits for three things together: the loading footer is gone, the list counts n items,
		// and each of the first n children is bound to its item. Only then are the titles current.
		// For two rows the result reads "A;B;", each title followed by a semicolon.
		until(() -> list.getFooterViewsCount() == 0 && list.getCount() == n && shows(list, n));
		String titles = "";
		for (int i = 0; i < n; i++) {
			titles += ((TextView) list.getChildAt(i).findViewById(R.id.tv_items_title)).getText() + ";";
		}
		return titles;
	}

	/**
	 * A row view can still show an older item after the data changes. Each of the first n children
	 * is checked by comparing its tv_erji text with the id of the item at that position. Fewer
	 * than n laid-out children also returns false.
	 */
	private static boolean shows(ListView list, int n) {
		for (int i = 0; i < n; i++) {
			if (i >= list.getChildCount() || !((TextView) list.getChildAt(i).findViewById(R.id.tv_erji)).getText().toString()
					.equals(((EntityDJ) list.getItemAtPosition(i)).getId())) {
				return false;
			}
		}
		return true;
	}

	public static Intent openRow(ListView list, int position) {
		// getChildAt counts from the first visible row, so position names the right row only while
		// row 0 is the first one shown.
		list.performItemClick(list.getChildAt(position), position, position);
		return started();
	}

	/** A finger drawn over the view from y0 to y1. */
	public static void drag(View view, float y0, float y1) {
		// The gesture runs on a 120 ms timeline. Down comes at t, ten moves come 10 ms apart with
		// y stepping by a tenth of (y1 - y0), and up comes at t + 120. drag(swipe, 300, 100) moves
		// through 280, 260 … 100, which is an upward pull.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/**
	 * Pulls the list down: the layout starts its spinner, and when the spinner has settled (an
	 * animation the host does not run) the layout calls the screen's onRefresh.
	 */
	public static void pullDown(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener screen) {
		// A downward drag from 10 to 400 must start the spinner. onRefresh is then called
		// directly, because the layout would only call it after an animation the host does not
		// run.
		drag(swipe, 10, 400);
		assertTrue(swipe.isRefreshing());
		screen.onRefresh();
		// The spinner stopping means the screen's refresh has finished.
		until(() -> !swipe.isRefreshing());
	}

	@Test
	public void columnListShowsItsArticlesAndARowOpensTheArticle() {
		ErJiListView_Activity screen = column(ErJiListView_Activity.class, "1-01", "时政要闻");
		assertEquals("深入学习贯彻党的二十大精神;市直机关召开党建工作会议;", rows(list(screen, R.id.list), 2));
		String shown = text(screen);
		assertTrue(shown, shown.contains("时政要闻") && shown.contains("2024-05-01") && shown.contains("1k"));
		Intent article = openRow(list(screen, R.id.list), 0);
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("a3", article.getStringExtra("wzid"));
		assertEquals("深入学习贯彻党的二十大精神", article.getStringExtra("erjiname"));
	}

	@Test
	public void pullingUpAppendsTheNextPageUntilTheColumnRunsOutAndPullingDownStartsAgain() {
		// A page size of 1 makes each pull up fetch one article, so the two articles in 1-01 take
		// two pages.
		dateConfig.limit = 1;
		ErJiListView_Activity screen = column(ErJiListView_Activity.class, "1-01", "时政要闻");
		View swipe = screen.findViewById(R.id.swipe_container);
		assertEquals("深入学习贯彻党的二十大精神;", rows(list(screen, R.id.list), 1));
		drag(swipe, 300, 100);
		assertEquals("深入学习贯彻党的二十大精神;市直机关召开党建工作会议;", rows(list(screen, R.id.list), 2));
		// The third page is empty: the column has only two articles, so this pull must toast that
		// there is no more.
		drag(swipe, 300, 100);
		until(() -> toasted("没有更多数据了"));
		pullDown((SwipeRefreshLayout) swipe, screen);
		// A pull down starts again from the first page, so the list shrinks back to a single row.
		assertEquals("深入学习贯彻党的二十大精神;", rows(list(screen, R.id.list), 1));
	}

	/** Offline, a pull down and a pull up each end: the spinner stops and the "loading" footer goes. */
	public static void pullsEndOffline(Activity screen, int listId) {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
		ListView list = (ListView) screen.findViewById(listId);
		// With no active network, both loads are expected to end without a server answer.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(swipe, (SwipeRefreshLayout.OnRefreshListener) screen);
		// pulled up at the list's end, the layout shows its footer and asks the screen for more
		((UD_RefreshLayout) swipe).setLoading(true);
		((UD_RefreshLayout.OnLoadListener) screen).onLoad();
		// The footer leaving shows that the screen ended its load even though it fetched nothing.
		until(() -> list.getFooterViewsCount() == 0);
	}

	@Test
	public void pullsWhileOfflineEndTheirSpinners() {
		ErJiListView_Activity screen = column(ErJiListView_Activity.class, "1-01", "时政要闻");
		rows(list(screen, R.id.list), 2);
		pullsEndOffline(screen, R.id.list);
		onWifi();
		// The TongZhiLieBiao columns are opened only after visitorKey(), as every test for that
		// screen does before loading.
		visitorKey();
		TongZhiLieBiao other = column(TongZhiLieBiao.class, "1-02", "工作动态");
		rows(list(other, R.id.list), 1);
		pullsEndOffline(other, R.id.list);
	}

	/**
	 * A page of one row: pulls up, then down. While each load runs (the screen's thread waiting),
	 * the list's adapter keeps the rows the list was told of, else the list throws at its next layout.
	 */
	private static void pagesLoadWhileTheListStands(Activity screen) throws InterruptedException {
		ListView list = list(screen, R.id.list);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
		rows(list, 1);
		drag(swipe, 300, 100);
		// Runs the main-looper tasks due within the next second, so the screen can start its load
		// before the list is sampled.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		loadsInBackground(list);
		rows(list, 2);
		drag(swipe, 10, 400);
		((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		loadsInBackground(list);
		rows(list, 1);
	}

	/**
	 * Over 150 samples, 10 ms apart (about 1.5 s of real time), the adapter's count must equal the
	 * count the list last took. ListView.getCount returns the item count the list was told of,
	 * while the adapter may already hold new rows.
	 */
	private static void loadsInBackground(ListView list) throws InterruptedException {
		int told = list.getCount();
		for (int i = 0; i < 150; i++) {
			assertEquals(told, list.getAdapter().getCount());
			Thread.sleep(10);
		}
	}

	@Test
	public void aListsRowsChangeOnlyWhenTheListIsTold() throws InterruptedException {
		dateConfig.limit = 1;
		pagesLoadWhileTheListStands(column(ErJiListView_Activity.class, "1-01", "时政要闻"));
		visitorKey();
		pagesLoadWhileTheListStands(column(TongZhiLieBiao.class, "2-01", "支部活动"));
	}

	@Test
	public void aColumnWithoutArticlesShowsTheNoDataViewWhoseRefreshAsksAgain() {
		ErJiListView_Activity screen = column(ErJiListView_Activity.class, "1-09", "理论学习");
		View none = screen.findViewById(R.id.ll_wushuju);
		// Column 1-09 has no articles, so the no-data view appears in place of the list.
		until(none::isShown);
		screen.findViewById(R.id.wsj_tv_shuaixin).performClick();
		// The refresh tap shows the ll_tianyi view at once. Once the repeated request ends, that
		// view hides and the no-data view shows again.
		assertTrue(screen.findViewById(R.id.ll_tianyi).isShown());
		until(() -> !screen.findViewById(R.id.ll_tianyi).isShown());
		assertTrue(none.isShown());
	}

	@Test
	public void organisationColumnFiltersItsArticlesByTheChosenOrganisation() {
		visitorKey();
		TongZhiLieBiao screen = column(TongZhiLieBiao.class, "2-01", "支部活动");
		assertEquals("第一党支部开展志愿服务;第一中学党支部组织读书分享会;", rows(list(screen, R.id.list), 2));
		screen.findViewById(R.id.iv_right).performClick();
		assertTrue(screen.findViewById(R.id.ll_serial_numbers).isShown());
		// orgs also asserts the second name itself, so every caller checks both organisations.
		assertEquals("财政局第一党支部", orgs(screen, 2)[0]);
		ListView orgs = (ListView) screen.findViewById(R.id.list_serial_numbers);
		// Tapping the second organisation should close the picker and leave only that
		// organisation's single article.
		orgs.performItemClick(orgs.getChildAt(1), 1, 1);
		assertFalse(screen.findViewById(R.id.ll_serial_numbers).isShown());
		assertEquals("第一中学党支部组织读书分享会;", rows(list(screen, R.id.list), 1));
		Intent article = openRow(list(screen, R.id.list), 0);
		assertEquals("a7", article.getStringExtra("wzid"));
	}

	private static String[] orgs(Activity screen, int n) {
		ListView orgs = (ListView) screen.findViewById(R.id.list_serial_numbers);
		until(() -> orgs.getChildCount() == n);
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = ((TextView) orgs.getChildAt(i).findViewById(R.id.tv_orgs)).getText().toString();
		}
		assertEquals("第一中学党支部", names[1]);
		return names;
	}

	@Test
	public void otherColumnsOfferNoOrganisationFilter() {
		visitorKey();
		TongZhiLieBiao screen = column(TongZhiLieBiao.class, "1-02", "工作动态");
		assertEquals("财政局开展主题党日活动;", rows(list(screen, R.id.list), 1));
		// iv_right is the filter button, which column 2-01 shows and column 1-02 hides.
		assertFalse(screen.findViewById(R.id.iv_right).isShown());
	}

	@Test
	public void anUnknownVisitorKeyIsRenewedAndTheColumnStillLoads() {
		// Stores a key the server does not know. The column must still load, and the stored key
		// must end up different.
		new User_date(app()).setAPIkey("v0", "no-such-key", "0");
		TongZhiLieBiao screen = column(TongZhiLieBiao.class, "2-02", "三会一课");
		assertEquals("第一党支部召开四月党小组会;", rows(list(screen, R.id.list), 1));
		assertFalse("no-such-key".equals(new User_date(app()).getAPIkey()));
	}
}
