/*
 * Builds a loading dialog entirely in code, with no title bar: a centred vertical layout with a
 * spinner and the message text below it. Touches outside the dialog do not dismiss it.
 */
package com.dj.code.activity.shouye;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框：转圈和提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message) {
		super(context);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels. At density 2.0 this gives 32 px of padding on each side, and
		// half of that, 16 px, above the text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(message);
		tv.setPadding(0, pad / 2, 0, 0);
		layout.addView(tv);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
