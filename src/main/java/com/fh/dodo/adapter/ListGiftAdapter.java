/*
 * Binds each gift record to a row with four parts: the giver's circular avatar, the giver's name,
 * the gift name and the gift image. Both images load through Glide from UrlConstant's prefix plus
 * a relative path. A tap on the avatar goes to the adapter's child-click listener set by the
 * owning screen.
 */
package com.fh.dodo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.GiftInfoBean;
import com.fh.dodo.constant.UrlConstant;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListGiftAdapter extends BaseQuickAdapter<GiftInfoBean, BaseViewHolder> {
    public ListGiftAdapter(int layoutResId, ArrayList<GiftInfoBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftInfoBean item) {
        // Avatar taps go to the item-child-click callback with this row's position, not to the
        // row's own click listener.
        helper.addOnClickListener(R.id.iv_mpic);
        Glide.with(mContext).load(UrlConstant.getPrefix() + item.getMPic())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.bg_default)
                .error(R.drawable.bg_default)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_mpic));
        helper.setText(R.id.tv_name, item.getGiveMemberName());
        helper.setText(R.id.tv_gift_name, item.getGiftName());
        // The gift picture is not circle-cropped, and the image drawable covers both the wait and
        // a failed load.
        Glide.with(mContext).load(UrlConstant.getPrefix() + item.getGiftPic())
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_gift));
    }
}
