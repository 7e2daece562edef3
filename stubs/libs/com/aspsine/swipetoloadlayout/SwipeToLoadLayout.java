// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (SwipeToLoadLayout library, not served
// here): a FrameLayout around a list; pulling the list down from its top (further than 64dp) sets it
// refreshing and calls the OnRefreshListener. The refreshing / loading-more flags are kept for the caller.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final float threshold;
    private float downY;
    private boolean pulling;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /** True while a child (the list) can still scroll up, so a downward drag belongs to it. */
    private boolean childCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /** Tracks a drag; returns true once it is a pull down from the top. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && event.getY() - downY > touchSlop && !childCanScrollUp()) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && event.getY() - downY > threshold && !refreshing) {
                    refreshing = true;
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached once the drag was intercepted, or when no child took the touch: keep the gesture.
        track(event);
        return true;
    }
}
