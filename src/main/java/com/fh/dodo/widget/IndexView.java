/*
 * A vertical letter index. onDraw splits the height into equal cells, one per letter, centres each
 * letter in its cell and highlights the one at choose. onTouchEvent maps the touch height to a
 * cell, updates choose and reports a letter only when it changes. Lifting or cancelling the touch
 * clears the highlight.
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
 * 字母索引: A to Z and "#" in a column; touching a letter reports it.
 */
public class IndexView extends View {

    /**
     * 27 cells. A letter's position in this string is both its cell and the letter reported.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private OnIndexChangeLister onIndexChangeLister;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 540 px gives 20 px cells.
        float cell = (float) getHeight() / LETTERS.length();
        // The text is 80% of a cell but no larger than 12sp. With a 20 px cell at density 3, that
        // is min(16, 36) = 16 px.
        paint.setTextSize(Math.min(cell * 0.8f, getResources().getDisplayMetrics().scaledDensity * 12));
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = String.valueOf(LETTERS.charAt(i));
            paint.setColor(i == choose ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.GRAY);
            float x = (getWidth() - paint.measureText(letter)) / 2;
            // ascent is negative, so this puts the middle of the glyph at the middle of cell i
            // rather than on its top edge.
            float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else {
            // For example, y 270 in a 540 px view gives 0.5 × 27 = 13.5, truncated to 13, which is
            // "N".
            int index = (int) (event.getY() / getHeight() * LETTERS.length());
            // The finger can move above or below the view while pressed, so the index is clamped
            // to 0..26.
            index = Math.max(0, Math.min(LETTERS.length() - 1, index));
            // Moving within one cell does not repeat the callback.
            if (index != choose) {
                choose = index;
                if (onIndexChangeLister != null) {
                    onIndexChangeLister.onIndexChange(String.valueOf(LETTERS.charAt(index)));
                }
            }
        }
        invalidate();
        // Returning true keeps the move and up events coming after the down event.
        return true;
    }

    public void setOnIndexChangeLister(OnIndexChangeLister listener) {
        this.onIndexChangeLister = listener;
    }

    public interface OnIndexChangeLister {
        void onIndexChange(String letter);
    }
}
