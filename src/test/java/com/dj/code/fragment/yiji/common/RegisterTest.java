/*
 * Checks the invite-code register page of the 我的 tab and its captcha. registerPage opens the tab,
 * taps tv_dfqyh to switch to the register page, and waits until the captcha holds a loaded bitmap.
 * register types the code and taps the OK button. dateConfig.vailcode_ is shared static state: one
 * test points it at a failing path, and captchaPath restores the value captured when the instance
 * was built.
 */
package com.dj.code.fragment.yiji.common;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.config.dateConfig;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.fragment.yiji.WoFragmentTest;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registering with an invite code on the 注册 page of the 我的 tab. */
public class RegisterTest extends AppTest {
	private WoFragment wo;
	private ImageView captcha;
	private final String captchaPath = dateConfig.vailcode_;

	@After
	public void captchaPath() {
		dateConfig.vailcode_ = captchaPath;
	}

	/** Opens the 注册 page and waits for its captcha. */
	private void registerPage() {
		wo = WoFragmentTest.myTab();
		until(() -> wo.getView().findViewById(R.id.tv_dfqyh) != null);
		wo.getView().findViewById(R.id.tv_dfqyh).performClick();
		// The assignment inside the wait sets the captcha field as a side effect, for later use by
		// the tests.
		until(() -> (captcha = wo.getView().findViewById(R.id.wo_iv_zc_yzm)) != null && captcha.getDrawable() instanceof BitmapDrawable);
	}

	private void register(String code) {
		((TextView) wo.getView().findViewById(R.id.wo_ed_zc_yhm)).setText(code);
		wo.getView().findViewById(R.id.wo_btn_zc_ok).performClick();
	}

	@Test
	public void registersWithAnInviteCodeUnderACaptchaAndOffersTheScanner() {
		registerPage();
		assertTrue(((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() > 0);
		register("YQ2024");
		until(() -> toasted("注册成功"));
		// A successful registration stores the id -100 and the invite code, and shows the scanner
		// icon iv_right on the home screen.
		assertEquals("-100", dateConfig.getid(app()));
		assertEquals("YQ2024", dateConfig.getyqm(app()));
		assertTrue(ShouYe.shouye.findViewById(R.id.iv_right).isShown());
	}

	@Test
	public void tappingTheCaptchaLoadsANewOne() {
		registerPage();
		Drawable first = captcha.getDrawable();
		captcha.performClick();
		// Compares by identity: a new load puts a different Drawable object in place.
		until(() -> captcha.getDrawable() != first);
	}

	@Test
	public void aFailedCaptchaLoadTakesTheLoadingOverlayAway() {
		dateConfig.vailcode_ = "/cms/vailcode-unavailable";
		// The register page is never opened here. The failed load starts with the tab, and once
		// the app's tasks are done the overlay ll_wo_load must be hidden.
		wo = WoFragmentTest.myTab();
		until(() -> wo.getView().findViewById(R.id.wo_iv_zc_yzm) != null);
		WoFragmentTest.tasksDone();
		assertFalse(wo.getView().findViewById(R.id.ll_wo_load).isShown());
	}

	@Test
	public void emptyInviteCodeIsAskedFor() {
		registerPage();
		// A code of only spaces counts as empty.
		register("  ");
		assertTrue(toasted("请输入邀请码"));
	}

	@Test
	public void unknownInviteCodeIsRefusedAndNothingIsStored() {
		registerPage();
		register("YQ0000");
		until(() -> toasted("邀请码无效"));
		assertEquals("", dateConfig.getid(app()));
		// A refused code stores no id and leaves the scanner icon hidden.
		assertFalse(ShouYe.shouye.findViewById(R.id.iv_right).isShown());
	}
}
