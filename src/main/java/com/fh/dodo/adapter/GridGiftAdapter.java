/*
 * Gift grid in which each cell shows a price, an image from the server, and a name chosen for the
 * current language.
 */
package com.fh.dodo.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.bean.Gift;
import com.fh.dodo.constant.UrlConstant;

import java.util.List;

/**
 * 礼物
 *
 */
public class GridGiftAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public GridGiftAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        // The price gets a "$" prefix as is, with no currency formatting.
        helper.setText(R.id.tv_price, "$" + String.valueOf(item.getGPrice()));
        Glide.with(mContext)
                .load(UrlConstant.getPrefix() + item.getGPic())
                .placeholder(R.drawable.image)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv));

        // The saved "language" preference wins; when it is empty, the device locale's language
        // code is used instead.
        String language = SPUtils.getInstance().getString("language");
        if (EmptyUtils.isNotEmpty(language)) {
            setName(helper, item, language);
        } else {
            setName(helper, item, mContext.getResources().getConfiguration().locale.getLanguage());
        }
    }

    /**
     * Maps the app's language codes to the gift's name fields, and any other code falls back to
     * the Chinese name. Device codes that differ from these keys, such as "ja" or "ko", therefore
     * show the Chinese name, while "zh", "en", "ru" and "de" match directly.
     */
    private void setName(BaseViewHolder helper, Gift item, String language) {
        if (language.equals("zh")) {
            helper.setText(R.id.tv_name, item.getGNameZh());
        } else if (language.equals("spa")) {
            helper.setText(R.id.tv_name, item.getGNameSpa());
        } else if (language.equals("en")) {
            helper.setText(R.id.tv_name, item.getGNameEn());
        } else if (language.equals("ru")) {
            helper.setText(R.id.tv_name, item.getGNameRu());
        } else if (language.equals("kor")) {
            helper.setText(R.id.tv_name, item.getGNameKor());
        } else if (language.equals("cht")) {
            helper.setText(R.id.tv_name, item.getGNameCht());
        } else if (language.equals("de")){
            helper.setText(R.id.tv_name, item.getGNameDe());
        } else if (language.equals("jp")){
            helper.setText(R.id.tv_name, item.getGNameJp());
        } else {
            helper.setText(R.id.tv_name, item.getGNameZh());
        }
    }

}
