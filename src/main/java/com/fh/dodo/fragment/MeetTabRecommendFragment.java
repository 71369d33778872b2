/*
 * Shows members in a paged two-column grid. Its list requests use TYPE "1" and an M_SEX value
 * derived from the stored memberSex. getListData serves both goRefresh, used at start and on
 * pull-to-refresh to load page 1, and onLoadMoreRequested, which asks for the page after
 * currentPage. The reply replaces or extends the adapter's rows, records the server's page number
 * and re-enables the gesture that was switched off. Clicking a card opens MemberActivity. A
 * child-view click calls attention or attentionCancle, whose replies flip the member's follow flag
 * and redraw its card.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.adapter.GridMeetAdapter;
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
 * 面对面-推荐
 */
public class MeetTabRecommendFragment extends AppBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Last page number returned by the server, 0 before any reply; the next load-more requests
     * this plus one.
     */
    private int currentPage = 0;

    @Override
    protected int setViewId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = ViewHolderUtils.find(mLayout, R.id.sl_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mRecyclerView = ViewHolderUtils.find(mLayout, R.id.rv_list);
        // Two cards per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(appCompatActivity, 2));
        initAdapter();
        // Runs after initAdapter, since the refresh and its reply both use adapter.
        goRefresh();
    }

    @Override
    protected void initData() {

    }

    private void initAdapter() {
        // Starts with no rows; only getListData fills it.
        adapter = new GridMeetAdapter(R.layout.item_grid_member, new ArrayList<>());
        // Makes onLoadMoreRequested fire when mRecyclerView scrolls to its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, which getListData fills only with
                // Member objects, so the cast holds.
                Member member = (Member) adapter.getData().get(position);
                MemberActivity.start(appCompatActivity, member.getMemberId(), member.getmName());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Member member = (Member) adapter.getData().get(position);
                // Only "0" means not followed; null or any other text leads to attentionCancle.
                if ("0".equals(member.getIsFollow())) {
                    attention(position, member);
                } else {
                    attentionCancle(position, member);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载列表
     */
    private void getListData(int page) {
        // With no stored memberSex the default "1" makes M_SEX "0"; a stored "0", or any other
        // value, makes it "1".
        String sex = SPUtils.getInstance().getString("memberSex", "1");
        // page counts loaded pages from 0, so refresh asks for page 1, and with currentPage 2 a
        // load-more asks for page 3.
        OkHttpUtils.get().url(UrlConstant.urlAllUser())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("currentPage", String.valueOf(page + 1))
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TYPE", "1") //面对面-推荐：1
                .addParams("M_SEX", "1".equals(sex) ? "0" : "1") //与本地保存的 memberSex 相反
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int id) {
                        // Rows and paging state are touched only when ExCallback's onResponse
                        // returns true; the indicator resets after this block run either way.
                        if (super.onResponse(s, id)) {
                            MemberBean bean = new Gson().fromJson(s, MemberBean.class);
                            // The server's page number, not a local counter, decides where the
                            // next load-more continues.
                            currentPage = bean.getCurrentPage();
                            List<Member> list = bean.getMemberList();
                            // Page 1 replaces the rows and later pages append; an empty or null
                            // later page changes no rows, an empty page 1 clears them.
                            if (EmptyUtils.isNotEmpty(list)) {
                                if (currentPage == 1) {
                                    adapter.replaceData(list);
                                } else {
                                    adapter.addData(list);
                                }
                            } else if (currentPage == 1) {
                                adapter.replaceData(new ArrayList<Member>());
                            }
                            // Exact match with the total ends load-more on the last page; any
                            // other page turns it back on after goRefresh or onLoadMoreRequested
                            // switched it off.
                            if (bean.getTotalPage() == currentPage) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.setEnableLoadMore(true);
                            }
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        // Restores pull-to-refresh, which onLoadMoreRequested disabled.
                        mSwipeRefreshLayout.setEnabled(true);
                        // loadMoreComplete runs 500 ms after the reply, posted through a Handler
                        // on the callback's thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreComplete();
                            }
                        }, 500);
                        return true;
                    }
                });
    }


    /**
     * Sends a follow request for mem; the flag and the row at pos change only after a successful
     * reply, the row only while a reload has not replaced it.
     */
    private void attention(int pos, Member mem) {
        //    App.memberId 当前用户的id  FOLLOW_MEM_ID 关注的用户id
        OkHttpUtils.get().url(UrlConstant.urlFollowSave())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FOLLOW_MEM_ID", mem.getMemberId())
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int id) {
                        if (super.onResponse(s, id)) {
                            BaseBean bean = new Gson().fromJson(s, BaseBean.class);

                            // 更新列表状态
                            mem.setIsFollow("1");
                            if (adapter.getData().contains(mem)) {
                                adapter.setData(pos, mem);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Sends an unfollow request for mem; the flag and the row at pos change only after a
     * successful reply, the row only while a reload has not replaced it.
     */
    private void attentionCancle(int pos, Member mem) {
        //    App.memberId 当前用户的id  FOLLOW_MEM_ID 关注的用户id
        OkHttpUtils.get().url(UrlConstant.urlFollowCancle())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FOLLOW_MEM_ID", mem.getMemberId())
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int id) {
                        if (super.onResponse(s, id)) {
                            BaseBean bean = new Gson().fromJson(s, BaseBean.class);

                            // 更新列表状态
                            mem.setIsFollow("0");
                            if (adapter.getData().contains(mem)) {
                                adapter.setData(pos, mem);
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onRefresh() {
        goRefresh();
    }

    /**
     * Shared by the first load and pull-to-refresh; load-more is off until the page 1 reply, so no
     * later page is requested in between.
     */
    private void goRefresh() {
        adapter.setEnableLoadMore(false);
        getListData(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Neither pull-to-refresh nor another load-more can start until the reply in getListData
        // re-enables them.
        mSwipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        getListData(currentPage);
    }
}
