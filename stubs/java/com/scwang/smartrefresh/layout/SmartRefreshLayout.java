/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served by any registry in this shape): a layout around its one
 * content view. A pull down (or autoRefresh) starts a refresh; a pull up, or the content scrolled to its end,
 * starts a load-more while that is enabled and not finished with no more data. The finish calls end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Moves its state straight to Refreshing or Loading and calls the listener at once, with no header
 * or footer drawn or animated as the library does.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (dy > 0 && (content == null || !content.canScrollVertically(-1))) return true;
            if (dy < 0 && (content == null || !content.canScrollVertically(1))) return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // Any distance on release counts, however small, unlike the library, which needs the
            // pull dragged past a trigger height before it refreshes or loads.
            if (dy > 0) {
                autoRefresh();
            } else if (dy < 0) {
                autoLoadmore();
            }
            return true;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) autoLoadmore();
            }
        });
    }

    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        state = RefreshState.Refreshing;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadmore() {
        if (!enableLoadmore || noMoreData || loadmoreListener == null || state != RefreshState.None) return false;
        state = RefreshState.Loading;
        loadmoreListener.onLoadmore(this);
        return true;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(RefreshState.Refreshing, delayed);
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finish(RefreshState.Loading, delayed);
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        // The library also shows the footer's no-more-data text; here only this flag blocks later
        // load-mores until resetNoMoreData() clears it.
        noMoreData = true;
        return finish(RefreshState.Loading, 0);
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    private SmartRefreshLayout finish(final RefreshState from, int delayed) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (state == from) state = RefreshState.None;
            }
        };
        if (delayed > 0) postDelayed(end, delayed);
        else end.run();
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return state == RefreshState.Loading;
    }
}
