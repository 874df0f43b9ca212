/*
 * Exercises profile editing and password change through the settings screen GeRenSheZhi_activity
 * and the edit screens its rows start, checking each change both on screen and on the server. An
 * edit test taps a row, opens the screen started from it, saves, and then hands that screen's
 * result back to the settings screen by hand with back, because the test opens each screen itself.
 * Server state is read back through User_date's profile request via profile, or through a direct
 * login form post. The @After hook rewrites user u1006's profile and password to the seed values,
 * so one test's changes do not reach the next.
 */
package com.dj.code.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.shouye.CustomRadioGroup;
import com.dj.code.activity.wosanji.CheckDepart_Activity;
import com.dj.code.activity.wosanji.CheckName_Activity;
import com.dj.code.activity.wosanji.Checkage_Activity;
import com.dj.code.config.dateConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile (name, unit, age, sex) and changing the password, as zhouba (u1006), whose seed profile is put back after each test. */
public class AccountTest extends AppTest {

	/** Puts zhouba's profile and password back as the seed has them, for the other tests on the same server. */
	@After
	public void restoreZhouba() throws Exception {
		// The profile form restores every field a test may change, namely name, age, unit and sex.
		Map<String, String> my = new HashMap<String, String>();
		my.put("user_id", "u1006");
		my.put("realname", "周八");
		my.put("age", "33");
		my.put("working", "市文化局");
		my.put("gender", "male");
		post(dateConfig.geren_shizhi, my);
		Map<String, String> pw = new HashMap<String, String>();
		pw.put("username", "zhouba");
		pw.put("password", "654321");
		// Posts 654321 as the old password, which only the password-change test leaves in place;
		// in other tests the server refuses it as a wrong old password and the password stays at
		// the seed value, and the result is not checked.
		pw.put("new_pwd", "123456");
		post(dateConfig.update_pw, pw);
	}

	private static JSONObject post(String path, Map<String, String> form) throws Exception {
		// Parses the response body as JSON, so a non-JSON answer throws and fails the test.
		return new JSONObject(new ZhangZhen_Impl().sugar_HttpPost(dateConfig.URL_All + path, form));
	}

	/** The profile as the app reads it back from /my (User_date wants a screen). */
	private static EntityDJ profile(Activity screen) {
		// A one-element array lets the callback lambda, which can only capture effectively final
		// variables, hand the profile out; until waits for the asynchronous answer.
		final EntityDJ[] got = new EntityDJ[1];
		new User_date(screen).getYHXX(e -> got[0] = e);
		until(() -> got[0] != null);
		return got[0];
	}

	/** The settings screen with the extras WoFragment passes for zhouba. */
	private static GeRenSheZhi_activity settings() {
		// The empty the_username extra is passed as the doc comment describes, and the password
		// test shows the account name is typed on the password screen.
		loggedIn("u1006");
		return open(GeRenSheZhi_activity.class, new Intent().putExtra("the_username", "").putExtra("true_name", "周八")
				.putExtra("the_sex", "male").putExtra("the_belong", "市文化局").putExtra("age", "33").putExtra("the_phone", "13800000006"));
	}

	/** Taps a row of the settings screen, opens the edit screen it starts and returns it. */
	private static <T extends Activity> T edit(GeRenSheZhi_activity settings, int row, Class<T> screen) {
		settings.findViewById(row).performClick();
		Intent ask = started();
		// Checks that the row started the expected screen before opening it from that intent.
		assertEquals(screen.getName(), ask.getComponent().getClassName());
		return open(screen, ask);
	}

	/** Hands the finished edit screen's result back to the settings screen, as Android does. */
	private static void back(GeRenSheZhi_activity settings, Activity edit) {
		// Waits until the edit screen finishes, then delivers its result code and intent to the
		// settings screen, with the edit screen's own intent standing as the request.
		until(edit::isFinishing);
		ShadowActivity s = shadowOf(edit);
		shadowOf(settings).receiveResult(edit.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	private static String tv(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editMyNameFromTheMyTabAndTheServerKeepsIt() {
		loggedIn("u1006");
		ShouYe main = open(ShouYe.class);
		((CustomRadioGroup) main.findViewById(R.id.home_radioGroup)).getChildAt(2).performClick();
		// The nickname view exists only once the My tab has been inflated, and the name arrives
		// asynchronously, so both are waited for.
		until(() -> main.findViewById(R.id.wo_tv_nickname) != null && tv(main, R.id.wo_tv_nickname).equals("周八"));
		main.findViewById(R.id.ll_wo_san_yi).performClick();
		GeRenSheZhi_activity settings = open(GeRenSheZhi_activity.class, started());
		String shown = text(settings);
		// The sex is shown as 男 for the male value passed in the extras.
		for (String s : new String[]{"周八", "男", "33", "市文化局", "13800000006"})
			assertTrue(s + " in " + shown, shown.contains(s));

		CheckName_Activity name = edit(settings, R.id.ll_grsz_nicheng, CheckName_Activity.class);
		// The name screen opens filled with the current name.
		assertEquals("周八", tv(name, R.id.et_name));
		((EditText) name.findViewById(R.id.et_name)).setText("周小八");
		name.findViewById(R.id.btn_save_name).performClick();
		back(settings, name);
		assertTrue(toasted("修改成功"));
		assertEquals("周小八", tv(settings, R.id.tv_grsz_nicheng_b));
		assertEquals("周小八", profile(settings).getRealname());
	}

	@Test
	public void anEmptyOrUnchangedNameIsRefusedWithoutAsking() {
		CheckName_Activity name = edit(settings(), R.id.ll_grsz_nicheng, CheckName_Activity.class);
		// The order of checks matters: saving the unchanged name gives the unchanged message, and
		// only then is the empty name tried.
		name.findViewById(R.id.btn_save_name).performClick();
		assertEquals("您还未修改姓名", tv(name, R.id.tv_name_info));
		((EditText) name.findViewById(R.id.et_name)).setText("");
		name.findViewById(R.id.btn_save_name).performClick();
		assertEquals("姓名不能为空", tv(name, R.id.tv_name_info));
		settle();
		assertFalse(name.isFinishing());
		// Settling first means any request would have finished, so the server still holding the
		// old name shows that neither tap sent one.
		assertEquals("周八", profile(name).getRealname());
	}

	@Test
	public void theUnitIsStoredAsTheProfilesWorkingPlace() {
		GeRenSheZhi_activity settings = settings();
		CheckDepart_Activity unit = edit(settings, R.id.ll_grsz_danwei, CheckDepart_Activity.class);
		((EditText) unit.findViewById(R.id.et_depart)).setText("市文化局办公室");
		unit.findViewById(R.id.btn_save_depart).performClick();
		back(settings, unit);
		assertEquals("市文化局办公室", tv(settings, R.id.tv_grsz_danwei_b));
		// The saved unit is read back through getUser_id1 on the profile entity.
		assertEquals("市文化局办公室", profile(settings).getUser_id1());
	}

	@Test
	public void aSavedAgeStaysShownWhenTheAgeScreenIsLeftWithItsBackArrow() {
		GeRenSheZhi_activity settings = settings();
		// The age screen is reached from row ll_grsz_xingbie1, and its field and button are
		// et_phone and btn_save_phone, ids used as the layouts give them.
		Checkage_Activity age = edit(settings, R.id.ll_grsz_xingbie1, Checkage_Activity.class);
		((EditText) age.findViewById(R.id.et_phone)).setText("34");
		age.findViewById(R.id.btn_save_phone).performClick();
		back(settings, age);
		assertEquals("34", tv(settings, R.id.tv_grsz_xingbie_b11));
		assertEquals("34", profile(settings).getAge());

		Checkage_Activity again = edit(settings, R.id.ll_grsz_xingbie1, Checkage_Activity.class);
		assertEquals("34", tv(again, R.id.et_phone));
		// Leaving the second time with the back arrow must keep the saved 34 in the row rather
		// than the 33 from the extras.
		again.findViewById(R.id.iv_left).performClick();
		back(settings, again);
		assertEquals("34", tv(settings, R.id.tv_grsz_xingbie_b11));
	}

	@Test
	public void choosingFemaleInTheSexDialogIsSentAsFemale() {
		GeRenSheZhi_activity settings = settings();
		settings.findViewById(R.id.ll_grsz_xingbie).performClick();
		android.app.Dialog pop = ShadowDialog.getLatestDialog();
		((RadioButton) pop.findViewById(R.id.radioFemale)).setChecked(true);
		// Tapping iv_cancel sends the chosen sex; the dialog closes once that has happened.
		pop.findViewById(R.id.iv_cancel).performClick();
		until(() -> !pop.isShowing());
		assertEquals("女", tv(settings, R.id.tv_grsz_xingbie_b));
		// The female choice is shown as 女 and stored on the server as female.
		assertEquals("female", profile(settings).getSex());
	}

	@Test
	public void anEditLeftWithTheBackKeyOrASexThatCannotBeSentLeavesTheRows() {
		GeRenSheZhi_activity settings = settings();
		CheckName_Activity name = edit(settings, R.id.ll_grsz_nicheng, CheckName_Activity.class);
		// Leaving the name screen with the back key must keep the row's name as it was.
		name.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(settings, name);
		assertEquals("周八", tv(settings, R.id.tv_grsz_nicheng_b));

		settings.findViewById(R.id.ll_grsz_xingbie).performClick();
		android.app.Dialog pop = ShadowDialog.getLatestDialog();
		((RadioButton) pop.findViewById(R.id.radioFemale)).setChecked(true);
		serverDown(true);
		pop.findViewById(R.id.iv_cancel).performClick();
		until(() -> toasted("服务器错误"));
		// The server is brought back before the assertions, so the @After restore can reach it
		// even if one of them fails.
		serverDown(false);
		assertTrue(pop.isShowing());
		assertEquals("男", tv(settings, R.id.tv_grsz_xingbie_b));
	}

	/** Fills the password screen and taps its button. */
	private static void change(Activity pw, String name, String old, String next, String again) {
		((TextView) pw.findViewById(R.id.update_login_name)).setText(name);
		((TextView) pw.findViewById(R.id.update_login_pw)).setText(old);
		((TextView) pw.findViewById(R.id.update_new_pw)).setText(next);
		((TextView) pw.findViewById(R.id.update_repw)).setText(again);
		pw.findViewById(R.id.btn_update_pw).performClick();
	}

	private static boolean login(String name, String password) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("username", name);
		form.put("password", password);
		// Logs in with a direct form post and reports the success flag of the JSON answer.
		return post(dateConfig.user_ + dateConfig.login_, form).getBoolean("success");
	}

	@Test
	public void changeMyPasswordGivingMyAccountName() throws Exception {
		GeRenSheZhi_activity settings = settings();
		Update_Password_activity pw = edit(settings, R.id.ll_grsz_xgmm, Update_Password_activity.class);
		// The account name field accepts typing, so the user has to enter it.
		assertTrue("the account name can be typed", pw.findViewById(R.id.update_login_name).onCheckIsTextEditor());
		change(pw, "zhouba", "123456", "654321", "654321");
		until(() -> toasted("密码修改成功"));
		// A successful change finishes both the password screen and the settings screen.
		assertTrue(pw.isFinishing() && settings.isFinishing());
		// The new password logs in and the old one no longer does.
		assertTrue(login("zhouba", "654321"));
		assertFalse(login("zhouba", "123456"));
	}

	@Test
	public void theFormIsCheckedInOrderAndAWrongOldPasswordIsRefused() throws Exception {
		Update_Password_activity pw = edit(settings(), R.id.ll_grsz_xgmm, Update_Password_activity.class);
		// Each case lists name, old, new, repeat and the expected message, and passes every
		// earlier check, so it reaches exactly its own one: missing field, new equal to old,
		// repeat mismatch, then length, where 12345 has 5 characters, below 6.
		String[][] cases = {{"", "123456", "654321", "654321", "请完整添加信息"}, {"zhouba", "123456", "123456", "123456", "与原密码相同"},
				{"zhouba", "123456", "654321", "654320", "新密码两次输入不一致"}, {"zhouba", "123456", "12345", "12345", "密码设置6~12位任意字符"}};
		for (String[] c : cases) {
			change(pw, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], tv(pw, R.id.tv_pw_info));
		}
		change(pw, "zhouba", "000000", "654321", "654321");
		// A wrong old password is caught only by the server, so the message is waited for and not
		// read at once.
		until(() -> tv(pw, R.id.tv_pw_info).equals("原密码错误"));
		assertFalse(pw.isFinishing());
		// The password is unchanged after the refused attempt.
		assertTrue(login("zhouba", "123456"));
	}
}
