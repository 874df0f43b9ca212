/*
 * Adds load-more to a SwipeRefreshLayout that holds a ListView. On layout it finds the first
 * ListView in its subtree and becomes that list's scroll listener. Two things call loadData: a
 * scroll that reaches a fully shown last item after the list has moved, and an upward swipe past
 * the touch slop released at the bottom. loadData adds a "正在加载…" footer and calls onLoad only if a
 * listener is set and neither a load nor a pull-down refresh is running. The caller ends the load
 * with setLoading(false).
 */
package lin.jiu.zz.lin_library.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新加上拉加载更多：子 ListView 滑到底（或在底部继续上拉）时显示“正在加载…”并回调 onLoad，
 * 调用方加载完后 setLoading(false)
 */
public class UD_RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Found lazily and cached; stays null until a ListView exists among the descendants.
     */
    private ListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private onScrollStateChangedListener mOnScrollStateChangedListener;
    private boolean isLoading = false;
    private final int mTouchSlop;
    /**
     * Raw screen y of the last ACTION_DOWN, compared on ACTION_UP to measure an upward swipe.
     */
    private float mYDown;

    public UD_RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TextView footer = new TextView(context);
        footer.setText("正在加载…");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        mFooterView = footer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Searching on each layout until a list is found also catches a ListView added after
        // construction.
        getListView();
    }

    /** 找到子 ListView 并监听它的滚动 */
    private ListView getListView() {
        if (mListView == null) {
            mListView = findListView(this);
            if (mListView != null) {
                // This replaces any scroll listener already on the list. Scroll-state changes
                // still reach other code through setMonScrollStateChangedListener.
                mListView.setOnScrollListener(this);
            }
        }
        return mListView;
    }

    /**
     * Searches depth first in child order and returns the first ListView met, nested ones
     * included.
     */
    private static ListView findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
            if (child instanceof ViewGroup) {
                ListView lv = findListView((ViewGroup) child);
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 在底部继续上拉（列表不满一屏时也能加载）
                if (mYDown - event.getRawY() > mTouchSlop && isBottom(false)) {
                    // Example: with slop 16, a touch down at y 900 and up at 850 is a 50 px upward
                    // swipe. isBottom(false) lets a list shorter than the screen load as well.
                    loadData();
                }
                break;
        }
        // The event always continues to SwipeRefreshLayout, so pull-down refresh and list
        // scrolling work as usual.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 最后一项已完整显示；scrolled 为 true 时还要求列表已经往下滚过（不满一屏时不算）
     */
    private boolean isBottom(boolean scrolled) {
        // Needs an adapter, at least one item, and the last visible position on the final item;
        // getCount also counts header and footer views.
        ListView lv = getListView();
        if (lv == null || lv.getAdapter() == null || lv.getCount() == 0
                || lv.getLastVisiblePosition() != lv.getCount() - 1) {
            return false;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // The last child must end inside the bottom padding; a row that is still partly cut off
        // does not count as the bottom.
        if (last != null && last.getBottom() > lv.getHeight() - lv.getPaddingBottom()) {
            return false;
        }
        // With scrolled true the list must also be past its first item, or have its first child
        // above the top padding. So a short list resting at the top does not trigger a load from
        // onScroll.
        return !scrolled || lv.getFirstVisiblePosition() > 0
                || (lv.getChildCount() > 0 && lv.getChildAt(0).getTop() < lv.getPaddingTop());
    }

    private void loadData() {
        // isLoading stops repeated onLoad calls while onScroll keeps firing at the bottom, and
        // isRefreshing stops a load during a pull-down refresh.
        if (mOnLoadListener != null && !isLoading && !isRefreshing()) {
            // The loading state is set before onLoad, so a listener that calls setLoading(false)
            // at once leaves the final state not loading.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /** 显示/去掉底部“正在加载…” */
    public void setLoading(boolean loading) {
        // isLoading changes even before a ListView is found, so it can still block later loads.
        isLoading = loading;
        ListView lv = getListView();
        if (lv == null) {
            return;
        }
        if (loading) {
            // Any footer already on the list, this one or another, skips the add.
            if (lv.getFooterViewsCount() == 0) {
                // Adding the footer as not selectable means it cannot be clicked or selected like
                // a normal row.
                lv.addFooterView(mFooterView, null, false);
            }
        } else if (lv.getFooterViewsCount() > 0) {
            lv.removeFooterView(mFooterView);
            mYDown = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setMonScrollStateChangedListener(onScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The scroll-state callback is only forwarded; loading is decided in onScroll and
        // dispatchTouchEvent.
        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑到底部时加载更多
        if (isBottom(true)) {
            // onScroll fires many times while the list is at the bottom; the checks in loadData
            // allow only one load at a time.
            loadData();
        }
    }

    /** 加载更多的监听 */
    public interface OnLoadListener {
        void onLoad();
    }

    /** 列表滚动状态的监听 */
    public interface onScrollStateChangedListener {
        void onScrollStateChanged(AbsListView view, int scrollState);
    }
}
