/*
 * List adapter that shows one card per Member: a picture loaded from the server, a country flag
 * and the name. Row views are inflated once and reused through a ViewHolder stored as each view's
 * tag.
 */
package com.fh.dodo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fh.dodo.R;
import com.fh.dodo.bean.Member;
import com.fh.dodo.constant.NationalFlagConstant;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

public class CardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so changes the caller
     * makes show once the adapter is notified.
     */
    private List<Member> mCardList ;

    public CardAdapter(Context context, List<Member> list) {
    mContext=context;
    mCardList=list;
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates against the parent without attaching, caches the three views in a ViewHolder
        // and stores it as the tag. A recycled view skips this and reads the holder back.
        if (convertView == null) {

            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mCardImageView = convertView.findViewById(R.id.helloText);
            viewHolder.mCardName = convertView.findViewById(R.id.card_name);
            viewHolder.mCardCountry = convertView.findViewById(R.id.cd_country);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The member picture path is relative and gets the server prefix; the flag is a bundled
        // resource chosen by country code.
        String url = UrlConstant.getPrefix() + mCardList.get(position).getmPic();

        Glide.with(mContext).load(url).placeholder(R.drawable.image).fitCenter().into(viewHolder.mCardImageView);

        Glide.with(mContext).load(NationalFlagConstant.res(mCardList.get(position).getmCountry())).dontAnimate().into(viewHolder.mCardCountry);

        viewHolder.mCardName.setText(mCardList.get(position).getmName());
        return convertView;
    }

    class ViewHolder {
        ImageView mCardImageView;
        ImageView mCardCountry;
        TextView mCardName;

    }
}
