/*
 * Shows a three-column, paged grid of gifts fetched with G_TYPE "1", with an empty view while the
 * adapter has no rows. The first load and pull-to-refresh request page 1, and reaching the end
 * requests the page after currentPage, the number the server last returned. Tapping a gift dims
 * the window and shows a GiftPopupWindow. Giving from that popup dismisses it, which restores
 * brightness, and starts PayMoneyActivity with memberId. The one-argument constructor puts
 * memberId in the arguments, and initData reads it back.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.PayMoneyActivity;
import com.fh.dodo.adapter.GridGiftAdapter;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.bean.Gift;
import com.fh.dodo.bean.GiftBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.GiftPopupWindow;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 实物
 */
public class RealGiftFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Page number from the last list reply, 0 before any; load-more asks for the page after it.
     */
    private int currentPage = 0;
    private String memberId;
    /**
     * Shown by the adapter in place of the grid whenever it holds no rows.
     */
    private View notDataView;

    /**
     * The framework recreates the fragment through this constructor; memberId comes back from the
     * arguments.
     */
    public RealGiftFragment() {
    }

    /**
     * memberId travels only in the arguments Bundle; the field is filled from it in initData.
     */
    public RealGiftFragment(String memberId) {
        Bundle arguments = new Bundle();
        arguments.putString("memberId", memberId);
        setArguments(arguments);
    }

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
        // Three cards per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(appCompatActivity, 3));
        mRecyclerView.setBackgroundResource(R.color.white);
        // The parent only supplies layout params; attachToRoot false keeps the view detached so
        // initAdapter can hand it to the adapter.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initAdapter();
        // Must follow initAdapter, since the request and its reply use adapter.
        goRefresh();
    }

    @Override
    protected void initData() {
        memberId = getArguments().getString("memberId");
    }

    private void initAdapter() {
        adapter = new GridGiftAdapter(R.layout.item_grid_gift, new ArrayList<>());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap builds a new popup into popupWindow, so the give listener acts on the
                // gift tapped last; the window is dimmed only after the popup is shown.
                Gift gift = (Gift) adapter.getData().get(position);
                initGiftDetailPopupWindow(gift);
                popupWindow.setAnimationStyle(R.style.GiftPopupAnimation);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                lightOff();
            }
        });
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(notDataView);
    }

    private GiftPopupWindow popupWindow;

    private void initGiftDetailPopupWindow(Gift gift) {
        popupWindow = new GiftPopupWindow(getActivity(), gift, 1);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        // count must be decimal integer text, because the amount below uses Integer.parseInt,
        // which throws on anything else.
        popupWindow.setOnGiveGiftListener(new GiftPopupWindow.OnGiveGiftListener() {
            @Override
            public void onGiveGift(String count) {
                //送出
                popupWindow.dismiss();
                // Dismissing first also runs lightOn, so the window is bright again before
                // PayMoneyActivity opens. The amount, count times the price, is passed as text with
                // a "$" prefix.
                PayMoneyActivity.start(getActivity(), count, "$" + String.valueOf(gift.getGPrice() * Integer.parseInt(count)), gift.getGiftId(),
                        "77", memberId);

            }
        });
    }

    /**
     * 窗口变暗
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // An alpha of 0.3 dims the whole activity window behind the popup, and lightOn sets it
        // back to 1.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 窗口变亮
     */
    private void lightOn() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 加载列表
     */
    private void getListData(int page) {
        // page is zero-based: 0 asks for page 1, and after page 2 has loaded, currentPage 2 asks
        // for page 3.
        OkHttpUtils.get().url(UrlConstant.urlListGift())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("currentPage", String.valueOf(page + 1))
                .addParams("MEMBER_ID", App.memberId)
                .addParams("G_TYPE", "1") //1:实物
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String s, int id) {
                        // The spinner and load-more are reset before the reply is checked, so they
                        // recover even when ExCallback's onResponse returns false.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                        if (super.onResponse(s, id)) {
                            GiftBean bean = new Gson().fromJson(s, GiftBean.class);
                            currentPage = bean.getCurrentPage();
                            List<Gift> list = bean.getList();
                            // An empty or null page leaves the rows as they were, even on page 1;
                            // the empty view appears only while the adapter holds no rows.
                            if (EmptyUtils.isNotEmpty(list)) {
                                if (currentPage == 1) {
                                    adapter.replaceData(list);
                                } else {
                                    adapter.addData(list);
                                }
                            }
                            // Exact equality; on the last page, the load-more enabled at the top
                            // of this callback is ended.
                            if (bean.getTotalPage() == currentPage) {
                                adapter.loadMoreEnd();
                            }
                        }
                        return true;
                    }
                });
    }

    private void goRefresh() {
        // Only load-more is switched off during a refresh, and the reply switches it back on.
        adapter.setEnableLoadMore(false);
        getListData(0);
    }

    @Override
    public void onRefresh() {
        goRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off until the reply; load-more itself is not switched off here,
        // unlike in goRefresh.
        mSwipeRefreshLayout.setEnabled(false);
        getListData(currentPage);
    }
}
