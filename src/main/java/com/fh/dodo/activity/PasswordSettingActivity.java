/*
 * Lets the signed-in user set a new password. initView wires up the toolbar, both input fields and
 * the submit button. onClick routes the button to alterPsw, which checks the input on the device
 * and then posts an MD5 hash of it with the app's token and member id. Only when the shared
 * ExCallback reports success does it clear the stored "password" preference and close the screen.
 */
package com.fh.dodo.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.MD5;
import com.fh.dodo.utils.ViewHolderUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 修改密码
 */
public class PasswordSettingActivity extends AppBaseActivity {


    /**
     * The two entries of the new password; they must match exactly, with no trimming, before
     * anything is sent.
     */
    private EditText hintPassword, hintPasswordAgain;
    private Button btn_submit;

    @Override
    public void initData() {

    }

    @Override
    protected int setViewId() {
        return R.layout.activity_password_setting;
    }

    @Override
    public void initView() {
        initToolbar();
        hintPassword = ViewHolderUtils.find(this, R.id.hint_psw);
        hintPasswordAgain = ViewHolderUtils.find(this, R.id.hint_psw_again);
        btn_submit = ViewHolderUtils.find(this, R.id.btn_submit);
        // The activity itself is the listener, so taps arrive in onClick below.
        btn_submit.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = ViewHolderUtils.find(this, R.id.toolbar);
        TextView toolbarTitle = ViewHolderUtils.find(this, R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.alter_psw));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The back arrow only closes this screen; nothing is saved.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                alterPsw();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty, then mismatch, then length. So an
     * empty pair shows the hint message rather than the length message. Length must be 6 to 20
     * characters inclusive; e.g. "abc12" (5) is rejected and "abc123" (6) passes.
     */
    private void alterPsw() {
        final String psw = hintPassword.getText().toString();
        final String pswAgain = hintPasswordAgain.getText().toString();
        if (EmptyUtils.isEmpty(psw)) {
            ToastUtils.showShort(getString(R.string.xml_hint_psw));
            return;
        }
        if (!psw.equals(pswAgain)) {
            ToastUtils.showShort(getString(R.string.psw_no_same));
            return;
        }
        if (psw.length() < 6 || psw.length() > 20) {
            ToastUtils.showShort(getString(R.string.psw_number_limit));
            return;
        }
        // The password leaves the device only as its MD5 hash, under M_PWD.
        OkHttpUtils.post().url(UrlConstant.urlAlterPassword())
                .addParams("sign", UrlConstant.getSign())
                .addParams("token", App.token)
                .addParams("MEMBER_ID", App.memberId)
                .addParams("M_PWD", MD5.md5(psw))
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // super.onResponse decides success; on failure nothing here runs and the
                        // screen stays open.
                        if (super.onResponse(response, id)) {
                            ToastUtils.showShort(getString(R.string.alter_psw_success));
                            // The stored "password" entry no longer matches the account, so it is
                            // dropped before the screen closes.
                            SPUtils.getInstance().remove("password");
                            finish();
                        }
                        return true;
                    }
                });
    }
}
