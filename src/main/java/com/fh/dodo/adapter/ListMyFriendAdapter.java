/*
 * Lists the user's friends with avatar and name. When built with type 1 it adds an alphabetical
 * index: each row's header letter is the first character of the uppercased pinyin of the member's
 * name. The header shows only where that letter differs from the previous row's, so headers group
 * rows only if the list is already ordered by it. convert reads the neighbouring item from the
 * adapter's own list by layout position, and the last row also shows the total friend count. With
 * any other type only the avatar and name are bound.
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
import com.fh.dodo.utils.PinYinUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ListMyFriendAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {
    /**
     * The superclass's list (an empty one when null is passed), kept to read the previous row and
     * the total size.
     */
    private List<Member> mData;
    private final int type;

    public ListMyFriendAdapter(@LayoutRes int layoutResId, @Nullable List<Member> data, int type) {
        super(layoutResId, data);
        this.mData = getData();
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, Member item) {
        if (type == 1) {
            String firstLetter = PinYinUtils.getPinYin(item.getmName()).toUpperCase().substring(0, 1);
            holder.setText(R.id.tv_letter, firstLetter.toUpperCase());
            int pos1 = holder.getLayoutPosition();
            // Only the last row shows the count; with 12 members, position 11 shows "12" followed
            // by the friend_count1 string. Every other row hides it explicitly so a reused view
            // does not keep it.
            if (pos1 == mData.size() - 1) {
                holder.setText(R.id.tv_friend_count, String.valueOf(mData.size()) + mContext.getString(R.string.friend_count1));
                holder.setVisible(R.id.tv_friend_count, true);
            } else {
                holder.setVisible(R.id.tv_friend_count, false);
            }
            // A first row whose member id is "service" gets the header "Service" instead of its
            // letter; any other first row shows its letter.
            if (item.getMemberId().equals("service") && holder.getLayoutPosition() == 0) {
                holder.setText(R.id.tv_letter, "Service");
                holder.setVisible(R.id.tv_letter, true);
            } else if (holder.getLayoutPosition() == 0) {
                holder.setVisible(R.id.tv_letter, true);
            } else if (holder.getLayoutPosition() != 0) {
                // The previous row's letter decides the header, and equal letters hide it so each
                // run of rows gets one header. When the letters differ: a letter after a letter
                // keeps its own header, a letter after a non-letter shows its letter, and the
                // first non-letter after a letter shows "#". A non-letter after a non-letter stays
                // hidden, so all non A–Z names fall under one "#". Example: "Z" then "8" shows
                // "#", and "3" after "8" shows nothing.
                int pos2 = holder.getLayoutPosition() - 1;
                String firstLetter2 = PinYinUtils.getPinYin(mData.get(pos2).getmName()).toUpperCase().substring(0, 1);
                if (firstLetter.equals(firstLetter2)) {
                    holder.setVisible(R.id.tv_letter, false);
                } else {
                    holder.setVisible(R.id.tv_letter, true);
                    if ((firstLetter2.compareTo("A") >= 0 && firstLetter2.compareTo("Z") <= 0)) {
                        if (firstLetter.compareTo("A") >= 0 && firstLetter.compareTo("Z") <= 0) {
                            holder.setVisible(R.id.tv_letter, true);
                        }
                    }

                    if ((firstLetter2.compareTo("A") >= 0 && firstLetter2.compareTo("Z") <= 0)) {
                        if (!(firstLetter.compareTo("A") >= 0 && firstLetter.compareTo("Z") <= 0)) {
                            holder.setText(R.id.tv_letter, "#");
                            holder.setVisible(R.id.tv_letter, true);
                        }
                    }
                    if (!(firstLetter2.compareTo("A") >= 0 && firstLetter2.compareTo("Z") <= 0)) {
                        if (!(firstLetter.compareTo("A") >= 0 && firstLetter.compareTo("Z") <= 0)) {
                            holder.setVisible(R.id.tv_letter, false);
                        }
                    }
                }
            }
        }
        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getmPic())
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.bg_default)
                .into((ImageView) holder.getView(R.id.iv_friend_pic));
        holder.setText(R.id.tv_friend_name, item.getmName());
    }

}
