/*
 * Lists gifts in a three-column, pull-to-refresh grid with paged loading, and starts a payment
 * when the user gives one. initView builds the swipe layout, grid and adapter, then requests the
 * first page. onRefresh and onLoadMoreRequested both go through getListData, which sends the last
 * loaded page and lets the server's reply set currentPage. Tapping a gift builds a fresh
 * GiftPopupWindow and dims the activity window while it is open; giving from the popup closes it
 * and opens PayMoneyActivity with the count and total. memberId comes from the arguments, while
 * the list request uses App's token and member id.
 */
package com.fh.dodo.fragment;

import android.annotation.SuppressLint;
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

public class VirtualGiftFragment extends AppBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Holds Gift items; getListData's callback replaces them on page 1 and appends them on later
     * pages.
     */
    private BaseQuickAdapter adapter;
    /**
     * Last page number the server reported; 0 until the first reply, and sent by
     * onLoadMoreRequested so the next request asks for one page further.
     */
    private int currentPage = 0;
    private String memberId;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View notDataView;
    /**
     * Rebuilt on every gift tap; the give listener reads this field, so it dismisses the most
     * recently built popup.
     */
    private GiftPopupWindow popupWindow;

    /**
     * The framework recreates the fragment through this constructor; memberId comes back from the
     * arguments.
     */
    public VirtualGiftFragment() {
    }

    /**
     * Takes memberId through a constructor, which the ValidFragment lint check would otherwise
     * flag, and keeps it in the arguments.
     */
    @SuppressLint("ValidFragment")
    public VirtualGiftFragment(String memberId){
        Bundle arguments = new Bundle();
        arguments.putString("memberId", memberId);
        setArguments(arguments);
    }

    @Override
    protected int setViewId() { return R.layout.fragment_recycler_tab;}

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSwipeRefreshLayout = ViewHolderUtils.find(mLayout,R.id.sl_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        mRecyclerView = ViewHolderUtils.find(mLayout,R.id.rv_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(appCompatActivity,3));
        mRecyclerView.setBackgroundResource(R.color.white);

        // Inflated against the list's parent only for layout params (attach is false); the adapter
        // shows it while it has no items.
        notDataView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(),false);

        initAdapter();

        goRefresh();
    }

    @Override
    protected void initData() {
        memberId = getArguments().getString("memberId");
    }

    private void initAdapter() {
        // Starts empty; items arrive only through getListData.
        adapter = new GridGiftAdapter(R.layout.item_grid_gift,new ArrayList<>());
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        adapter.openLoadAnimation();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast is needed because the adapter is raw-typed; its items are the Gift
                // objects getListData adds.
                Gift gift = (Gift)adapter.getData().get(position);
                initGiftDetailPopupWindow(gift);
                // Dimming follows the show call and lightOn in the dismiss listener undoes it, so
                // each popup pairs one dim with one restore.
                popupWindow.setAnimationStyle(R.style.GiftPopupAnimation);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                lightOff();
            }
        });

        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(notDataView);
    }

    private void initGiftDetailPopupWindow(final Gift gift) {
        popupWindow = new GiftPopupWindow(getActivity(),gift,2);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        popupWindow.setOnGiveGiftListener(new GiftPopupWindow.OnGiveGiftListener() {
            @Override
            public void onGiveGift(String count) {
                popupWindow.dismiss();
                // The chosen count goes where VipFragment passes its order label. The amount is
                // count times the gift's price.
                PayMoneyActivity.start(getActivity(),count,"$"+String.valueOf(gift.getGPrice()*Integer.parseInt(count)),gift.getGiftId(),"7",memberId);
            }
        });
    }

    /**
     * 打开窗口背景变黑
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 0.3 dims the whole activity window behind the popup; lightOn sets it back to 1.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 关闭窗口回复亮色
     */
    private void lightOn() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * p is the last loaded page, so the request asks for p + 1. Refresh sends 0 and gets page 1;
     * after page 2 has loaded, load-more sends 2 and gets page 3.
     */
    private void getListData(final int p) {
        OkHttpUtils.get().url(UrlConstant.urlListGift())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("currentPage", String.valueOf(p+1))
                .addParams("MEMBER_ID", App.memberId)
                .addParams("G_TYPE", "2")
                .build().execute(new ExCallback(getActivity()) {
            @Override
            public boolean onResponse(String result, int id) {
                // Indicators are reset before the success check, so a rejected reply still stops
                // the spinner and re-enables both swipe and load-more.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(true);

                if(super.onResponse(result,id)){
                    GiftBean bean = new Gson().fromJson(result, GiftBean.class);
                    // The page number comes from the reply rather than from p, so the next
                    // load-more asks for the page after the one actually returned.
                    currentPage = bean.getCurrentPage();
                    List<Gift> list = bean.getList();
                    if(EmptyUtils.isNotEmpty(list)){
                        // Page 1 replaces the list so a refresh drops old items; an empty list
                        // leaves the adapter unchanged.
                        if(currentPage == 1){
                            adapter.replaceData(list);
                        }else{
                            adapter.addData(list);
                        }
                    }
                    // When the last page arrives, load-more is ended; e.g. totalPage 3 with
                    // currentPage 3 stops paging until a refresh.
                    if(bean.getTotalPage() == currentPage){
                        adapter.loadMoreEnd();
                    }
                }
                return true;
            }
        });
    }

    private void goRefresh(){
        // Load-more stays off during a refresh so a scroll can't append while page 1 is pending;
        // onResponse turns it back on.
        adapter.setEnableLoadMore(false);

        getListData(0);
    }

    @Override
    public void onRefresh() {
        goRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is disabled until the reply arrives so a pull can't request page 1 while
        // the next page is loading.
        mSwipeRefreshLayout.setEnabled(false);

        getListData(currentPage);
    }
}
