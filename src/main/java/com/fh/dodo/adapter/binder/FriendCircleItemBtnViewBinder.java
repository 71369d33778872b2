/*
 * Binds the action row of a post: a like, comment and translate button that all share one click
 * listener passed in by the caller. Each button is tagged with the item's parent position. The
 * shared listener can then read the tapped post from v.getTag() and the action from the view's id.
 */
package com.fh.dodo.adapter.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.R;
import com.fh.dodo.bean.FriendCircle;

import me.drakeet.multitype.ItemViewBinder;

public class FriendCircleItemBtnViewBinder extends ItemViewBinder<FriendCircle.Buttons, FriendCircleItemBtnViewBinder.ViewHolder> {

    /**
     * Supplied by the host and reused for every button of every row, so it has to branch on which
     * view was clicked.
     */
    View.OnClickListener onClickListener;

    public FriendCircleItemBtnViewBinder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected FriendCircleItemBtnViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_btns, parent, false);
        return new FriendCircleItemBtnViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCircleItemBtnViewBinder.ViewHolder holder, @NonNull FriendCircle.Buttons buttons) {
        // Translate is offered only when the post has text; EmptyUtils.isEmpty treats null and ""
        // alike, so either hides it.
        holder.btnTranslate.setVisibility(EmptyUtils.isEmpty(buttons.getFcContext()) ? View.GONE : View.VISIBLE);

        // Only the exact string "0" shows the unselected icon. null or any other value shows the
        // selected one, because "0".equals is null-safe.
        holder.btnLike.setImageResource("0".equals(buttons.getIsLike()) ? R.drawable.btn_like_nor : R.drawable.btn_like_sel);
        holder.btnLike.setTag(buttons.getParentPosition());
        holder.btnLike.setOnClickListener(onClickListener);

        holder.btnComment.setTag(buttons.getParentPosition());
        holder.btnComment.setOnClickListener(onClickListener);

        holder.btnTranslate.setTag(buttons.getParentPosition());
        holder.btnTranslate.setOnClickListener(onClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull private final ImageButton btnComment;
        @NonNull private final ImageButton btnTranslate;
        @NonNull private final ImageButton btnLike;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            btnComment = (ImageButton) itemView.findViewById(R.id.btn_item_comment);
            btnTranslate = (ImageButton) itemView.findViewById(R.id.btn_item_translate);
            btnLike = (ImageButton) itemView.findViewById(R.id.btn_item_like);
        }
    }
}
