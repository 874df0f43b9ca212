/*
 * Abstract BaseAdapter base giving each adapter instance its own zz_ helper, plus a shared text
 * size of 14 for small text.
 */
package com.dj.code.adapter;

import android.widget.BaseAdapter;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * 列表适配器父类：屏幕大小辅助类和平板小尺寸文字
 */
public abstract class F_BaseAdapter extends BaseAdapter {

    public ZhangZhen_ zz_ = new ZhangZhen_Impl(); // 屏幕大小辅助类

    /**
     * public static and not final, so a change made anywhere affects every adapter that reads it.
     */
    public static int PD_ER_TV_SIZE = 14; // 小尺寸 文字
}
