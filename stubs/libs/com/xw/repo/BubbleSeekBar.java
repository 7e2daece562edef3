// Stand-in for com.xw.repo.BubbleSeekBar (BubbleSeekBar library, not served here): a horizontal slider
// from min to max in sectionCount sections that the user drags, drawn with Canvas (track, second track up
// to the thumb, section marks, thumb and the progress as text). No floating bubble is shown.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.Locale;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    float min = 0f;
    float max = 100f;
    int sectionCount = 10;
    int trackColor = Color.LTGRAY;
    int secondTrackColor = Color.DKGRAY;
    int thumbColor = Color.DKGRAY;
    int thumbTextColor = Color.BLACK;
    boolean floatType;
    boolean showSectionMark;
    boolean autoAdjustSectionMark;
    boolean seekStepSection;
    int trackSizeDp = 2;

    private float progress;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return new BubbleConfigBuilder(this);
    }

    /** Called by BubbleConfigBuilder.build(). */
    void applyConfig(BubbleConfigBuilder b) {
        min = b.min;
        max = b.max;
        sectionCount = b.sectionCount;
        trackColor = b.trackColor;
        secondTrackColor = b.secondTrackColor;
        thumbColor = b.secondTrackColor;
        thumbTextColor = b.thumbTextColor;
        floatType = b.floatType;
        showSectionMark = b.showSectionMark;
        autoAdjustSectionMark = b.autoAdjustSectionMark;
        seekStepSection = b.seekStepSection;
        trackSizeDp = b.trackSize;
        progress = clamp(progress);
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress, false);
            listener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        secondTrackColor = color;
        invalidate();
    }

    /**
     * No-op: the real library moves its floating bubble (a separate window) when a scrolling container
     * moves the bar. Here everything is drawn inside the view, so nothing needs correcting.
     */
    public void correctOffsetWhenContainerOnScrolling() {
    }

    private float clamp(float value) {
        return Math.max(Math.min(min, max), Math.min(Math.max(min, max), value));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /** Usable track length in pixels, 0 when the view has no room (e.g. width 0). */
    private float trackLength() {
        return Math.max(0f, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float thumbX() {
        float length = trackLength();
        if (length == 0f || max == min) {
            return trackLeft();
        }
        return trackLeft() + (progress - min) / (max - min) * length;
    }

    private float progressAt(float x, boolean snap) {
        float length = trackLength();
        float fraction = length == 0f ? 0f : Math.max(0f, Math.min(1f, (x - trackLeft()) / length));
        float value = min + fraction * (max - min);
        if (snap && sectionCount > 0) {
            float step = (max - min) / sectionCount;
            if (step != 0f) {
                value = min + Math.round((value - min) / step) * step;
            }
        }
        return clamp(value);
    }

    private void setFromUser(float x, boolean snap) {
        float value = progressAt(x, snap);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            // In this stub, any press moves the thumb to the touch point. BubbleSeekBar only does
            // this for a press on the thumb, or for a press on the track when its touch-to-seek
            // option is on.
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setFromUser(event.getX(), seekStepSection);
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromUser(event.getX(), seekStepSection);
                return true;
            case MotionEvent.ACTION_UP:
                setFromUser(event.getX(), seekStepSection || autoAdjustSectionMark);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + paint.getTextSize() + 2 * thumbRadius + 8 * density);
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = left + trackLength();
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2 * density;
        float thumb = thumbX();
        float trackSize = trackSizeDp * density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackSize);
        paint.setColor(trackColor);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setStrokeWidth(trackSize + 2 * density);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, cy, thumb, cy, paint);

        paint.setStyle(Paint.Style.FILL);
        if (showSectionMark && sectionCount > 0) {
            for (int i = 0; i <= sectionCount; i++) {
                float x = left + (right - left) * i / sectionCount;
                paint.setColor(x <= thumb ? secondTrackColor : trackColor);
                canvas.drawCircle(x, cy, trackSize, paint);
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumb, cy, thumbRadius, paint);

        String text = floatType ? String.format(Locale.getDefault(), "%.1f", progress) : String.valueOf(getProgress());
        paint.setColor(thumbTextColor);
        canvas.drawText(text, thumb, cy - thumbRadius - 4 * density, paint);
    }
}
