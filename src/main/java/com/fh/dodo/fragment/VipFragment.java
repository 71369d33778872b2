/*
 * Shows a membership price picker with 12-, 6-, 3- and 1-month tiers plus a separate tier-0 price,
 * and starts a payment for the chosen tier. The price list and member id travel through the
 * fragment arguments and are read back by initData. initView finds the views, fills them through
 * initViewData, and only then wires tier clicks. initViewData records each tier's id and shown
 * price in two maps keyed by month count and preselects the 12-month tier, and onClick moves the
 * highlight and recomputes the order from those maps. The pay button hands the current order
 * label, total, price id and memberId to PayMoneyActivity.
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
import com.fh.dodo.bean.CommonPriceListBean;
import com.fh.dodo.utils.ViewHolderUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipFragment extends AppBaseFragment {

    /**
     * Price list read back from the arguments by initData; when it is null or empty every tier
     * stays blank and none can be tapped.
     */
    private List<CommonPriceListBean> mData;
    /**
     * vipId, orderPrice and orderMessage together form the pending order the pay button sends;
     * they start from the 12-month entry, change on each tier tap, and stay null if the list has
     * no 12-month entry and nothing is tapped.
     */
    private String vipId;
    private String orderPrice;
    private String orderMessage;
    private String memberId;
    /**
     * Selection markers for the four tiers; after a tap the tapped tier's marker shows select and
     * the others no_select.
     */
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
    /**
     * Shows the price of the tier-0 entry, which gets no id, no map entry and no click handler.
     */
    private TextView vip_price0;
    /**
     * Both maps are keyed by month count (12, 6, 3, 1) and filled only by initViewData; whether a
     * key is present decides if that tier gets a click listener.
     */
    private Map<Integer,String> vipIds = new HashMap<>();
    private Map<Integer,Double> vipPrices = new HashMap<>();

    /**
     * The framework recreates the fragment through this constructor; the price list and memberId
     * come back from the arguments.
     */
    public VipFragment() {
    }

    /**
     * The list is cast to Serializable to go into the Bundle, so its runtime type must implement
     * Serializable or the cast throws ClassCastException.
     */
    public VipFragment(List<CommonPriceListBean> data,String memberId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", (Serializable) data);
        arguments.putString("memberId", memberId);
        setArguments(arguments);
    }

    @Override
    protected int setViewId() {return R.layout.fragment_vip;}

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewHolderUtils.find(mLayout,R.id.vip_tran_char).setVisibility(View.VISIBLE);
        vip_select_12 = ViewHolderUtils.find(mLayout,R.id.vip_select_12);
        vip_select_6 = ViewHolderUtils.find(mLayout,R.id.vip_select_6);
        vip_select_3 = ViewHolderUtils.find(mLayout,R.id.vip_select_3);
        vip_select_1 = ViewHolderUtils.find(mLayout,R.id.vip_select_1);
        vipTime12 = ViewHolderUtils.find(mLayout,R.id.vip_time12);
        vipTime6 = ViewHolderUtils.find(mLayout,R.id.vip_time6);
        vipTime3 = ViewHolderUtils.find(mLayout,R.id.vip_time3);
        vipTime1 = ViewHolderUtils.find(mLayout,R.id.vip_time1);
        vipSave12 = ViewHolderUtils.find(mLayout,R.id.vip_save12);
        vipSave6 = ViewHolderUtils.find(mLayout,R.id.vip_save6);
        vipSave3 = ViewHolderUtils.find(mLayout,R.id.vip_save3);
        vipSave1 = ViewHolderUtils.find(mLayout,R.id.vip_save1);
        vipPrice12 = ViewHolderUtils.find(mLayout,R.id.vip_price12);
        vipPrice6 = ViewHolderUtils.find(mLayout,R.id.vip_price6);
        vipPrice3 = ViewHolderUtils.find(mLayout,R.id.vip_price3);
        vipPrice1 = ViewHolderUtils.find(mLayout,R.id.vip_price1);
        vip_price0 = ViewHolderUtils.find(mLayout,R.id.vip_price0);

        // Must run before the click listeners are attached, so the maps are already filled when a
        // tier can first be tapped. Only a tier the price list holds can be tapped.
        initViewData();
        if (vipPrices.containsKey(12)) ViewHolderUtils.find(mLayout,R.id.ll_month12).setOnClickListener(this);
        if (vipPrices.containsKey(6)) ViewHolderUtils.find(mLayout,R.id.ll_month6).setOnClickListener(this);
        if (vipPrices.containsKey(3)) ViewHolderUtils.find(mLayout,R.id.ll_month3).setOnClickListener(this);
        if (vipPrices.containsKey(1)) ViewHolderUtils.find(mLayout,R.id.ll_month1).setOnClickListener(this);
        ViewHolderUtils.find(mLayout,R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the order fields at click time, so it sends whichever tier was tapped
                // last, or the 12-month default.
                PayMoneyActivity.start(getActivity(),orderMessage,orderPrice,vipId,"9",memberId);
            }
        });
    }

    /**
     * Needs mData from initData and the views found in initView. Each entry is routed by
     * getVipTime; a repeated month count overwrites the earlier entry's labels and map values, and
     * counts other than 0, 1, 3, 6 and 12 are ignored.
     */
    private void initViewData() {
        if(EmptyUtils.isNotEmpty(mData)){
            for (CommonPriceListBean priceListBean : mData) {
                if(priceListBean.getVipTime() == 12){
                    vipTime12.setText(getString(R.string.vip12_month));
                    // The price is shown with a leading dollar sign, e.g. a vipPrice of 9.99 reads
                    // "$9.99".
                    vipPrice12.setText("$" + String.valueOf(priceListBean.getVipPrice()));
                    vipSave12.setText(String.valueOf(priceListBean.getVipSave()) + "%");
                    vipIds.put(12,priceListBean.getVippriceId());
                    vipPrices.put(12,priceListBean.getVipPrice());
                    // Preselects this tier as the order; with vipPrice 9.99, orderPrice becomes
                    // "$119.88" (9.99 × 12).
                    vipId =priceListBean.getVippriceId();
                    orderPrice = "$" + String.valueOf(multipty(priceListBean.getVipPrice(),12));
                    orderMessage = "12-month";
                }else if(priceListBean.getVipTime() == 6){
                    vipTime6.setText(getString(R.string.vip6_month));
                    vipPrice6.setText("$" + String.valueOf(priceListBean.getVipPrice()));
                    vipSave6.setText(String.valueOf(priceListBean.getVipSave())+ "%");
                    vipIds.put(6,priceListBean.getVippriceId());
                    vipPrices.put(6,priceListBean.getVipPrice());
                }else if(priceListBean.getVipTime() == 3){
                    vipTime3.setText(getString(R.string.vip3_month));
                    vipPrice3.setText("$" + String.valueOf(priceListBean.getVipPrice()));
                    vipSave3.setText(String.valueOf(priceListBean.getVipSave())+ "%");
                    vipIds.put(3,priceListBean.getVippriceId());
                    vipPrices.put(3,priceListBean.getVipPrice());
                }else if(priceListBean.getVipTime() == 1){
                    vipTime1.setText(getString(R.string.vip1_month));
                    vipPrice1.setText("$" + String.valueOf(priceListBean.getVipPrice()));
                    vipSave1.setText(String.valueOf(priceListBean.getVipSave())+ "%");
                    vipIds.put(1,priceListBean.getVippriceId());
                    vipPrices.put(1,priceListBean.getVipPrice());
                }else if (priceListBean.getVipTime() == 0) {
                    vip_price0.setText("$" + String.valueOf(priceListBean.getVipPrice()));
                }
            }
        }
    }

    /**
     * Builds each BigDecimal from Double.toString, so an operand is its short decimal text rather
     * than its exact binary value; 9.99 × 6 gives exactly 59.94 before converting back to double.
     */
    private double multipty(double v1,double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    @Override
    protected void initData() {
        // Unchecked cast back from the Bundle; a missing "data" key yields null, which
        // initViewData skips as empty.
        mData = (List<CommonPriceListBean>) getArguments().getSerializable("data");
        memberId = getArguments().getString("memberId");
    }

    @Override
    public void onClick(View v) {
        // Clears all four markers first so only the tapped tier stays highlighted.
        resetButton();
        switch (v.getId()){
            case R.id.ll_month12:
                vip_select_12.setBackgroundResource(R.drawable.select);
                vipId = vipIds.get(12);

                // Only reached for a tier the price list holds, so get() finds its price.
                orderPrice =  "$" + String.valueOf(multipty(vipPrices.get(12),12));
                orderMessage = "12-month";
                break;
            case R.id.ll_month6:
                vip_select_6.setBackgroundResource(R.drawable.select);
                vipId =vipIds.get(6);

                orderPrice =  "$" + String.valueOf(multipty(vipPrices.get(6),6));
                orderMessage = "6-month";
                break;
            case R.id.ll_month3:
                vip_select_3.setBackgroundResource(R.drawable.select);
                vipId = vipIds.get(3);

                orderPrice =  "$" + String.valueOf(multipty(vipPrices.get(3),3));
                orderMessage = "3-month";
                break;
            case R.id.ll_month1:
                vip_select_1.setBackgroundResource(R.drawable.select);
                vipId = vipIds.get(1);

                // A one-month total equals the shown price, e.g. 9.99 × 1 gives "$9.99".
                orderPrice =  "$" + String.valueOf(multipty(vipPrices.get(1),1));
                orderMessage = "1-month";
                break;

            default:
                break;
        }
    }

    /**
     * Called by onClick before each highlight; touches only the four tier markers, not the order
     * fields.
     */
    private void resetButton(){
        vip_select_12.setBackgroundResource(R.drawable.no_select);
        vip_select_6.setBackgroundResource(R.drawable.no_select);
        vip_select_3.setBackgroundResource(R.drawable.no_select);
        vip_select_1.setBackgroundResource(R.drawable.no_select);
    }
}
