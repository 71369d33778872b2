/*
 * A popup showing one gift, with a count stepper and a give button. The constructor inflates the
 * layout, fills in the picture, localized name and price, and routes the three buttons to this
 * popup's onClick. count starts at 1, changes through the minus and plus buttons, and is passed to
 * the listener as a string when give is tapped.
 */
package com.fh.dodo.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.fh.dodo.R;
import com.fh.dodo.bean.Gift;
import com.fh.dodo.constant.UrlConstant;

/**
 * 礼物详情: the gift's picture, name and price, a count to choose and a give button.
 * type is 1 for a real gift, 2 for a virtual one; both look the same.
 */
public class GiftPopupWindow extends PopupWindow implements View.OnClickListener {

    private final TextView tvCount;
    /**
     * Never drops below 1, because minus only decrements above 1. There is no upper limit.
     */
    private int count = 1;
    private OnGiveGiftListener onGiveGiftListener;

    public GiftPopupWindow(Activity activity, Gift gift, int type) {
        // The layout is inflated with no root, so the size comes from the width and height given
        // here: full width and content height. The last argument, true, makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.widget_gift_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // The picture URL is UrlConstant's prefix followed by the gift's path. dontAnimate shows
        // the loaded image without a transition from the placeholder.
        Glide.with(activity)
                .load(UrlConstant.getPrefix() + gift.getGPic())
                .placeholder(R.drawable.image)
                .dontAnimate()
                .into((ImageView) view.findViewById(R.id.widget_gift_pic));
        // The name in the saved language, else the system's, as GridGiftAdapter chooses it.
        String language = SPUtils.getInstance().getString("language");
        if (EmptyUtils.isEmpty(language)) {
            // The fallback is the system language code, such as "en".
            language = activity.getResources().getConfiguration().locale.getLanguage();
        }
        ((TextView) view.findViewById(R.id.widget_gift_name)).setText(name(gift, language));
        ((TextView) view.findViewById(R.id.widget_gift_price)).setText("$" + String.valueOf(gift.getGPrice()));
        // tvCount mirrors count; every branch in onClick that changes count also resets this text.
        tvCount = (TextView) view.findViewById(R.id.widget_gift_count);
        view.findViewById(R.id.widget_gift_minus).setOnClickListener(this);
        view.findViewById(R.id.widget_gift_plus).setOnClickListener(this);
        view.findViewById(R.id.widget_gift_give).setOnClickListener(this);
        // A background lets a touch outside close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Any code not listed, including one for Chinese, falls through to the Zh name. language is
     * never null here because the constructor replaces an empty saved value, and a switch on a
     * null String would throw.
     */
    private static String name(Gift gift, String language) {
        switch (language) {
            case "spa":
                return gift.getGNameSpa();
            case "en":
                return gift.getGNameEn();
            case "ru":
                return gift.getGNameRu();
            case "kor":
                return gift.getGNameKor();
            case "cht":
                return gift.getGNameCht();
            case "de":
                return gift.getGNameDe();
            case "jp":
                return gift.getGNameJp();
            default:
                return gift.getGNameZh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_gift_minus:
                // At count 1, minus leaves it at 1 but still rewrites the text.
                if (count > 1) {
                    count--;
                }
                tvCount.setText(String.valueOf(count));
                break;
            case R.id.widget_gift_plus:
                count++;
                tvCount.setText(String.valueOf(count));
                break;
            case R.id.widget_gift_give:
                // The count is sent as a decimal string, such as "3". The listener must be set
                // before give is tapped, and the popup stays open unless the listener closes it.
                onGiveGiftListener.onGiveGift(String.valueOf(count));
                break;
            default:
                break;
        }
    }

    public void setOnGiveGiftListener(OnGiveGiftListener listener) {
        this.onGiveGiftListener = listener;
    }

    public interface OnGiveGiftListener {
        void onGiveGift(String count);
    }
}
