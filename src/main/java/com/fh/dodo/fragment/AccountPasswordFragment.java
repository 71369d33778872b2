/*
 * Forgot-password screen with a back arrow, an email field and a send button. initView finds the
 * views and makes the fragment the button's click listener, and onClick routes that button to
 * httpSendMail. That method checks the address locally before sending it as M_EMAIL in a GET to
 * the send-mail address, and on success shows a toast and pops the screen off the back stack.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 忘记密码：服务器把新密码发到注册邮箱
 */
public class AccountPasswordFragment extends AppBaseFragment {

    private EditText etEmail;

    @Override
    protected int setViewId() {
        return R.layout.fragment_account_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initToolbar();
        etEmail = ViewHolderUtils.find(mLayout, R.id.et_email);
        ViewHolderUtils.find(mLayout, R.id.btn_send_psw).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = ViewHolderUtils.find(mLayout, R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.forgot_psw));
        // The toolbar becomes the activity's action bar; its default title is hidden, so only the
        // toolbar_title text view shows a title.
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this screen by popping the fragment back stack rather than finishing
                // the activity.
                fragmentManager.popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_psw) {
            httpSendMail();
        }
    }

    private void httpSendMail() {
        final String email = etEmail.getText().toString().trim();
        // An invalid address never reaches the server; for example "name@" fails
        // RegexUtils.isEmail and only a toast is shown.
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.toast_tip_mail);
            return;
        }
        OkHttpUtils
                .get()
                .url(UrlConstant.urlSendMail())
                .addParams("M_EMAIL", email)
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int i) {
                        // The success toast and leaving the screen happen only when ExCallback's
                        // own onResponse returns true; otherwise the field keeps its text.
                        if (super.onResponse(s, i)) {
                            ToastUtils.showShort(R.string.toast_send_mail_success);
                            fragmentManager.popBackStack();
                        }
                        return true;
                    }
                });
    }
}
