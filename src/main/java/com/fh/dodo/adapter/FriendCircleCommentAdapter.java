/*
 * RecyclerView adapter for the comment lines under a friend-circle post, each showing the
 * commenter's name with a full-width colon, followed by the comment text.
 */
package com.fh.dodo.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.bean.Comment;

import java.util.Collections;
import java.util.List;

/**
 * 好友圈评论列表
 */
public class FriendCircleCommentAdapter extends RecyclerView.Adapter<FriendCircleCommentAdapter.ViewHolder> {

    /**
     * Starts as an immutable empty list, so item counts work before any data arrives.
     */
    private List<Comment> list= Collections.emptyList();

    /**
     * Replaces the list reference without notifying; the caller must refresh the adapter
     * afterwards.
     */
    public void setList(@NonNull List<Comment> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_comments_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = list.get(position);
        // Name followed by a full-width colon; e.g. the name "Ann" shows as "Ann：".
        holder.name.setText(comment.getmName()+"：");
        holder.content.setText(comment.getContext());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @NonNull
        TextView name;
        @NonNull
        TextView content;
        ViewHolder(View view){
            super(view);
            name=view.findViewById(R.id.tv_item_comment_name);
            content=view.findViewById(R.id.tv_item_comment_content);
        }
    }
}
