/*
 * Contract for a pull-to-refresh header or footer: it reports its content size, receives the pull
 * progress as a scale, and holds one of the State values below.
 */
package com.dj.code.view.pullrefreshview;

public interface ILoadingLayout {

    int getContentSize();

    void onPull(float scaleOfLayout);

    void setState(State state);

    State getState();

    public enum State {

        NONE,

        RESET,

        PULL_TO_REFRESH,

        RELEASE_TO_REFRESH,

        REFRESHING,

        @Deprecated
        LOADING,

        NO_MORE_DATA
    }

}
