/*
 * Checkout screen for one order. start packs the order text, price, commodity id, bType and target
 * member id into the intent; initData reads them and fetches the user's balance, and initView
 * adapts the payment rows to bType. onClick keeps payStyle and the tick images in step, and the
 * pay button dispatches on payStyle to one of three requests: balance, PayPal or credit card. Each
 * request's success opens the next screen (PaySuccessActivity, PayMoneyLoginActivity or
 * CroPayMoneyActivity) and carries memId, giftName and bType forward. initData must run before
 * initView, which reads bType and isRealGift.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.BalanceBean;
import com.fh.dodo.bean.PayBean;
import com.fh.dodo.bean.PayInfo;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.QuitDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

public class PayMoneyActivity extends AppBaseActivity {
    private TextView tvResidue;
    private TextView tvOrderDetailMessage;
    private TextView tvOrderPrice;
    /**
     * Balance filled in by getMyBalance; it stays 0 until that reply arrives, so a balance payment
     * tried earlier is treated as insufficient.
     */
    private double mChange;
    private ImageView changeChoice;
    private ImageView payPalChoice;
    private ImageView creditCardChoice;
    private String orderMessage;
    /**
     * Display price whose first character is dropped with substring(1) before it is parsed or
     * sent, e.g. "$12.50" becomes "12.50". It must be at least one character long, or substring
     * throws.
     */
    private String orderPrice;
    private String commodityId;
    /**
     * Sent as PAY_TYPE and forwarded to later screens; initData rewrites "77" to "7".
     */
    private String bType;
    /**
     * Target member, sent as TARGET_ID; this is separate from App.memberId, which is sent as
     * MEMBER_ID.
     */
    private String memberId;



    /**
     * The values 0, 1 and 2 select payMoneyByChange, payMoneyByPPayPal and payMoneyByCreditCard.
     * The int default 0 picks the balance path until a row is tapped or initView chooses
     * otherwise.
     */
    private int payStyle;


    /**
     * Set to "Y" only in initData, when bType arrived as "77".
     */
    private String isRealGift = "N";

    /**
     * 打开支付金额界面
     */
    public static void start(Activity activity, String orderMessage, String orderPrice
            , String commodityId, String bType,String memberId) {
        Intent intent = new Intent(activity, PayMoneyActivity.class);
        intent.putExtra("orderMessage", orderMessage);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("commodityId", commodityId);
        intent.putExtra("bType", bType);
        intent.putExtra("memberId", memberId);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        orderMessage = getIntent().getStringExtra("orderMessage");
        orderPrice = getIntent().getStringExtra("orderPrice");
        commodityId = getIntent().getStringExtra("commodityId");
        bType = getIntent().getStringExtra("bType");
        memberId = getIntent().getStringExtra("memberId");
        // After this rewrite bType is "7", so the "6" branch in initView and the real-gift branch
        // can never both run.
        if("77".equals(bType)){
            bType = "7";
            isRealGift = "Y";
        }
        getMyBalance();
    }

    private void getMyBalance() {
        OkHttpUtils.get().url(UrlConstant.urlGetMBalance())
                .addParams("sign", UrlConstant.getSign())
                .addParams("token", App.token)
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // Only a successful reply updates the label and mChange; a failure leaves
                        // mChange at 0.
                        if(super.onResponse(response, id)){
                            BalanceBean bean = new Gson().fromJson(response, BalanceBean.class);
                            if (EmptyUtils.isNotEmpty(bean)){
                                // The label is the R.string.remaining text followed by "$" and the
                                // raw double, e.g. a balance of 10.5 ends in "$10.5".
                                tvResidue.setText(PayMoneyActivity.this.getString(R.string.remaining)+"$" + bean.getMBalance());
                                mChange = bean.getMBalance();
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void initView() {
        initToolbar();
        tvResidue = ViewHolderUtils.find(this, R.id.tv_residue);
        tvOrderDetailMessage = ViewHolderUtils.find(this, R.id.order_detail_message);
        tvOrderPrice = ViewHolderUtils.find(this, R.id.order_price);
        changeChoice = ViewHolderUtils.find(this, R.id.change_choice);
        payPalChoice = ViewHolderUtils.find(this, R.id.paypal_choice);
        creditCardChoice = ViewHolderUtils.find(this, R.id.credit_choice);

        // The credit card row is hidden for every order type, though its click listener is still
        // attached below.
        ViewHolderUtils.find(this, R.id.p_creditcardpal).setVisibility(View.GONE);

        // 为金币创建时
        if (bType.equals("6")) {
            ViewHolderUtils.find(this, R.id.ll_coin).setVisibility(View.VISIBLE);
            ViewHolderUtils.find(this, R.id.ll_no_coin).setVisibility(View.GONE);
            ViewHolderUtils.find(this, R.id.change_pay).setVisibility(View.GONE);

            payPalChoice.setImageResource(R.drawable.pay_choiced);
            // This local tvOrderPrice shadows the field. The stripped price goes to tv_order_coin
            // here, while the field still gets the full orderPrice at the end of initView.
            TextView tvOrderPrice = ViewHolderUtils.find(this, R.id.tv_order_coin);
            tvOrderPrice.setText(orderPrice.substring(1));
            payStyle = 1;
        }
        // 为实体礼物创建时
        if (isRealGift.equals("Y")) {
            ViewHolderUtils.find(this, R.id.p_paypal).setVisibility(View.GONE);

            changeChoice.setImageResource(R.drawable.pay_choiced);
            TextView tvOrderPrice = ViewHolderUtils.find(this, R.id.tv_order_coin);
            tvOrderPrice.setText(orderPrice.substring(1));
            payStyle = 0;
        }
        ViewHolderUtils.find(this, R.id.change_pay).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.p_paypal).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.p_creditcardpal).setOnClickListener(this);

        tvOrderDetailMessage.setText(orderMessage);
        tvOrderPrice.setText(orderPrice);
        // The pay button has its own listener, so tapping it does not pass through onClick and
        // does not reset the tick images.
        ViewHolderUtils.find(this, R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payMoney();
            }
        });
    }

    /**
     * Any other payStyle value does nothing.
     */
    private void payMoney() {
        if(payStyle == 0){
            payMoneyByChange();
        }else if(payStyle == 1){
            payMoneyByPPayPal();
        }else if(payStyle == 2){
            payMoneyByCreditCard();
        }
    }

    /**
     * Asks the server for a PayPal page, with PAY_FUNCTION "1". When the reply holds a non-empty
     * payUrl, the web flow opens in PayMoneyLoginActivity, which then reports success or failure
     * itself. An empty payUrl leaves the user on this screen.
     */
    private void payMoneyByPPayPal() {
        final String price = orderPrice.substring(1);
        OkHttpUtils.post().url(UrlConstant.urlPay())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("PAY_TYPE", bType)
                .addParams("TARGET_ID", memberId)
                .addParams("PAY_FUNCTION", "1")
                .addParams("TYPE_ID", commodityId)
                .addParams("PAY_AMOUNT", price)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response,id)) {
                            PayBean bean = new Gson().fromJson(response, PayBean.class);
                            String payUrl = bean.getPayUrl();
                            if (EmptyUtils.isNotEmpty(payUrl)) {
                                Intent intent = new Intent(PayMoneyActivity.this, PayMoneyLoginActivity.class);
                                intent.putExtra("payUrl", payUrl);
                                intent.putExtra("memId",memberId);
                                intent.putExtra("giftName",orderMessage);
                                intent.putExtra("bType",bType);
                                startActivity(intent);
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Pays from the balance only when the parsed price does not exceed mChange; equal values are
     * allowed through. E.g. price "$12.50" with mChange 10.0 gives 12.5 > 10.0, so the top-up
     * dialog opens instead of the request. A non-numeric price makes parseDouble throw.
     */
    private void payMoneyByChange() {
        final double orderP = Double.parseDouble(orderPrice.substring(1));
        if (orderP > mChange) {
            openDialog();
            return;
        }
        OkHttpUtils.post().url(UrlConstant.urlSaveBalance())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("PAY_TYPE",bType)
                .addParams("TYPE_ID", commodityId)
                .addParams("PAY_FUNCTION", "3")
                .addParams("TARGET_ID", memberId)
                .addParams("PAY_AMOUNT", orderPrice.substring(1))
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // On success PaySuccessActivity opens while this screen stays on the back
                        // stack; mChange is not reduced here.
                        if(super.onResponse(response, id)){
                            ToastUtils.showShort("充值成功");
                            double residue = mChange - orderP;
                            String balance = String.valueOf(residue);
                            Intent intent = new Intent(PayMoneyActivity.this, PaySuccessActivity.class);
                            intent.putExtra("memId",memberId);
                            intent.putExtra("giftName",orderMessage);
                            intent.putExtra("bType",bType);
                            startActivity(intent);
                        }
                        return true;
                    }
                });

    }

    /**
     * Top-up prompt: No just closes it. Yes opens ReChangeActivity and finishes this screen, so
     * the order screen is gone when the user comes back from topping up.
     */
    private void openDialog() {
        final QuitDialog dialog = new QuitDialog(this, 2);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setNoOnClickListener(new QuitDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnClickListener(new QuitDialog.OnYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                startActivity(new Intent(PayMoneyActivity.this,ReChangeActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.pay));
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

    /**
     * Every tap first clears all three ticks, then marks the tapped row and stores its payStyle,
     * so exactly one row shows as chosen.
     */
    @Override
    public void onClick(View v) {
        setDefaultButton();
        switch (v.getId()) {
            case R.id.change_pay:
                changeChoice.setImageResource(R.drawable.pay_choiced);
                payStyle = 0;
                break;
            case R.id.p_paypal:
                payPalChoice.setImageResource(R.drawable.pay_choiced);
                payStyle = 1;
                break;
            case R.id.p_creditcardpal:
                creditCardChoice.setImageResource(R.drawable.pay_choiced);
                payStyle = 2;
                break;
        }
    }

    private void setDefaultButton(){
        changeChoice.setImageResource(R.drawable.pay_no_select);
        payPalChoice.setImageResource(R.drawable.pay_no_select);
        creditCardChoice.setImageResource(R.drawable.pay_no_select);
    }

    /**
     * The credit card request uses its own URL and PAY_FUNCTION "6". The reply must contain a pay
     * info object, since its getters are called without a null check. Only a non-empty BALANCE_ID
     * moves on to CroPayMoneyActivity, which receives the server's amount, title, type id and pay
     * type along with the ids from this screen.
     */
    private void payMoneyByCreditCard() {
        final String price = orderPrice.substring(1);
        OkHttpUtils.post().url(UrlConstant.urlCreditCardPay())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("PAY_TYPE", bType)
                .addParams("TARGET_ID", memberId)
                .addParams("PAY_FUNCTION", "6")
                .addParams("TYPE_ID", commodityId)
                .addParams("PAY_AMOUNT", price)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if(super.onResponse(response, id)) {
                            PayInfo bean = new Gson().fromJson(response, PayInfo.class);
                            String amount = bean.getPayInfo().getAMOUNT();
                            String balanceId = bean.getPayInfo().getBALANCE_ID();
                            String title = bean.getPayInfo().getTITLE();
                            String typeId = bean.getPayInfo().getTYPE_ID();
                            String payType = bean.getPayInfo().getPAY_TYPE();
                            if (EmptyUtils.isNotEmpty(balanceId)) {
                                Intent intent = new Intent(PayMoneyActivity.this, CroPayMoneyActivity.class);
                                intent.putExtra("amount", amount);
                                intent.putExtra("balanceId", balanceId);
                                intent.putExtra("title", title);
                                intent.putExtra("typeId", typeId);
                                intent.putExtra("payType", payType);
                                intent.putExtra("memId",memberId);
                                intent.putExtra("commodityId",commodityId);
                                intent.putExtra("giftName",orderMessage);
                                intent.putExtra("bType",bType);
                                startActivity(intent);
                            }
                        }
                        return false;
                    }
                });
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_pay_money;
    }
}
