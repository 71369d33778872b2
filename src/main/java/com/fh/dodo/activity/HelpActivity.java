/*
 * Lists four help topics and opens Help2Activity for the one tapped. Every topic view uses this
 * activity's onClick, which maps the clicked view id to a tag string and passes it as the "tag"
 * extra. Help2Activity uses that tag to choose the question title and answer text.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;

public class HelpActivity extends AppBaseActivity {

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolbar();
        // The activity itself is the listener for all four topics, so every tap lands in onClick
        // below.
        ViewHolderUtils.find(this, R.id.help_what).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.help_why).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.help_translate).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.help_how).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        TextView toolbarTitle = (TextView) ViewHolderUtils.find(this, R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.about));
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

    @Override
    public void onClick(View v) {
        // Stays "0" if the clicked id matches no case; Help2Activity has no branch for "0" and
        // shows the layout's default text.
        String tag = "0";
        switch (v.getId()) {
            case R.id.help_what:
                tag = "1";
                break;
            case R.id.help_why:
                tag = "2";
                break;
            case R.id.help_translate:
                tag = "3";
                break;
            case R.id.help_how:
                tag = "4";
                break;
        }

        // A new Help2Activity is started on every tap, and this screen stays on the back stack.
        startActivity(new Intent(HelpActivity.this, Help2Activity.class).putExtra("tag", tag));
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_help;
    }
}
