/*
 * Connects the SwipeRefreshLayout found under a view or an activity to the listener given at
 * construction, so that a pull gesture calls onSwipeRefresh and setRefresh shows or hides the
 * spinner. One of the attach methods must run before setRefresh, because refreshLayout stays null
 * until bind sets it.
 */
package com.fh.dodo.widget;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fh.dodo.R;

/**
 * Binds the screen's SwipeRefreshLayout (id sl_swipe_layout) to a refresh listener.
 */
public class SwipeRefreshDelegate {

    private final OnSwipeRefreshListener listener;
    private SwipeRefreshLayout refreshLayout;

    public SwipeRefreshDelegate(OnSwipeRefreshListener listener) {
        this.listener = listener;
    }

    public void attach(View root) {
        bind((SwipeRefreshLayout) root.findViewById(R.id.sl_swipe_layout));
    }

    public void attach(Activity activity) {
        bind((SwipeRefreshLayout) activity.findViewById(R.id.sl_swipe_layout));
    }

    /**
     * Each attach replaces the held layout. Nothing removes the listener that was set on an
     * earlier layout, so that layout keeps calling the same listener.
     */
    private void bind(SwipeRefreshLayout layout) {
        refreshLayout = layout;
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onSwipeRefresh();
            }
        });
    }

    public void setRefresh(boolean refresh) {
        refreshLayout.setRefreshing(refresh);
    }

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }
}
