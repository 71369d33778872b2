/*
 * Loads pages of Member records from UrlConstant.urlFollowMe for the signed-in member and shows
 * them in a RecyclerView through ListLikeAdapter, with pull-to-refresh and load-more paging.
 * initView sets up the views and the adapter, then goRefresh requests page 1. Later, a swipe runs
 * onRefresh and goRefresh, and reaching the list end runs onLoadMoreRequested, which requests the
 * page after currentPage. Each list response stores the server's page number in currentPage and
 * replaces or appends rows, and each load keeps the other kind switched off until it returns. A
 * row tap opens MemberActivity, and the row's two buttons send apply or agree requests that change
 * that row's state.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.adapter.ListLikeAdapter;
import com.fh.dodo.base.AppBaseFragment;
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
 * 喜欢我的人
 */
public class LikeTabLikeMeFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * onLoadMoreRequested disables it, and every list response stops its spinner and enables it
     * again.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the Member rows. It is built in initAdapter, which has to run before goRefresh uses
     * it.
     */
    private BaseQuickAdapter adapter;
    /**
     * Shown by the adapter instead of rows when its data is empty. It is inflated with the
     * recycler's parent only for layout params and is not attached.
     */
    private View notDataView;
    /**
     * The page number last returned by the server; the request sends this plus one. The starting 0
     * makes the first request ask for page 1.
     */
    private int currentPage = 0;

    @Override
    protected int setViewId() {
        return R.layout.fragment_recycler_tab;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = ViewHolderUtils.find(mLayout, R.id.sl_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mRecyclerView = ViewHolderUtils.find(mLayout, R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity));
        notDataView = inflater.inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);

        // The adapter has to exist first, since goRefresh calls setEnableLoadMore on it.
        initAdapter();
        goRefresh();
    }

    @Override
    protected void initData() {

    }

    private void initAdapter() {
        adapter = new ListLikeAdapter(R.layout.item_list_like, new ArrayList());
        adapter.openLoadAnimation();
        // Ties load-more to mRecyclerView, so reaching its end calls onLoadMoreRequested on this
        // fragment.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // i is a position in the adapter's data list, which is only ever filled with
                // Member lists, so the cast holds.
                Member item = (Member) baseQuickAdapter.getData().get(i);
                MemberActivity.start(appCompatActivity, item.getMemberId(), item.getmName());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Picks the action by the id of the tapped child view; any other id does nothing.
                switch (view.getId()) {
                    case R.id.btn_like_agree:
                        goAgreeFriend(i);
                        break;
                    case R.id.iv_like_add:
                        goApplyFriend(i);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(notDataView);
    }

    /**
     * 获取列表
     */
    private void getListData(int currentPage) {
        // Both FOLLOW_MEM_ID and MEMBER_ID carry App.memberId. The parameter shadows the field:
        // passing 0 asks for page 1, and after page 3 a load-more asks for "4".
        OkHttpUtils.get().url(UrlConstant.urlFollowMe())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("FOLLOW_MEM_ID", App.memberId)
                .addParams("currentPage", String.valueOf(currentPage + 1))
                .addParams("MEMBER_ID", App.memberId)
                .build().execute(new ExCallback(getActivity()) {
            @Override
            public boolean onResponse(String s, int i) {
                // These resets run before the result check, so the spinner stops and load-more
                // reopens even if the base callback rejects the response.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
                // The list is changed only when the base ExCallback accepts the response.
                if (super.onResponse(s, i)) {
                    MemberBean bean = new Gson().fromJson(s, MemberBean.class);
                    List<Member> list = bean.getList();
                    // The server's page number is saved so that the next onLoadMoreRequested can
                    // ask for the page after it.
                    LikeTabLikeMeFragment.this.currentPage = bean.getCurrentPage();
                    if (EmptyUtils.isNotEmpty(list)) {
                        // Page 1 replaces the list and later pages append. An empty later page
                        // leaves the adapter as it was; an empty page 1 clears it.
                        if (LikeTabLikeMeFragment.this.currentPage == 1) {
                            adapter.replaceData(list);
                        } else {
                            adapter.addData(list);
                        }
                    } else if (LikeTabLikeMeFragment.this.currentPage == 1) {
                        adapter.replaceData(new ArrayList<Member>());
                    }
                    // When the loaded page equals totalPage, for example 2 of 2, load-more is
                    // ended and reaching the bottom sends no further request.
                    if (bean.getTotalPage() == LikeTabLikeMeFragment.this.currentPage) {
                        adapter.loadMoreEnd();
                    }
                }
                // Returns true in both the accepted and the rejected case.
                return true;
            }
        });
    }

    /**
     * 申请成为好友
     */
    private void goApplyFriend(int i) {
        // Captured when tapped; the final mem and pos are read later by the async callback.
        final Member mem = (Member) adapter.getData().get(i);
        final int pos = i;
        OkHttpUtils.get().url(UrlConstant.urlApplyFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build().execute(new ExCallback(getActivity()) {
            @Override
            public boolean onResponse(String s, int i) {
                if (super.onResponse(s, i)) {
                    BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                    // Because mem is the adapter's own object, setting "3" changes the row's data
                    // directly.
                    mem.setState("3");
                    // Redraws only this row with the updated state, unless a reload replaced it.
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
     * 同意成为好友
     */
    private void goAgreeFriend(int i) {
        // The tapped Member and its position are captured here for use in the callback.
        final Member mem = (Member) adapter.getData().get(i);
        final int pos = i;
        OkHttpUtils.get().url(UrlConstant.urlAgreeFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build().execute(new ExCallback(getActivity()) {
            @Override
            public boolean onResponse(String s, int i) {
                if (super.onResponse(s, i)) {
                    BaseBean bean = new Gson().fromJson(s, BaseBean.class);
                    // State "2" is written only after an accepted response; otherwise the row
                    // keeps its old state.
                    mem.setState("2");
                    // A refresh during the request can replace the list, and then mem is gone and
                    // pos is not touched.
                    if (adapter.getData().contains(mem)) {
                        adapter.setData(pos, mem);
                    }
                    ToastUtils.showShort(R.string.toast_agree_member);
                }
                return true;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe runs the same reload as the first load.
        goRefresh();
    }

    private void goRefresh() {
        // With load-more off during a reload, a scroll cannot append rows to a list that page 1 is
        // about to replace.
        adapter.setEnableLoadMore(false);
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // No swipe refresh can start while the next page loads; the response enables it again.
        mSwipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        // Sends the last loaded page; getListData adds one for the next page.
        getListData(currentPage);
    }


}
