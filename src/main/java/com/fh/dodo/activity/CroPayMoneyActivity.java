/*
 * Takes card number, expiry and CVV for a payment whose amount, balance and type arrive as intent
 * extras, plus optional billing details from CroPayBillInfoActivity. pay posts all of it in one
 * form. When the reply is a success that carries a non-empty pay URL, Cropay3DVerifyActivity
 * starts with that URL and the extras it needs to finish the purchase. The bill Bundle is the
 * shared state: it starts empty, onActivityResult replaces it, and pay reads it with empty-string
 * defaults.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.PayBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 信用卡支付: card data plus the billing info of CroPayBillInfoActivity are posted, then the
 * 3-D Secure page opens in Cropay3DVerifyActivity.
 */
public class CroPayMoneyActivity extends AppBaseActivity {

    /**
     * Marks the result coming back from CroPayBillInfoActivity.
     */
    private static final int REQUEST_BILL = 1;

    /**
     * Copied from the launch intent in initData. amount, balanceId, typeId and payType go into the
     * payment form; memId, giftName and bType are only handed on to the verification screen, along
     * with balanceId and typeId.
     */
    private String amount, balanceId, title, typeId, payType, memId, giftName, bType;
    private EditText etCardNo, etCardMonth, etCardYear, etCardCvv;
    private TextView tvBillInfo;
    // Extras returned by CroPayBillInfoActivity; empty until it is filled in.
    private Bundle bill = new Bundle();

    @Override
    protected int setViewId() {
        return R.layout.activity_cropay_money;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        balanceId = intent.getStringExtra("balanceId");
        title = intent.getStringExtra("title");
        typeId = intent.getStringExtra("typeId");
        payType = intent.getStringExtra("payType");
        memId = intent.getStringExtra("memId");
        giftName = intent.getStringExtra("giftName");
        bType = intent.getStringExtra("bType");
    }

    @Override
    public void initView() {
        initToolbar();
        ((TextView) ViewHolderUtils.find(this, R.id.tv_cropay_title)).setText(title);
        ((TextView) ViewHolderUtils.find(this, R.id.tv_cropay_amount)).setText(getString(R.string.amount, amount));
        etCardNo = ViewHolderUtils.find(this, R.id.et_card_no);
        etCardMonth = ViewHolderUtils.find(this, R.id.et_card_month);
        etCardYear = ViewHolderUtils.find(this, R.id.et_card_year);
        etCardCvv = ViewHolderUtils.find(this, R.id.et_card_cvv);
        tvBillInfo = ViewHolderUtils.find(this, R.id.tv_bill_info);
        ViewHolderUtils.find(this, R.id.ll_bill_info).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.btn_cropay_pay).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.credit_card);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bill_info:
                // Opens the billing form; its answer comes back in onActivityResult under
                // REQUEST_BILL.
                startActivityForResult(new Intent(this, CroPayBillInfoActivity.class), REQUEST_BILL);
                break;
            case R.id.btn_cropay_pay:
                pay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed country fetch returns RESULT_OK without extras.
        if (requestCode == REQUEST_BILL && resultCode == RESULT_OK && data.getExtras() != null) {
            // Replaces the whole bundle, so filling the form in again discards the earlier
            // answers.
            bill = data.getExtras();
            // Summary of name and country; a key missing from the bundle is concatenated as the
            // text "null".
            tvBillInfo.setText(bill.getString("delivery_name") + ", " + bill.getString("country_name"));
        }
    }

    private void pay() {
        // Form fields are the session fields, the payment ids, the raw text of the four card
        // fields and then the billing keys. Each billing key is sent as "" when bill has no value
        // for it, as happens before the billing form is filled.
        OkHttpUtils.post().url(UrlConstant.urlCroPay())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("BALANCE_ID", balanceId)
                .addParams("AMOUNT", amount)
                .addParams("TYPE_ID", typeId)
                .addParams("PAY_TYPE", payType)
                .addParams("CARD_NO", etCardNo.getText().toString())
                .addParams("CARD_MONTH", etCardMonth.getText().toString())
                .addParams("CARD_YEAR", etCardYear.getText().toString())
                .addParams("CARD_CVV", etCardCvv.getText().toString())
                .addParams("delivery_name", bill.getString("delivery_name", ""))
                .addParams("bill_country", bill.getString("bill_country", ""))
                .addParams("bill_province", bill.getString("bill_province", ""))
                .addParams("bill_city", bill.getString("bill_city", ""))
                .addParams("bill_address", bill.getString("bill_address", ""))
                .addParams("bill_email", bill.getString("bill_email", ""))
                .addParams("bill_phone", bill.getString("bill_phone", ""))
                .addParams("bill_post", bill.getString("bill_post", ""))
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // Goes on only when ExCallback reports success.
                        if (super.onResponse(response, id)) {
                            String payUrl = new Gson().fromJson(response, PayBean.class).getPayUrl();
                            // Without a pay URL nothing happens and the screen stays as it is.
                            if (EmptyUtils.isNotEmpty(payUrl)) {
                                Intent intent = new Intent(CroPayMoneyActivity.this, Cropay3DVerifyActivity.class);
                                intent.putExtra("m_payment_url", payUrl);
                                intent.putExtra("bType", bType);
                                intent.putExtra("memId", memId);
                                intent.putExtra("giftName", giftName);
                                intent.putExtra("typeId", typeId);
                                intent.putExtra("balanceId", balanceId);
                                // This screen is not finished, so backing out of verification
                                // returns to it.
                                startActivity(intent);
                            }
                        }
                        return true;
                    }
                });
    }
}
