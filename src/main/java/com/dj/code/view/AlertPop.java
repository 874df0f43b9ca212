/*
 * Shows a popup inflated from a layout resource, centred over a view's parent. While the popup is
 * open, the host Activity window is dimmed to 40% opacity, and full opacity is restored when it is
 * dismissed. After showing the popup, initPopuWindow passes the inflated content view and the
 * PopupWindow to the caller's APListener so it can bind controls and dismiss it. The context must
 * be an Activity, because window attributes are read through that cast.
 */
package com.dj.code.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class AlertPop {

    /**
     * The popup is created on the first initPopuWindow call and reused afterwards, so later calls
     * keep the first layout even if they pass another id.
     */
    private PopupWindow popuWindow;
    private View contentView;

    private Context context;

    private int layout;
    private APListener apListener;

    public AlertPop(Context context) {
        this.context = context;
    }

    public void initPopuWindow(View view, int pop_alert, APListener apListener) {

        this.apListener = apListener;

        if (popuWindow == null) {
            contentView = LayoutInflater.from(context).inflate(pop_alert, null);
            popuWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // With a background drawable set, together with outside-touchable and focusable, a touch
        // outside the popup or the back key dismisses it.
        popuWindow.setBackgroundDrawable(cd);

        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        // Dims the whole Activity window, not only the area behind the popup.
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lp);

        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        // Anchored to the given view's parent, with zero offset from the centre.
        popuWindow.showAtLocation((View) view.getParent(), Gravity.CENTER, 0, 0);
        popuWindow.update();


        // Registered on each call, replacing the previous listener, so each dismissal resets alpha
        // to 1.
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });


        // Called after the popup is shown, so the handler receives a popup that is already
        // displayed.
        apListener.ShiZiListener(contentView, popuWindow);
    }


    public interface APListener {
        public void ShiZiListener(View contentView, PopupWindow popuWindow);
    }
}
