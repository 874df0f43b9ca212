/*
 * Stacks a header, a subclass-made content view and a footer vertically, and turns a vertical drag
 * at either end into a refresh. onInterceptTouchEvent picks the end being pulled once movement
 * passes the touch slop and stores it in mPulling. From then on onTouchEvent sets that end's
 * height to the drag divided by FRICTION and updates its text. On release, an end pulled to its
 * full content size switches to REFRESHING, stays open at that size and calls the listener;
 * otherwise it collapses. While either end is refreshing no new pull can start, until the matching
 * complete method resets it.
 */
package com.dj.code.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：头部、可刷新的视图（子类创建）、尾部竖直排列。
 * 在顶部（isReadyForPullDown）下拉超过头部高度后松手即刷新，回调 onPullDownToRefresh，
 * 调用方加载完后调用 onPullDownRefreshComplete；上拉同理（需 setPullLoadEnabled(true)）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拉动距离与头部高度的比例（阻尼） */
    private static final float FRICTION = 2.0f;

    /**
     * Created once in the constructor by createRefreshableView; subclasses read it in
     * isReadyForPullDown and isReadyForPullUp.
     */
    protected T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * The smallest movement counted as a pull, so taps and small jitters still reach the content
     * view.
     */
    private final int mTouchSlop;
    /**
     * The y of ACTION_DOWN. Every move measures the pull from this point, not from the previous
     * event.
     */
    private float mLastMotionY = -1;
    /** 正在拉动的一端：头部或尾部，未拉动时为 null */
    private LoadingLayout mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, "下拉可以刷新", "松开后刷新");
        mFooterLayout = new LoadingLayout(context, "上拉可以加载", "松开后加载");
        // This runs inside the superclass constructor, before the subclass's field initializers
        // and constructor body, so the subclass implementation must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0, so they are hidden, while weight 1 gives the
        // content view all the remaining space.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /** 下拉刷新结束，收起头部 */
    public void onPullDownRefreshComplete() {
        reset(mHeaderLayout);
    }

    /** 上拉加载结束，收起尾部 */
    public void onPullUpRefreshComplete() {
        reset(mFooterLayout);
    }

    /**
     * RESET falls to setState's default branch, which clears the text, and the end is then
     * collapsed to height 0.
     */
    private void reset(LoadingLayout layout) {
        layout.setState(ILoadingLayout.State.RESET);
        layout.setPullHeight(0);
    }

    /**
     * True while either end is refreshing; it blocks the start of another pull.
     */
    private boolean isBusy() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
                || mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                // A new gesture clears the previous gesture's choice of end.
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                // Only the first move past the slop picks an end, and later moves keep it.
                // Example: with slop 8, a finger moving down 12 px while the content is at its top
                // and refresh is enabled selects the header.
                if (mPulling == null && !isBusy() && Math.abs(deltaY) > mTouchSlop) {
                    if (deltaY > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
                        mPulling = mHeaderLayout;
                    } else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
                        mPulling = mFooterLayout;
                    }
                }
                break;
        }
        // Returning true once an end is chosen takes the rest of the gesture from the child; until
        // then the child gets the events as usual.
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == null) {
            // With no end chosen the container does not consume the event.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                // The drag toward the chosen end is clamped at 0 and divided by FRICTION. Example:
                // with density 2 the content size is 120 px. A 150 px drag gives pull 75 and scale
                // 0.625, which shows the pull text. A drag of 240 px or more reaches 120, which
                // switches to the release text. Dragging back past the start gives height 0, not a
                // negative one.
                int pull = (int) (Math.max(0, mPulling == mHeaderLayout ? deltaY : -deltaY) / FRICTION);
                mPulling.setPullHeight(pull);
                mPulling.onPull(pull / (float) mPulling.getContentSize());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLayout layout = mPulling;
                // mPulling is cleared before the listener runs, so the next gesture starts with no
                // end chosen.
                mPulling = null;
                // Only an end whose last move reached its content size refreshes. It is held open
                // at exactly contentSize until onPullDownRefreshComplete or
                // onPullUpRefreshComplete runs.
                if (layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    layout.setState(ILoadingLayout.State.REFRESHING);
                    layout.setPullHeight(layout.getContentSize());
                    // Without a listener the end still stays in REFRESHING until a complete method
                    // is called.
                    if (mRefreshListener != null) {
                        if (layout == mHeaderLayout) {
                            mRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    reset(layout);
                }
                break;
        }
        return true;
    }

    /**
     * 刷新的监听
     */
    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * 头部/尾部：一行提示文字，高度随拉动距离变化
     */
    private static class LoadingLayout extends TextView implements ILoadingLayout {

        /**
         * pullText shows while the pull is below contentSize and releaseText from contentSize on.
         */
        private final String pullText, releaseText;
        private final int contentSize;
        /**
         * Starts as NONE rather than RESET; both fall to the default branch and show empty text.
         */
        private State state = State.NONE;

        LoadingLayout(Context context, String pullText, String releaseText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            // 60 dp in pixels: the pull that turns into a release, and the height a refreshing end
            // is held at.
            contentSize = (int) (60 * context.getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
        }

        void setPullHeight(int height) {
            // Needs the LinearLayout.LayoutParams the view receives when the constructor adds it
            // to the container.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }

        @Override
        public int getContentSize() {
            return contentSize;
        }

        @Override
        public void onPull(float scaleOfLayout) {
            // A scale of at least 1 means the end has been pulled to at least contentSize.
            setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }

        @Override
        public void setState(State state) {
            this.state = state;
            switch (state) {
                case PULL_TO_REFRESH:
                    setText(pullText);
                    break;
                case RELEASE_TO_REFRESH:
                    setText(releaseText);
                    break;
                case REFRESHING:
                    setText("正在加载…");
                    break;
                default:
                    setText("");
                    break;
            }
        }

        @Override
        public State getState() {
            return state;
        }
    }
}
