/*
 * Tests the honour room: RongYuShi_Activity lists the organisations, and RongYuShi_Item_Activity
 * lists one organisation's honour articles. Each tap is traced to the intent it starts, checking
 * the org_num, org_name and wzid extras. Both screens are opened with a visitor key already
 * fetched, except in the test that stores an unknown one. The article-list helpers come from
 * ColumnListTest, and organisations plays the role of ColumnListTest.rows for the room's own list.
 */
package com.dj.code.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.user.User_date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The honour room (RongYuShi_Activity) and one organisation's honours (RongYuShi_Item_Activity). */
public class HonourRoomTest extends AppTest {

	private static String organisations(RongYuShi_Activity room, int n) {
		ListView list = (ListView) room.findViewById(R.id.rys_list);
		// Waits for both the item count and the laid-out children to reach n, so getChildAt(i) is
		// valid for every i read below.
		until(() -> list.getCount() == n && list.getChildCount() == n);
		String names = "";
		for (int i = 0; i < n; i++) {
			names += ((TextView) list.getChildAt(i).findViewById(R.id.tv_item_rys)).getText() + ";";
		}
		return names;
	}

	@Test
	public void honourRoomListsTheOrganisationsAndOneOpensItsHonours() {
		visitorKey();
		RongYuShi_Activity room = ColumnListTest.column(RongYuShi_Activity.class, "honors", "荣誉室");
		assertTrue(text(room).contains("荣誉室"));
		assertEquals("财政局第一党支部;第一中学党支部;", organisations(room, 2));
		ListView list = (ListView) room.findViewById(R.id.rys_list);
		// Position 1 is the second organisation, which must start its honours with org_num 2001.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent honours = started();
		assertEquals(RongYuShi_Item_Activity.class.getName(), honours.getComponent().getClassName());
		assertEquals("2001", honours.getStringExtra("org_num"));
		assertEquals("第一中学党支部", honours.getStringExtra("org_name"));
	}

	@Test
	public void anOrganisationsHonoursListItsArticlesAndOneOpens() {
		visitorKey();
		RongYuShi_Item_Activity honours = open(RongYuShi_Item_Activity.class,
				new Intent().putExtra("org_num", "1001").putExtra("org_name", "财政局第一党支部"));
		// The honour list uses the same row layout as a column list, so ColumnListTest.rows can
		// read it.
		assertEquals("财政局第一党支部荣获先进基层党组织;", ColumnListTest.rows(ColumnListTest.list(honours, R.id.rys_item_list), 1));
		assertTrue(text(honours).contains("财政局第一党支部"));
		Intent article = ColumnListTest.openRow(ColumnListTest.list(honours, R.id.rys_item_list), 0);
		assertEquals(Html_Activity.class.getName(), article.getComponent().getClassName());
		assertEquals("a11", article.getStringExtra("wzid"));
		assertEquals("财政局第一党支部荣获先进基层党组织", article.getStringExtra("erjiname"));
	}

	@Test
	public void pullsWhileOfflineEndTheirSpinners() {
		visitorKey();
		RongYuShi_Activity room = ColumnListTest.column(RongYuShi_Activity.class, "honors", "荣誉室");
		organisations(room, 2);
		ColumnListTest.pullsEndOffline(room, R.id.rys_list);
		onWifi();
		RongYuShi_Item_Activity honours = open(RongYuShi_Item_Activity.class,
				new Intent().putExtra("org_num", "1001").putExtra("org_name", "财政局第一党支部"));
		ColumnListTest.rows(ColumnListTest.list(honours, R.id.rys_item_list), 1);
		ColumnListTest.pullsEndOffline(honours, R.id.rys_item_list);
	}

	@Test
	public void anUnknownVisitorKeyShowsNoDataWhileItIsRenewedAndRefreshThenLoads() {
		new User_date(app()).setAPIkey("v0", "no-such-key", "0");
		RongYuShi_Activity room = ColumnListTest.column(RongYuShi_Activity.class, "honors", "荣誉室");
		// With an unknown key the room first shows its no-data view. The test waits until the key
		// has been renewed as well, so the refresh below runs with the new key.
		until(() -> room.findViewById(R.id.ll_wushuju).isShown() && !"no-such-key".equals(new User_date(app()).getAPIkey()));
		room.findViewById(R.id.wsj_tv_shuaixin).performClick();
		assertEquals("财政局第一党支部;第一中学党支部;", organisations(room, 2));
		// After a successful refresh, the no-data view must be hidden again.
		assertFalse(room.findViewById(R.id.ll_wushuju).isShown());
	}
}
