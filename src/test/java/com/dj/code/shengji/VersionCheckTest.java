/*
 * Tests the update check, run at start and from system settings, and the APK download. installed
 * sets the versionName in Robolectric's package manager, so the app compares 0.9 with the server's
 * 1.0. cmsLv reads the lv of the cached cms_info as a sign that the start check has finished. find
 * searches a view tree depth first for a TextView containing a text, checking a view before its
 * children. updateDialog waits for the latest dialog.
 */
package com.dj.code.shengji;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.user.XiTongSheZhi_activity;
import com.dj.code.config.dateConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check at start (GX_1) and from system settings (Set_GX), and DownloadService. */
public class VersionCheckTest extends AppTest {

	/** The lv of the cached cms_info: the check stores the server's "system" there once it has answered. */
	private static String cmsLv() {
		try {
			// Any failure, such as no cached entry yet, gives "", so callers polling for "1" keep
			// waiting.
			return new Json_Server_Impl().cache_json_get_one_lv(app(), "cms_info");
		} catch (Exception e) {
			return "";
		}
	}

	private static void installed(String versionName) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = versionName;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View hit = find(((ViewGroup) view).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	private static Dialog updateDialog() {
		until(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startWithTheServersVersionShowsNoUpdateDialogAndRefreshesTheColumns() {
		open(ShouYe.class);
		// Waits until the check has cached the server's answer with lv 1. settle then leaves time
		// for a late dialog to appear.
		until(() -> "1".equals(cmsLv()));
		settle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsOfferANewerServerVersionAndDownloadItToTheInstaller() throws Exception {
		installed("0.9");
		// The storage permission is granted here. Without it, the last test expects no download.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		XiTongSheZhi_activity settings = open(XiTongSheZhi_activity.class);
		assertTrue(text(settings).contains("0.9"));

		settings.findViewById(R.id.ll_grsz_yhm).performClick();
		// The settings check creates .dangjian/client on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".dangjian/client").isDirectory());
		View dialog = updateDialog().getWindow().getDecorView();
		assertNotNull(find(dialog, "当前版本为0.9，最新版本为1.0，是否更新？"));
		find(dialog, "确定").performClick();

		// Tapping 确定 starts DownloadService with the URL of the APK under URLRoot.
		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(dateConfig.URLRoot + "/static/app/dangjian.apk", download.getStringExtra("url"));
		// FileProvider keeps the storage roots of the first test that used it; each test has other directories
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// Runs the service directly with flags 0 and start id 1. It saves the APK and starts a
		// view intent carrying the package-archive MIME type.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// PATH1 of a new instance names the saved file. Opening it as a zip and finding the
		// server's entry proves the whole archive was written.
		File apk = new File(new DownloadService().PATH1);
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("stand-in.txt"));
		}
	}

	@Test
	public void settingsCheckWithTheServersVersionSaysItIsTheLatest() {
		open(XiTongSheZhi_activity.class).findViewById(R.id.ll_grsz_yhm).performClick();
		until(() -> toasted("当前已经是最新版本了"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startOffersTheUpdateButWithoutStoragePermissionDownloadsNothing() {
		installed("0.9");
		open(ShouYe.class);
		Dialog dialog = updateDialog();
		assertNotNull(find(dialog.getWindow().getDecorView(), "最新版本为1.0"));
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		settle();
		// Without the storage permission, the app shows this toast, dismisses the dialog and
		// starts no service.
		assertTrue(toasted("需要SD卡读写权限"));
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app()).getNextStartedService());
	}
}
