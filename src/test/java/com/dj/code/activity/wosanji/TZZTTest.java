/*
 * Tests the sent-notices status list. Tapping a notice starts its detail screen with wzid and
 * erjiname extras. Loading more after the last notice toasts 没有更多数据了 and leaves the count as it
 * was, and a failed load-more removes the footer.
 */
package com.dj.code.activity.wosanji;

import android.content.Intent;
import android.widget.ListView;

import com.dj.code.R;

import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Status of the notices sent, and a notice's status detail. */
public class TZZTTest extends PartyTest {

	private static final String NOTICE = "关于召开五月支部党员大会的通知";

	@Test
	public void aSentNoticeOpensItsStatusDetail() {
		visitorKey();
		TZZT_Activity status = open(TZZT_Activity.class);
		ListView list = (ListView) status.findViewById(R.id.list);
		// row waits for the notice to be laid out, and click passes its real position and adapter
		// item id.
		click(list, row(list, NOTICE));
		Intent detail = started();
		assertEquals(TZZT_XiangXi_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a1", detail.getStringExtra("wzid"));
		assertEquals(NOTICE, detail.getStringExtra("erjiname"));
		assertTrue(text(open(TZZT_XiangXi_Activity.class, detail)).contains("通知详情"));
	}

	@Test
	public void loadingMoreAfterTheLastNoticeSaysThereIsNoMore() {
		visitorKey();
		TZZT_Activity status = open(TZZT_Activity.class);
		ListView list = (ListView) status.findViewById(R.id.list);
		row(list, NOTICE);
		// The count is taken after the first page is in, so an unchanged count after onLoad means
		// nothing was appended.
		int shown = list.getAdapter().getCount();
		status.onLoad();
		until(() -> toasted("没有更多数据了"));
		assertEquals(shown, list.getAdapter().getCount());
	}

	@Test
	public void aLoadMoreThatFailsTakesItsFooterDown() {
		visitorKey();
		TZZT_Activity status = open(TZZT_Activity.class);
		ListView list = (ListView) status.findViewById(R.id.list);
		row(list, NOTICE);
		serverDown(true);
		((UD_RefreshLayout) status.findViewById(R.id.swipe_container)).setLoading(true);
		status.onLoad();
		until(() -> list.getFooterViewsCount() == 0);
	}
}
