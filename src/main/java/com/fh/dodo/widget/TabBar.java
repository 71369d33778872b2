/*
 * A horizontal bar of four buttons, inflated from a layout resource, where at most one button is
 * shown selected and made unclickable at a time. Taps go through onClick, which clears every
 * button's selection, marks the tapped one and passes it to an optional listener.
 * setButtnSelectedState(Object) picks a button by tag the same way but does not notify the
 * listener.
 */
package com.fh.dodo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fh.dodo.R;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * These tags are stored on the buttons for findViewWithTag, and each one equals that button's
     * index in itemList.
     */
    public static final int TAG_0 = 0;
    public static final int TAG_1 = 1;
    public static final int TAG_2 = 2;
    public static final int TAG_3 = 3;
    private LinearLayout layout;
    private List<View> itemList;
    private ImageView redFlag;
    private Context mContext;

    private OnItemChangedListener onItemChangedListener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TabBar(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated with a null parent, so its own layout params are set below before
        // it is added as this bar's only child.
        layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_tab_bar, null);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        redFlag = (ImageView) layout.findViewById(R.id.iv_tab_bar_flag);
        Button tab_item_0 = (Button) layout.findViewById(R.id.btn_tab_item_0);
        Button tab_item_1 = (Button) layout.findViewById(R.id.btn_tab_item_1);
        Button tab_item_2 = (Button) layout.findViewById(R.id.btn_tab_item_2);
        Button tab_item_3 = (Button) layout.findViewById(R.id.btn_tab_item_3);
        tab_item_0.setOnClickListener(this);
        tab_item_1.setOnClickListener(this);
        tab_item_2.setOnClickListener(this);
        tab_item_3.setOnClickListener(this);
        tab_item_0.setTag(TAG_0);
        tab_item_1.setTag(TAG_1);
        tab_item_2.setTag(TAG_2);
        tab_item_3.setTag(TAG_3);
        itemList = new ArrayList<View>();
        itemList.add(tab_item_0);
        itemList.add(tab_item_1);
        itemList.add(tab_item_2);
        itemList.add(tab_item_3);
        addView(layout);
    }

    /**
     * Before each new selection this is called with true, so the button made unclickable by the
     * last selection can be tapped again.
     */
    private void enabled(boolean enabled) {
        for (View view : itemList) {
            view.setClickable(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();

        enabled(true);

        setSelectedState();
        setButtnSelectedState(v);

        if (onItemChangedListener != null) {
            onItemChangedListener.onItemChanged(v);
        }
    }

    /**
     * Selects a button by tag without notifying the listener. For example, the Integer 2 matches
     * the third button. A tag with no matching view leaves all buttons unselected and clickable.
     */
    public void setButtnSelectedState(Object tag) {
        enabled(true);
        setSelectedState();
        View mSelectedButton = layout.findViewWithTag(tag);
        if (mSelectedButton != null) {
            mSelectedButton.setClickable(false);
            mSelectedButton.setSelected(true);
        }
    }

    /**
     * Marks only the given view, so callers must first clear the others through setSelectedState,
     * as onClick does.
     */
    public void setButtnSelectedState(View v) {
        if (v != null) {
            v.setClickable(false);
            v.setSelected(true);
        }
    }

    /**
     * Clears only the selected flag; clickability is handled by enabled.
     */
    public void setSelectedState() {
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setSelected(false);
        }
    }

    /**
     * Passing null stops notifications, since onClick checks for null before calling the listener.
     */
    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.onItemChangedListener = listener;
    }

    public interface OnItemChangedListener {

        public void onItemChanged(View v);
    }

}
