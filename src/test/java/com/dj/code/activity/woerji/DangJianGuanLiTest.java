/*
 * Checks the party management entry in the My tab and its six tiles. An admin sees the entry and
 * each tile starts its own screen, a plain user does not see it, a manager in no organisation is
 * refused at the directory tile, and with no permissions loaded the column check passes only for
 * the super account. myTab logs in, opens ShouYe, switches to the third tab, waits for the profile
 * name and settles pending work. tile taps one tile and returns the class name of the screen it
 * started.
 */
package com.dj.code.activity.woerji;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.user.User_date;
import com.dj.code.activity.wosanji.DYML_Activity;
import com.dj.code.activity.wosanji.FBTZ_Activity;
import com.dj.code.activity.wosanji.PartyTest;
import com.dj.code.activity.wosanji.SBDY_Activity;
import com.dj.code.activity.wosanji.TZZT_Activity;
import com.dj.code.activity.wosanji.XTTJ_Activity;
import com.dj.code.activity.wosanji.ZXZT_Activity;
import com.dj.code.config.brainApplication;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 党建管理 entry of the My tab and its six tiles. */
public class DangJianGuanLiTest extends PartyTest {

	/** Opens the My tab as the given user and waits for the profile to show that user's name. */
	private static ShouYe myTab(String userId, final String realname) {
		loggedIn(userId);
		final ShouYe main = open(ShouYe.class);
		((ViewGroup) main.findViewById(R.id.home_radioGroup)).getChildAt(2).performClick();
		until(() -> main.findViewById(R.id.wo_tv_nickname) != null
				&& realname.equals(((TextView) main.findViewById(R.id.wo_tv_nickname)).getText().toString()));
		// Settles the remaining work after the name appears, so the visibility checks that follow
		// read the rows after all loading has run.
		settle();
		return main;
	}

	private static String tile(DangJianGuanLi_activity menu, int tile) {
		menu.findViewById(tile).performClick();
		// Returns the class of the intent started by the tap; each call takes a new started
		// intent, so the tiles can be checked one after another.
		return started().getComponent().getClassName();
	}

	@Test
	public void anAdminSeesPartyManagementAndItsTilesOpenTheirScreens() {
		ShouYe main = myTab("u1002", "李四");
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_djgl).getVisibility());
		main.findViewById(R.id.ll_djgl).performClick();
		Intent entry = started();
		assertEquals(DangJianGuanLi_activity.class.getName(), entry.getComponent().getClassName());

		DangJianGuanLi_activity menu = open(DangJianGuanLi_activity.class, entry);
		menu.findViewById(R.id.ll_fbtz).performClick();
		Intent publish = started();
		assertEquals(FBTZ_Activity.class.getName(), publish.getComponent().getClassName());
		// Started from this menu, the publish screen gets no erjiid extra.
		assertNull(publish.getStringExtra("erjiid"));
		assertEquals(TZZT_Activity.class.getName(), tile(menu, R.id.ll_tzzt));
		assertEquals(ZXZT_Activity.class.getName(), tile(menu, R.id.ll_zxzt));
		assertEquals(SBDY_Activity.class.getName(), tile(menu, R.id.ll_sbdy));
		assertEquals(XTTJ_Activity.class.getName(), tile(menu, R.id.ll_xttj));
		settle(); // the directory tile waits for the user's organisations
		assertEquals(DYML_Activity.class.getName(), tile(menu, R.id.ll_dyml));
	}

	@Test
	public void aPlainUserDoesNotSeePartyManagement() {
		ShouYe main = myTab("u1001", "张三");
		// For a plain user the entry is gone while the contact row stays visible.
		assertEquals(View.GONE, main.findViewById(R.id.ll_djgl).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_lxwm).getVisibility());
	}

	@Test
	public void theDirectoryTileRefusesAManagerInNoOrganisation() {
		loggedIn("u1007");
		// The menu is opened directly, and settling lets the organisation lookup finish before the
		// directory tile is tapped.
		DangJianGuanLi_activity menu = open(DangJianGuanLi_activity.class);
		settle();
		menu.findViewById(R.id.ll_dyml).performClick();
		assertTrue(toasted("您没有组织管理权限"));
		// The refused tap must not start the directory screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void withNoPermissionsLoadedOnlyTheSuperAccountPassesAColumnCheck() {
		loggedIn("u1001");
		((brainApplication) app()).setMsms_qx(new HashMap<>());
		DangJianGuanLi_activity menu = open(DangJianGuanLi_activity.class);
		// Stores a normal account as the logged-in account, and with no permissions it fails the
		// ContentMod#details check on column 1-01.
		new User_date(app()).setUser_Password_flag("zhangsan", "", "1");
		assertFalse(menu.pd_permission.getYiJi("ContentMod#details", "1-01"));
		((brainApplication) app()).setMsms_qx(null); // a fresh install has no cached permissions
		assertFalse(menu.pd_permission.getYiJi("ContentMod#details", "1-01"));
		new User_date(app()).setUser_Password_flag("super", "", "1");
		// Only after the stored account is super does the same check pass, even with no cached
		// permissions.
		assertTrue(menu.pd_permission.getYiJi("ContentMod#details", "1-01"));
	}
}
