/*
 * Tests the screen listing a logged-in user's publications. A tap opens fabuxiangxi for one marked
 * "未通过" and Html_Activity for one marked "通过", with the article id in wzid. openPublication finds
 * the row by its title across the whole adapter and checks its review label before tapping it. A
 * separate test checks that pulls end while offline.
 */
package com.dj.code.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.wosanji.fabuxiangxi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My publications; an unreviewed one opens fabuxiangxi, a reviewed one the article page. */
public class MyPublicationsTest extends AppTest {

	/** Opens my publications as WoFragment does, taps the row titled title and returns the screen started. */
	private static Intent openPublication(String title, String review) {
		// mess_flag "unread" is the extra the test's own comment says WoFragment passes.
		Wo_is_fabu_Mess_Activity screen = open(Wo_is_fabu_Mess_Activity.class, new Intent().putExtra("mess_flag", "unread"));
		ListView list = (ListView) screen.findViewById(R.id.mess_list);
		until(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no convertView builds a new row for any adapter position, so a
			// publication below the visible part of the list is found too.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_items_title)).getText().toString().equals(title)) {
				assertEquals(review, ((TextView) row.findViewById(R.id.huiyitt)).getText().toString());
				list.performItemClick(row, i, i);
				return started();
			}
		}
		// Reached only when no row in the adapter carries the title.
		throw new AssertionError(title + " not listed");
	}

	@Test
	public void unreviewedPublicationIsMarkedAndOpensItsDetailScreen() {
		loggedIn("u1001");
		Intent next = openPublication("学习心得（待审核）", "未通过");
		assertEquals(fabuxiangxi.class.getName(), next.getComponent().getClassName());
		assertEquals("a13", next.getStringExtra("wzid"));
	}

	@Test
	public void pullsWhileOfflineEndTheirSpinners() {
		loggedIn("u1001");
		Wo_is_fabu_Mess_Activity screen = open(Wo_is_fabu_Mess_Activity.class, new Intent().putExtra("mess_flag", "unread"));
		until(() -> ((ListView) screen.findViewById(R.id.mess_list)).getAdapter().getCount() > 0);
		ColumnListTest.pullsEndOffline(screen, R.id.mess_list);
	}

	@Test
	public void reviewedPublicationOpensTheArticlePage() {
		loggedIn("u1005");
		Intent next = openPublication("我的入党初心", "通过");
		assertEquals(Html_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("a9", next.getStringExtra("wzid"));
	}
}
