/*
 * Fills a view with album images from a member's picture entries. The constructor's type fixes
 * whether every row loads the full picture or its thumbnail.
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

public class PictureAdapter extends BaseQuickAdapter<Member.PicList, BaseViewHolder> {
    private final int type;

    public PictureAdapter(@LayoutRes int layoutResId, @Nullable List<Member.PicList> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, Member.PicList item) {
        String url = null;
        // type 1 loads picUrl and type 2 loads thumbUrl, both after the server prefix. Any other
        // type leaves url null, so Glide gets no address and the row keeps only the image
        // placeholder.
        if (type == 1) {
            url = UrlConstant.getPrefix() + item.getPicUrl();
        } else if (type == 2) {
            url = UrlConstant.getPrefix() + item.getThumbUrl();
        }
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.image)
                .dontAnimate()
                .into((ImageView) holder.getView(R.id.img_album_mpic));
    }
}
