/*
 * Shows the senior-membership tiers of 1, 3, 6 and 12 months from a price list and starts payment
 * for the chosen one. The list and member id travel in the fragment's arguments, and initData
 * reads them back for initViewData. initViewData fills the tier rows and records each tier's id
 * and monthly price in vipIds and vipPrices. Taps on tier rows go to onClick, which highlights the
 * row and resets vipId, orderPrice and orderMessage. The pay button hands those three fields to
 * PayMoneyActivity, and they start out as the 12-month tier's values when the list has one.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.R;
import com.fh.dodo.activity.PayMoneyActivity;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.bean.AdvancedPriceListBean;
import com.fh.dodo.utils.ViewHolderUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedFragment extends AppBaseFragment {
    private ImageView vip_select_12;
    private ImageView vip_select_6;
    private ImageView vip_select_3;
    private ImageView vip_select_1;

    private TextView vipTime12;
    private TextView vipTime6;
    private TextView vipTime3;
    private TextView vipTime1;

    private TextView vipSave12;
    private TextView vipSave6;
    private TextView vipSave3;
    private TextView vipSave1;
    private TextView vipPrice12;
    private TextView vipPrice6;
    private TextView vipPrice3;
    private TextView vipPrice1;
    private TextView vip_price0;
    private List<AdvancedPriceListBean> mData;
    /**
     * Month count of a tier mapped to its price id from the list; filled by initViewData and read
     * by onClick.
     */
    private Map<Integer, String> vipIds = new HashMap<Integer, String>();
    /**
     * Month count of a tier mapped to its monthly price; a key present here is what makes that
     * tier's row clickable.
     */
    private Map<Integer, Double> vipPrices = new HashMap<>();
    /**
     * Order total sent to payment, built as "$" plus monthly price times months.
     */
    private String orderPrice;

    private String memberId;
    private String vipId;
    private String orderMessage;

    /**
     * The framework recreates the fragment through this constructor; the price list and memberId
     * come back from the arguments.
     */
    public AdvancedFragment() {
    }

    /**
     * The list and memberId go into the arguments rather than fields so they come back after
     * recreation through the empty constructor; the list object must be Serializable at runtime or
     * the cast throws.
     */
    public AdvancedFragment(List<AdvancedPriceListBean> mData, String memberId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", (Serializable) mData);
        arguments.putString("memberId", memberId);
        setArguments(arguments);
    }

    @Override
    protected int setViewId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = (TextView) ViewHolderUtils.find(mLayout, R.id.order);
        tv.setText(getString(R.string.Buy_senior_members));
        vip_select_12 = (ImageView) ViewHolderUtils.find(mLayout, R.id.vip_select_12);
        vip_select_6 = (ImageView) ViewHolderUtils.find(mLayout, R.id.vip_select_6);
        vip_select_3 = (ImageView) ViewHolderUtils.find(mLayout, R.id.vip_select_3);
        vip_select_1 = (ImageView) ViewHolderUtils.find(mLayout, R.id.vip_select_1);

        vipTime12 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_time12);
        vipTime6 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_time6);
        vipTime3 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_time3);
        vipTime1 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_time1);

        vipSave12 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_save12);
        vipSave6 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_save6);
        vipSave3 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_save3);
        vipSave1 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_save1);

        vipPrice12 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_price12);
        vipPrice6 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_price6);
        vipPrice3 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_price3);
        vipPrice1 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_price1);
        vip_price0 = (TextView) ViewHolderUtils.find(mLayout, R.id.vip_price0);
        initViewData();

        // Only a tier the price list holds can be tapped.
        if (vipPrices.containsKey(12)) ViewHolderUtils.find(mLayout, R.id.ll_month12).setOnClickListener(this);
        if (vipPrices.containsKey(6)) ViewHolderUtils.find(mLayout, R.id.ll_month6).setOnClickListener(this);
        if (vipPrices.containsKey(3)) ViewHolderUtils.find(mLayout, R.id.ll_month3).setOnClickListener(this);
        if (vipPrices.containsKey(1)) ViewHolderUtils.find(mLayout, R.id.ll_month1).setOnClickListener(this);

        // Payment uses whatever vipId, orderPrice and orderMessage hold at tap time; with no
        // 12-month tier and no row tapped, all three are still null.
        ViewHolderUtils.find(mLayout, R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayMoneyActivity.start(getActivity(),orderMessage,orderPrice,vipId,"9", memberId);

            }
        });
    }

    /**
     * Walks the list once and matches each entry to a row by vipTime; a 0-month entry only sets
     * vip_price0 and gets no id or price entry, other times are ignored, and a later entry with
     * the same time overwrites an earlier one.
     */
    private void initViewData() {
        if (EmptyUtils.isNotEmpty(mData)) {
            for (AdvancedPriceListBean data : mData) {
                if (data.getVipTime() == 12) {
                    vipTime12.setText(getString(R.string.vip12_month));
                    vipPrice12.setText("$" + String.valueOf(data.getVipPrice()));
                    vipSave12.setText(String.valueOf(data.getVipSave()) + "%");
                    vipIds.put(12, data.getVippriceId());
                    vipPrices.put(12, data.getVipPrice());

                    // Sets the default order to the 12-month tier, so a monthly price of 9.99
                    // gives "$119.88".
                    orderPrice="$"+String.valueOf(multipty(data.getVipPrice(), 12));

                    vipId=data.getVippriceId();

                    orderMessage="12-month";

                } else if (data.getVipTime() == 6) {
                    vipTime6.setText(getString(R.string.vip6_month));
                    vipPrice6.setText("$" + String.valueOf(data.getVipPrice()));
                    vipSave6.setText(String.valueOf(data.getVipSave()) + "%");
                    vipIds.put(6, data.getVippriceId());
                    vipPrices.put(6, data.getVipPrice());
                } else if (data.getVipTime() == 3) {
                    vipTime3.setText(getString(R.string.vip3_month));
                    vipPrice3.setText("$" + String.valueOf(data.getVipPrice()));
                    vipSave3.setText(String.valueOf(data.getVipSave()) + "%");
                    vipIds.put(3, data.getVippriceId());
                    vipPrices.put(3, data.getVipPrice());
                } else if (data.getVipTime() == 1) {
                    vipTime1.setText(getString(R.string.vip1_month));
                    vipPrice1.setText("$" + String.valueOf(data.getVipPrice()));
                    vipSave1.setText(String.valueOf(data.getVipSave()) + "%");
                    vipIds.put(1, data.getVippriceId());
                    vipPrices.put(1, data.getVipPrice());
                } else if (data.getVipTime() == 0) {
                    vip_price0.setText("$" + String.valueOf(data.getVipPrice()));
                }
            }
        }
    }

    /**
     * Multiplies through BigDecimal built from each value's decimal string, so the product is
     * exact on the printed digits before doubleValue converts it back.
     */
    private double multipty(double value1, double value2) {
        BigDecimal decimal1 = new BigDecimal(Double.toString(value1));
        BigDecimal decimal2 = new BigDecimal(Double.toString(value2));
        return decimal1.multiply(decimal2).doubleValue();
    }

    @Override
    protected void initData() {
        // The cast is unchecked; the arguments must hold the list stored by the two-argument
        // constructor.
        mData = (List<AdvancedPriceListBean>) getArguments().getSerializable("data");
        memberId = getArguments().getString("memberId");
    }

    @Override
    public void onClick(View v) {
        // All four marks are cleared first, so only the tapped row stays highlighted.
        resetButton();
        switch (v.getId()) {
            //12
            case R.id.ll_month12:
                vip_select_12.setBackgroundResource(R.drawable.select);

                // These lookups find a value because a row gets a listener only when its tier is
                // in vipPrices; a missing price would fail when unboxed for multipty.
                vipId=vipIds.get(12);

                orderPrice="$"+String.valueOf(multipty(vipPrices.get(12), 12));

                orderMessage="12-month";
                break;
            //6
            case R.id.ll_month6:
                vip_select_6.setBackgroundResource(R.drawable.select);
                vipId=vipIds.get(6);

                orderPrice="$"+String.valueOf(multipty(vipPrices.get(6), 6));
                orderMessage="6-month";

                break;
            //3
            case R.id.ll_month3:
                vip_select_3.setBackgroundResource(R.drawable.select);
                vipId=vipIds.get(3);
                orderPrice="$"+String.valueOf(multipty(vipPrices.get(3), 3));
                orderMessage="3-month";
                break;
            //1
            case R.id.ll_month1:
                vip_select_1.setBackgroundResource(R.drawable.select);

                vipId=vipIds.get(1);

                orderPrice="$"+String.valueOf(multipty(vipPrices.get(1), 1));
                orderMessage="1-month";
                break;
            default:
                break;
        }
    }

    /**
     * Sets every tier mark back to no_select, leaving no row highlighted.
     */
    private void resetButton() {
        vip_select_12.setBackgroundResource(R.drawable.no_select);
        vip_select_6.setBackgroundResource(R.drawable.no_select);
        vip_select_3.setBackgroundResource(R.drawable.no_select);
        vip_select_1.setBackgroundResource(R.drawable.no_select);
    }

}
