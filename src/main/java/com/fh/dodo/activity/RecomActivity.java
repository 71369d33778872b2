/*
 * Shows recommended members as a deck of swipeable cards backed by the list mdata, which
 * getListData fills page by page from the server. The card container's swipe callbacks remove the
 * top card and keep its member id in otherMemberId. A right exit then sends a follow request for
 * that id through attention(). When the deck runs empty after a load, the next page is requested,
 * and the deck wraps back to the first page once the last one was shown. The left and right
 * buttons trigger the same swipes by hand, and the info button opens a chat with the top card's
 * member.
 */
package com.fh.dodo.activity;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.CardAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.SwipeFlingAdapterView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 精准推荐
 */

public class RecomActivity extends AppBaseActivity {

    private SwipeFlingAdapterView flingContainer;
    private RelativeLayout bottom;
    private ImageView left;
    private ImageView right;
    /**
     * Cards shown by the adapter; index 0 is the top card that swipes, clicks and the info button
     * act on.
     */
    private List<Member> mdata = new ArrayList<>();
    private CardAdapter adapter;
    /**
     * Page numbers as last reported by the server; getListData sends its argument plus one, so
     * passing currentPage requests the following page.
     */
    private int currentPage = 0;
    private int totalPage = 0;
    /**
     * Set by the first response, so the empty-deck callback cannot fetch before the initial load
     * has answered.
     */
    private boolean loaded;
    /**
     * Member id of the card last removed from the deck; attention() sends it as the member to
     * follow.
     */
    private String otherMemberId;

    @Override
    public void initData() {
        // Argument 0 becomes currentPage=1 in the request, loading the first page.
        getListData(0);
    }

    @Override
    public void initView() {
        initToolbar();
        bottom = ViewHolderUtils.find(this, R.id.bottom);
        left = ViewHolderUtils.find(this, R.id.left);
        right = ViewHolderUtils.find(this, R.id.right);

        // The info view is wired to onClick like the two buttons; all three are told apart by id
        // there.
        ViewHolderUtils.find(this, R.id.info).setOnClickListener(this);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        initAdapter();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.recommend);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecomActivity.this.finish();
            }
        });
    }

    private void initAdapter() {
        adapter = new CardAdapter(this, mdata);
        //set the listener and the adapter 监听和适配器设置
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        flingContainer.setAdapter(adapter);
        //监听事件
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Drops the top card and keeps its id, so a right-exit callback can follow that
                // member.
                if (mdata.size() > 0) {
                    Member first = mdata.get(0);
                    otherMemberId = first.getMemberId();
                    mdata.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // Only a right exit sends a follow request; a left exit does nothing beyond the
                // card's removal.
                attention();
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Fetches only when no card is left and at least one response has arrived.
                // Example: on page 2 of 5, getListData(2) requests page 3; on page 5 of 5,
                // currentPage is reset to 0 and page 1 is requested again, restarting the deck.
                if (mdata.size() == 0 && loaded) {
                    if (currentPage == totalPage) {
                        currentPage = 0;
                        getListData(currentPage);
                    } else {
                        getListData(currentPage);
                    }
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                try {
                    View view = flingContainer.getSelectedView();
                    // Negative progress fades in the right indicator by its magnitude, while the
                    // left indicator shows only past the half-way point. Example: -0.3 gives right
                    // 0.3 and left 0; 0.7 gives right 0 and left 0.7; 0.4 leaves both at 0.
                    view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                    if (scrollProgressPercent > .5) {
                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                    } else {
                        view.findViewById(R.id.item_swipe_left_indicator).setAlpha(0);
                    }
                } catch (Exception e) {
                    // Any exception here, such as one from a missing selected view, is printed,
                    // and only that scroll update is skipped.
                    e.printStackTrace();
                }
            }
        });

        // 点击列表事件
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                Member member = mdata.get(itemPosition);
                // Opens the member's profile and closes the recommendation screen.
                MemberActivity.start(RecomActivity.this, member.getMemberId(), member.getmName());
                RecomActivity.this.finish();
            }
        });
    }

    private void getListData(int currentPage) {
        // The stored value defaults to "1"; the request sends M_SEX as "0" when it is "1" and as
        // "1" for any other value.
        String memberSex = SPUtils.getInstance().getString("memberSex", "1");
        OkHttpUtils.get()
                .url(UrlConstant.urlAllUser())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("currentPage", String.valueOf(currentPage + 1))
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TYPE", "1")
                .addParams("M_SEX", "1".equals(memberSex) ? "0" : "1")
                .build()
                .execute(new ExCallback(this) {

                    @Override
                    public boolean onResponse(String response, int id) {
                        // Parsing and state updates happen only when the base callback's check on
                        // the response passes; the method returns true either way.
                        if (super.onResponse(response, id)) {
                            MemberBean bean = new Gson().fromJson(response, MemberBean.class);
                            // Server page numbers replace the local ones and drive the next-page
                            // and wrap-around choice in onAdapterAboutToEmpty.
                            RecomActivity.this.currentPage = bean.getCurrentPage();
                            RecomActivity.this.totalPage = bean.getTotalPage();
                            loaded = true;
                            List<Member> list1 = bean.getMemberList();
                            if (EmptyUtils.isNotEmpty(list1)) {
                                // Page 1 replaces the deck, including after a wrap-around, and
                                // later pages append; an empty member list leaves the deck and the
                                // bottom bar unchanged.
                                if (RecomActivity.this.currentPage == 1) {
                                    mdata.clear();
                                }
                                mdata.addAll(list1);
                                adapter.notifyDataSetChanged();
                                bottom.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_my;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info:
                // Opens a chat with the top card's member and passes the picture path with the URL
                // prefix in front.
                if (mdata.size() > 0) {
                    Member first = mdata.get(0);
                    ChatRoomActivity.start(RecomActivity.this, first.getMemberId(),
                            first.getmName(), UrlConstant.getPrefix() + first.getmPic());
                }
                break;
            case R.id.left:
                // Swipes are triggered by hand only while cards remain.
                if (EmptyUtils.isNotEmpty(mdata)) {
                    left();
                }
                break;
            case R.id.right:
                if (EmptyUtils.isNotEmpty(mdata)) {
                    right();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关注
     **/
    private void attention() {
        // Follows otherMemberId on behalf of the current member; the response and any error are
        // ignored.
        OkHttpUtils.get()
                .url(UrlConstant.urlFollowSave())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FOLLOW_MEM_ID", otherMemberId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public boolean onResponse(String response, int id) {
                        return false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    public void right() {
        // Clears the id of the last removed card before triggering the swipe.
        otherMemberId = null;
        /**
         * Trigger the right event manually. 手动触发右侧事件
         */
        flingContainer.getTopCardListener().selectRight();
    }

    public void left() {
        /**
         * Trigger the left event manually. 手动触发左侧事件
         */
        flingContainer.getTopCardListener().selectLeft();
    }
}
