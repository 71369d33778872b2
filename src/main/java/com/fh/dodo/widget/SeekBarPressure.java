/*
 * A two-thumb range slider. The two values are doubles from 0 to MAX; toX maps them to x positions
 * and leaves a margin of one radius at each end so the thumbs fit. A touch down picks a thumb,
 * then every touch event moves it, keeps low <= high, notifies the listener and redraws. The
 * setters only assign and redraw: they do not clamp and do not notify.
 */
package com.fh.dodo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fh.dodo.R;

/**
 * 双滑块进度条: a 0..100 range bar with a low and a high thumb (low <= high).
 */
public class SeekBarPressure extends View {

    private static final double MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10dp. It sets the thumb size, the end margins, the track thickness (radius / 2) and the
     * measured height.
     */
    private final float radius;
    private double progressLow;
    private double progressHigh = MAX;
    /** The thumb being dragged: true for low. */
    private boolean draggingLow;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDisplayMetrics().density * 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one thumb diameter plus vertical padding; the width is whatever the parent
        // allows.
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float toX(double progress) {
        // For example, width 300 and radius 30 give a track from 30 to 270, so progress 50 maps to
        // 30 + 0.5 × 240 = 150.
        return radius + (float) (progress / MAX) * (getWidth() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        float y = getHeight() / 2f;
        float low = toX(progressLow);
        float high = toX(progressHigh);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(color);
        canvas.drawLine(low, y, high, y, paint);
        canvas.drawCircle(low, y, radius, paint);
        canvas.drawCircle(high, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            float low = toX(progressLow);
            float high = toX(progressHigh);
            // The nearer thumb moves; on one point, the side of the touch decides.
            draggingLow = low == high ? x < low : Math.abs(x - low) < Math.abs(x - high);
        }
        // The inverse of toX: x 150 with the same sizes gives (120 / 240) × 100 = 50.
        double progress = (x - radius) / (getWidth() - 2 * radius) * MAX;
        // Clamps the value when the finger is past either end of the track.
        progress = Math.max(0, Math.min(MAX, progress));
        if (draggingLow) {
            // The low thumb stops at the high one. With high at 60, dragging low to 80 sets it to
            // 60.
            progressLow = Math.min(progress, progressHigh);
        } else {
            progressHigh = Math.max(progress, progressLow);
        }
        if (onSeekBarChangeListener != null) {
            // Called on every event, including the down event and moves that change nothing.
            onSeekBarChangeListener.onProgressChanged(this, progressLow, progressHigh);
        }
        invalidate();
        return true;
    }

    /**
     * The caller must keep 0 <= low <= high <= MAX, because nothing here enforces it.
     */
    public void setProgressLow(double progressLow) {
        this.progressLow = progressLow;
        invalidate();
    }

    public void setProgressHigh(double progressHigh) {
        this.progressHigh = progressHigh;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.onSeekBarChangeListener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);
    }
}
