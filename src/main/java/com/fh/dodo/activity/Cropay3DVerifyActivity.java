/*
 * Shows the card issuer's 3-D Secure verification page in a WebView and reports its outcome to the
 * server. onCreate takes the payment URL and order context from the launching Intent, then
 * initView shows a blocking progress dialog and loads the page. When a page whose URL contains
 * "OrderReturn" starts loading, its query string is parsed into the result fields. crop3d posts
 * them with the order context, and the status value decides whether the fail screen opens. Back
 * and toolbar navigation both open the fail screen and close this one.
 */
package com.fh.dodo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Cropay3DVerifyActivity extends AppCompatActivity {

    /**
     * Read from the launching Intent. memberId, giftName and bType are forwarded to the success
     * screen, and bType, typeId and balanceId are added to the crop3d request.
     */
    private String memberId = "";

    private String bType = "";

    private String giftName = "";

    private String typeId = "";

    private String balanceId = "";

    protected Toolbar toolbar;

    WebView mWebView;
    WebSettings mWebSettings;

    /**
     * Taken from the "m_payment_url" extra and loaded once, at the end of initView.
     */
    String loadUrl;

    private ProgressDialog dialog;

    /**
     * Filled from the OrderReturn query string in onPageStarted and sent as they are by crop3d; a
     * key absent from that URL leaves the field null, because Map.get returns null.
     */
    String merchant_id = "";
    String merch_order_ori_id = "";
    String merch_order_id = "";
    String price_currency = "";
    String price_amount = "";
    String order_remark = "";
    String order_id = "";
    String status = "";
    String message = "";
    String signature = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropay_3dverify);
        // getStringExtra returns null for a missing key, so these fields can become null despite
        // their empty defaults.
        bType = getIntent().getStringExtra("bType");
        memberId = getIntent().getStringExtra("memId");
        giftName = getIntent().getStringExtra("giftName");
        typeId = getIntent().getStringExtra("typeId");
        balanceId = getIntent().getStringExtra("balanceId");
        loadUrl = getIntent().getStringExtra("m_payment_url");
        initView();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("信用卡-3D卡验证");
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
                startActivity(new Intent(Cropay3DVerifyActivity.this,PayFailActivity.class));
                finish();
            }
        });
    }

    private void initView(){
        initToolbar();
        // The dialog is shown before loading and cannot be cancelled, so the user waits until
        // onPageFinished or the crop3d response hides it.
        showDialog();
        mWebView = (WebView) findViewById(R.id.cropay_3dverify_webview);
        mWebSettings = mWebView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }
            public void onProgressChanged(WebView view, int progress) {
                if (progress < 100){
                    String progressText = progress + "%";
                }else if (progress == 100){
                    String progressText = progress + "%";
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("开始加载了");
                // The test is a substring match on the whole URL, so it also fires if
                // "OrderReturn" appears in a query value. It runs on every start of such a page,
                // and each run posts crop3d.
                if(url.contains("OrderReturn")){
                    Map<String, String> parameters = getParameters(url);
                    merchant_id = parameters.get("merchant_id"); // merchant_id
                    merch_order_ori_id = parameters.get("merch_order_ori_id"); // merch_order_ori_id
                    merch_order_id = parameters.get("merch_order_id"); // merch_order_id
                    price_currency = parameters.get("price_currency"); // price_currency
                    price_amount = parameters.get("price_amount"); // price_amount
                    order_remark = parameters.get("order_remark"); // order_remark
                    order_id = parameters.get("order_id"); // order_id
                    status = parameters.get("status"); // status
                    message = parameters.get("message"); // message
                    signature = parameters.get("signature"); // signature
                    // crop3d is posted before the status is checked, so the server receives every
                    // outcome, failures included. The request is asynchronous, and its callback
                    // runs after the branch below.
                    crop3d();
                    // For "Y" only a toast appears here, and the success screen opens from
                    // crop3d's callback. Any other status value, or a missing one, triggers no
                    // action here.
                    if("Y".equals(status)){
                        ToastUtils.showShort("支付成功");
                    }else if("N".equals(status)){//支付不成功
                        startActivity(new Intent(Cropay3DVerifyActivity.this,PayFailActivity.class));
                        finish();
                    }else if("T".equals(status)){
                        startActivity(new Intent(Cropay3DVerifyActivity.this,PayFailActivity.class));
                        finish();
                    }
                }else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page, so the dialog shown in initView is hidden once the first
                // page finishes, not only after verification.
                Logger.e(url);
                hideDialog();
            }

        });

        mWebView.loadUrl(loadUrl);
    }

    /**
     * Posts the parsed gateway fields together with the token, signature, pay type, typeId and
     * balanceId to the 3D result endpoint. The response handling below relies on status having
     * been set by onPageStarted first.
     */
    private void crop3d(){
        OkHttpUtils.post().url(UrlConstant.urlCreditPay3D())
                .addParams("token", App.token)
                .addParams("merchant_id", merchant_id)
                .addParams("sign", UrlConstant.getSign())
                .addParams("PAY_TYPE", bType)
                .addParams("merch_order_ori_id", merch_order_ori_id)
                .addParams("merch_order_id", merch_order_id)
                .addParams("price_currency", price_currency)
                .addParams("price_amount", price_amount)
                .addParams("order_remark", order_remark)
                .addParams("order_id", order_id)
                .addParams("status", status)
                .addParams("message", message)
                .addParams("signature", signature)
                .addParams("typeId", typeId)
                .addParams("balanceId", balanceId)
                .build()
                .execute(new ExCallback(Cropay3DVerifyActivity.this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // On success the success screen opens but this activity is not finished.
                        // If the server rejects the request and the status is "Y" or unknown, no
                        // screen opens and the page stays. For "N" and "T" onPageStarted has
                        // already opened the fail screen and finished, so it is not opened twice.
                        if (super.onResponse(response, id)) {
                            ToastUtils.showShort("支付成功");
                            Cropay3DVerifyActivity.this.
                                    startActivity(new Intent(Cropay3DVerifyActivity.this, PaySuccessActivity.class)
                                            .putExtra("memId", memberId).putExtra("giftName", giftName).putExtra("bType", bType));
                        }else if(!isFinishing() && "N".equals(status)){//支付不成功
                            startActivity(new Intent(Cropay3DVerifyActivity.this,PayFailActivity.class));
                            finish();
                        }else if(!isFinishing() && "T".equals(status)){
                            startActivity(new Intent(Cropay3DVerifyActivity.this,PayFailActivity.class));
                            finish();
                        }
                        // Also runs on the paths where no screen opens, so the dialog never stays
                        // up after a response.
                        hideDialog();
                        return true;
                    }
                });
    }

    public Map<String, String> getParameters(String url) {
        Map<String, String> parameters = new HashMap<>();
        if (url == null || "".equals(url.trim())) {
            return parameters;
        }
        // Exactly one '?' is needed. A URL with none, or with a second '?' followed by more text,
        // does not give two parts and yields the empty map. A '#' fragment is not removed and
        // stays in the last value.
        String[] urlParts = url.split("[?]");
        if (urlParts.length != 2 || "".equals(urlParts[1].trim())) {
            return parameters;
        }
        String[] params = urlParts[1].split("&");
        if (params == null || params.length == 0) {
            return parameters;
        }
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null || !params[i].trim().contains("=")) {
                continue;
            }
            // "=x" gives an empty key and is dropped, while "key=" splits to one part and maps to
            // "". Keys and values are decoded after the split, so an encoded '=', '&' or '+' stays
            // inside its value ("message=a%3Db" gives "a=b"), and '+' becomes a space. UTF-8 is
            // always supported, so the catch is not reached.
            String[] param = params[i].split("=");
            // "a=b=c" splits into three parts and matches neither branch, so it is dropped. A
            // repeated key keeps the last value, since put overwrites.
            try {
                if (param.length == 1) {
                    parameters.put(URLDecoder.decode(param[0], "UTF-8"), "");
                } else if (param.length == 2 && !"".equals(param[0].trim())) {
                    parameters.put(URLDecoder.decode(param[0], "UTF-8"), URLDecoder.decode(param[1], "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return parameters;
    }


    /**
     * Dismisses the progress dialog, loads blank content and clears history, then detaches the
     * WebView from its parent before destroy, then drops the reference.
     */
    @Override
    protected void onDestroy() {
        hideDialog();
        if(mWebView != null)
        {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    //弹出进度条
    private void showDialog() {
        // The dialog is created once and reused, and the isShowing check keeps show from being
        // called on a dialog already on screen.
        if (dialog == null) {
            dialog = new ProgressDialog(Cropay3DVerifyActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //下面这行表明调起dialog后，不能退出 (既不能取消show)
            dialog.setCancelable(false);
            //点击对话框外部也不会取消
            dialog.setCanceledOnTouchOutside(false);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * super finishes the activity first, then the fail screen is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,PayFailActivity.class));
        finish();
    }
    /**
     * 隐藏进度条
     */
    private void hideDialog() {
        // Does nothing if the dialog was never created or is already hidden, so callers need not
        // track its state.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and returns true, so it leads to the fail screen from any
        // page inside the WebView instead of going back in its history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this,PayFailActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
