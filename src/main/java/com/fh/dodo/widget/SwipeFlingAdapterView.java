/*
 * A stack of cards. refresh rebuilds every child from the adapter whenever the adapter is set or
 * its data changes: up to four cards, each deeper one shifted down, with item 0 on top and given a
 * FlingCardListener. The listener drags the card, then on release treats it as a tap, an exit
 * right or left, or a spring back. An exit animates the card off, then calls
 * removeFirstObjectInAdapter; if the listener removes the item and notifies, the observer rebuilds
 * the stack. flingListener is called without a null check, so it must be set before the first
 * drag.
 */
package com.fh.dodo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 卡片堆: shows the adapter's first items as a stack. The top card (item 0) is dragged by touch
 * and leaves left or right past a quarter of the width, or is sent off by the top card listener.
 */
public class SwipeFlingAdapterView extends FrameLayout {

    private static final int MAX_VISIBLE = 4;
    /**
     * After a card leaves, onAdapterAboutToEmpty fires whenever 6 or fewer items remain.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    private Adapter adapter;
    private onFlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    private View topCard;
    private FlingCardListener topCardListener;
    /**
     * Any data change rebuilds the whole stack, which throws away the old views and the top card's
     * listener with its drag and exit state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter from rebuilding this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null.
        adapter.registerDataSetObserver(observer);
        refresh();
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public View getSelectedView() {
        return topCard;
    }

    public FlingCardListener getTopCardListener() {
        return topCardListener;
    }

    private void refresh() {
        removeAllViews();
        topCard = null;
        topCardListener = null;
        // 10 items give 4 cards, 2 items give 2, and 0 items give none, leaving topCard and
        // topCardListener null.
        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        float offset = getResources().getDisplayMetrics().density * 8;
        // The last child is drawn on top, so the deepest card goes in first.
        for (int i = count - 1; i >= 0; i--) {
            // No convertView is passed, so each refresh gets new views for every card.
            View card = adapter.getView(i, null, this);
            // Card i is shifted 8dp × i down, so card 3 sits 24dp lower and peeks out below the
            // cards above it.
            card.setTranslationY(offset * i);
            addView(card);
            // The loop ends at i = 0, so topCard ends up as item 0's view, the last child added.
            topCard = card;
        }
        if (topCard != null) {
            // The item is captured now, so the exit callbacks report this object even after the
            // adapter has changed.
            topCardListener = new FlingCardListener(topCard, adapter.getItem(0));
            topCard.setOnTouchListener(topCardListener);
        }
    }

    /**
     * Moves the top card with the finger; a tap opens the item.
     */
    public class FlingCardListener implements OnTouchListener {

        private final View card;
        private final Object dataObject;
        private float downX;
        private float downY;
        private boolean dragged;
        /**
         * Once an exit starts, all further touches are swallowed and a second exit is ignored.
         */
        private boolean exiting;

        FlingCardListener(View card, Object dataObject) {
            this.card = card;
            this.dataObject = dataObject;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (exiting) {
                return true;
            }
            // Computed before the switch; on ACTION_DOWN these use the previous down point but are
            // not read.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // A quarter of this view's width, not the card's: 800 px gives 200 px.
            float threshold = getWidth() / 4f;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragged = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement within the touch slop still counts as a tap.
                    if (!dragged && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    dragged = true;
                    // dx 100 with a threshold of 200 gives 0.5, which tilts the card 7.5°; dx 400
                    // is clamped to 1, which gives 15°.
                    float progress = Math.max(-1f, Math.min(1f, dx / threshold));
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    card.setRotation(progress * 15);
                    flingListener.onScroll(progress);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragged) {
                        if (onItemClickListener != null) {
                            // The position is always 0 because only the top card gets a listener.
                            onItemClickListener.onItemClicked(0, dataObject);
                        }
                    } else if (dx > threshold) {
                        // For example, dx 250 beyond a threshold of 200 sends the card right.
                        selectRight();
                    } else if (dx < -threshold) {
                        selectLeft();
                    } else {
                        back();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel, such as a parent taking the gesture, springs the card back.
                    back();
                    break;
                default:
                    break;
            }
            return true;
        }

        private void back() {
            // Each view reuses its animator, so clearing the listener keeps an earlier exit
            // listener from firing at the end of this animation.
            card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null);
            // Tells the listener the card is back at rest.
            flingListener.onScroll(0);
        }

        /**
         * Reachable through getTopCardListener so callers can send the top card off without a
         * drag; that getter returns null when the stack is empty.
         */
        public void selectLeft() {
            exit(false);
        }

        public void selectRight() {
            exit(true);
        }

        private void exit(final boolean right) {
            if (exiting) {
                return;
            }
            exiting = true;
            // One and a half widths carries the card past the view's edge from anywhere inside it.
            float distance = getWidth() * 1.5f;
            card.animate().translationX(right ? distance : -distance).rotation(right ? 15 : -15).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal runs before the exit callbacks, so getCount below already
                            // reflects it: 7 items become 6, and then onAdapterAboutToEmpty(6) is
                            // called.
                            flingListener.removeFirstObjectInAdapter();
                            if (right) {
                                flingListener.onRightCardExit(dataObject);
                            } else {
                                flingListener.onLeftCardExit(dataObject);
                            }
                            if (adapter.getCount() <= MIN_ADAPTER_STACK) {
                                flingListener.onAdapterAboutToEmpty(adapter.getCount());
                            }
                        }
                    });
        }
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }
}
