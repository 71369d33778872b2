/*
 * Hosts the PayPal payment page in a WebView and turns its redirects into app screens. initData
 * takes payUrl plus memId, giftName and bType from PayMoneyActivity; initView shows a spinner,
 * enables JavaScript and loads payUrl. The WebViewClient watches every page start: a success URL
 * opens PaySuccessActivity with those three extras, a cancel URL opens PayFailActivity, and in
 * both cases this screen finishes. Leaving by the toolbar arrow or the back key also counts as a
 * failure.
 */
package com.fh.dodo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;
import com.orhanobut.logger.Logger;

public class PayMoneyLoginActivity extends AppBaseActivity {

    private WebView webView;
    private String payUrl;
    private ProgressDialog dialog;
    /**
     * These defaults are replaced in initData by getStringExtra, which gives null for a missing
     * extra.
     */
    private String bType="";
    private String memberId ="";
    private String giftName = "";


    @Override
    public void initData() {
        payUrl = getIntent().getStringExtra("payUrl");
        bType = getIntent().getStringExtra("bType");
        memberId = getIntent().getStringExtra("memId");
        giftName = getIntent().getStringExtra("giftName");
    }

    @Override
    public void initView() {
        initToolbar();
        showDialog();
        webView = (WebView) ViewHolderUtils.find(this, R.id.pay_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.e(url);
                // Matching is by substring anywhere in the URL, and it fires as soon as that page
                // starts loading rather than after it finishes.
                if (url.contains("appPay/success")) {
                    startActivity(new Intent(PayMoneyLoginActivity.this, PaySuccessActivity.class)
                            .putExtra("memId",memberId)
                            .putExtra("giftName",giftName)
                            .putExtra("bType",bType));
                    finish();
                } else if (url.contains("appPay/cannel")) {
                    startActivity(new Intent(PayMoneyLoginActivity.this, PayFailActivity.class));
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is shown once, in initView, and dismissed when the first page
                // finishes; later pages load without it.
                hideDialog();
            }
        });
        webView.loadUrl(payUrl);
    }

    @Override
    protected int setViewId() {
        return R.layout.paypal_view;
    }

    /**
     * Created lazily and not cancelable by back key or outside touch, so the user waits for the
     * first page.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("PayPal");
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
                startActivity(new Intent(PayMoneyLoginActivity.this, PayFailActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity window.
        hideDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity as usual, and PayFailActivity is still started afterwards,
        // so backing out is reported as a failed payment.
        super.onBackPressed();
        startActivity(new Intent(PayMoneyLoginActivity.this, PayFailActivity.class));
        finish();
    }
}
