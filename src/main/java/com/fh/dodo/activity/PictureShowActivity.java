/*
 * Shows another member's album. start passes the member id and name; the name becomes the toolbar
 * title. getPictures requests that member's data and fills a three-column grid with its picture
 * list, and each tap passes the picture's path to PictureDetailsActivity. The grid starts empty,
 * and only that single request fills it.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.PictureAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * A member's album as a grid of thumbnails; a tap opens the picture at full size.
 */
public class PictureShowActivity extends AppBaseActivity {

    private String memberId;
    private String memberName;
    private PictureAdapter adapter;

    public static void start(Activity context, String memberId, String memberName) {
        Intent intent = new Intent(context, PictureShowActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("memberName", memberName);
        context.startActivity(intent);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_picture_show;
    }

    @Override
    public void initData() {
        memberId = getIntent().getStringExtra("memberId");
        memberName = getIntent().getStringExtra("memberName");
    }

    @Override
    public void initView() {
        initToolbar();
        RecyclerView recyclerView = ViewHolderUtils.find(this, R.id.rv_picture_show);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts with an empty list, so the grid stays blank until getPictures fills it.
        adapter = new PictureAdapter(R.layout.item_image, new ArrayList<Member.PicList>(), 2);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which replaceData set.
                Member.PicList pic = (Member.PicList) adapter.getData().get(position);
                PictureDetailsActivity.start(PictureShowActivity.this, pic.getPicUrl());
            }
        });
        recyclerView.setAdapter(adapter);
        getPictures();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title is the member name passed to start rather than a fixed string resource.
        title.setText(memberName);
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

    private void getPictures() {
        // MEMBER_ID is the signed-in member and TARGET_MEMBER_ID is the album owner.
        OkHttpUtils.get().url(UrlConstant.urlMemberOther())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_MEMBER_ID", memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            Member member = new Gson().fromJson(response, MemberBean.class).getMember();
                            // A missing member or an empty picture list leaves the grid empty.
                            if (EmptyUtils.isNotEmpty(member) && EmptyUtils.isNotEmpty(member.getPicList()))
                                adapter.replaceData(member.getPicList());
                        }
                        return true;
                    }
                });
    }
}
