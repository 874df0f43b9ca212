/*
 * Tests the screen that fetches the enrolment QR code image for an organisation's position. member
 * picks the organisation row, checks that the position block appears, and taps the member
 * position, which starts the fetch. shown finds which address a view's image came from by
 * comparing its bitmap with the bitmaps in the image loader's memory cache. The tests cover a code
 * shown with the expected address prefix, a failed fetch and a refused request.
 */
package com.dj.code.activity.wosanji;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dj.code.R;
import com.dj.code.config.dateConfig;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The enrolment QR code of an organisation's position. */
public class SBDYTest extends PartyTest {

	/** The address of the downloaded image a view shows, null while it shows none. */
	private static String shown(ImageView view) {
		// Any drawable that is not a BitmapDrawable, including none at all, gives null.
		if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		for (String key : cache.keys())
			if (cache.get(key) == ((BitmapDrawable) view.getDrawable()).getBitmap()) return key;
		return null;
	}

	private static SBDY_Activity member(SBDY_Activity enrol) {
		ListView orgs = (ListView) enrol.findViewById(R.id.list_orgs);
		click(orgs, row(orgs, "财政局第一党支部"));
		assertEquals(View.VISIBLE, enrol.findViewById(R.id.ll_position).getVisibility());
		enrol.findViewById(R.id.tv_member).performClick();
		return enrol;
	}

	@Test
	public void aPositionOfAnOrganisationGetsItsQrCode() {
		loggedIn("u1002");
		visitorKey();
		SBDY_Activity enrol = member(open(SBDY_Activity.class));
		final ImageView qr = (ImageView) enrol.findViewById(R.id.pic_ewm);
		// Waits for both conditions together: the info text hidden and a cached image on the view.
		until(() -> enrol.findViewById(R.id.tv_ewm_info).getVisibility() == View.GONE && shown(qr) != null);
		String image = shown(qr);
		assertTrue(image, image.startsWith(dateConfig.URL_All + "/qrcode/qrcode.png?data=JOIN-"));
	}

	@Test
	public void aCodeThatCannotBeFetchedIsReported() {
		loggedIn("u1002");
		SBDY_Activity enrol = open(SBDY_Activity.class);
		// The row is awaited before serverDown(true), so the organisation list has loaded and only
		// the code fetch runs with the server down.
		row((ListView) enrol.findViewById(R.id.list_orgs), "财政局第一党支部");
		serverDown(true);
		member(enrol);
		until(() -> toasted("服务器错误"));
		assertEquals(View.VISIBLE, enrol.findViewById(R.id.tv_ewm_info).getVisibility());
	}

	@Test
	public void withoutAKeyTheServerRefusesTheCode() {
		loggedIn("u1002");
		// This test calls no visitorKey. The code request is refused with 请重新登录, and the info text
		// stays visible.
		SBDY_Activity enrol = member(open(SBDY_Activity.class));
		until(() -> toasted("请重新登录"));
		assertEquals(View.VISIBLE, enrol.findViewById(R.id.tv_ewm_info).getVisibility());
	}
}
