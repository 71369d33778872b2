/*
 * Home-page grid of random members showing a name, picture, country flag, a follow heart and an
 * optional VIP badge. Taps on the heart go to the adapter's child click listener.
 */
package com.fh.dodo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.Member;
import com.fh.dodo.constant.NationalFlagConstant;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

/**
 * 首页随机Adapter
 */
public class GridMeetAdapter extends BaseQuickAdapter<Member, BaseViewHolder> {

    public GridMeetAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Member item) {
        helper.setText(R.id.tv_name, item.getmName());
        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getmPic())
                .placeholder(R.drawable.image)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv));
        helper.setImageResource(R.id.iv_country, NationalFlagConstant.res(item.getmCountry()));

        // Only "0" shows the not-followed icon; any other value, including null, shows the
        // followed one.
        helper.setImageResource(R.id.iv_like, "0".equals(item.getIsFollow()) ? R.drawable.ic_mem_like_no : R.drawable.ic_mem_like_yes);
        ImageView vipIcon = helper.getView(R.id.vip_icon);
        // Badge values "1" and "2" pick different icons, and any other value hides the badge.
        // Visibility is set on every bind, so a recycled cell never keeps a previous badge.
        if ("1".equals(item.getIsVip())) {
            helper.setImageResource(R.id.vip_icon, R.drawable.gj);
            vipIcon.setVisibility(View.VISIBLE);
        } else if ("2".equals(item.getIsVip())) {
            helper.setImageResource(R.id.vip_icon, R.drawable.vip);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.iv_like);
    }

}
