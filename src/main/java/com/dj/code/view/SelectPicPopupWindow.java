/*
 * A full-width bottom popup that wraps its content height and slides with main_menu_animstyle.
 * Clicks on all three fx_ll items go to the one listener, which must tell them apart by view id.
 */
package com.dj.code.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dj.code.R;

/**
 * 底部分享弹窗：朋友圈（fx_ll_01）、好友（fx_ll_02）、收藏（fx_ll_03），点击交给 itemsOnClick
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        view.findViewById(R.id.fx_ll_01).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.fx_ll_02).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.fx_ll_03).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Being focusable and outside-touchable with a background set lets a touch outside the
        // popup or the Back key dismiss it. The transparent ColorDrawable supplies that background
        // without drawing anything visible.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.main_menu_animstyle);
    }
}
