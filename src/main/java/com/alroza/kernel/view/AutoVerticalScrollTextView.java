/*
 * The inherited TextSwitcher swaps the two TextViews that makeView produces. next() only installs
 * fresh slide animations, and the following setText plays them, so next() must come before each
 * setText that should scroll.
 */
package com.alroza.kernel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 公告：竖直滚动的单行文字。next() 之后的 setText 让新的一行从下往上滚入
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long DURATION = 500;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the factory in the constructor gives the switcher its two child views before any
        // setText.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // Filling the parent makes a relative translation of 1.0 equal to the full switcher
        // height.
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    /**
     * 下一条：旧的一行向上滚出，新的一行从下面滚入
     */
    public void next() {
        // Offsets are fractions of the view's own height. For a 40 px line, the new text starts 40
        // px below and the old text ends 40 px above, both over DURATION.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(DURATION);
        return a;
    }
}
