package com.dj.code;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the app runs under Robolectric against the stand-in server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The stand-in server the tests started (null where dj.urlroot names another). */
	protected static standin.StandInServer server;

	static {
		if (System.getProperty("dj.urlroot") == null) {
			try {
				server = standin.StandInServer.start(0);
				System.setProperty("dj.urlroot", server.url());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The host is a device on Wi-Fi (Robolectric's default network has no type name, which the update check reads). */
	@Before
	public void onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until done holds, while the app's background threads talk to the server. */
	protected static void until(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 600);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Gives the app's loads a few seconds to land. */
	protected static void settle() {
		final long end = System.currentTimeMillis() + 1500;
		until(() -> System.currentTimeMillis() > end);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** The next screen the app started, waiting for it. */
	protected static Intent started() {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in as the app does once the server accepted an ID number: the user's _id under "userid". */
	protected static void loggedIn(String userId) {
		new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app(), "userid", Arrays.asList(userId));
	}

	protected static boolean toasted(String text) {
		return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().contains(text);
	}

	/** The text of every shown TextView of a screen. */
	protected static String text(Activity screen) {
		StringBuilder all = new StringBuilder();
		collect(screen.getWindow().getDecorView(), all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** Fetches the visitor key as the app does at start (Welcome), for the screens that send apikey. */
	protected static void visitorKey() {
		final User_date user = new User_date(app());
		user.pt_APIkey(new User_date.user_hd() {
			@Override
			public void ok() {
			}

			@Override
			public void no() {
			}
		}, "0");
		until(() -> user.getAPIkey().length() > 0);
	}

	/** Every test starts with the app talking to its server. */
	@Before
	public void serverUp() {
		serverDown(false);
	}

	/** Points the app's calls at a closed port (down) or back at the server, as when the server cannot be reached. */
	protected static void serverDown(boolean down) {
		dateConfig.URL_All = (down ? "http://127.0.0.1:1" : dateConfig.URLRoot) + dateConfig.UFO;
	}
}
