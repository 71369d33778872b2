/*
 * Shows VIP price plans in two tabs for the member whose id arrives in the intent. initView finds
 * the tab layout and the pager and then fetches the price list. Only after a successful reply does
 * initTabs build a VipFragment for the common list and an AdvancedFragment for the senior list,
 * each given memberId, and attach them to the pager. Until then the pager has no adapter and no
 * tabs show.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.TabPagerAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.VIPBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.fragment.AdvancedFragment;
import com.fh.dodo.fragment.VipFragment;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * VIP purchase for memberId: common and senior price lists as two tabs.
 */
public class VIPActivity extends AppBaseActivity {

    /**
     * The member the plans are for, handed to both tab fragments; the request itself still sends
     * App.memberId as MEMBER_ID.
     */
    private String memberId;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static void start(Activity context, String memberId) {
        Intent intent = new Intent(context, VIPActivity.class);
        intent.putExtra("memberId", memberId);
        context.startActivity(intent);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initData() {
        memberId = getIntent().getStringExtra("memberId");
    }

    @Override
    public void initView() {
        initToolbar();
        tabLayout = ViewHolderUtils.find(this, R.id.vip_tab_layout);
        viewPager = ViewHolderUtils.find(this, R.id.vip_view_pager);
        // Runs after the views are found, because its callback builds the tabs into tabLayout and
        // viewPager.
        getPriceList();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.vip);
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

    private void getPriceList() {
        OkHttpUtils.get().url(UrlConstant.urlListVipPrice())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            // Tabs are built only on success; on failure the screen keeps its
                            // empty pager.
                            initTabs(new Gson().fromJson(response, VIPBean.class));
                        }
                        return true;
                    }
                });
    }

    private void initTabs(VIPBean bean) {
        // Array order is tab order: index 0 is the common plans and index 1 the senior plans, in
        // the same order as titles.
        Fragment[] fragments = {new VipFragment(bean.getCommonPriceList(), memberId),
                new AdvancedFragment(bean.getAdvancedPriceList(), memberId)};
        String[] titles = {getString(R.string.vip), getString(R.string.senior_vip)};
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments, titles));
        // Links the tab strip to the pager so that swiping pages and tapping tabs stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
