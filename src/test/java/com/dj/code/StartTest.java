package com.dj.code;

import android.content.Intent;

import com.dj.code.activity.user.User_date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
