/*
 * Shows one picture at full screen. start puts the relative picture path into the intent, and
 * initData reads it back. initView then has Glide load the server prefix plus that path into the
 * image view, with a placeholder drawable while it loads.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;

/**
 * One picture at full size. picUrl comes without the server prefix.
 */
public class PictureDetailsActivity extends AppBaseActivity {

    private String picUrl;

    /**
     * Callers pass the path as it appears in a member's picture list, as PictureShowActivity does.
     */
    public static void start(Activity context, String picUrl) {
        Intent intent = new Intent(context, PictureDetailsActivity.class);
        intent.putExtra("picUrl", picUrl);
        context.startActivity(intent);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_picture_details;
    }

    @Override
    public void initData() {
        picUrl = getIntent().getStringExtra("picUrl");
    }

    @Override
    public void initView() {
        initToolbar();
        ImageView iv = ViewHolderUtils.find(this, R.id.iv_picture_details);
        // Glide is bound to this activity, so the load follows the activity's lifecycle.
        Glide.with(this)
                .load(UrlConstant.getPrefix() + picUrl)
                .placeholder(R.drawable.image)
                .into(iv);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.picture);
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
}
