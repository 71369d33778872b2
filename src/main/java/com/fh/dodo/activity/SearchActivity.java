/*
 * Searches members by the text the user enters and lists the results page by page, with load-more
 * fetching further pages as the list scrolls. A search starts only from the search button, which
 * stores the query in name and requests page 1. onLoadMoreRequested reuses that stored query with
 * the next page number. Each result row can send a friend request or accept one, and on success
 * the row's member state is updated in place. Tapping a row opens that member's profile.
 */
package com.fh.dodo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class SearchActivity extends AppBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private EditText et_name;

    /**
     * Query from the last search button press; load-more requests keep using it until the next
     * search.
     */
    private String name;
    private RecyclerView mRecyclerView;
    private View notDataView;
    /**
     * Page last reported by the server; requests send it plus one, so 0 asks for page 1 and 2 asks
     * for page 3.
     */
    private int currentPage = 0;
    private BaseQuickAdapter adapter;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        ViewHolderUtils.find(this, R.id.iv_back).setOnClickListener(this);
        ViewHolderUtils.find(this, R.id.tv_search).setOnClickListener(this);
        et_name = ViewHolderUtils.find(this, R.id.et_name);
        mRecyclerView = ViewHolderUtils.find(this, R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it as its empty view when a page has no members.
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initAdapter();
    }

    private void initAdapter() {
        // Starts empty; rows arrive only through getListData.
        adapter = new SearchIdResultAdapter(R.layout.item_list_like, new ArrayList<>());
        adapter.openLoadAnimation();
        // Registers this activity as the load-more listener bound to the list, so scrolling to the
        // end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member member = (Member) adapter.getData().get(position);
                MemberActivity.start(SearchActivity.this, member.getMemberId(), member.getmName());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row buttons: iv_like_add sends a friend request and btn_like_agree accepts one,
                // both for the member at the clicked position.
                switch (view.getId()) {
                    case R.id.iv_like_add:
                        goApplyFriend(position);
                        break;
                    case R.id.btn_like_agree:
                        goAgreeFriend(position);
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void getListData(int currentPage) {
        OkHttpUtils.get()
                .url(UrlConstant.urlFindMemberByContion())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_MEMBER_ID", name)
                .addParams("currentPage", String.valueOf(currentPage + 1))
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // The load-more state is reset before the response is checked, so the
                        // footer stops loading even when the base callback rejects the response.
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                        if (super.onResponse(response, id)) {
                            MemberBean bean = new Gson().fromJson(response, MemberBean.class);
                            List<Member> data = bean.getList();
                            SearchActivity.this.currentPage = bean.getCurrentPage();
                            if (EmptyUtils.isNotEmpty(data)) {
                                // Page 1 replaces the rows left by any earlier search; later pages
                                // are appended.
                                if (SearchActivity.this.currentPage == 1) {
                                    adapter.replaceData(data);
                                } else {
                                    adapter.addData(data);
                                }
                            } else {
                                // Shown only when the returned page has no members; an empty first
                                // page clears the previous search's rows.
                                if (SearchActivity.this.currentPage == 1) {
                                    adapter.getData().clear();
                                }
                                adapter.setEmptyView(notDataView);
                            }
                            //总页数等于当前页的时候停止加载
                            if (bean.getTotalPage() == SearchActivity.this.currentPage) {
                                adapter.loadMoreEnd();
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * @see BaseQuickAdapter.RequestLoadMoreListener
     */
    @Override
    public void onLoadMoreRequested() {
        // Passing the last loaded page asks the server for the one after it.
        getListData(this.currentPage);
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty field shows a hint toast and leaves the current results and page state
                // as they are.
                name = et_name.getText().toString();
                if (EmptyUtils.isNotEmpty(name)) {
                    // 0 requests page 1, which replaces any earlier results.
                    getListData(0);
                } else {
                    ToastUtils.showShort(getString(R.string.input_nickname_or_id));
                }
                break;
            default:
                break;
        }
    }

    private void goApplyFriend(final int pos) {
        // The member and position are captured at click time and reused when the response arrives,
        // unless a new search or page has replaced the row by then.
        final Member mem = (Member) adapter.getData().get(pos);
        // Asks the server to send a friend request from the current member to the row's member.
        OkHttpUtils.get()
                .url(UrlConstant.urlApplyFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                            // On success the captured member is marked with state "3" and written
                            // back at its old position so the row redraws.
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

    private void goAgreeFriend(final int pos) {
        // Same flow as goApplyFriend, with the same capture at click time, but it calls the accept
        // endpoint and marks the member with state "2" on success.
        final Member mem = (Member) adapter.getData().get(pos);
        OkHttpUtils.get()
                .url(UrlConstant.urlAgreeFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TARGET_ID", mem.getMemberId())
                .addParams("MEMBER_ID", App.memberId)
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            BaseBean bean = new Gson().fromJson(response, BaseBean.class);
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
