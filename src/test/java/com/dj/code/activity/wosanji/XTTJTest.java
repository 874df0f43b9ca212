/*
 * Checks that the statistics screen shows the same three counts the statistics endpoint returns.
 * The test fetches that endpoint itself and compares each data field with its TextView.
 */
package com.dj.code.activity.wosanji;

import android.widget.TextView;

import com.dj.code.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The system statistics, each count in its own field. */
public class XTTJTest extends PartyTest {

	private static String shown(XTTJ_Activity stats, int field) {
		return ((TextView) stats.findViewById(field)).getText().toString();
	}

	@Test
	public void theStatisticsShowTheServersCounts() throws Exception {
		loggedIn("u1002");
		final XTTJ_Activity stats = open(XTTJ_Activity.class);
		// Waits for the user total to be filled before reading the fields.
		until(() -> shown(stats, R.id.count_user_total).length() > 0);
		JSONObject counts;
		// dj.urlroot is a system property giving the server root. The \A delimiter makes Scanner
		// return the whole body as one token.
		try (InputStream in = new URL(System.getProperty("dj.urlroot") + "/api/v1/cms/statistics").openStream()) {
			counts = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
		}
		// Values are compared as strings, so the screen must show each count exactly as the JSON
		// gives it.
		assertEquals(counts.getString("contents_total"), shown(stats, R.id.count_contents_total));
		assertEquals(counts.getString("comments_total"), shown(stats, R.id.count_comments_total));
		assertEquals(counts.getString("user_total"), shown(stats, R.id.count_user_total));
	}
}
