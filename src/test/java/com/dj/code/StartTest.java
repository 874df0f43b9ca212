/*
 * Drives the splash screen Welcome down each of its start paths and checks which screen it starts
 * next, read from the intent started() returns. On a first start a visitor key lands in User_date
 * and GuideActivity follows, whose start button leads to ShouYe with its three tabs. A stored
 * isFirstRun of false skips the guide, and a server that is down still reaches the guide, with the
 * key left empty. The last test checks that a destroyed ShouYe leaves no MessageReceiver
 * registered with the application.
 */
package com.dj.code;

import android.content.Context;
import android.content.Intent;

import com.dj.code.activity.user.User_date;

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
		// The visitor key is read back through a fresh User_date, so it must have been stored, not
		// only held by Welcome.
		assertFalse(new User_date(app()).getAPIkey().isEmpty());

		open(GuideActivity.class).findViewById(R.id.guide_start).performClick();
		Intent main = started();
		assertEquals(ShouYe.class.getName(), main.getComponent().getClassName());
		String tabs = text(open(ShouYe.class, main));
		assertTrue(tabs, tabs.contains("首页") && tabs.contains("通知") && tabs.contains("我的"));
	}

	@Test
	public void laterStartsGoStraightToTheMainScreen() {
		// commit() writes synchronously, so the flag is stored before Welcome is opened and reads
		// it.
		app().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
		open(Welcome.class);
		assertEquals(ShouYe.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aFailedVisitorKeyRequestStillLeavesTheSplash() {
		serverDown(true);
		open(Welcome.class);
		assertEquals(GuideActivity.class.getName(), started().getComponent().getClassName());
		// The start path must not wait on the key request: with the request failing, the guide
		// still starts and the key stays empty.
		assertTrue(new User_date(app()).getAPIkey().isEmpty());
	}

	@Test
	public void theMainScreenUnregistersItsMessageReceiverWhenDestroyed() {
		Robolectric.buildActivity(ShouYe.class).setup().destroy();
		// Every receiver still registered with the application is checked, so one left behind by
		// the destroyed screen fails the test.
		for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
			assertFalse(receiver.broadcastReceiver instanceof ShouYe.MessageReceiver);
		}
	}
}
