/*
 * Tests joining an organisation by scanning its QR code. Each frame is built with ZXing as an NV21
 * camera preview and handed to CaptureActivity through Robolectric's ShadowCamera. The scanner
 * must start jieguoActivity with the decoded text as result, and the test reads the server's
 * answer from the popup that screen shows. The scanner and result fields are filled by scan, so
 * the tests can then check which screen is finishing. Other tests cover a frame without a code and
 * a refused camera permission.
 */
package com.dj.code.activity.decoding;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning an organisation's QR code to join it. */
public class ScanTest extends AppTest {
	private CaptureActivity scanner;
	private jieguoActivity result;

	/** A 640x480 NV21 preview frame, Y plane first, white with text as a QR code in it (none for null). */
	private static byte[] frame(String text) throws Exception {
		// An NV21 frame is a full-size Y plane, 640 × 480 = 307200 bytes, followed by a chroma
		// plane of half that size, 460800 bytes in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 235 and 16 are the top and bottom of the video-range luma scale, so the frame starts
		// white and dark modules are drawn at 16.
		Arrays.fill(nv21, (byte) 235);
		// For null, a 1×1 matrix stands in for the code, and the inner loop's text != null
		// condition stops any module from being drawn.
		BitMatrix qr = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth() && text != null; x++)
				if (qr.get(x, y)) nv21[(y + 90) * 640 + x + 170] = 16;
		return nv21;
	}

	/** Points the camera at a code and waits for the server's answer in the result popup. */
	private TextView scan(String code) throws Exception {
		// The permission is granted before the scanner opens, so it starts the camera instead of
		// asking for it.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		scanner = open(CaptureActivity.class);
		Shadow.<ShadowCamera>extract(scanner.camera).invokePreviewCallback(frame(code));
		Intent found = started();
		assertEquals(code, found.getStringExtra("result"));
		// The popup current before the result screen opens is captured, so the wait below can only
		// end on a new popup.
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		result = open(jieguoActivity.class, found);
		until(() -> shadowOf(app()).getLatestPopupWindow() != before);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.tv_tishi);
	}

	private String button() {
		return ((TextView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button1)).getText().toString();
	}

	@Test
	public void scannedCodeJoinsTheOrganisation() throws Exception {
		visitorKey();
		// A user id of -100 is the login the article tests call activated by invite code only.
		// Here that is enough to join.
		loggedIn("-100");
		open(ShouYe.class).findViewById(R.id.iv_right).performClick();
		assertEquals(CaptureActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("已加入第一中学党支部", scan("JOIN-2001").getText().toString());
		assertEquals("知道啦", button());
		assertTrue(scanner.isFinishing());
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button1).performClick();
		assertTrue(result.isFinishing());

		// Scanning the same code again must be refused, because the user is already in the
		// organisation.
		assertEquals("二维码已被使用，该用户已在组织中", scan("JOIN-2001").getText().toString());
	}

	@Test
	public void expiredAndUnknownCodesAreRefusedAndOnlyAnUnknownOneKeepsTheScanner() throws Exception {
		visitorKey();
		assertEquals("二维码已过期", scan("JOIN-EXPIRED").getText().toString());
		assertEquals("知道啦", button());
		assertTrue(scanner.isFinishing());

		// Only an unrecognised code offers a retry and leaves the scanner open. An expired code
		// closes it.
		assertEquals("无法识别的二维码", scan("HELLO").getText().toString());
		assertEquals("重试", button());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void frameWithoutACodeKeepsScanning() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		scanner = open(CaptureActivity.class);
		Shadow.<ShadowCamera>extract(scanner.camera).invokePreviewCallback(frame(null));
		// After the frame is handled, nothing must have been started and the scanner must still be
		// running.
		settle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void scannerAsksForTheCameraAndClosesWhenRefused() {
		scanner = open(CaptureActivity.class);
		assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
		// The permission answer is delivered by calling the callback directly with request code 1.
		scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(scanner.isFinishing());
	}
}
