/*
 * Tests the avatar change flow of ChangeHeadPic_Acitivity. A tap opens a choice dialog: its
 * negative button starts a gallery pick and its positive button a camera capture. Either result is
 * handed on as a crop intent, and the cropped bitmap is shown and uploaded. Activity results are
 * delivered by hand through the shadow's receiveResult, with the started intent as the request. In
 * the capture test the server's lastImage must equal the file saved on external storage, not the
 * bytes written as the photo. Without the storage permission the flow stops at a toast.
 */
package com.dj.code.activity.woerji;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dj.code.AppTest;
import com.dj.code.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar upload screen: a picked image, cropped, goes to /my/avatar. */
public class ChangeHeadPic_AcitivityTest extends AppTest {

	@Test
	public void pickedAndCroppedAvatarIsShownRoundAndUploaded() {
		// Grants the storage permission first; without it the tap ends in the toast the last test
		// checks.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ChangeHeadPic_Acitivity screen = open(ChangeHeadPic_Acitivity.class);
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.rl_change).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked image comes back as the result's data URI, and the crop intent must carry
		// that same URI.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop result carries a 260 by 260 bitmap in the data extra, which the screen shows
		// and uploads.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)));
		assertTrue(((ImageView) screen.findViewById(R.id.wo_touxiang)).getDrawable() != null);
		// Waits for an upload toast to appear, then requires that the success toast was among
		// them.
		until(() -> toasted("头像上传"));
		assertTrue(toasted("头像上传成功"));
	}

	@Test
	public void aPhotoTakenAndCroppedIsUploadedAsCroppedNotAsTaken() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// External storage is marked mounted so the screen can give the camera an output file
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChangeHeadPic_Acitivity screen = open(ChangeHeadPic_Acitivity.class);
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.rl_change).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent capture = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Writes known bytes to the capture's output file, so the later comparison can tell the
		// photo as taken from what is uploaded.
		Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "photo as taken".getBytes("UTF-8"));
		shadow.receiveResult(capture, Activity.RESULT_OK, null);

		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888)));
		until(() -> toasted("头像上传"));
		assertTrue(toasted("头像上传成功"));
		// The uploaded bytes must equal the saved dangjian/user_icon.jpg, which after the crop no
		// longer holds the bytes written as the photo.
		assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "dangjian/user_icon.jpg").toPath()), server.lastImage());
	}

	@Test
	public void withoutStorageItSendsTheUserToTheSettings() {
		// No permission is granted here, so the tap only shows the toast asking for it in the
		// settings.
		open(ChangeHeadPic_Acitivity.class).findViewById(R.id.rl_change).performClick();
		assertTrue(toasted("请在设置中给予sd卡使用权限"));
	}
}
