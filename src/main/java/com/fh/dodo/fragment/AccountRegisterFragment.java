/*
 * Registers a new account from the nickname, email and password fields, then signs the user
 * straight in and opens the main screen. A tap on the register button runs httpRegirster, which
 * checks the fields and posts them; on a good reply it shows the bonus dialog and calls login.
 * login re-reads the same fields, stores the returned member data in SPUtils and hands the member
 * id to imLogin. imLogin opens the chat client, caches the name and picture that login just saved,
 * and replaces the host activity with MainActivity. The order register, login, chat open must
 * hold, since each step reads what the one before stored.
 */
package com.fh.dodo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.bean.AccountBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.MD5;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.ExDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Locale;

public class AccountRegisterFragment extends AppBaseFragment {

    private EditText etEmail;
    private EditText etCode;
    private EditText etPsw;
    private Button btnCode;
    private EditText etNickName;
    /**
     * Counts down 60 seconds in one-second ticks for the code button; with 59000 ms left onTick
     * shows "59  s", and onFinish restores the label and enables the button again so another code
     * can be requested.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setText(millisUntilFinished / 1000 + "  s");
        }

        @Override
        public void onFinish() {
            btnCode.setText(R.string.xml_get_code);
            btnCode.setEnabled(true);
        }
    };

    @Override
    protected int setViewId() {
        return R.layout.fragment_account_register;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        etNickName = (EditText) ViewHolderUtils.find(mLayout, R.id.et_nickname);
        etEmail = (EditText) ViewHolderUtils.find(mLayout, R.id.et_email);
        etCode = (EditText) ViewHolderUtils.find(mLayout, R.id.et_code);
        etPsw = (EditText) ViewHolderUtils.find(mLayout, R.id.et_psw);


        // The fragment itself is the listener for all three buttons, and onClick tells them apart
        // by view id.
        ViewHolderUtils.find(mLayout, R.id.btn_back).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.btn_login_immediately).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back and "login immediately" both pop the back stack, returning to the fragment this
            // one was pushed over.
            case R.id.btn_back:
                fragmentManager.popBackStack();
                break;
            case R.id.btn_login_immediately:
                fragmentManager.popBackStack();
                break;
            case R.id.btn_register:
                httpRegirster();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Asks the server to mail a code to the entered address, after the same email check as
     * registration; on success the code button is disabled and the timer started, blocking another
     * request for 60 seconds.
     */
    private void httpSendMail() {
        final String email = etEmail.getText().toString().trim();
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
                        // The base ExCallback judges the reply first; the toast and timer run only
                        // when it reports success.
                        if (super.onResponse(s, i)) {
                            ToastUtils.showShort(R.string.toast_send_mail_success);
                            btnCode.setEnabled(false);
                            timer.start();
                        }
                        return true;
                    }
                });
    }

    /**
     * Checks nickname, then email, then password, and stops at the first failure with a toast; the
     * trimmed password needs at least six characters, so "abc12" is rejected and "abc123" passes.
     */
    private void httpRegirster() {
        final String nickName = etNickName.getText().toString().trim();
        if (EmptyUtils.isEmpty(nickName)) {
            ToastUtils.showShort(R.string.xml_hint_nickname);
            return;
        }
        final String email = etEmail.getText().toString().trim();
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.toast_tip_mail);
            return;
        }
        final String psw = etPsw.getText().toString().trim();
        if (EmptyUtils.isEmpty(psw) || psw.length() < 6) {
            ToastUtils.showShort(R.string.toast_tip_psw);
            return;
        }
        // The password goes out as MD5.md5 of the trimmed text, and the country is taken from the
        // device locale, such as "US".
        OkHttpUtils
                .post()
                .url(UrlConstant.urlRegirster())
                .addParams("M_NAME", nickName)
                .addParams("M_EMAIL", email)
                .addParams("M_PWD", MD5.md5(psw))
                .addParams("CODE", "1024")
                .addParams("M_COUNTRY", Locale.getDefault().getCountry())
                .addParams("M_LANGUAGES", "en")
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int i) {
                        if (super.onResponse(s, i)) {

                            // The reply is parsed only for the registration gold shown in the
                            // dialog; the email is saved here, before login runs.
                            AccountBean accountBean = new Gson().fromJson(s, AccountBean.class);
                            SPUtils.getInstance().put("email", email);
                            dialogSignSuccess(accountBean.getRegistGold());
                            // login reads the input fields again instead of taking these values,
                            // so the fields must still hold what was just registered.
                            login();
                        }
                        return true;
                    }
                });
    }

    /**
     * Signs in with the credentials just registered; on success it saves token, member id, name,
     * picture, language and sex in SPUtils and drops any stored password entry, then opens the
     * chat session under the member id.
     */
    private void login() {
        final String psw = etPsw.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        OkHttpUtils
                .get()
                .url(UrlConstant.urlLogin())
                .addParams("M_EMAIL", email)
                .addParams("M_PWD", MD5.md5(psw))
                .addParams("M_OS", "1")
                .addParams("M_DEVICE", DeviceUtils.getAndroidID())
                .build()
                .execute(new ExCallback(appCompatActivity) {
                             @Override
                             public boolean onResponse(String s, int i) {
                                 if (super.onResponse(s, i)) {
                                     AccountBean accountBean = new Gson().fromJson(s, AccountBean.class);
                                     SPUtils.getInstance().put("token", accountBean.getMember().getToken());
                                     SPUtils.getInstance().put("email", email);
                                     SPUtils.getInstance().remove("password");
                                     SPUtils.getInstance().put("memberId", accountBean.getMember().getMemberId());
                                     SPUtils.getInstance().put("memberName", accountBean.getMember().getmName());
                                     SPUtils.getInstance().put("mPic", accountBean.getMember().getmPic());
                                     SPUtils.getInstance().put("language", accountBean.getMember().getmLanguages());
                                     SPUtils.getInstance().put("memberSex", accountBean.getMember().getmSex());
                                     // imLogin reads memberName and mPic back from SPUtils, so
                                     // these puts have to happen before it is called.
                                     imLogin(accountBean.getMember().getMemberId());
                                 }
                                 return true;
                             }
                         }
                );
    }

    /**
     * Builds a dialog whose text is two string resources with the gold amount between them, so a
     * gold of "50" reads resource 1 + "50" + resource 3; the cancel button, the back key or a
     * touch outside closes it.
     */
    private void dialogSignSuccess(String goold) {
        final ExDialog dialog = new ExDialog(appCompatActivity);
        View view = inflater.inflate(R.layout.layout_dialog_sign_success, null);
        TextView tvGold = (TextView) ViewHolderUtils.find(view, R.id.tv_gold);
        tvGold.setText(appCompatActivity.getString(R.string.xml_sign_success_1) + goold + appCompatActivity.getString(R.string.xml_sign_success_3));
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Opens the chat client for memberId; only when no exception comes back does it cache the user
     * for chat screens and move to MainActivity, otherwise filterException shows a toast and the
     * user stays on this screen.
     */
    private void imLogin(String memberId) {
        LCChatKit.getInstance().open(memberId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (filterException(e)) {
                    //将当前用户信息放到LCIMProfileCache,供会话页面显示自己的信息(昵称与头像)
                    LCChatKitUser user = new LCChatKitUser(memberId, SPUtils.getInstance().getString("memberName"), UrlConstant.getPrefix() + SPUtils.getInstance().getString("mPic"));
                    LCIMProfileCache.getInstance().cacheUser(user);
                    Intent intent = new Intent(appCompatActivity, MainActivity.class);
                    appCompatActivity.startActivity(intent);
                    appCompatActivity.finish();
                }
            }
        });
    }

    /**
     * Returns true when e is null; otherwise it prints the stack trace, shows a connection-failed
     * toast and returns false.
     */
    protected boolean filterException(Exception e) {
        if (null != e) {
            e.printStackTrace();
            ToastUtils.showShort(R.string.toast_server_connect_failed);
            return false;
        }
        return true;
    }

}
