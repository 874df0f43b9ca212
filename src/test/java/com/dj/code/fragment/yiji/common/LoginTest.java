/*
 * Drives the login form of the 我的 tab for a user not logged in: two union pickers (first level,
 * then second level) and an ID-number field, then the submit button. Each test opens the tab with
 * WoFragmentTest.myTab, waits for the submit button, and fills the form. pick waits for a picker's
 * adapter to load, then taps the row whose tv_gongweititle text matches. dateConfig.login_ is
 * static state shared across tests: one test points it at a failing path, and loginPath puts back
 * the value captured when the instance was built. Results are read from the stored user id, the
 * latest toast and which panel is shown.
 */
package com.dj.code.fragment.yiji.common;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.config.dateConfig;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.fragment.yiji.WoFragmentTest;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in with the two union pickers and the ID number. */
public class LoginTest extends AppTest {
	private WoFragment wo;
	/**
	 * Captured when JUnit builds the instance for a test, so before that test's body changes the
	 * path.
	 */
	private final String login = dateConfig.login_;

	@After
	public void loginPath() {
		dateConfig.login_ = login;
	}

	/**
	 * Throws if the fragment has no view yet, so waits that may run before then check getView
	 * first, as the nickname wait does.
	 */
	private View view(int id) {
		return wo.getView().findViewById(id);
	}

	/** Taps the row of a picker list that shows name, once the list has loaded it. */
	private void pick(int list, String name) {
		ListView lv = (ListView) view(list);
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter instead of read from the list's children, so
			// every entry is found even when the list has not laid it out.
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.tv_gongweititle)).getText().toString().trim().equals(name)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	/** The 我的 tab of a user not logged in, once its login page is up. */
	private void loginPage() {
		wo = WoFragmentTest.myTab();
		until(() -> view(R.id.wo_btn_login_submmit) != null);
	}

	/**
	 * The steps must run in this order. Tapping the first-level field opens its picker, and
	 * choosing a row closes it again. Only then does the second-level field list that level's
	 * unions.
	 */
	private void fill(String first, String second, String idNum) {
		loginPage();
		view(R.id.wo_et_login_yhm).performClick();
		assertTrue(view(R.id.yijigongwei).isShown());
		pick(R.id.lv_yijigongwei, first);
		assertFalse(view(R.id.yijigongwei).isShown());
		view(R.id.wo_et_login_mm).performClick();
		pick(R.id.lv_erjigongwei, second);
		((TextView) view(R.id.wo_et_login_sfz)).setText(idNum);
		view(R.id.wo_btn_login_submmit).performClick();
	}

	@Test
	public void logsInWithFirstAndSecondUnionAndIdNumber() {
		fill("市直机关工委", "市财政局机关党委", "110101199001011234");
		// The server is expected to accept this ID number and have the app store u1001 as the user
		// id.
		until(() -> dateConfig.getid(app()).equals("u1001"));
		assertTrue(toasted("登录成功"));
		ViewPager tabs = wo.getActivity().findViewById(R.id.ViewPager_main);
		// After login the pager moves to page 0, so the 我的 tab is tapped again before the nickname
		// 张三 and the info panel can be checked.
		until(() -> tabs.getCurrentItem() == 0);
		WoFragmentTest.tapMyTab(wo.getActivity());
		until(() -> wo.getView() != null && ((TextView) view(R.id.wo_tv_nickname)).getText().toString().equals("张三"));
		assertTrue(view(R.id.ll_wo_xinxi).isShown() && !view(R.id.ll_wo_login).isShown());
	}

	@Test
	public void secondLevelListHoldsOnlyTheChosenFirstLevelsUnions() {
		loginPage();
		view(R.id.wo_et_login_mm).performClick();
		// With no first level chosen, tapping the second-level field opens the first-level picker
		// instead.
		assertTrue("no first level yet: its picker opens", view(R.id.yijigongwei).isShown());
		pick(R.id.lv_yijigongwei, "市教育工委");
		view(R.id.wo_et_login_mm).performClick();
		assertTrue(view(R.id.erjigongwei).isShown());
		pick(R.id.lv_erjigongwei, "第一中学党委");
		// 市教育工委 has one union, 第一中学党委, and the chosen name is written into the second-level field.
		assertEquals(1, ((ListView) view(R.id.lv_erjigongwei)).getAdapter().getCount());
		assertEquals("第一中学党委", ((TextView) view(R.id.wo_et_login_mm)).getText().toString().trim());
	}

	@Test
	public void secondLevelListOpenedAgainWhileTheLastLoadWaitsHoldsOnlyTheNewUnions() {
		loginPage();
		view(R.id.wo_et_login_yhm).performClick();
		pick(R.id.lv_yijigongwei, "市直机关工委");
		// While the latch is held, the second-level load for 市直机关工委 cannot finish. The user closes
		// that list, switches to 市教育工委 and reopens it. countDown sits in finally, so the held
		// tasks are released even if a step fails.
		CountDownLatch slowServer = WoFragmentTest.holdTasks();
		try {
			view(R.id.wo_et_login_mm).performClick();
			settle();
			view(R.id.erjigongwei).performClick();
			view(R.id.wo_et_login_yhm).performClick();
			pick(R.id.lv_yijigongwei, "市教育工委");
			view(R.id.wo_et_login_mm).performClick();
		} finally {
			slowServer.countDown();
		}
		WoFragmentTest.tasksDone();
		// Once the late load has landed, the list must still hold only the new level's single
		// union.
		assertEquals(1, ((ListView) view(R.id.lv_erjigongwei)).getAdapter().getCount());
		pick(R.id.lv_erjigongwei, "第一中学党委");
	}

	@Test
	public void aLoginRequestTheServerFailsLeavesTheUserOnTheLoginPage() {
		// A path the server fails: the app shows 没有可用网络, stores no id and keeps the login panel.
		dateConfig.login_ = "/login-unavailable";
		fill("市直机关工委", "市财政局机关党委", "110101199001011234");
		WoFragmentTest.tasksDone();
		assertTrue(toasted("没有可用网络"));
		assertEquals("", dateConfig.getid(app()));
		assertTrue(view(R.id.ll_wo_login).isShown());
	}

	@Test
	public void unionsMustBeChosenBeforeTheIdNumberIsChecked() {
		loginPage();
		// The unions are checked in order before the ID number: first level, then second level.
		view(R.id.wo_btn_login_submmit).performClick();
		assertTrue(toasted("请选择一级工委"));
		view(R.id.wo_et_login_yhm).performClick();
		pick(R.id.lv_yijigongwei, "市直机关工委");
		view(R.id.wo_btn_login_submmit).performClick();
		assertTrue(toasted("请选择二级工委"));
	}

	@Test
	public void malformedIdNumberIsRefusedBeforeAnyRequest() {
		// A 17-digit number is refused on the device.
		fill("市直机关工委", "市财政局机关党委", "11010119900101123");
		assertTrue(toasted("身份证号错误"));
	}

	@Test
	public void fifteenDigitIdNumberReachesTheServerWhichRefusesAMismatch() {
		fill("市直机关工委", "市财政局机关党委", "110101900101123");
		// Fifteen digits pass the local check, and the server answers 身份信息不匹配. settle leaves time
		// for any late storing of an id to show.
		until(() -> toasted("身份信息不匹配"));
		settle();
		assertEquals("", dateConfig.getid(app()));
		assertTrue(view(R.id.ll_wo_login).isShown());
	}
}
