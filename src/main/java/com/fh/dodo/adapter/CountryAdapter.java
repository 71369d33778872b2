/*
 * Nationality picker rows grouped by first letter. Each row shows a letter header, a flag, the
 * country code, the country name in the app's saved language, and the language code. A header
 * shows only on the first row or where the letter differs from the row above, so the grouping
 * assumes the data is sorted by that letter.
 */
package com.fh.dodo.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.constant.LanguageConstant;
import com.fh.dodo.constant.NationalFlagConstant;
import com.fh.dodo.utils.PinYinUtils;

import java.util.List;
import java.util.Locale;

/**
 * 国籍Adapter
 */
public class CountryAdapter extends BaseQuickAdapter<Locale, BaseViewHolder> {
    /**
     * Same list the base adapter shows (an empty one when null is passed); the previous-row lookup
     * below indexes into it by layout position.
     */
    private List<Locale> list;
    /**
     * Locale used for display names, taken from the saved "language" preference and fixed when the
     * adapter is created.
     */
    private Locale lcale;

    public CountryAdapter(@LayoutRes int layoutResId, @Nullable List<Locale> data) {
        super(layoutResId, data);
        lcale = LanguageConstant.getLocale(SPUtils.getInstance().getString("language"));
        this.list = getData();
    }

    @Override
    protected void convert(BaseViewHolder helper, Locale item) {
        // The header letter is the first character of the uppercased pinyin of the country code.
        String letter = PinYinUtils.getPinYin(item.getCountry()).toUpperCase();
        letter = letter.substring(0,1);
        helper.setText(R.id.tv_letter, letter.toUpperCase());
        // Hidden when the previous row starts with the same letter; e.g. previous "C" and current
        // "C" hide it, while previous "C" and current "D" show "D".
        if (helper.getLayoutPosition() != 0) {
            String pinyin = PinYinUtils.getPinYin(list.get(helper.getLayoutPosition() - 1).getCountry()).toUpperCase();
            pinyin = pinyin.substring(0,1);
            helper.setVisible(R.id.tv_letter, !letter.equals(pinyin));
        } else {
            helper.setVisible(R.id.tv_letter, true);
        }
        helper.setImageResource(R.id.iv_country, NationalFlagConstant.res(item.getCountry()));
        helper.setText(R.id.tv_country, item.getCountry());
        helper.setText(R.id.tv_country_name, item.getDisplayCountry(lcale));
        helper.setText(R.id.tv_country_name1, item.getLanguage());

    }
}
