/*
 * Shows the members that match the filters received from QueryActivity as a paged list with
 * pull-to-refresh and load-more. initData copies the language and age extras, and initView builds
 * the list and calls goRefresh. Every page request goes through getListData, whose response
 * handler fills the adapter and turns back on the gestures the request had turned off. currentPage
 * is the shared cursor: it holds the last page number the server reported, and it is sent back
 * plus one to fetch the next page. Row buttons send a friend request or accept one, then update
 * that row in place.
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
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.SearchIdResultAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.BaseBean;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果界面
 */
public class QueryResultActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Filter values taken unchanged from the launching intent and reused for every page request.
     */
    private String language;
    private String minAge;
    private String maxAge;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    private View notDataView;
    /**
     * Last page number returned by the server, counted from 1, or 0 before any reply; getListData
     * adds one to it to request the next page.
     */
    private int currentPage=0;

    @Override
    public void initData() {
        language=getIntent().getStringExtra("language");
        minAge=getIntent().getStringExtra("minAge");
        maxAge=getIntent().getStringExtra("maxAge");
    }

    @Override
    public void initView() {
        initToolbar();
        mSwipeRefreshLayout = (SwipeRefreshLayout) ViewHolderUtils.find(this, R.id.sl_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mRecyclerView = (RecyclerView) ViewHolderUtils.find(this, R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent only to get layout parameters, and not attached; the
        // adapter shows it when it has no rows.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initAdapter();
        // Loads the first page as soon as the views are ready.
        goRefresh();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.screen_result);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAdapter() {
        // Starts with an empty list; rows arrive only through replaceData and addData in
        // getListData.
        adapter = new SearchIdResultAdapter(R.layout.item_list_like,new ArrayList<Member>());
        adapter.openLoadAnimation();
        // Binds load-more to the RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the member's page using the ID and name of the tapped row.
                Member mem = (Member) adapter.getData().get(position);
                MemberActivity.start(QueryResultActivity.this,
                        mem.getMemberId(), mem.getmName());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // btn_like_agree accepts a request from that row's member and iv_like_add sends
                // one; other child view IDs are ignored.
                switch (view.getId()) {
                    case R.id.btn_like_agree:
                        goAgreeFriend(position);
                        break;
                    case R.id.iv_like_add:
                        goApplyFriend(position);
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
        // The empty view is set after the adapter is attached to the RecyclerView.
        adapter.setEmptyView(notDataView);
    }

    /**
     * page counts from 0 here and is sent as page+1. goRefresh passes 0, so page 1 is requested;
     * after a reply with currentPage 1, a load-more passes 1 and page 2 is requested.
     */
    private void getListData(final int page) {
        OkHttpUtils.get().url(UrlConstant.urlFindMemberByContion())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("M_LANGUAGES", EmptyUtils.isEmpty(language)?"":language)
                .addParams("BEGINAGE", minAge)
                .addParams("ENDAGE", maxAge)
                .addParams("currentPage", page+1 + "")
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String s, int i) {
                        // These four steps run before the success check, so refresh and load-more
                        // are both turned back on even when the reply is rejected.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                        // The body is parsed as a MemberBean only when ExCallback's own onResponse
                        // returns true.
                        if (super.onResponse(s, i)) {
                            MemberBean bean = new Gson().fromJson(s, MemberBean.class);
                            List<Member> mlist = bean.getList();
                            // Taken from the reply instead of from page, so the next load-more
                            // follows the page the server says it returned.
                            currentPage=bean.getCurrentPage();
                            if (EmptyUtils.isNotEmpty(mlist)) {
                                // Page 1 replaces the list, so a pull-to-refresh drops old rows,
                                // and later pages append. An empty later page leaves the list
                                // unchanged and does not end paging; an empty page 1 clears it.
                                if (currentPage == 1) {
                                    adapter.replaceData(mlist);
                                } else {
                                    adapter.addData(mlist);
                                }
                            } else if (currentPage == 1) {
                                adapter.replaceData(new ArrayList<Member>());
                            }

                            int totalPage=bean.getTotalPage();
                            // Equal numbers mean the last page. With totalPage 3, the reply for
                            // page 3 calls loadMoreEnd and no further page is requested; any other
                            // pair leaves load-more on.
                            if(totalPage==currentPage){
                                adapter.loadMoreEnd();
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page.
        goRefresh();
    }

    private void goRefresh() {
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);//上拉加载的时候，暂时禁止下拉刷新，等待加载完毕后再开启
        getListData(currentPage);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_member_visitor;
    }

    /**
     * 加好友
     */
    private void goApplyFriend(final int pos) {
        // The row is captured when tapped, and the response later updates this same object at this
        // same position.
        final Member mem = (Member) adapter.getData().get(pos);
        OkHttpUtils.get().url(
                UrlConstant.urlApplyFriend()).addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String s, int i) {
                        if (super.onResponse(s, i)) {
                            BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                            // After a successful request the row is updated in place to state "3"
                            // instead of reloading the list, unless a reload has replaced it.
                            mem.setState("3");
                            if (adapter.getData().contains(mem)) {
                                adapter.setData(pos, mem);
                            }
                            ToastUtils.showShort(R.string.toast_add_member);
                        }
                        return true;
                    }
                });
    }

    /**
     * 同意好友
     */
    private void goAgreeFriend(final int pos) {
        final Member mem = (Member) adapter.getData().get(pos);
        // Same flow as goApplyFriend with a different endpoint; the member and position are
        // captured when the row is tapped.
        OkHttpUtils.get().url(UrlConstant.urlAgreeFriend()).addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String s, int i) {
                        if (super.onResponse(s, i)) {
                            BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                            // After a successful request the row is updated in place to state "2"
                            // instead of reloading the list, unless a reload has replaced it.
                            mem.setState("2");
                            if (adapter.getData().contains(mem)) {
                                adapter.setData(pos, mem);
                            }
                            ToastUtils.showShort(R.string.toast_agree_member);
                        }
                        return true;
                    }
                });
    }
}
