/*
 * Wraps a vertically laid out RecyclerView in a SwipeRefreshLayout and forwards two gestures to
 * its own OnRefreshListener: a pull-down calls onPullDownRefresh, and coming to rest at the bottom
 * calls onLoadMore. The owner ends the indicator with completeRefresh.
 */
package com.jallevia.message.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list (mRefreshView) that is refreshed by pulling it down. Reaching the end of the
 * list asks for more. completeRefresh hides the refresh indicator again.
 */
public class PullToRefreshRecycleView extends SwipeRefreshLayout {

    public RecyclerView mRefreshView;
    private OnRefreshListener mListener;

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onLoadMore();
    }

    public PullToRefreshRecycleView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshView = new RecyclerView(context);
        mRefreshView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRefreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling stops at the bottom of a list that can also scroll up,
                // so a list that fits on one screen never asks for more.
                if (mListener != null && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    mListener.onLoadMore();
                }
            }
        });
        // Without a listener a pull only shows the indicator, which is taken back at once.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onPullDownRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshView.setAdapter(adapter);
    }

    /**
     * This overload takes the nested interface and only stores it; the SwipeRefreshLayout listener
     * set in the constructor stays in place and reads mListener at each pull.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * After onPullDownRefresh the indicator keeps spinning until this is called.
     */
    public void completeRefresh() {
        setRefreshing(false);
    }
}
