/*
 * Binds pending friend requests: one row per member with a circular avatar, the name, and agree
 * and refuse buttons. Taps on either button go to the adapter's child-click listener, so the
 * hosting screen handles the decision for that row's position.
 */
package com.fh.dodo.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.Member;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListNewFriendAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {
    public ListNewFriendAdapter(@LayoutRes int layoutResId, @Nullable List<Member> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Member item) {
        // bg_default covers both the wait and a failed load, and dontAnimate makes Glide swap in
        // the image without its fade.
        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getmPic())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.bg_default)
                .error(R.drawable.bg_default)
                .dontAnimate()
                .into((ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_name, item.getmName());
        holder.addOnClickListener(R.id.btn_agree);
        holder.addOnClickListener(R.id.btn_refuse);
    }
}
