/*
 * Shows a paged feed of friend-circle posts in a three-column grid, with each post flattened into
 * display rows, and handles like, comment and translate actions on them. initView wires the views
 * and loads page 1. getListData fills the post list and the row list the adapter shows;
 * swipe-to-refresh and load-more both go through it. Each button action sends a request, then
 * changes the post object in place and rebuilds every row through refreshData. A shared click
 * listener reads the post position from the clicked view's tag. The same listener serves the
 * comment box, which sits over the list.
 */
package com.fh.dodo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.activity.AddFriendCircleActivity;
import com.fh.dodo.adapter.binder.FriendCircleItemBtnViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemCommentsViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemLikesViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemPicsViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemViewBinder;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.bean.Comment;
import com.fh.dodo.bean.FriendCircle;
import com.fh.dodo.bean.FriendCircleBean;
import com.fh.dodo.bean.FriendCircleComments;
import com.fh.dodo.bean.FriendCircleLikes;
import com.fh.dodo.bean.LikeId;
import com.fh.dodo.bean.TranslateBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.LoadMoreDelegate;
import com.fh.dodo.widget.SwipeRefreshDelegate;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.Call;

public class DiscoverCircleFragment extends AppBaseFragment implements SwipeRefreshDelegate.OnSwipeRefreshListener, LoadMoreDelegate.LoadMoreSubject {
    /**
     * Number of grid columns: picture rows take one column each, every other row type takes the
     * full width.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * One-based page number last reported by the server, 0 until the first response; onLoadMore
     * asks for the page after it.
     */
    private int currentPage = 0;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshDelegate refreshDelegate;
    private LoadMoreDelegate loadMoreDelegate;
    /**
     * Set while a load-more request is in flight, so isLoading stops onLoadMore from firing a
     * second request.
     */
    private boolean loadMore;
    /**
     * True once the page just loaded equals the server's total page count; onLoadMore then does
     * nothing.
     */
    private boolean isEnd;
    private List<FriendCircle> list = new ArrayList<>();//拉扯的数据
    /**
     * Flattened rows handed to the adapter: each post, its pictures, a Buttons row, a likes row
     * and a comments row. Each change is followed by notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private LinearLayout commentBodyLL;
    private EditText commentBodyET;

    @Override
    protected int setViewId() {
        return R.layout.fragment_recycler_circle;
    }


    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The floating button opens the screen for writing a new post; this feed is not updated on
        // return.
        mLayout.findViewById(R.id.fab).setOnClickListener(view -> {
            startActivity(new Intent(appCompatActivity, AddFriendCircleActivity.class));
        });

        // The comment views are looked up before the adapter is built, because the list's touch
        // listener reads commentBodyLL.
        initComment();

        // recyclerView must be set before initAdapter, which gives it its layout manager and
        // adapter.
        recyclerView = ((RecyclerView) ViewHolderUtils.find(mLayout, R.id.rl_discover));

        initAdapter();

        refreshDelegate = new SwipeRefreshDelegate(this);
        refreshDelegate.attach(mLayout);

        loadMoreDelegate = new LoadMoreDelegate(this);
        loadMoreDelegate.attach(recyclerView);

        // Passing 0 asks for page 1, because getListData sends i + 1.
        getListData(0);
    }

    private void initComment() {
        commentBodyLL = ((LinearLayout) mLayout.findViewById(R.id.comment_body_ll));
        commentBodyET = ((EditText) mLayout.findViewById(R.id.comment_body_et));
        mLayout.findViewById(R.id.comment_body_iv).setOnClickListener(listener);
    }

    @Override
    protected void initData() {

    }

    private void initAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(appCompatActivity, SPAN_COUNT);
        // Picks the width of each row by its type, so pictures tile three to a line. For example,
        // a post with 5 pictures shows a full-width text row, then pictures in rows of 3 and 2,
        // then the full-width buttons, likes and comments rows.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof FriendCircle || items.get(position) instanceof FriendCircle.Buttons || items.get(position) instanceof FriendCircleLikes || items.get(position) instanceof FriendCircleComments) {
                    return SPAN_COUNT;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(FriendCircle.class, new FriendCircleItemViewBinder());
        adapter.register(FriendCircle.Pic.class, new FriendCircleItemPicsViewBinder());
        // Only the buttons binder gets the shared listener; it is expected to tag each button with
        // its post index, which onClick reads.
        adapter.register(FriendCircle.Buttons.class, new FriendCircleItemBtnViewBinder(listener));
        adapter.register(FriendCircleLikes.class, new FriendCircleItemLikesViewBinder());
        adapter.register(FriendCircleComments.class, new FriendCircleItemCommentsViewBinder());
        // adapter.setItems receives the items list, so every later change to items needs a
        // notifyDataSetChanged call.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // While the comment box is open, a touch on the list only closes it and returns true to
        // use up the event, so that touch neither scrolls nor clicks. When the box is hidden it
        // returns false, and touches behave normally.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentBodyLL.getVisibility() == View.VISIBLE) {
                    updateCommentBodyVisible(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * i is the last page loaded and the request asks for page i + 1. A refresh passes 0 and gets
     * page 1; load-more passes currentPage, so after page 2 it asks for page 3.
     */
    private void getListData(int i) {
        // An unset sex falls back to "1", which sends M_SEX "0".
        String userSex = SPUtils.getInstance().getString("memberSex", "1");
        OkHttpUtils.get()
                .url(UrlConstant.urlFriendCircle())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("TYPE", "2")
                .addParams("currentPage", String.valueOf(i + 1))
                .addParams("MEMBER_ID", App.memberId)
                .addParams("M_SEX", "1".equals(userSex) ? "0" : "1")//@请求参数@[1性别:男用女 女用男]
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // The list is updated only when the base callback's onResponse returns
                        // true. The spinner and load-more flag below are reset either way.
                        if (super.onResponse(response, id)) {
                            Gson gson = new Gson();
                            FriendCircleBean bean = gson.fromJson(response, FriendCircleBean.class);
                            List<FriendCircle> fcs = bean.getFcs();
                            // currentPage is taken from the server's reply, not from the page that
                            // was asked for.
                            currentPage = bean.getCurrentPage();
                            if (EmptyUtils.isNotEmpty(fcs)) {
                                // Page 1 replaces everything, so both the row list and the post
                                // list are cleared before refilling. If page 1 comes back empty,
                                // both are cleared and the feed shows no posts.
                                if (currentPage == 1) {
                                    items.clear();
                                    list.clear();
                                    flattenData(fcs);
                                } else {
                                    flattenData(fcs);
                                }
                            } else if (currentPage == 1) {
                                items.clear();
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // With a total of 3 pages, the end flag is set only once page 3 has
                            // loaded; an empty page 1 with a total of 1 also sets it.
                            setEnd(bean.getTotalPage() == currentPage);
                        }
                        setRefresh(false);
                        // The load-more flag stays set for one more second after a response, so
                        // onLoadMore calls in that window are ignored.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setLoadMore(false);
                            }
                        }, 1000);
                        return true;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed request also stops the spinner and frees load-more.
                        setRefresh(false);
                        setLoadMore(false);
                    }
                });
    }

    /**
     * Appends rows for a new page. Each button index is the post's future position in list: it
     * counts the posts already held plus its offset in the page. With 10 posts loaded, the second
     * new post gets index 11. That count is only right because list.addAll runs after the loop.
     */
    private void flattenData(List<FriendCircle> fcs) {
        // This local list hides the field of the same name; the field is reached through
        // DiscoverCircleFragment.this.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < fcs.size(); i++) {
            int index = DiscoverCircleFragment.this.list.size() + i;
            FriendCircle friendCircle = fcs.get(i);
            list.add(friendCircle);
            List<FriendCircle.Pic> pics = friendCircle.getPics();
            // getPics must not be null, since addAll would throw on a post without a picture list.
            list.addAll(pics);
            list.add(new FriendCircle.Buttons(index, friendCircle.getMemberId(), friendCircle.getIsLike(), friendCircle.getFcContext()));
            list.add(new FriendCircleLikes(friendCircle.getLikeIds()));
            list.add(new FriendCircleComments(friendCircle.getComments()));
        }
        items.addAll(list);
        adapter.notifyDataSetChanged();
        DiscoverCircleFragment.this.list.addAll(fcs);
    }

    /**
     * Rebuilds every row from the post list, renumbering the button indexes from 0. The like,
     * comment and translate callbacks call this after changing a single post, while that post is
     * still in the list; a refresh in between has replaced it with the server's copy.
     */
    private void refreshData() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            FriendCircle friendCircle = this.list.get(i);
            list.add(friendCircle);
            List<FriendCircle.Pic> pics = friendCircle.getPics();
            list.addAll(pics);
            // Unlike flattenData, the index here is the loop counter, because the whole post list
            // is walked from the start.
            list.add(new FriendCircle.Buttons(i, friendCircle.getMemberId(), friendCircle.getIsLike(), friendCircle.getFcContext()));
            list.add(new FriendCircleLikes(friendCircle.getLikeIds()));
            list.add(new FriendCircleComments(friendCircle.getComments()));
        }
        // The rows are cleared only after the new rows are built, then replaced in one step before
        // notifying.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Asks for the post's text in the saved language, or "en" if none is saved. The translated
     * text is stored on the post and shown after refreshData rebuilds the rows.
     */
    private void translate(int position, FriendCircle friendCircle) {
        String language = SPUtils.getInstance().getString("language", "en");
        OkHttpUtils.get()
                .url(UrlConstant.urlTranslate())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("QUERY", friendCircle.getFcContext())
                .addParams("LANGUAGE", language)//@请求参数@[1目标语言]
                .addParams("TYPE", "0")//@请求参数@[1 translate类型 0朋友圈]
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        // The translation is applied only if list still contains the post by its
                        // equals, so a reply for a post that a reload has dropped is ignored.
                        if (super.onResponse(response, id) && list.contains(friendCircle)) {
                            Gson gson = new Gson();
                            TranslateBean bean = gson.fromJson(response, TranslateBean.class);
                            friendCircle.setTranslateContext(bean.getS());
                            list.set(position, friendCircle);
                            DiscoverCircleFragment.this.refreshData();
                        }
                        return true;
                    }
                });
    }

    /**
     * The comment is added on screen only after the server accepts it, using the stored member
     * name as its author.
     */
    private void comment(int position, FriendCircle friendCircle, String comment) {
        OkHttpUtils.get()
                .url(UrlConstant.urlComment())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .addParams("CONTEXT", comment)
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id) && list.contains(friendCircle)) {
                            // Adding at index size() appends, so the new comment shows last.
                            friendCircle.getComments().add(friendCircle.getComments().size(), new Comment(SPUtils.getInstance().getString("memberName"), App.memberId, comment));
                            list.set(position, friendCircle);
                            DiscoverCircleFragment.this.refreshData();
                        }
                        return true;
                    }
                });
    }

    /**
     * After the server confirms the like, the post is marked as liked ("1") and the user's own
     * like is put first, using the saved avatar "mPic".
     */
    private void likeSave(int position, FriendCircle friendCircle) {
        OkHttpUtils.get()
                .url(UrlConstant.urlLikeIdSave())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id) && list.contains(friendCircle)) {
                            friendCircle.setIsLike("1");
                            friendCircle.getLikeIds().add(0, new LikeId(SPUtils.getInstance().getString("mPic"), App.memberId));
                            list.set(position, friendCircle);
                            DiscoverCircleFragment.this.refreshData();
                        }
                        return true;
                    }
                });
    }

    /**
     * After the server confirms, the post is marked as not liked ("0") and only the first like
     * found with the user's member id is removed.
     */
    private void likeDelete(int position, FriendCircle friendCircle) {
        OkHttpUtils.get()
                .url(UrlConstant.urlLikeIdDelete())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(getActivity()) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id) && list.contains(friendCircle)) {
                            friendCircle.setIsLike("0");
                            // Removes the user's own like, wherever a reload has put it.
                            for (int i = 0; i < friendCircle.getLikeIds().size(); i++) {
                                if (App.memberId.equals(friendCircle.getLikeIds().get(i).getMemberId())) {
                                    friendCircle.getLikeIds().remove(i);
                                    break;
                                }
                            }
                            list.set(position, friendCircle);
                            DiscoverCircleFragment.this.refreshData();
                        }
                        return true;
                    }
                });
    }

    private void setRefresh(boolean requestDataRefresh) {
        refreshDelegate.setRefresh(requestDataRefresh);
    }

    /**
     * Reloads from page 1. getListData clears the old rows only once a successful reply arrives.
     */
    public void onSwipeRefresh() {
        getListData(0);
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }


    private void setLoadMore(boolean requestDataLoad) {
        loadMore = requestDataLoad;
    }

    public boolean isLoading() {
        return loadMore;
    }

    /**
     * Asks for at most one page at a time and none once the last page has loaded.
     */
    public void onLoadMore() {
        if (!isEnd && !isLoading()) {
            setLoadMore(true);
            getListData(currentPage);
        }
    }

    /**
     * Shared by every action button and by the comment send button. The view's tag must hold an
     * int post index, or the cast and list.get will throw.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            FriendCircle friendCircle = list.get(position);
            switch (v.getId()) {
                case R.id.btn_item_translate:
                    translate(position, friendCircle);
                    break;
                case R.id.btn_item_comment:
                    // The send button is tagged with this post's position, so a later tap on send
                    // comments on the post whose comment button was tapped last.
                    commentBodyET.setText("");
                    ViewHolderUtils.find(mLayout, R.id.comment_body_iv).setTag(position);
                    updateCommentBodyVisible(View.VISIBLE);
                    break;
                case R.id.btn_item_like:
                    // Only "0" counts as not liked; any other value, including null, sends an
                    // unlike.
                    if ("0".equals(friendCircle.getIsLike())) {
                        likeSave(position, friendCircle);
                    } else {
                        likeDelete(position, friendCircle);
                    }
                    break;
                case R.id.comment_body_iv:
                    String commentMsg = commentBodyET.getText().toString().trim();
                    // Blank or whitespace-only text sends nothing, but the box still closes.
                    if (EmptyUtils.isNotEmpty(commentMsg)) {
                        comment(position, friendCircle, commentMsg);
                    }
                    updateCommentBodyVisible(View.GONE);
                    break;
            }
        }
    };

    /**
     * VISIBLE focuses the input and toggles the soft keyboard. GONE hides the keyboard using the
     * input's window token. Any other value, such as INVISIBLE, only changes the box's visibility.
     */
    public void updateCommentBodyVisible(int visible) {
        commentBodyLL.setVisibility(visible);
        if (View.VISIBLE == visible) {
            commentBodyET.requestFocus();
            InputMethodManager imm = (InputMethodManager) commentBodyET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (View.GONE == visible) {
            InputMethodManager imm = (InputMethodManager) commentBodyET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentBodyET.getWindowToken(), 0);
        }
    }

}
