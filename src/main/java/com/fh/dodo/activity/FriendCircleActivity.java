/*
 * Shows a paged feed of one member's posts in a three-column grid, flattening each post into
 * several rows: the post, one cell per picture, a button row, a likes row and a comments row.
 * getListData fetches a page, and flattenData turns its posts into rows. The field list keeps the
 * posts in display order, and items keeps the flattened rows the adapter draws. Every button tap
 * reaches the shared listener, which starts a translate, comment, like or unlike request; on
 * success the post is changed in place and refreshData rebuilds every row from list. Load-more is
 * gated by the loading flag and by the end flag set from each response.
 */
package com.fh.dodo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.binder.FriendCircleItemBtnViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemCommentsViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemLikesViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemPicsViewBinder;
import com.fh.dodo.adapter.binder.FriendCircleItemViewBinder;
import com.fh.dodo.base.AppBaseActivity;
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

public class FriendCircleActivity extends AppBaseActivity implements SwipeRefreshDelegate.OnSwipeRefreshListener,
        LoadMoreDelegate.LoadMoreSubject {

    private static final int SPAN_COUNT = 3;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshDelegate refreshDelegate;
    /**
     * True while a load-more request is outstanding; onLoadMore refuses to start another while it
     * is set.
     */
    private boolean loadMore;
    private LoadMoreDelegate loadMoreDelegate;
    /**
     * Set when the last accepted response's page equals its totalPage; onLoadMore then does
     * nothing.
     */
    private boolean isEnd;
    /**
     * The 1-based page number the server last returned. getListData sends its argument plus one,
     * so passing this value asks for the next page: after page 2 arrives, onLoadMore requests page
     * 3.
     */
    private int currentPage = 0;

    private String targetId;

    /**
     * Posts in display order; a post's index here is the position its Buttons row is built with
     * and that the listener looks up.
     */
    private List<FriendCircle> list = new ArrayList<>();
    /**
     * Flattened adapter rows, several per post; rebuilt or extended whenever list changes.
     */
    private List<Object> items = new ArrayList<>();

    private LinearLayout commentBodyLL;
    private EditText commentBodyET;


    /**
     * The target member id travels under the "bString" extra and is read back in initData.
     */
    public static void start(Context context, String targetId) {
        Intent starter = new Intent(context, FriendCircleActivity.class);
        starter.putExtra("bString",targetId);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        targetId = getIntent().getStringExtra("bString");

    }

    @Override
    public void initView() {
        initToolbar();

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendCircleActivity.this, AddFriendCircleActivity.class));

            }
        });

        // The comment views are found before the adapter is built, because the grid's touch
        // listener and the shared click listener both use them.
        initComment();

        // The RecyclerView must exist before initAdapter gives it a layout manager and adapter.
        recyclerView = (RecyclerView) ViewHolderUtils.find(this, R.id.rl_discover);
        initAdapter();

        // The refresh delegate calls back onSwipeRefresh on this activity, and the load-more
        // delegate calls onLoadMore through LoadMoreSubject.
        refreshDelegate = new SwipeRefreshDelegate(this);
        refreshDelegate.attach(this);

        loadMoreDelegate = new LoadMoreDelegate(this);
        loadMoreDelegate.attach(recyclerView);

        //第一次进入页面刷新列表
        getListData(0);
    }

    /**
     * The toolbar's own title is hidden in favour of the custom title view, and the back icon
     * simply finishes the activity.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(R.string.circle_of_friends);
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

    private void initComment() {
        commentBodyLL = (LinearLayout) findViewById(R.id.comment_body_ll);
        commentBodyET = (EditText) findViewById(R.id.comment_body_et);

        findViewById(R.id.comment_body_iv).setOnClickListener(listener);

    }


    /**
     * Every view routed here must carry its post's index in list as an Integer tag. The send icon
     * gets its tag when a comment button is tapped, so a send always targets the post whose
     * comment button was tapped last. A reply changes its post only while that post is still in
     * list; a refresh in between has replaced it with the server's copy.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag();
            FriendCircle friendCircle = list.get(pos);
            switch (view.getId()) {
                case R.id.btn_item_translate:
                    translate(pos, friendCircle);
                    break;
                case R.id.btn_item_comment:
                    commentBodyET.setText("");
                    ViewHolderUtils.find(FriendCircleActivity.this, R.id.comment_body_iv).setTag(pos);
                    updateCommentBodyVisible(View.VISIBLE);
                    break;
                case R.id.btn_item_like:
                    // Only the exact string "0" counts as not liked; any other value, null
                    // included, sends an unlike request.
                    if ("0".equals(friendCircle.getIsLike())) {
                        likeSave(pos, friendCircle);
                    } else {
                        likeDelete(pos, friendCircle);
                    }
                    break;
                case R.id.comment_body_iv:
                    // Text that is empty or only whitespace sends nothing, but the panel is still
                    // hidden.
                    String comment = commentBodyET.getText().toString().trim();
                    if (EmptyUtils.isNotEmpty(comment))
                        comment(pos, friendCircle, comment);
                    updateCommentBodyVisible(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts, button rows, likes rows and comments rows span all three columns; every other row
     * (the picture cells) takes one column, so pictures sit three to a line. A post with four
     * pictures gives a line of three cells and a line of one.
     */
    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (items.get(position) instanceof FriendCircle
                        || items.get(position) instanceof FriendCircle.Buttons
                        || items.get(position) instanceof FriendCircleLikes
                        || items.get(position) instanceof FriendCircleComments) ?
                        SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new MultiTypeAdapter();
        adapter.register(FriendCircle.class, new FriendCircleItemViewBinder());
        adapter.register(FriendCircle.Pic.class, new FriendCircleItemPicsViewBinder());
        // Only the button rows get the shared listener, so only their views reach the translate,
        // comment and like branches.
        adapter.register(FriendCircle.Buttons.class, new FriendCircleItemBtnViewBinder(listener));
        adapter.register(FriendCircleLikes.class, new FriendCircleItemLikesViewBinder());
        adapter.register(FriendCircleComments.class, new FriendCircleItemCommentsViewBinder());

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // While the comment panel is open, a touch on the list only closes it; returning true
        // consumes that touch, so it neither scrolls nor clicks a row.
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
     * i is the zero-based page offset and the request sends i + 1; passing 0 loads page 1, which
     * replaces everything already shown.
     */
    private void getListData(final int i) {
        SPUtils spUtils = SPUtils.getInstance();
        String memberSex = spUtils.getString("memberSex", "1");
        OkHttpUtils.get()
                .url(UrlConstant.urlFriendCircleById())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("currentPage", i + 1 + "")
                .addParams("MEMBER_ID", App.memberId)
                .addParams("TARGET_ID", targetId)
                .build()
                .execute(new ExCallback(this) {

                    @Override
                    public boolean onResponse(String data, int id) {
                        // The body is parsed only when the base callback's onResponse returns
                        // true; otherwise the lists and the end flag stay as they were.
                        if (super.onResponse(data, id)) {
                            FriendCircleBean bean = new Gson().fromJson(data, FriendCircleBean.class);
                            List<FriendCircle> fcs = bean.getFcs();

                            // The page number comes from the response, not from the request, so
                            // later load-more calls follow what the server reports.
                            currentPage = bean.getCurrentPage();

                            if (EmptyUtils.isNotEmpty(fcs)) {
                                // Page 1 means a fresh load or a pull-to-refresh, so all earlier
                                // rows and posts are dropped. Later pages are appended. An empty
                                // later page leaves both lists untouched; an empty page 1 clears
                                // them.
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

                            // With totalPage 3, receiving page 3 sets the end flag, and further
                            // scrolling to the bottom requests nothing.
                            setEnd(bean.getTotalPage() == currentPage);
                        }
                        // The refresh spinner stops at once, whether or not the response was
                        // accepted.
                        setRefresh(false);

                        // Clearing the loading flag one second later keeps load-more calls in that
                        // second from starting another request, which limits repeated requests
                        // while the new rows settle.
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
     * Appends rows for a new page of posts. startIndex is read before list.addAll runs at the end,
     * so it is the index each post will have once added: with 10 posts already in list and 3 new
     * ones, their button rows get 10, 11 and 12. Adding to list first would shift every index by
     * the batch size.
     */
    private void flattenData(List<FriendCircle> fcs) {
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < fcs.size(); i++) {
            int startIndex = list.size() + i;

            FriendCircle friendCircle = fcs.get(i);
            objects.add(friendCircle);
            // Each picture becomes its own one-column row, placed right after its post.
            objects.addAll(friendCircle.getPics());
            objects.add(new FriendCircle.Buttons(startIndex, friendCircle.getMemberId(),
                    friendCircle.getIsLike(), friendCircle.getFcContext()));
            objects.add(new FriendCircleLikes(friendCircle.getLikeIds()));
            objects.add(new FriendCircleComments(friendCircle.getComments()));
        }

        items.addAll(objects);
        adapter.notifyDataSetChanged();
        list.addAll(fcs);
    }

    /**
     * Rebuilds every row from list, so button indices again equal list positions and the like
     * state, likes and comments shown match each post's current fields. Fresh wrapper objects are
     * built each time, and the whole adapter is redrawn.
     */
    private void refreshData() {
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FriendCircle friendCircle = list.get(i);
            objects.add(friendCircle);
            objects.addAll(friendCircle.getPics());
            objects.add(new FriendCircle.Buttons(i, friendCircle.getMemberId(),
                    friendCircle.getIsLike(), friendCircle.getFcContext()));
            objects.add(new FriendCircleLikes(friendCircle.getLikeIds()));
            objects.add(new FriendCircleComments(friendCircle.getComments()));
        }
        items.clear();
        items.addAll(objects);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the post's text, the saved language (default "en") and the post id; the translated
     * text is stored on the post and shown after the rows are rebuilt.
     */
    private void translate(final int pos, final FriendCircle friendCircle) {
        SPUtils spUtils = SPUtils.getInstance();
        String lang = spUtils.getString("language", "en");
        OkHttpUtils.get()
                .url(UrlConstant.urlTranslate())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("QUERY", friendCircle.getFcContext())
                .addParams("LANGUAGE", lang)
                .addParams("TYPE", "0")
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(FriendCircleActivity.this) {
                    @Override
                    public boolean onResponse(String data, int id) {
                        if (super.onResponse(data, id) && list.contains(friendCircle)) {
                            TranslateBean bean = new Gson().fromJson(data, TranslateBean.class);
                            friendCircle.setTranslateContext(bean.getS());
                            // Load-more only appends after existing posts, so it does not move
                            // pos; storing the post back and rebuilding the rows is what makes the
                            // in-place change visible.
                            list.set(pos, friendCircle);
                            refreshData();
                        }
                        return true;
                    }
                });
    }

    /**
     * On success the comment is added locally under the saved member name, and the list is not
     * reloaded from the server.
     */
    private void comment(final int pos, final FriendCircle friendCircle, final String comment) {
        OkHttpUtils.get()
                .url(UrlConstant.urlComment())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .addParams("CONTEXT", comment)
                .build()
                .execute(new ExCallback(FriendCircleActivity.this) {
                    @Override
                    public boolean onResponse(String data, int id) {
                        if (super.onResponse(data, id) && list.contains(friendCircle)) {
                            SPUtils spUtils = SPUtils.getInstance();
                            String selfName = spUtils.getString("memberName");
                            // Inserting at size() appends, so the new comment shows last.
                            friendCircle.getComments()
                                    .add(friendCircle.getComments().size(), new Comment(selfName, App.memberId, comment));
                            list.set(pos, friendCircle);
                            refreshData();
                        }
                        return true;
                    }
                });
    }

    private void likeSave(final int pos, final FriendCircle friendCircle) {
        OkHttpUtils.get()
                .url(UrlConstant.urlLikeIdSave())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(FriendCircleActivity.this) {
                    @Override
                    public boolean onResponse(String data, int id) {
                        if (super.onResponse(data, id) && list.contains(friendCircle)) {
                            // Marking the post liked makes its next like tap go to likeDelete.
                            friendCircle.setIsLike("1");

                            SPUtils spUtils = SPUtils.getInstance();
                            String selfPic = spUtils.getString("mPic");

                            // The user's own like goes in at position 0.
                            friendCircle.getLikeIds()
                                    .add(0, new LikeId(selfPic, App.memberId));
                            list.set(pos, friendCircle);
                            refreshData();
                        }
                        return true;
                    }
                });
    }

    private void likeDelete(final int pos, final FriendCircle friendCircle) {
        OkHttpUtils.get()
                .url(UrlConstant.urlLikeIdDelete())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("FC_ID", friendCircle.getFriendCircleId())
                .build()
                .execute(new ExCallback(FriendCircleActivity.this) {
                    @Override
                    public boolean onResponse(String data, int id) {
                        if (super.onResponse(data, id) && list.contains(friendCircle)) {
                            friendCircle.setIsLike("0");
                            // Removes the user's own like, wherever a reload has put it.
                            for (int i = 0; i < friendCircle.getLikeIds().size(); i++) {
                                if (App.memberId.equals(friendCircle.getLikeIds().get(i).getMemberId())) {
                                    friendCircle.getLikeIds().remove(i);
                                    break;
                                }
                            }
                            list.set(pos, friendCircle);
                            refreshData();
                        }
                        return true;
                    }
                });
    }


    private void setRefresh(boolean value) {
        refreshDelegate.setRefresh(value);
    }

    /**
     * A pull-to-refresh always reloads page 1, which clears the old rows in the response handler.
     */
    @Override
    public void onSwipeRefresh() {
        getListData(0);
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    private void setLoadMore(boolean value) {
        loadMore = value;
    }

    /**
     * Read by the load-more delegate and by onLoadMore to avoid overlapping page requests.
     */
    @Override
    public boolean isLoading() {
        return loadMore;
    }

    /**
     * The flag is set before the request starts, so a second call made before the response arrives
     * returns early.
     */
    @Override
    public void onLoadMore() {
        if (isEnd || isLoading()) {
            return;
        }
        setLoadMore(true);
        getListData(currentPage);
    }

    /**
     * VISIBLE also focuses the input and toggles the soft keyboard; GONE hides the keyboard from
     * the input's window; any other value changes only the panel's visibility.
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

    /**
     * The layout must contain the toolbar, fab, rl_discover and comment views that initView looks
     * up.
     */
    @Override
    protected int setViewId() {
        return R.layout.activity_friend_circle;
    }

}
