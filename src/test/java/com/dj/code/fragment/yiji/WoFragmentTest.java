/*
 * Tests the 我的 tab: profile and counters, the login fallback, avatar choice from the gallery and
 * the camera, logout, and the double-back exit. myTab opens the main screen, taps the tab once the
 * banner carousel is cycling, and waits for the static WoFragment.instance to belong to that
 * activity and be resumed. holdTasks and tasksDone work through AsyncTask's serial executor, where
 * a queued task runs only after every task queued before it. pressBackBeforeExit installs a
 * SecurityManager for one back press, so ShouYe's System.exit(0) becomes an exception the test can
 * check.
 */
package com.dj.code.fragment.yiji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.lunhuantu.CycleViewPager;
import com.dj.code.activity.shouye.CustomRadioGroup;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.utils.check_header_pic.PreviewActivity;
import com.dj.code.utils.check_header_pic.SDPathUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab. */
public class WoFragmentTest extends AppTest {

	/** Opens the main screen and, once its home page shows the banner, taps its 我的 tab. */
	public static WoFragment myTab() {
		ShouYe main = open(ShouYe.class);
		tapMyTab(main);
		// WoFragment.instance is static, so the check on its activity ties it to this main screen,
		// and isResumed waits for it to be active.
		until(() -> WoFragment.instance != null && WoFragment.instance.getActivity() == main && WoFragment.instance.isResumed());
		return WoFragment.instance;
	}

	/** Taps 我的 once the home page's banner is in (a banner load landing with the home page off screen throws). */
	public static void tapMyTab(Activity main) {
		// Looked up through the platform fragment manager, not the support one. It must be a
		// CycleViewPager whose isCycle() is true.
		until(() -> main.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content) instanceof CycleViewPager
				&& ((CycleViewPager) main.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content)).isCycle());
		((CustomRadioGroup) main.findViewById(R.id.home_radioGroup)).getChildAt(2).performClick();
	}

	/** Holds the app's background tasks (AsyncTask runs them one after another) until the latch opens: a slow server. */
	public static CountDownLatch holdTasks() {
		CountDownLatch held = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps every task queued
		// after it from starting until the returned latch counts down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked because a Runnable cannot throw
				// InterruptedException.
				throw new IllegalStateException(e);
			}
		});
		return held;
	}

	/** Waits until the background tasks started so far have run and their results reached the screen. */
	public static void tasksDone() {
		CountDownLatch done = new CountDownLatch(1);
		// Queued last on the serial executor, this task runs only after every earlier one has
		// finished. Idling the main looper then delivers their results to the views.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		until(() -> done.getCount() == 0);
		ShadowLooper.idleMainLooper();
	}

	static TextView tv(WoFragment wo, int id) {
		return wo.getView().findViewById(id);
	}

	static boolean shown(WoFragment wo, int id) {
		return wo.getView().findViewById(id).isShown();
	}

	/** A finger drawn down the view and lifted. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 400, 800};
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, ys[Math.min(i, 2)], 0));
	}

	@Test
	public void myTabShowsProfileAndCountersAndPullReloadsThem() {
		loggedIn("u1005");
		WoFragment wo = myTab();
		TextView name = tv(wo, R.id.wo_tv_nickname);
		until(() -> name.getText().toString().equals("孙七"));
		assertTrue(shown(wo, R.id.ll_wo_xinxi) && !shown(wo, R.id.ll_wo_login));
		String all = text(wo.getActivity());
		for (String s : new String[]{"市直机关工委", "市财政局机关党委", "1条发布", "0条已读", "0条收藏"})
			assertTrue(s + " in " + all, all.contains(s));
		// The regex needs a line with a number from 1 up followed by 条未读, so 0条未读 fails. (?s) lets
		// .* cross newlines.
		assertTrue(all, all.matches("(?s).*\\n[1-9]\\d*条未读\\n.*"));

		// The nickname is cleared first, so the wait below can only pass once the pull has
		// reloaded it.
		name.setText("");
		pullDown(wo.getView().findViewById(R.id.ES_wo_scrollView));
		until(() -> name.getText().toString().equals("孙七"));
	}

	@Test
	public void anIdTheServerNoLongerKnowsFallsBackToTheLoginPanel() {
		// For u9999 the tab must end on the login panel, with the profile block hidden.
		loggedIn("u9999");
		WoFragment wo = myTab();
		until(() -> shown(wo, R.id.ll_wo_login));
		assertTrue(!shown(wo, R.id.ll_wo_xinxi));
	}

	@Test
	public void avatarFromTheGalleryIsPreviewedCroppedAndSaved() throws Exception {
		loggedIn("u1005");
		WoFragment wo = myTab();
		ShadowActivity main = shadowOf(wo.getActivity());
		File picked = new File(app().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// An 800 by 600 PNG written to the cache directory is the image the gallery result
			// points at.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts the .JPEG files before the avatar choice, so the saved crop shows as exactly one
		// more.
		int before = jpegs();

		wo.getView().findViewById(R.id.wo_img_touxiamg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_photo).performClick();
		// The dialog's photo button starts an ACTION_PICK for a result. The test answers it with
		// the file's Uri through receiveResult.
		Intent pick = main.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The gallery result makes the tab start a preview for a result. The test opens
		// PreviewActivity with a copy of that Intent and returns its result to the main activity.
		Intent preview = main.getNextStartedActivityForResult().intent;
		PreviewActivity crop = open(PreviewActivity.class, new Intent(preview));
		crop.findViewById(R.id.preview_ok).performClick();
		assertTrue(crop.isFinishing());
		main.receiveResult(preview, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		assertEquals(before + 1, jpegs());
	}

	private static int jpegs() {
		// Counts names ending in upper-case .JPEG only.
		return new File(SDPathUtils.getCachePath()).list((d, n) -> n.endsWith(".JPEG")).length;
	}

	@Test
	public void avatarFromTheCameraIsPreviewedFromItsOutputFileAndNotWhenNoPhotoWasTaken() {
		loggedIn("u1005");
		// Grants camera and storage permissions before the camera button is used.
		shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		WoFragment wo = myTab();
		ShadowActivity main = shadowOf(wo.getActivity());
		wo.getView().findViewById(R.id.wo_img_touxiamg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera).performClick();
		// A cancelled camera with no data must start no preview and must toast 取消相机.
		main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("a camera left without a photo previews nothing", main.getNextStartedActivityForResult());
		assertTrue(toasted("取消相机"));
		wo.getView().findViewById(R.id.wo_img_touxiamg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera).performClick();
		Intent camera = main.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture Intent must carry an EXTRA_OUTPUT Uri. With RESULT_OK and null data, the
		// preview must be given temp.jpg in the cache path.
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
		main.receiveResult(camera, Activity.RESULT_OK, null);
		Intent preview = main.getNextStartedActivityForResult().intent;
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")), preview.getData());
	}

	/** ShouYe leaves with System.exit(0): the exit is turned into an exception for the test (allowed on JDK 17). */
	@SuppressWarnings("removal")
	private static void pressBackBeforeExit(Activity main) {
		// checkPermission is overridden to allow everything, so only checkExit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The message carries the exit status, so the catch can check that it was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if the back press returned without calling System.exit.
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally, so later tests run without this manager even when an assertion
			// fails.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void loggingOutEndsTheKeysSessionOnTheServerAndRenewsTheKey() {
		visitorKey();
		User_date user = new User_date(app());
		// Keeps the visitor key, so the wait below can tell a renewed key from the old one.
		String key = user.getAPIkey();
		loggedIn("u1005");
		WoFragment wo = myTab();
		until(() -> tv(wo, R.id.wo_tv_nickname).getText().length() > 0);
		wo.getView().findViewById(R.id.wo_btn_login_tuichudenglu).performClick();
		until(() -> toasted("已退出"));
		// Logout must end with a non-empty key that differs from the one kept before login.
		until(() -> user.getAPIkey().length() > 0 && !user.getAPIkey().equals(key));
		assertTrue(shown(wo, R.id.ll_wo_login));
	}

	@Test
	public void logsOutThenADoubleBackWithinTwoSecondsLeaves() {
		loggedIn("u1005");
		WoFragment wo = myTab();
		until(() -> tv(wo, R.id.wo_tv_nickname).getText().length() > 0);
		wo.getView().findViewById(R.id.wo_btn_login_tuichudenglu).performClick();
		assertTrue(shown(wo, R.id.ll_wo_login) && !shown(wo, R.id.ll_wo_xinxi));
		// After logout the stored id read through dateConfig.getid is empty.
		assertEquals("", dateConfig.getid(app()));

		Activity main = wo.getActivity();
		// The first back press only toasts 再按一次 退出程序 and leaves the activity open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(toasted("再按一次 退出程序"));
		assertTrue(!main.isFinishing());
		// Advances the main looper 1.5 seconds, inside the two-second window, so the next back
		// press counts as the second press.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		pressBackBeforeExit(main);
		assertTrue(main.isFinishing());
	}
}
