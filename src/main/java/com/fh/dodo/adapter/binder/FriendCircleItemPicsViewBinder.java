/*
 * Binds one picture cell of a post: the thumbnail is shown in the cell and a tap opens the full
 * picture. Two URLs are used. The thumbnail path is prefixed with UrlConstant.getPrefix() for
 * display, while picUrl is passed unchanged to PictureDetailsActivity.
 */
package com.fh.dodo.adapter.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.PictureDetailsActivity;
import com.fh.dodo.bean.FriendCircle;
import com.fh.dodo.constant.UrlConstant;

import me.drakeet.multitype.ItemViewBinder;

public class FriendCircleItemPicsViewBinder extends ItemViewBinder<FriendCircle.Pic, FriendCircleItemPicsViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected FriendCircleItemPicsViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_circle_pics_item, parent, false);
        return new FriendCircleItemPicsViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull FriendCircleItemPicsViewBinder.ViewHolder holder, @NonNull FriendCircle.Pic pic) {
        holder.setData(pic);

        // Copied into a final local because the anonymous listener captures it. The listener is
        // rebuilt on every bind, so a recycled cell opens the picture it now shows.
        final String picUrl = pic.getPicUrl();
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current activity is looked up at tap time, not when the cell was bound.
                PictureDetailsActivity.start(App.currentActivity(), picUrl);
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull private ImageView iv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_pics);
        }

        void setData(@NonNull FriendCircle.Pic pic) {
            // Uses the application instance as Glide's context and shows R.drawable.image until
            // the thumbnail has loaded.
            Glide.with(App.getInstance())
                    .load(UrlConstant.getPrefix() + pic.getThumbUrl())
                    .placeholder(R.drawable.image)
                    .into(iv);
        }
    }
}
