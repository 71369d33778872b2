/*
 * Binds each FriendCircle to a list row showing the member's name and a circular avatar.
 * BaseQuickAdapter calls convert once for each row it binds, and Glide fetches the avatar
 * asynchronously from the server prefix joined to the item's picture path.
 */
package com.fh.dodo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.FriendCircle;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListFriendCircleAdapter extends BaseQuickAdapter<FriendCircle, BaseViewHolder> {
    public ListFriendCircleAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendCircle item) {
        helper.setText(R.id.tv_name, item.getmName());
        // The ic_head placeholder fills the view until the download finishes, and the circle crop
        // applies to the loaded bitmap.
        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getmPic())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_head)
                .into((ImageView) helper.getView(R.id.iv_head));

    }
}
