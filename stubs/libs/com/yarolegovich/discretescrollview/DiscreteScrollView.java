// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (DiscreteScrollView library, not
// served here): a RecyclerView carousel that centres one item at a time (LinearLayoutManager plus a
// LinearSnapHelper, with padding that lets the first and last items reach the centre), reports the centred
// item to OnItemChangedListeners and applies an item transformer to every child as it scrolls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layout;
    private final List<OnItemChangedListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private boolean slideOnFling;
    private int slideOnFlingThreshold = 2100;
    private int currentItem = NO_POSITION;
    private int pendingPosition = NO_POSITION;

    /**
     * A fling moves one item, unless slide-on-fling is on and the fling is at least as fast as the
     * threshold (pixels per second): then it may travel several items.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(LayoutManager lm, int velocityX, int velocityY) {
            int velocity = lm.canScrollHorizontally() ? velocityX : velocityY;
            if (slideOnFling && Math.abs(velocity) >= slideOnFlingThreshold) {
                return super.findTargetSnapPosition(lm, velocityX, velocityY);
            }
            int from = currentItem;
            if (from == NO_POSITION) {
                View centre = findSnapView(lm);
                if (centre == null) {
                    return NO_POSITION;
                }
                from = lm.getPosition(centre);
            }
            return Math.max(0, Math.min(lm.getItemCount() - 1, from + Integer.signum(velocity)));
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(layout);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(DSVOrientation orientation) {
        layout.setOrientation(orientation == DSVOrientation.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        listeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    /** Adapter position of the centred item, NO_POSITION before the first layout. */
    public int getCurrentItem() {
        return currentItem;
    }

    /** Jumps to the item and centres it. */
    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        stopScroll();
        layout.scrollToPositionWithOffset(position, 0);
    }

    /** Scrolls smoothly until the item is centred. */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layout.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // Padding of half the free space on both ends lets every item, the first and last included,
        // sit in the centre. When it has to change, it is set after this pass and the kept item is
        // placed again at the padded start, that is in the centre.
        final boolean horizontal = layout.getOrientation() == RecyclerView.HORIZONTAL;
        final int pad = Math.max(0, horizontal
                ? (getWidth() - first.getWidth()) / 2
                : (getHeight() - first.getHeight()) / 2);
        boolean padded = horizontal
                ? getPaddingLeft() == pad && getPaddingRight() == pad && getPaddingTop() == 0 && getPaddingBottom() == 0
                : getPaddingTop() == pad && getPaddingBottom() == pad && getPaddingLeft() == 0 && getPaddingRight() == 0;
        if (!padded) {
            final int keep = pendingPosition != NO_POSITION ? pendingPosition
                    : currentItem != NO_POSITION ? currentItem : layout.findFirstVisibleItemPosition();
            post(() -> {
                if (horizontal) {
                    setPadding(pad, 0, pad, 0);
                } else {
                    setPadding(0, pad, 0, pad);
                }
                if (keep != NO_POSITION) {
                    layout.scrollToPositionWithOffset(keep, 0);
                }
            });
            return;
        }
        pendingPosition = NO_POSITION;
        applyTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    /** Makes the centred item the current one, telling the listeners when it changed. */
    private void updateCurrentItem() {
        View centre = snapHelper.findSnapView(layout);
        if (centre == null) {
            return;
        }
        int position = getChildAdapterPosition(centre);
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        ViewHolder holder = getChildViewHolder(centre);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(listeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        boolean horizontal = layout.getOrientation() == RecyclerView.HORIZONTAL;
        float centre = horizontal
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            if (size <= 0) {
                continue;
            }
            float childCentre = horizontal
                    ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            float position = (childCentre - centre) / size;
            transformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
