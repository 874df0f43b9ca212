/*
 * Exercises the notice-publishing form and its recipient picker. picker taps the tag field, takes
 * the started Intent and opens the picker with it, and tick ticks rows. back presses the picker's
 * back arrow and hands the picker's result to the form through Robolectric. The pick array carries
 * the started Intent out of picker, so back can pass that same request Intent to receiveResult.
 * fill types a title and content and submits. The tests cover a successful publish, empty fields,
 * tag toggling, the all box, the back key and refused or failed sends.
 */
package com.dj.code.activity.wosanji;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.Wo_is_fabu_Mess_Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a notice from 党建管理 (opened with no column) and choose its recipients. */
public class FBTZTest extends PartyTest {

	/**
	 * The one-element array is an out-parameter: the picker activity is the return value, and the
	 * started Intent goes back through pick[0].
	 */
	private static FBTZ_choose_tags_Activity picker(FBTZ_Activity form, Intent[] pick) {
		form.findViewById(R.id.ll_choose_tags).performClick();
		pick[0] = started();
		// Checks that the tap really started the picker before opening it, so a wrong target fails
		// here rather than later in tick.
		assertEquals(FBTZ_choose_tags_Activity.class.getName(), pick[0].getComponent().getClassName());
		return open(FBTZ_choose_tags_Activity.class, pick[0]);
	}

	private static void tick(FBTZ_choose_tags_Activity picker, String tag) {
		// Ticks by clicking the row's checkbox, not by calling setChecked, so the picker's own
		// click handling runs.
		row((ListView) picker.findViewById(R.id.lv_tags), tag).findViewById(R.id.cb_item_orgs).performClick();
	}

	/** The picker's back arrow hands the tags back to the form. */
	private static String back(FBTZ_Activity form, Intent pick, FBTZ_choose_tags_Activity picker) {
		picker.findViewById(R.id.iv_left).performClick();
		// Robolectric does not deliver the result by itself. receiveResult hands the picker's
		// result code and Intent to the form, as onActivityResult would receive them.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Returns the tags extra the picker put in its result, for example a comma-joined string
		// when two rows are ticked.
		return shadowOf(picker).getResultIntent().getStringExtra("tags");
	}

	private static void fill(FBTZ_Activity form, String title, String content) {
		((EditText) form.findViewById(R.id.et_tz_title)).setText(title);
		((EditText) form.findViewById(R.id.et_tz_content)).setText(content);
		// Both fields are set before the submit click, so the form validates the values just
		// typed.
		form.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void aNoticeForChosenRecipientsIsPublishedAndAwaitsReview() {
		loggedIn("u1002");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		Intent[] pick = new Intent[1];
		FBTZ_choose_tags_Activity picker = picker(form, pick);
		tick(picker, "管理员");
		tick(picker, "基层党员");
		// Two ticked rows come back as one comma-joined string, and the form's label switches to
		// 已选择接收对象.
		assertEquals("admin,member", back(form, pick[0], picker));
		assertEquals("已选择接收对象", ((TextView) form.findViewById(R.id.tv_choosed_tags)).getText().toString());

		fill(form, "关于开展主题党日活动的通知", "请各支部于本周五下午组织开展主题党日活动。");
		// A successful publish ends with the form finishing itself. The toast is checked after
		// that.
		until(form::isFinishing);
		assertTrue(toasted("发布成功，等待审核"));

		// The published notice is then looked up in the user's own publications screen, opened
		// with mess_flag unread, where its row must show 未通过.
		Wo_is_fabu_Mess_Activity mine = open(Wo_is_fabu_Mess_Activity.class, new Intent().putExtra("mess_flag", "unread"));
		String row = text(row((ListView) mine.findViewById(R.id.mess_list), "关于开展主题党日活动的通知"));
		assertTrue(row, row.contains("未通过"));
	}

	@Test
	public void anEmptyTitleAndThenAnEmptyContentAreRefused() {
		loggedIn("u1002");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		// First only the title is empty, then only the content, so each toast belongs to one
		// missing field.
		fill(form, "", "内容");
		assertTrue(toasted("请填写文章标题!"));
		fill(form, "标题", "");
		assertTrue(toasted("请填写文章内容!"));
		// settle() runs before the isFinishing check, so the form must still be open after pending
		// work has run.
		settle();
		assertFalse(form.isFinishing());
	}

	@Test
	public void anUncheckedTagIsDroppedAndAllSendsToEveryone() {
		loggedIn("u1002");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		Intent[] pick = new Intent[1];
		FBTZ_choose_tags_Activity picker = picker(form, pick);
		tick(picker, "管理员");
		tick(picker, "基层党员");
		// Ticking 管理员 a second time unticks it, so only member comes back.
		tick(picker, "管理员");
		assertEquals("member", back(form, pick[0], picker));

		picker = picker(form, pick);
		((CheckBox) picker.findViewById(R.id.cb_all)).setChecked(true);
		// With the all box checked, the tag list is hidden and the result is all, whatever was
		// ticked before.
		assertEquals(View.GONE, picker.findViewById(R.id.lv_tags).getVisibility());
		assertEquals("all", back(form, pick[0], picker));
		assertEquals("该消息将发送给所有人", ((TextView) form.findViewById(R.id.tv_choosed_tags)).getText().toString());
	}

	@Test
	public void untickingAllGivesBackTheTickedRowsAndTheBackKeyKeepsTheChoice() {
		loggedIn("u1002");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		Intent[] pick = new Intent[1];
		FBTZ_choose_tags_Activity picker = picker(form, pick);
		tick(picker, "基层党员");
		CheckBox all = (CheckBox) picker.findViewById(R.id.cb_all);
		all.setChecked(true);
		// Checking and then unchecking all must give back the earlier ticked row rather than clear
		// it.
		all.setChecked(false);
		assertEquals("member", back(form, pick[0], picker));

		FBTZ_choose_tags_Activity again = picker(form, pick);
		// The hardware back key on the reopened picker also produces a result, and the form keeps
		// the label of the earlier choice.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(form).receiveResult(pick[0], shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("已选择接收对象", ((TextView) form.findViewById(R.id.tv_choosed_tags)).getText().toString());
	}

	@Test
	public void aPublicationThatCannotBeSentKeepsTheFormOpen() {
		loggedIn("u1002");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		serverDown(true);
		fill(form, "标题", "内容");
		until(() -> toasted("服务器错误"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPublicationTheServerRefusesKeepsTheFormOpen() {
		// For u9999 the publish is refused with 请先登录请重新尝试, and the form stays open.
		loggedIn("u9999");
		FBTZ_Activity form = open(FBTZ_Activity.class);
		fill(form, "标题", "内容");
		until(() -> toasted("请先登录请重新尝试"));
		assertFalse(form.isFinishing());
	}
}
