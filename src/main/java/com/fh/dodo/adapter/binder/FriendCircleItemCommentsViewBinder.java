/*
 * Shows a post's comments as a vertical list nested inside the outer row. Each view holder builds
 * its own RecyclerView and FriendCircleCommentAdapter once, when it is created. Every bind only
 * swaps the comment list in and refreshes it, so a recycled row never keeps an earlier post's
 * comments.
 */
package com.fh.dodo.adapter.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fh.dodo.R;
import com.fh.dodo.adapter.FriendCircleCommentAdapter;
import com.fh.dodo.bean.Comment;
import com.fh.dodo.bean.FriendCircleComments;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FriendCircleItemCommentsViewBinder extends ItemViewBinder<FriendCircleComments, FriendCircleItemCommentsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected FriendCircleItemCommentsViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_comments, parent, false);
        return new FriendCircleItemCommentsViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCircleItemCommentsViewBinder.ViewHolder holder, @NonNull FriendCircleComments friendCircleComments) {
        holder.setList(friendCircleComments.getComments());
        // Runs after the list is set and throws when getAdapter() returns null, so a binder bound
        // outside an adapter fails at its first bind.
        assertGetAdapterNonNull();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private FriendCircleCommentAdapter adapter;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rl_circle_comments);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new FriendCircleCommentAdapter();
            recyclerView.setAdapter(adapter);
        }

        private void setList(List<Comment> comments) {
            adapter.setList(comments);
            // A full refresh is used because the new list may have any length and no relation to
            // the one bound before.
            adapter.notifyDataSetChanged();
        }
    }

    private void assertGetAdapterNonNull() {
        if (getAdapter() == null) {
            throw new NullPointerException("getAdapter() == null");
        }
    }
}
