/*
 * Sends user feedback to the server. initView sets up the toolbar and the confirm button; onClick
 * reads the text box and shows a toast instead of sending when it is empty. saveFeedback posts the
 * text with the session token, member id and request sign, and the screen shows a success toast
 * and closes only when the inherited ExCallback.onResponse accepts the response.
 */
package com.fh.dodo.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class FeedbackActivity extends AppBaseActivity {
    @Override
    protected int setViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        initToolbar();
        ViewHolderUtils.find(this,R.id.btn_confirm_feedback).setOnClickListener(this);
    }
    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        TextView title = (TextView) ViewHolderUtils.find(this, R.id.toolbar_title);
        title.setText(getString(R.string.feedback));
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        // The back icon and hidden title are applied only when an action bar was installed; the
        // navigation click listener is set either way.
        if (actionbar != null) {
            //设置同返回键功能
            actionbar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionbar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm_feedback:
                String content = ((EditText) ViewHolderUtils.find(this, R.id.feedback_et)).getText().toString();
                // getText().toString() yields a string, so in practice only the empty-string test
                // can stop the send.
                if(content==null||"".equals(content)){
                    Toast.makeText(this,"反馈内容不可为空！", Toast.LENGTH_SHORT).show();
                }
                else{
                    // The screen closes once the server has accepted the feedback.
                    saveFeedback(content);
                }
                break;
        }

    }

    private void saveFeedback(String content) {
        OkHttpUtils.post()
                .url(UrlConstant.urlSaveFeedBack())
                .addParams("token", App.token)
                .addParams("member_id", App.memberId)
                .addParams("sign", UrlConstant.getSign())
                .addParams("content",content)
                .build().execute(new ExCallback(this) {
            @Override
            public boolean onResponse(String response, int id) {
                // Success handling depends on the base callback's verdict; when it returns false
                // the screen stays open so the user can retry.
                if (super.onResponse(response, id)) {
                    ToastUtils.showShort("您的反馈内容已成功提交！");
                    finish();
                }
                return true;
            }
        });
    }
}
