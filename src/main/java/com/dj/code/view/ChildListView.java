/*
 * Only passes context and attributes to Sleep_NonScrollListView, so it adds no behaviour and can
 * be inflated from XML layouts.
 */
package com.dj.code.view;

import android.content.Context;
import android.util.AttributeSet;

import lin.jiu.zz.lin_library.view.Sleep_NonScrollListView;

/**
 * 放在 ScrollView 里的 ListView：所有条目完全展开，测量沿用 Sleep_NonScrollListView
 */
public class ChildListView extends Sleep_NonScrollListView {

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
