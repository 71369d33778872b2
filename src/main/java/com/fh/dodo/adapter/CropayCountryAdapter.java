/*
 * List adapter for country rows, each showing an image from the server, a name and a code. Each
 * row view is inflated once, and its ViewHolder, built in its constructor, attaches itself as the
 * view's tag.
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
import com.fh.dodo.bean.Country;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;

// 国家列表适配器
public class CropayCountryAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Kept by reference; getCount, getItem and getView all read it directly.
     */
    private List<Country> dataList;
    private LayoutInflater li;


    public CropayCountryAdapter(Context ctx, List<Country> data) {
        this.ctx = ctx;
        li = LayoutInflater.from(ctx);
        dataList = data;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * The typed return lets getView read Country fields without a cast.
     */
    @Override
    public Country getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent, so layout_ attributes on the row's root are not resolved
            // against the list.
            convertView = View.inflate(ctx, R.layout.cropay_country, null);
            // ViewHolder 在构造时会把自身设置为 convertView 的 tag
            new ViewHolder(convertView);
        }
        // Works for new and recycled views alike, because the holder's constructor always sets
        // itself as the tag.
        ViewHolder tag = (ViewHolder) convertView.getTag();
        // The image path is relative and gets the server prefix; CropTransformation crops it, and
        // a placeholder shows until it loads.
        Glide.with(ctx).load(UrlConstant.getPrefix() + getItem(position).getCOUNTRY_IMG()).bitmapTransform(new CropTransformation(ctx)).placeholder(R.drawable.special).into(tag.country_img);
        tag.country_name.setText(getItem(position).getCOUNTRY_NAME());
        tag.country_code.setText(getItem(position).getCOUNTRY_CODE());
        return convertView;
    }
    class ViewHolder {
        ImageView country_img;
        TextView country_name;
        TextView country_code;
        /**
         * Looks up the three child views once and registers itself as the tag, which getView
         * relies on.
         */
        public ViewHolder ( final View V) {
            country_img = (ImageView) V.findViewById(R.id.country_img_tv);
            country_name = (TextView) V.findViewById(R.id.country_name_tv);
            country_code = (TextView) V.findViewById(R.id.country_code_tv);
            V.setTag(this);
        }
    }
}
