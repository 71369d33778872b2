/*
 * Shows a failed-payment result with an optional message passed as the "msg" extra. It offers two
 * ways out, the return button and the toolbar arrow, and both do the same thing: call
 * App.appExit() and then open MainActivity.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;

public class PayFailActivity extends AppBaseActivity {

    private String msg;
    private TextView msgTv;

    @Override
    public void initView() {
        initToolbar();
        ViewHolderUtils.find(this, R.id.btn_return).setOnClickListener(this);
        msg = getIntent().getStringExtra("msg");
        msgTv = ViewHolderUtils.find(this, R.id.act_pay_fail_msg);
        // A null or empty msg leaves the layout's own text in place; PayMoneyLoginActivity opens
        // this screen without the extra, so that path always shows the default.
        if(msg != null && !"".equals(msg)){
            msgTv.setText(msg);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected int setViewId() {
        return R.layout.activity_pay_fail;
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
        // Unlike a plain back arrow this does not just finish; it mirrors the return button so
        // both exits behave the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().appExit();
                startActivity(new Intent(PayFailActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        case R.id.btn_return:
            App.getInstance().appExit();
            startActivity(new Intent(this, MainActivity.class));
            break;
        }
    }
}
