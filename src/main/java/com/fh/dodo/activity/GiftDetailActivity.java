/*
 * Lists the gifts the current member has received, one page at a time, with pull-to-refresh and
 * the adapter's load-more footer. getGiftList fetches a page. Page 1 replaces the adapter's data,
 * later pages are appended, and reaching totalPage ends load-more. Refresh and load-more switch
 * each other off while running, and both are switched back on when a response arrives. Tapping a
 * giver's picture opens that member's screen.
 */
package com.fh.dodo.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.ListGiftAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.GiftBean;
import com.fh.dodo.bean.GiftInfoBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    /**
     * The 1-based page last returned by the server; passing it to getGiftList requests the
     * following page.
     */
    private int currentPage = 0;
    /**
     * Shown by the adapter in place of the list while it has no rows.
     */
    private View notDataView;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolbar();
        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewHolderUtils.find(this, R.id.sl_gift_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        mRecyclerView = (RecyclerView) ViewHolderUtils.find(this, R.id.rv_gift);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent for layout params but not attached, since the adapter
        // hosts it.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initAdapter();
        goRefresh();
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_gift_detail;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.my_gift);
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

    private void initAdapter() {
        // The adapter starts with an empty list; rows arrive through replaceData and addData.
        adapter = new ListGiftAdapter(R.layout.item_list_gift, new ArrayList<GiftInfoBean>());
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_mpic: {
                        // position indexes the adapter's data, so the giver's id and name come
                        // from the tapped gift.
                        GiftInfoBean giftInfoBean = (GiftInfoBean) adapter.getData().get(position);
                        MemberActivity.start(GiftDetailActivity.this, giftInfoBean.getGiveMemberId(),
                                giftInfoBean.getGiveMemberName());
                    }
                    break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(notDataView);
    }

    private void goRefresh() {
        getGiftList(0);
    }

    /**
     * i is the zero-based offset and the request sends i + 1; 0 loads page 1.
     */
    private void getGiftList(final int i) {
        OkHttpUtils.get()
                .url(UrlConstant.urlGetGiftInfo())
                .addParams("sign", UrlConstant.getSign())
                .addParams("token", App.token)
                .addParams("MEMBER_ID", App.memberId)
                .addParams("currentPage", i + 1 + "")
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String data, int id) {
                        // These resets run before the response is checked, so the spinner stops
                        // and both gestures come back even when the base callback rejects the
                        // body.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.setEnableLoadMore(true);
                        adapter.loadMoreComplete();
                        if (super.onResponse(data, id)) {
                            GiftBean bean = new Gson().fromJson(data, GiftBean.class);

                            currentPage = bean.getCurrentPage();
                            List<GiftInfoBean> giftInfo = bean.getGiftInfo();
                            if (EmptyUtils.isNotEmpty(bean)) {
                                // Page 1 replaces all rows, so a refresh drops pages appended
                                // earlier.
                                if (currentPage == 1) {
                                    adapter.replaceData(giftInfo);
                                } else {
                                    adapter.addData(giftInfo);
                                }
                            }
                            // With totalPage 4, receiving page 4 shows the footer's end state and
                            // stops further load-more requests.
                            if (bean.getTotalPage() == currentPage) {
                                adapter.loadMoreEnd();
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so reaching the bottom cannot request a page
        // while page 1 is reloading.
        adapter.setEnableLoadMore(false);
        goRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is switched off until the response handler turns it back on, so a
        // refresh cannot overlap a load-more request.
        mSwipeRefreshLayout.setEnabled(false);
        getGiftList(currentPage);
    }


}
