/*
 * Shows who liked a post as a horizontal strip of likes next to a flag icon. The holder creates
 * its inner RecyclerView, horizontal LinearLayoutManager and FriendCircleLikeAdapter once. Each
 * bind pushes the like ids into that adapter and shows or hides the flag. It then checks that the
 * binder is attached to an adapter.
 */
package com.fh.dodo.adapter.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.R;
import com.fh.dodo.adapter.FriendCircleLikeAdapter;
import com.fh.dodo.bean.FriendCircleLikes;
import com.fh.dodo.bean.LikeId;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendCircleItemLikesViewBinder extends ItemViewBinder<FriendCircleLikes, FriendCircleItemLikesViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected FriendCircleItemLikesViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_likes, parent, false);
        return new FriendCircleItemLikesViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCircleItemLikesViewBinder.ViewHolder holder, @NonNull FriendCircleLikes friendCircleLikes) {
        holder.setList(friendCircleLikes.getLikeIds());

        // !isNotEmpty is true for a null or empty list, so a post with 0 likes hides the flag,
        // while the strip itself simply renders no items.
        final boolean isNullLikes = !EmptyUtils.isNotEmpty(friendCircleLikes.getLikeIds());
        holder.iv.setVisibility(isNullLikes ? View.GONE : View.VISIBLE);

        assertGetAdapterNonNull();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private RecyclerView recyclerView;
        private FriendCircleLikeAdapter adapter;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_like_flag);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rl_circle_likes);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            // Horizontal orientation makes the likes run along one row instead of stacking.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new FriendCircleLikeAdapter();
            recyclerView.setAdapter(adapter);
        }

        private void setList(List<LikeId> likeIds) {
            adapter.setList(likeIds);
            // Redraws the whole strip, since the new list may share nothing with the one bound
            // before.
            adapter.notifyDataSetChanged();
        }
    }

    private void assertGetAdapterNonNull() {
        // Thrown when getAdapter() returns null, so a binder used outside an adapter fails at bind
        // time.
        if (getAdapter() == null) {
            throw new NullPointerException("getAdapter() == null");
        }
    }
}
