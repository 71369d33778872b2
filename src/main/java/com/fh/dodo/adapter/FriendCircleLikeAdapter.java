/*
 * RecyclerView adapter for the likes on a friend-circle post. Each item is a circular avatar, and
 * tapping it opens that member's profile.
 */
package com.fh.dodo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.bean.LikeId;
import com.fh.dodo.constant.UrlConstant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 好友圈点赞列表
 */
public class FriendCircleLikeAdapter extends RecyclerView.Adapter<FriendCircleLikeAdapter.ViewHolder> {

    /**
     * Empty until setList is called, so nothing shows before data is supplied.
     */
    private List<LikeId> list= Collections.emptyList();

    /**
     * Swaps the reference only; callers notify the adapter themselves.
     */
    public void setList(@NonNull List<LikeId> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_likes_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LikeId likeId = list.get(position);

        // Loads with the application context, prefixes the relative picture path and crops it to a
        // circle, with a default head icon as the placeholder.
        Glide.with(App.getInstance())
                .load(UrlConstant.getPrefix() + likeId.getmPic())
                .bitmapTransform(new CropCircleTransformation(App.getInstance()))
                .placeholder(R.drawable.ic_head)
                .into(holder.iv);
        // Captured on each bind, so a recycled view's listener opens the member shown now, not the
        // one bound before.
        final String memId = likeId.getMemberId();
        holder.iv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Starts the profile from App.currentActivity(), passing the member id and an
                // empty third argument.
                MemberActivity.start(App.currentActivity(), memId ,"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @NonNull
        ImageView iv;
        ViewHolder(View view){
            super(view);
            iv=view.findViewById(R.id.iv_item_like);
        }
    }
}
