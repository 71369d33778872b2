/*
 * Binds the header and text of a post: avatar, name, time, body and an optional translation. The
 * avatar is loaded through Glide with a circular crop. The body and translation views are hidden
 * when their text is empty, and tapping the avatar opens MemberActivity for the post's author. All
 * values come from the FriendCircle item in one pass; the holder only caches the five views.
 */
package com.fh.dodo.adapter.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.bean.FriendCircle;
import com.fh.dodo.constant.UrlConstant;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.drakeet.multitype.ItemViewBinder;

public class FriendCircleItemViewBinder extends ItemViewBinder<FriendCircle, FriendCircleItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected FriendCircleItemViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_content, parent, false);
        return new FriendCircleItemViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCircleItemViewBinder.ViewHolder holder, @NonNull FriendCircle friendCircle) {
        // The avatar path is appended to UrlConstant.getPrefix(). CropCircleTransformation makes
        // it round, and R.drawable.ic_head stands in while it loads.
        Glide.with(App.getInstance()).load(UrlConstant.getPrefix() + friendCircle.getmPic())
                .bitmapTransform(new CropCircleTransformation(App.getInstance()))
                .placeholder(R.drawable.ic_head)
                .into(holder.iv);
        holder.tvName.setText(friendCircle.getmName());
        holder.tvTime.setText(friendCircle.getFcTime());
        // Empty or null body text sets the view to GONE, so it takes no space in the row.
        holder.tvContent.setVisibility(EmptyUtils.isEmpty(friendCircle.getFcContext()) ? View.GONE : View.VISIBLE);
        holder.tvContent.setText(friendCircle.getFcContext());

        final boolean isNullTranslate = EmptyUtils.isEmpty(friendCircle.getTranslateContext());
        holder.tvTranslate.setVisibility(isNullTranslate ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden, with a fixed label put in front of the
        // translated text.
        holder.tvTranslate.setText("译文：" + friendCircle.getTranslateContext());

        // Member id and name are copied into finals for the listener. Because the listener is
        // replaced on every bind, a recycled row opens the author it currently shows.
        final String memId = friendCircle.getMemberId();
        final String mName = friendCircle.getmName();
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.start(App.currentActivity(), memId, mName);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull private final ImageView iv;
        @NonNull private final TextView tvName;
        @NonNull private final TextView tvTime;
        @NonNull private final TextView tvContent;
        @NonNull private final TextView tvTranslate;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_content);
            tvTranslate = (TextView) itemView.findViewById(R.id.tv_item_content_translate);
        }
    }
}
