/*
 * Drives the article comment flow through the real screens and the test server at
 * dateConfig.URL_All. The article page starts the write screen PL_fb_Activity and the list screen
 * Pl_list_Activity, and a comment posted through one is read back through the other or straight
 * from the comments endpoint. The static helpers comments, post, scrollToEnd and rows are shared
 * by the tests. The tests post to one shared server, so comment counts grow across tests, and the
 * refused-post check compares a before and after snapshot rather than a fixed count. The last two
 * tests call AsyncTaskUtils.doAsync directly, and one of them lowers its static timeout for a
 * while.
 */
package com.dj.code.activity.pl;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alroza.kernel.tool.AsyncTaskUtils;
import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.ColumnListTest;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.adapter.PL_Adapter;
import com.dj.code.config.dateConfig;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comment on an article and read its comments page by page. */
public class CommentTest extends AppTest {

	/**
	 * Returns the raw body of an article's comments request as one string, without going through
	 * any screen, so two calls can be compared to show that a refused post changed nothing on the
	 * server.
	 */
	static String comments(String id) throws Exception {
		return new ZhangZhen_Impl().sugar_HttpGet(dateConfig.URL_All + "/contents/" + id + "/comments");
	}

	/** Writes a comment the way the user does: text into the field, then 发表. */
	static void post(PL_fb_Activity screen, String comment) {
		EditText field = screen.findViewById(R.id.pl_et_comment);
		field.setText(comment);
		// Puts the cursor after the last character, where it would be after typing, before the
		// publish button is clicked.
		field.setSelection(field.length());
		screen.findViewById(R.id.pl_btn_success).performClick();
	}

	@Test
	public void writeACommentThenReadItInTheCommentList() {
		// Logs in first because both writing and reading comments are refused without a login, as
		// the next test checks.
		loggedIn("u1004");
		String title = "市直机关召开党建工作会议";
		Html_Activity page = open(Html_Activity.class,
				new Intent().putExtra("erjiname", title).putExtra("wzid", "a4").putExtra("b_shoucang", false));
		// The tap should only start the write screen, so the test opens it itself from the
		// captured intent and keeps whatever extras the article page put in.
		page.findViewById(R.id.pl_tv_pl).performClick();
		Intent write = started();
		assertEquals(PL_fb_Activity.class.getName(), write.getComponent().getClassName());
		PL_fb_Activity screen = open(PL_fb_Activity.class, write);
		// The spaces around the text are sent as typed, and the list check looks only for the
		// inner phrase, so it holds whether or not the app trims.
		post(screen, "  会议精神要落实到位  ");
		until(() -> toasted("评论成功"));
		assertTrue(screen.isFinishing());

		// The list button is on the same article page; the list loads asynchronously, so the test
		// waits for the new comment before reading the screen text.
		page.findViewById(R.id.pl_iv_plbl).performClick();
		Intent read = started();
		assertEquals(Pl_list_Activity.class.getName(), read.getComponent().getClassName());
		Pl_list_Activity list = open(Pl_list_Activity.class, read);
		until(() -> text(list).contains("会议精神要落实到位"));
		String shown = text(list);
		// The text must show the article title passed along from the page, the account name the
		// server holds for u1004, and a floor marker; the whole text is the failure message.
		assertTrue(shown, shown.contains(title) && shown.contains("zhaoliu") && shown.contains("#1"));
	}

	@Test
	public void writingAndReadingCommentsNeedALogin() {
		// No login is set up here, so the write tap must be answered with the login prompt.
		Html_Activity page = open(Html_Activity.class,
				new Intent().putExtra("erjiname", "市直机关召开党建工作会议").putExtra("wzid", "a4").putExtra("b_shoucang", false));
		page.findViewById(R.id.pl_tv_pl).performClick();
		assertTrue(toasted("请登录"));
		// With -100 as the user id the list tap is refused the same way, and the final check shows
		// that neither tap started a screen.
		loggedIn("-100");
		page.findViewById(R.id.pl_iv_plbl).performClick();
		assertTrue(toasted("请登录"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anEmptyOrBlankCommentIsRefusedAndTheCounterStopsAtFifty() throws Exception {
		loggedIn("u1004");
		PL_fb_Activity screen = open(PL_fb_Activity.class, new Intent().putExtra("wzid", "a4"));
		// Snapshot of a4's comments taken before the blank post, compared after the refused post
		// has had time to reach the server.
		String before = comments("a4");
		post(screen, "   ");
		assertTrue(toasted("评论内容输入不正确"));
		// Lets pending work run, so a stray request would have reached the server before the
		// second snapshot is taken.
		settle();
		assertEquals(before, comments("a4"));
		assertFalse(screen.isFinishing());

		// Builds fifty copies of one character from a char array of fifty NUL characters, each
		// replaced.
		String fifty = new String(new char[50]).replace('\0', '党');
		EditText field = screen.findViewById(R.id.pl_et_comment);
		field.setText(fifty.substring(0, 42));
		// The counter shows characters left, not used: 42 typed out of 50 gives 50 - 42 = 8.
		assertEquals("8/50", ((TextView) screen.findViewById(R.id.pl_tv_zs)).getText().toString());
		field.setText(fifty);
		field.setSelection(50);
		// Appending a 51st character must be dropped, so the text stays the fifty and the counter
		// reads 0/50.
		field.getText().append("多");
		assertEquals(fifty, field.getText().toString());
		assertEquals("0/50", ((TextView) screen.findViewById(R.id.pl_tv_zs)).getText().toString());
	}

	@Test
	public void aCommentTheServerNeverGetsShowsTheServerErrorAndStays() {
		loggedIn("u1004");
		PL_fb_Activity screen = open(PL_fb_Activity.class, new Intent().putExtra("wzid", "a4"));
		// The server is marked down before the post, so the request fails, the error toast shows
		// and the screen stays open with the comment.
		serverDown(true);
		post(screen, "会议精神要落实到位");
		until(() -> toasted("服务器错误"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theCommentListsPullsWhileOfflineEnd() {
		// Opened without a login, showing that the list of a3 can be browsed logged out.
		Pl_list_Activity screen = open(Pl_list_Activity.class, new Intent().putExtra("wzid", "a3").putExtra("wzname", "深入学习贯彻党的二十大精神"));
		until(() -> rows((ListView) screen.findViewById(R.id.list)) > 0);
		ColumnListTest.pullsEndOffline(screen, R.id.list);
	}

	/** Scrolls the list to its last row, as a finger does; the list then asks for the next page. */
	static void scrollToEnd(ListView list) {
		// Selecting the last position, footer included, brings the end of the list into view.
		list.setSelection(list.getCount() - 1);
	}

	static int rows(ListView list) {
		// Footer rows such as a loading row count in getCount, so they are subtracted; for example
		// 10 comments plus one footer gives 11 - 1 = 10 data rows.
		return list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void theCommentListPagesOnWhenScrolledToItsEnd() throws Exception {
		loggedIn("u1005");
		// eleven comments on a9, more than a page of ten
		for (int i = 1; i <= 11; i++) {
			// Comments are posted by a direct form request as u1005, without the write screen,
			// numbered 1 to 11.
			Map<String, String> form = new HashMap<String, String>();
			form.put("user_id", "u1005");
			form.put("comment", "第" + i + "条");
			new ZhangZhen_Impl().sugar_HttpPost(dateConfig.URL_All + "/contents/a9/comments", form);
		}
		Pl_list_Activity screen = open(Pl_list_Activity.class, new Intent().putExtra("wzid", "a9").putExtra("wzname", "我的入党初心"));
		ListView list = screen.findViewById(R.id.list);
		// The first page holds exactly dateConfig.limit rows before the list is scrolled.
		until(() -> rows(list) == dateConfig.limit);
		scrollToEnd(list);
		until(() -> rows(list) > dateConfig.limit);
		// Position 10 is the first row of the second page, and it holds the eleventh comment
		// posted, so the list shows comments in the order they were posted.
		assertEquals("第11条", ((EntityDJ) list.getItemAtPosition(10)).getName());
		// Waits for the loading footer to go before scrolling again, so the second scroll is a
		// fresh request for a third page.
		until(() -> list.getFooterViewsCount() == 0);
		scrollToEnd(list);
		until(() -> toasted("没有更多数据了"));
	}

	@Test
	public void anArticleWithoutCommentsShowsTheNoDataPanel() {
		loggedIn("u1005");
		Pl_list_Activity screen = open(Pl_list_Activity.class, new Intent().putExtra("wzid", "a8").putExtra("wzname", "第一党支部召开四月党小组会"));
		// a8 has no comments, so the empty panel ll_wushuju must become visible.
		until(() -> screen.findViewById(R.id.ll_wushuju).isShown());
	}

	@Test
	public void aReplyRowShowsTheFloorItAnswers() {
		// The reply row is built in memory, with no server: level_num is its own floor and
		// level_reply is the floor it answers.
		EntityDJ reply = new EntityDJ();
		reply.setUsername("zhaoliu");
		reply.setLevel_num("2");
		reply.setName("同意");
		reply.setLevel_reply("1");
		PL_Adapter adapter = new PL_Adapter(app());
		adapter.setLb(Collections.singletonList(reply));
		// A FrameLayout parent is given so the row view is inflated against a real parent.
		TextView floor = adapter.getView(0, null, new FrameLayout(app())).findViewById(R.id.pl_tv_hflouceng);
		assertEquals(View.VISIBLE, floor.getVisibility());
		// The floor view reads "回复 #" followed by level_reply, here 1.
		assertEquals("回复 #1", floor.getText().toString());
	}

	/** The comment screens load through AsyncTaskUtils.doAsync; here a request the server answers when answer opens. */
	static void request(CountDownLatch answer, List<Object> heard) {
		// The work lambda blocks on the latch and returns 7; heard receives either that result or
		// the word timeout from the last callback.
		AsyncTaskUtils.doAsync(app(), () -> {}, () -> {
			answer.await();
			return 7;
		}, heard::add, () -> heard.add("timeout"));
	}

	@Test
	public void aSlowAnswerLeavesTheScreenFreeThenArrives() {
		CountDownLatch answer = new CountDownLatch(1);
		List<Object> heard = new ArrayList<Object>();
		request(answer, heard);
		// back on the screen's thread while the request is still out
		String meanwhile = heard.toString();
		answer.countDown();
		assertEquals("[]", meanwhile);
		until(() -> !heard.isEmpty());
		// Exactly one entry, the result 7, so the timeout callback did not also fire.
		assertEquals(Arrays.<Object>asList(7), heard);
	}

	@Test
	public void anAnswerAfterTheTimeoutIsDroppedAndOnlyTheTimeoutIsHeard() {
		// Shortens the static timeout to 300 ms through reflection so the test waits only briefly;
		// the finally block sets it to 10 * 1000 ms again even if an assertion fails.
		ReflectionHelpers.setStaticField(AsyncTaskUtils.class, "timeout", 300L);
		try {
			CountDownLatch answer = new CountDownLatch(1);
			List<Object> heard = new ArrayList<Object>();
			request(answer, heard);
			// The timeout fires while the latch is still closed, and only after that is the answer
			// let through.
			until(() -> !heard.isEmpty());
			answer.countDown();
			settle();
			// After settling, the late answer 7 must not have been added next to the timeout.
			assertEquals(Arrays.<Object>asList("timeout"), heard);
			assertTrue(toasted("请求超时，请重试"));
		} finally {
			ReflectionHelpers.setStaticField(AsyncTaskUtils.class, "timeout", 10 * 1000L);
		}
	}
}
