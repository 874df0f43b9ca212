/*
 * Tests the online-members list. icon reads which drawable resource a row's online marker was
 * created from, through Robolectric's shadow of its background. Each test checks named rows for
 * the online or offline image.
 */
package com.dj.code.activity.wosanji;

import android.view.View;
import android.widget.ListView;

import com.dj.code.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Members online, marked by the server's current batch. */
public class ZXZTTest extends PartyTest {

	private static int icon(View row) {
		// getCreatedFromResId gives the resource id the drawable came from, so the checks compare
		// resource ids, not pixels.
		return shadowOf(row.findViewById(R.id.iv_is_online).getBackground()).getCreatedFromResId();
	}

	@Test
	public void membersOfTheCurrentBatchShowOnlineTheOthersOffline() {
		visitorKey();
		ZXZT_Activity online = open(ZXZT_Activity.class);
		ListView list = (ListView) online.findViewById(R.id.zxzt_list);
		assertEquals(R.mipmap.online, icon(row(list, "zhangsan")));
		assertEquals(R.mipmap.offline, icon(row(list, "wangwu")));
	}

	@Test
	public void afterAFirstLoadThatFailedAPullToRefreshMarksTheMembers() {
		visitorKey();
		// While the first load fails, the rows can get their marks only from the onRefresh made
		// after serverDown(false).
		serverDown(true);
		ZXZT_Activity online = open(ZXZT_Activity.class);
		settle();
		serverDown(false);
		online.onRefresh();
		ListView list = (ListView) online.findViewById(R.id.zxzt_list);
		assertEquals(R.mipmap.online, icon(row(list, "zhangsan")));
	}
}
