/*
 * Checks the system settings screen: it shows the app version, its on/off switch keeps a new state
 * when the screen is opened again, and the feedback row starts Yjfk_Activity.
 */
package com.dj.code.activity.user;

import android.widget.ToggleButton;

import com.dj.code.AppTest;
import com.dj.code.R;
import com.dj.code.activity.woerji.Yjfk_Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** System settings (the update check from its version row is in shengji.VersionCheckTest). */
public class SystemSettingsTest extends AppTest {

	@Test
	public void settingsShowTheVersionKeepTheSwitchAndOpenFeedback() {
		XiTongSheZhi_activity settings = open(XiTongSheZhi_activity.class);
		assertTrue(text(settings).contains("1.0"));

		ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.tb_open_close);
		boolean was = toggle.isChecked();
		toggle.performClick();
		// A freshly opened second screen shows the opposite state, so the switch is stored and not
		// only held by the first view.
		assertNotEquals(was, ((ToggleButton) open(XiTongSheZhi_activity.class).findViewById(R.id.tb_open_close)).isChecked());

		settings.findViewById(R.id.ll_yjfk).performClick();
		assertEquals(Yjfk_Activity.class.getName(), started().getComponent().getClassName());
	}
}
