/*
 * Shows the member's balance and lets the user pick one of five recharge amounts before paying.
 * initData fetches the balance from the server and writes it into tvChange as "$" followed by the
 * value. The five amount tiles share onClick, which clears every tile, selects the tapped one and
 * sets the shown price, OrderPrice and commodityId together. The pay button passes the current
 * OrderPrice and commodityId, with the member ID, to PayMoneyActivity.start, so the defaults below
 * must match the tile that starts selected.
 */
package com.fh.dodo.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.BalanceBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ReChangeActivity extends AppBaseActivity {

    private TextView tvCoin20;
    private TextView tvCoin50;
    private TextView tvCoin100;
    private TextView tvCoin200;
    private TextView tvCoin500;
    private TextView tvPrice;
    private TextView tvChange;
    /**
     * Amount tiles in the order 20, 50, 100, 200, 500, and onClick selects them by these indexes.
     * The list is null until initTextList runs from initView.
     */
    private List<TextView> textViewList = null;

    /**
     * Defaults for the 20 tile, which initView marks as selected; these values are paid if no tile
     * is tapped.
     */
    private String OrderPrice="$20";
    private String commodityId = "d.7000.production.recharge.20";
    /**
     * Balance as text from the last successful balance reply; null until then.
     */
    private String change;

    @Override
    public void initData() {
        getMyBalance();
    }

    private void getMyBalance() {
        OkHttpUtils.get().url(UrlConstant.urlGetMBalance())
                .addParams("sign",UrlConstant.getSign())
                .addParams("token", App.token)
                .addParams("MEMBER_ID",App.memberId)
                .build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String s, int i) {
                if (super.onResponse(s, i)) {
                    BalanceBean bean = new Gson().fromJson(s, BalanceBean.class);
                    // Checks that the parsed bean is not null before reading the balance.
                    if (EmptyUtils.isNotEmpty(bean)) {
                        change=String.valueOf(bean.getMBalance());
                        tvChange.setText("$"+change);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void initView() {
        tvCoin20 = (TextView) ViewHolderUtils.find(this, R.id.tv_20_coin);
        tvCoin50 = (TextView) ViewHolderUtils.find(this, R.id.tv_50_coin);
        tvCoin100 = (TextView) ViewHolderUtils.find(this, R.id.tv_100_coin);
        tvCoin200 = (TextView) ViewHolderUtils.find(this, R.id.tv_200_coin);
        tvCoin500 = (TextView) ViewHolderUtils.find(this, R.id.tv_500_coin);
        tvPrice = (TextView) ViewHolderUtils.find(this, R.id.tv_price);
        tvChange = (TextView) ViewHolderUtils.find(this, R.id.tv_change);
        // Shows a balance that is already stored in change; otherwise the balance reply fills in
        // the text.
        if (EmptyUtils.isNotEmpty(change)) {
            tvChange.setText("$"+change);
        }
        // Matches the default OrderPrice and commodityId.
        tvCoin20.setSelected(true);
        initTextList();
        tvCoin20.setOnClickListener(this);
        tvCoin50.setOnClickListener(this);
        tvCoin100.setOnClickListener(this);
        tvCoin200.setOnClickListener(this);
        tvCoin500.setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.tool_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewHolderUtils.find(this, R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pays for the tile chosen last, using the OrderPrice and commodityId values held
                // at the moment of the tap.
                PayMoneyActivity.start(ReChangeActivity.this,"",OrderPrice,commodityId,"6",App.memberId);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // All tiles are cleared first, so tapping the selected tile keeps it selected instead of
        // turning it off, unlike the language buttons in QueryActivity.
        setDefaultTextView();
        switch (v.getId()) {
            case R.id.tv_20_coin:
                setTextViewIsSelected(0);
                // Each case keeps the shown price, OrderPrice and commodityId in step; changing
                // one amount means changing all three.
                tvPrice.setText("20");
                OrderPrice="$20";
                commodityId = "d.7000.production.recharge.20";
                break;
            case R.id.tv_50_coin:
                setTextViewIsSelected(1);
                tvPrice.setText("50");
                OrderPrice="$50";
                commodityId = "im.7000.production.recharge.50";
                break;
            case R.id.tv_100_coin:
                setTextViewIsSelected(2);
                tvPrice.setText("100");
                OrderPrice="$100";
                commodityId = "im.7000.production.recharge.100";
                break;
            case R.id.tv_200_coin:
                setTextViewIsSelected(3);
                tvPrice.setText("200");
                OrderPrice="$200";
                commodityId = "im.7000.production.recharge.200";
                break;
            case R.id.tv_500_coin:
                setTextViewIsSelected(4);
                tvPrice.setText("500");
                OrderPrice="$500";
                commodityId = "im.7000.production.recharge.500";
                break;
        }
    }

    private void setDefaultTextView() {
        for (TextView view : textViewList) {
            view.setSelected(false);
        }
    }

    private void setTextViewIsSelected(int position) {
        TextView view = textViewList.get(position);
        view.setSelected(true);
    }

    private void initTextList() {
        textViewList = new ArrayList<>();
        textViewList.add(tvCoin20);
        textViewList.add(tvCoin50);
        textViewList.add(tvCoin100);
        textViewList.add(tvCoin200);
        textViewList.add(tvCoin500);
    }


    @Override
    protected int setViewId() {
        return R.layout.activity_rechange;
    }


}
