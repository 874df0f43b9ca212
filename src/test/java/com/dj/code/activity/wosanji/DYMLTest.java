/*
 * Drives the organisation directory screen for a logged-in user and checks its leader, assistant,
 * cadre and member sections. directory logs a user in, opens the screen and waits until the leader
 * field shows the expected name, so each test starts from a loaded screen. The tests then read
 * rows through PartyTest's row and text helpers, and tap a member to check the popup card.
 */
package com.dj.code.activity.wosanji;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member directory of the user's organisations, and a member's card. */
public class DYMLTest extends PartyTest {

	private static DYML_Activity directory(String userId, final String leader) {
		loggedIn(userId);
		final DYML_Activity dir = open(DYML_Activity.class);
		// The wait on the leader name comes first, so the assistant, cadre and member assertions
		// only run after the directory has loaded.
		until(() -> leader.equals(((TextView) dir.findViewById(R.id.tv_leader_name)).getText().toString()));
		return dir;
	}

	@Test
	public void theDirectoryShowsTheOrganisationAndAMemberOpensHisCard() {
		DYML_Activity dir = directory("u1002", "李四");
		assertEquals("赵六", ((TextView) dir.findViewById(R.id.tv_assistant_name)).getText().toString());
		// row is called here only for its wait: the cadre list must come to show that name. Its
		// returned view is dropped.
		row((ListView) dir.findViewById(R.id.lv_cadre), "周八");
		ListView members = (ListView) dir.findViewById(R.id.lv_member);
		click(members, row(members, "孙七"));
		// The member card is a popup window, so its text is read from the application's latest
		// popup rather than from the activity's views.
		String card = text(shadowOf(app()).getLatestPopupWindow().getContentView());
		assertTrue(card, card.contains("13800000005") && card.contains("岗位迁移中") && card.contains("RC1005"));
	}

	@Test
	public void eachOrganisationListsOnlyItsOwnCadresAndMembers() {
		// u1006 is a cadre of 1001 and a member of 2001; the directory shows the last one, 2001
		DYML_Activity dir = directory("u1006", "王五");
		// text() returns "" for any view that is not VISIBLE, so hidden sections add nothing to
		// the strings checked below.
		assertEquals(View.GONE, dir.findViewById(R.id.ll_assistant).getVisibility());
		assertFalse(text(dir.findViewById(R.id.ll_cadre)).contains("周八"));
		String members = text(dir.findViewById(R.id.ll_member));
		assertTrue(members, members.contains("周八") && !members.contains("张三") && !members.contains("孙七"));
	}
}
