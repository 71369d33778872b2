/*
 * Grid for composing a friend-circle post. The first cell is always the add button, and every
 * later cell shows a picked image Uri with a delete button.
 */
package com.fh.dodo.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;

import java.util.List;

/**
 * 朋友圈发图
 *
 */
public class GridCircleAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

    public GridCircleAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Uri item) {
        // Position 0 is the add tile whatever its item holds; e.g. data [x, a, b] shows add, a, b.
        if (helper.getPosition() == 0) {
            helper.setVisible(R.id.iv_add, true);
            helper.setVisible(R.id.iv_pic, false);
            helper.setVisible(R.id.iv_delete, false);
            helper.setVisible(R.id.card_view, false);
        } else {
            helper.setVisible(R.id.iv_add, false);
            helper.setVisible(R.id.iv_pic, true);
            helper.setVisible(R.id.iv_delete, true);
            helper.setVisible(R.id.card_view, true);
            Glide.with(mContext).load(item).placeholder(R.drawable.image).into((ImageView) helper.getView(R.id.iv_pic));
        }
        // Registered on every cell so delete taps reach the adapter's child click listener; on
        // cell 0 the button is hidden.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
