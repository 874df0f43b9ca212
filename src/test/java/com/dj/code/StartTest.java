package com.dj.code;

import android.content.Intent;

import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

	@Test
	public void firstStartGetsAVisitorKeyThenGuidesToTheThreeTabs() {
		open(Welcome.class);
		Intent guide = started();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertFalse(new User_date(app()).getAPIkey().isEmpty());

		open(GuideActivity.class).findViewById(R.id.guide_start).performClick();
		Intent main = started();
		assertEquals(ShouYe.class.getName(), main.getComponent().getClassName());
		String tabs = text(open(ShouYe.class, main));
		assertTrue(tabs, tabs.contains("首页") && tabs.contains("通知") && tabs.contains("我的"));
	}

	@Test
	public void laterStartsGoStraightToTheMainScreen() {
		app().getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
		open(Welcome.class);
		assertEquals(ShouYe.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aFailedVisitorKeyRequestStillLeavesTheSplash() {
		String all = dateConfig.URL_All;
		dateConfig.URL_All = "http://127.0.0.1:1/api/v1"; // nothing listens there
		try {
			open(Welcome.class);
			assertEquals(GuideActivity.class.getName(), started().getComponent().getClassName());
			assertTrue(new User_date(app()).getAPIkey().isEmpty());
		} finally {
			dateConfig.URL_All = all;
		}
	}

	@Test
	public void theMainScreenUnregistersItsMessageReceiverWhenDestroyed() {
		Robolectric.buildActivity(ShouYe.class).setup().destroy();
		for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
			assertFalse(receiver.broadcastReceiver instanceof ShouYe.MessageReceiver);
		}
	}
}
