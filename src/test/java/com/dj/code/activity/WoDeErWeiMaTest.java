/*
 * From the my tab of a user logged in as u1005, the QR-code entry starts WoDeErWeiMa with the
 * user's name as true_name. The screen shows that name and draws a bitmap, which ZXing decodes to
 * "user:u1005".
 */
package com.dj.code.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.fragment.yiji.WoFragmentTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My QR code. */
public class WoDeErWeiMaTest extends AppTest {

	@Test
	public void myQrCodeShowsMyNameAndACodeOfMyId() throws Exception {
		loggedIn("u1005");
		WoFragment wo = WoFragmentTest.myTab();
		// The nickname shows once the profile has loaded, which is when the tab can pass the name
		// on.
		until(() -> ((TextView) wo.getView().findViewById(R.id.wo_tv_nickname)).getText().toString().equals("孙七"));
		wo.getView().findViewById(R.id.wdewm).performClick();
		Intent intent = started();
		assertEquals("孙七", intent.getStringExtra("true_name"));

		WoDeErWeiMa screen = open(WoDeErWeiMa.class, intent);
		assertEquals("孙七", ((TextView) screen.findViewById(R.id.mingiz)).getText().toString());
		ImageView code = screen.findViewById(R.id.erweima);
		until(() -> code.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied into one row-major array, which RGBLuminanceSource
		// expects. HybridBinarizer then turns the pixels into black and white for QRCodeReader.
		// decode throws if it finds no code, which fails the test.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		assertEquals("user:u1005", text);
	}
}
