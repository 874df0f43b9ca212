/*
 * Supplies a ScrollView as the refreshable child of PullToRefreshBase and tells the base when the
 * scroll position allows a pull-down or a pull-up. A touch listener on the ScrollView calls
 * sx_hd.sx10 whenever a touch event arrives while the view is at its top or at its bottom. The
 * listener returns false, so the ScrollView still scrolls normally. The edge checks differ: the
 * touch listener tests for an exact top or bottom, while the pull checks allow a small tolerance
 * at the top and compare against this wrapper's height.
 */
package com.dj.code.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * Null until setSx_hd is called; while it is null, the edge callbacks are skipped.
     */
    private SX_HD sx_hd;

    public void setSx_hd(SX_HD sx_hd) {
        this.sx_hd = sx_hd;
    }

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not forwarded; only context and attrs reach the base constructor.
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        final ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 到达顶部的事件
                if (scrollView.getScrollY() == 0) {
                    // 回调监听我们的方法当中
                    if (sx_hd != null) {
                        // This fires on every touch event at the top, including down, move and up,
                        // so sx10 may run several times in one gesture.
                        sx_hd.sx10();
                    }
                }
                // 计算ScrollView需要滚动的距离
                int distance = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
                // 获得当前ScrollView 垂直滚动条的位置
                if (distance == scrollView.getScrollY()) {
                    // 回调监听我们的方法当中
                    if (sx_hd != null) {
                        sx_hd.sx10();
                    }
                }

                // Returning false leaves the event to the ScrollView, so scrolling still happens.
                return false;
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Allows 8 pixels of tolerance: a scrollY from 0 to 8 counts as the top.
        return mRefreshableView.getScrollY() <= 8;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Measured against this wrapper's height. With a child 1500 tall and a wrapper 1000
            // tall, a pull-up is allowed once scrollY reaches 500. With no child, the method
            // returns false.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }

        return false;
    }

    /**
     * 上下拉监听滚动视图是否到达顶部或底部监听
     */
    public interface SX_HD {
        void sx10();
    }
}
