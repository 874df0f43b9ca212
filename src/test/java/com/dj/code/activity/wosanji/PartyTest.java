package com.dj.code.activity.wosanji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.AppTest;

/** Helpers of the party-management tests. */
public abstract class PartyTest extends AppTest {

	/** Waits for the shown row of a list that has a line of text; returns it. */
	protected static View row(final ListView list, final String text) {
		final View[] hit = new View[1];
		until(() -> {
			for (int i = 0; i < list.getChildCount() && hit[0] == null; i++)
				if (("\n" + text(list.getChildAt(i))).contains("\n" + text + "\n")) hit[0] = list.getChildAt(i);
			return hit[0] != null;
		});
		return hit[0];
	}

	/** Clicks a list's row as a tap does. */
	protected static void click(ListView list, View row) {
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The text of every shown TextView in a view. */
	protected static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
