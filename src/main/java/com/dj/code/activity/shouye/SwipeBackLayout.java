/*
 * FrameLayout subclass that adds no behaviour. It has only the attribute-set constructor, which is
 * the one used when inflating from XML.
 */
package com.dj.code.activity.shouye;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右滑关闭的根布局（sy_slidingfinish 的根）；父类只把它填充出来，不挂到窗口上
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
