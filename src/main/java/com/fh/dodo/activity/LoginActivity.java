/*
 * Signs the user in by email and password and then opens the chat client before entering the main
 * screen. The login button runs httpLogin, which checks the inputs, sends the credentials and, on
 * a good reply, saves the account fields in SPUtils; imLogin then opens the LCChatKit session for
 * the member id and caches the user's name and avatar. MainActivity starts only after both steps
 * succeed. The forgot-password and register buttons instead swap a fragment into the login
 * container.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.AccountBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.fragment.AccountPasswordFragment;
import com.fh.dodo.fragment.AccountRegisterFragment;
import com.fh.dodo.utils.MD5;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

public class LoginActivity extends AppBaseActivity {


    private EditText etEmail;
    private EditText etPsw;

    @Override
    protected int setViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        etEmail = (EditText) ViewHolderUtils.find(this, R.id.et_email);
        // Prefills the email saved by the last successful login; the password field is never
        // prefilled.
        etEmail.setText(SPUtils.getInstance().getString("email"));
        etPsw = (EditText) ViewHolderUtils.find(this, R.id.et_psw);
        ViewHolderUtils.find(this, R.id.btn_login).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.btn_forgot_psw).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgot_psw:
                // currentFragment is inherited from the base activity; goFragment shows the new
                // fragment in the login root container.
                currentFragment = new AccountPasswordFragment();
                goFragment(R.id.login_root_container, currentFragment);
                break;
            case R.id.btn_login:
                httpLogin();
                break;
            case R.id.btn_register:
                currentFragment = new AccountRegisterFragment();
                goFragment(R.id.login_root_container, currentFragment);
                break;
        }
    }

    private void httpLogin() {
        // Input is trimmed, and validation stops early: a bad email shows a toast and the password
        // is not checked.
        final String email = etEmail.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.toast_tip_mail);
            return;
        }
        final String psw = etPsw.getText().toString().trim();
        if (EmptyUtils.isEmpty(psw)) {
            ToastUtils.showShort(R.string.xml_hint_psw);
            return;
        }
        // The password is sent as its MD5 digest, never as typed, along with the device's Android
        // ID.
        OkHttpUtils
                .get()
                .url(UrlConstant.urlLogin())
                .addParams("M_EMAIL", email)
                .addParams("M_PWD", MD5.md5(psw))
                .addParams("M_OS", "1")
                .addParams("M_DEVICE", DeviceUtils.getAndroidID())
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // Only when the base callback's check returns true is the reply parsed and
                        // stored; otherwise nothing is saved and the chat login is skipped.
                        if (super.onResponse(response, id)) {
                            Gson gson = new Gson();
                            AccountBean bean = gson.fromJson(response, AccountBean.class);
                            SPUtils.getInstance().put("token", bean.getMember().getToken());
                            SPUtils.getInstance().put("email", email);
                            // The saved email is kept for prefilling while any stored password
                            // entry is removed.
                            SPUtils.getInstance().remove("password");
                            SPUtils.getInstance().put("memberId", bean.getMember().getMemberId());
                            SPUtils.getInstance().put("memberName", bean.getMember().getmName());
                            SPUtils.getInstance().put("mPic", bean.getMember().getmPic());
                            // The server's stored language code replaces whatever was saved
                            // locally under "language".
                            SPUtils.getInstance().put("language", bean.getMember().getmLanguages());
                            SPUtils.getInstance().put("memberSex", bean.getMember().getmSex());
                            // The chat login is started only after the account fields are saved,
                            // because imLogin reads memberName and mPic back from SPUtils.
                            imLogin(bean.getMember().getMemberId());
                        }
                        return true;
                    }
                });
    }

    private void imLogin(final String userId) {
        LCChatKit.getInstance().open(userId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                // On a failed connection the user stays on this screen with a toast and no
                // navigation happens.
                if (filterException(e)) {
                    // The avatar URL is the UrlConstant prefix joined with the saved mPic value.
                    LCChatKitUser lcChatKitUser = new LCChatKitUser(userId, SPUtils.getInstance().getString("memberName"),
                            UrlConstant.getPrefix()+SPUtils.getInstance().getString("mPic"));
                    LCIMProfileCache.getInstance().cacheUser(lcChatKitUser);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing keeps the login screen out of the back stack once MainActivity is
                    // open.
                    finish();
                }
            }
        });
    }

    /**
     * Returns true only for a null exception; otherwise it prints the stack trace, shows the
     * connection-failed toast and returns false.
     */
    protected boolean filterException(Exception e) {
        if (e != null) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.toast_server_connect_failed);
            return false;
        } else {
            return true;
        }
    }

}
