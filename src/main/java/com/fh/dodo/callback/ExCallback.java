/*
 * Shared OkHttp string callback that shows a blocking spinner while a request runs and turns the
 * server's result code into user feedback. onBefore shows a lazily built ProgressDialog, onAfter
 * hides it, and onError only logs the exception and shows a toast. onResponse parses the body as
 * BaseBean and returns true only for code "01". For other known codes it shows a toast, logs the
 * user out, or offers a VIP dialog. The held Activity is used for the dialogs and for navigation,
 * so it must still be alive when the response arrives.
 */
package com.fh.dodo.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.VIPActivity;
import com.fh.dodo.bean.BaseBean;
import com.fh.dodo.widget.ExDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class ExCallback extends StringCallback {
    /**
     * Created on the first request and reused by later requests made through the same callback
     * instance.
     */
    private ProgressDialog dialog;
    private Activity activity;

    public ExCallback(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        showDialog();
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        hideDialog();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        ToastUtils.showShort(R.string.toast_server_connect_failed);
    }

    /**
     * Returns true only when the parsed result equals "01". Every other path falls through to
     * false: unknown codes, a null parse result and JSON errors caught below. The return value
     * therefore marks success alone.
     */
    @Override
    public boolean onResponse(String response, int id) {
        Logger.i(response);
        try {
            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
            if (EmptyUtils.isNotEmpty(bean)) {
                String result = bean.getResult();
                if ("01".equals(result)) {
                    return true;
                } else if ("00".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_0);
                } else if ("02".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_02);
                } else if ("03".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_03);
                } else if ("04".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_04);
                } else if ("05".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_05);
                } else if ("06".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_06);
                } else if ("07".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_07);
                    // Code "07" blanks the stored token and memberId before opening LoginActivity
                    // and finishing the current activity, so later reads of those preferences see
                    // empty strings.
                    SPUtils.getInstance().put("token", "");
                    SPUtils.getInstance().put("memberId", "");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else if ("08".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_08);
                } else if ("09".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_09);
                } else if ("10".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_10);
                } else if ("11".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_11);
                } else if ("12".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_12);
                } else if ("13".equals(result)) {
                    // Code "13" shows no toast; it opens a dialog and leaves the next step to the
                    // user.
                    dialogVip();
                } else if ("14".equals(result)) {
                    ToastUtils.showShort(R.string.toast_server_response_14);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.toast_server_data_exception);
        }
        return false;
    }

    /**
     * Builds the dialog from layout_dialog_vip, inflated through the application context. The left
     * button only dismisses. The right one dismisses and opens VIPActivity with App.memberId, read
     * at click time.
     */
    private void dialogVip() {
        final ExDialog dialog = new ExDialog(activity);
        LayoutInflater inflater = (LayoutInflater) App.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vip = inflater.inflate(R.layout.layout_dialog_vip, null);
        vip.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        vip.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VIPActivity.start(activity,App.memberId);
            }
        });
        dialog.setView(vip);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Neither the back key nor an outside touch can cancel it, so the spinner stays until
            // onAfter hides it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Avoids a second show call when a new request begins while the spinner is still visible.
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


}
