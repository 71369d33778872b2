/*
 * Lists members with a name, a circular avatar and an action widget chosen by the member's
 * relation state. convert shows one of three widgets: the add icon, the agree button or a status
 * label. It registers both buttons for child clicks, so the hosting screen decides what a tap at
 * that position does. The state is a string compared as the literal's equals, so a null state
 * matches no branch instead of throwing.
 */
package com.fh.dodo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.Member;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListLikeAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {
    public ListLikeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Member item) {
        helper.setText(R.id.tv_name, item.getmName());

        // State 0 shows only the add icon and state 1 only the agree button. States 2 and 3 hide
        // both and show the status label with always_add or pending_validate. Any other value,
        // null included, changes no visibility, so the three views keep what the reused holder
        // last had.
        if ("0".equals(item.getState())) {
            helper.setVisible(R.id.iv_like_add, true);
            helper.setVisible(R.id.btn_like_agree, false);
            helper.setVisible(R.id.tv_status, false);
        } else if ("1".equals(item.getState())) {
            helper.setVisible(R.id.iv_like_add, false);
            helper.setVisible(R.id.btn_like_agree, true);
            helper.setVisible(R.id.tv_status, false);
        } else if ("2".equals(item.getState())) {
            helper.setVisible(R.id.iv_like_add, false);
            helper.setVisible(R.id.btn_like_agree, false);
            helper.setVisible(R.id.tv_status, true);
            helper.setText(R.id.tv_status, R.string.always_add);
        } else if ("3".equals(item.getState())) {
            helper.setVisible(R.id.iv_like_add, false);
            helper.setVisible(R.id.btn_like_agree, false);
            helper.setVisible(R.id.tv_status, true);
            helper.setText(R.id.tv_status, R.string.pending_validate);
        }

        helper.addOnClickListener(R.id.iv_like_add);
        helper.addOnClickListener(R.id.btn_like_agree);

        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getmPic())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_head)
                .into((ImageView) helper.getView(R.id.iv_head));
    }
}
