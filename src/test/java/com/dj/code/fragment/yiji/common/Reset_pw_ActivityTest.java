/*
 * Checks the password-reset screen. form opens a fresh Reset_pw_Activity, types account name,
 * reset code, new password and its repeat, and taps the reset button. info returns the message in
 * tv_code_info only while that view is visible, else "". A successful reset finishes the screen
 * and shows a toast. A refused form keeps the screen open and shows the reason in tv_code_info.
 */
package com.dj.code.fragment.yiji.common;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.fragment.yiji.WoFragmentTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resetting the password with a reset code. */
public class Reset_pw_ActivityTest extends AppTest {

	private static Reset_pw_Activity form(String name, String code, String pw, String again) {
		Reset_pw_Activity screen = open(Reset_pw_Activity.class);
		// The ids and values arrays pair by index.
		int[] ids = {R.id.login_name, R.id.edit_reset_code, R.id.update_new_pw, R.id.update_repw};
		String[] values = {name, code, pw, again};
		for (int i = 0; i < ids.length; i++)
			((TextView) screen.findViewById(ids[i])).setText(values[i]);
		screen.findViewById(R.id.btn_reset_code).performClick();
		return screen;
	}

	private static String info(Reset_pw_Activity screen) {
		TextView info = screen.findViewById(R.id.tv_code_info);
		return info.getVisibility() == View.VISIBLE ? info.getText().toString() : "";
	}

	@Test
	public void resetsThePasswordWithTheAccountNameTheUserTypes() {
		WoFragment wo = WoFragmentTest.myTab();
		until(() -> wo.getView().findViewById(R.id.ll_reset_pw) != null);
		wo.getView().findViewById(R.id.ll_reset_pw).performClick();
		// The reset row of the 我的 tab starts Reset_pw_Activity. That intent is then used to open
		// it and check that the account name is an editable field.
		Intent reset = started();
		assertEquals(Reset_pw_Activity.class.getName(), reset.getComponent().getClassName());
		assertTrue("the account name is typed in", open(Reset_pw_Activity.class, reset).findViewById(R.id.login_name) instanceof EditText);

		Reset_pw_Activity screen = form("zhangsan", "RC1001", "123456", "123456");
		until(screen::isFinishing);
		assertTrue(toasted("密码已重置"));
	}

	@Test
	public void formIsCheckedBeforeItIsSent() {
		// Each call opens a fresh screen, so each message comes from one check alone. A password
		// of 5 characters falls below the 6 to 12 range.
		assertEquals("请完整添加信息", info(form("", "RC1001", "123456", "123456")));
		assertEquals("新密码两次输入不一致", info(form("zhangsan", "RC1001", "123456", "654321")));
		assertEquals("密码设置6~12位任意字符", info(form("zhangsan", "RC1001", "12345", "12345")));
	}

	@Test
	public void wrongResetCodeIsShownAndTheFormStays() {
		// The server refuses RC1002 for this account.
		Reset_pw_Activity screen = form("zhangsan", "RC1002", "123456", "123456");
		until(() -> info(screen).length() > 0);
		assertEquals("用户名或重置码错误", info(screen));
		assertFalse(screen.isFinishing());
	}
}
