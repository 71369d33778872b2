/*
 * Shows a paged feed of posts in a three-column grid, with a bottom bar for writing comments. Each
 * page fetched by getListData is parsed into posts kept in list, and every post is flattened into
 * rows in items: the post, one cell per picture, a buttons row, a likes row and a comments row.
 * The shared click listener finds a post by the list index carried in a view tag. Translate, like
 * and comment requests change that post only after the server answers, and then refreshData
 * rebuilds items from list. Swipe refresh reloads page one, and load-more asks for the page after
 * currentPage.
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

public class DiscoverSquareFragment extends AppBaseFragment implements SwipeRefreshDelegate.OnSwipeRefreshListener, LoadMoreDelegate.LoadMoreSubject {
  private RecyclerView       recyclerView;
  private MultiTypeAdapter   adapter;
  private EditText           commentBodyET;
  private LinearLayout       commentBodyLL;
  /**
   * Last page number the server reported, counted from 1, and 0 before the first reply.
   * getListData adds 1 to its argument, so getListData(currentPage) requests the next page.
   */
  private int                currentPage             = 0;

  private static final int   SPAN_COUNT              = 3;

  private SwipeRefreshDelegate refreshDelegate;
  private LoadMoreDelegate     loadMoreDelegate;
  /**
   * True while a load-more request is pending, so onLoadMore will not start another. It is cleared
   * on error, or one second after any response.
   */
  private boolean              loadMore;
  /**
   * Set when the server's totalPage equals the page just received, which stops further load-more
   * requests.
   */
  private boolean              isEnd;

  /**
   * Posts in feed order. Each Buttons row in items carries its post's index here, so list and
   * items are rebuilt together.
   */
  private List<FriendCircle> list                    = new ArrayList();
  /**
   * Rows handed to the adapter. This list is only cleared and refilled, never reassigned, and each
   * change is followed by notifyDataSetChanged.
   */
  private List<Object>       items                   = new ArrayList();

  @Override
  protected void initData() {

  }

  @Override
  protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mLayout.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(appCompatActivity, AddFriendCircleActivity.class);
        startActivity(intent);
      }
    });
    initComment();
    recyclerView = ViewHolderUtils.find(mLayout, R.id.rl_discover);
    initAdapter();

    refreshDelegate = new SwipeRefreshDelegate(this);
    refreshDelegate.attach(mLayout);

    // LoadMoreDelegate calls back into isLoading and onLoadMore, which use loadMore and isEnd to
    // decide whether to send a request.
    loadMoreDelegate = new LoadMoreDelegate(this);
    loadMoreDelegate.attach(recyclerView);

    // Index 0 asks for page 1, whose reply replaces the whole feed.
    getListData(0);
  }

  @Override
  protected int setViewId() {
    return R.layout.fragment_recycler_circle;
  }

  private void initComment() {
    commentBodyLL = (LinearLayout) mLayout.findViewById(R.id.comment_body_ll);
    commentBodyET = (EditText) mLayout.findViewById(R.id.comment_body_et);
    mLayout.findViewById(R.id.comment_body_iv).setOnClickListener(listener);
  }

  private void initAdapter() {
    GridLayoutManager layoutManager = new GridLayoutManager(appCompatActivity, SPAN_COUNT);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Post, buttons, likes and comments rows span all three columns. Anything else, which in
        // items means a picture, takes one column, so pictures wrap three per line. A post with
        // four pictures gives a full-width post row, a row of three pictures, a row with the
        // fourth, and then the full-width buttons row.
        boolean fullWidth = items.get(position) instanceof FriendCircle ||
                        items.get(position) instanceof FriendCircle.Buttons ||
                        items.get(position) instanceof FriendCircleLikes ||
                        items.get(position) instanceof FriendCircleComments;
        return fullWidth ? SPAN_COUNT : 1;
      }
    });
    recyclerView.setLayoutManager(layoutManager);

    adapter = new MultiTypeAdapter();
    adapter.register(FriendCircle.class, new FriendCircleItemViewBinder());
    adapter.register(FriendCircle.Pic.class, new FriendCircleItemPicsViewBinder());
    adapter.register(FriendCircle.Buttons.class, new FriendCircleItemBtnViewBinder(listener));
    adapter.register(FriendCircleLikes.class, new FriendCircleItemLikesViewBinder());
    adapter.register(FriendCircleComments.class, new FriendCircleItemCommentsViewBinder());
    adapter.setItems(items);
    recyclerView.setAdapter(adapter);

    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // While the comment bar is open, a touch on the grid only closes it and returns true to
        // claim the event. Otherwise the touch is passed on.
        if (commentBodyLL.getVisibility() == View.VISIBLE) {
          updateCommentBodyVisible(View.GONE);
          return true;
        }
        return false;
      }
    });
  }

  private void getListData(final int index) {
    // memberSex defaults to "1". M_SEX below sends the opposite value: "0" for "1", and "1" for
    // anything else.
    String memberSex = SPUtils.getInstance().getString("memberSex", "1");
    // index is zero-based while the server's page number is one-based, so index 0 asks for page 1.
    OkHttpUtils.get().url(UrlConstant.urlFriendCircle())
      .addParams("token", App.token)
      .addParams("sign", UrlConstant.getSign())
      .addParams("TYPE", "1")
      .addParams("currentPage", String.valueOf(index + 1))
      .addParams("MEMBER_ID", App.memberId)
      .addParams("M_SEX", "1".equals(memberSex) ? "0" : "1")
      .build()
      .execute(new ExCallback(getActivity()) {
        @Override
        public boolean onResponse(String response, int requestCode) {
          // Parsing and list updates run only when the base callback accepts the response. The
          // refresh spinner and the load-more flag are reset either way.
          if (super.onResponse(response, requestCode)) {
            FriendCircleBean circleBean = new Gson().fromJson(response, FriendCircleBean.class);
            List<FriendCircle> friendCircleList = circleBean.getFcs();
            currentPage = circleBean.getCurrentPage();
            if (EmptyUtils.isNotEmpty(friendCircleList)) {
              // Page 1, from a first load or a swipe refresh, replaces everything. Later pages
              // append. An empty page 1 clears the feed.
              if (currentPage == 1) {
                items.clear();
                list.clear();
                flattenData(friendCircleList);
              } else {
                flattenData(friendCircleList);
              }
            } else if (currentPage == 1) {
              items.clear();
              list.clear();
              adapter.notifyDataSetChanged();
            }
            // Example: with totalPage 3, receiving page 3 sets isEnd, so onLoadMore sends nothing
            // more until a page-1 reply resets it.
            setEnd(circleBean.getTotalPage() == currentPage);
          }
          setRefresh(false);
          // loadMore is released one second after the reply, so reaching the end of the list again
          // right away does not fire another request.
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

  private void flattenData(List<FriendCircle> listDatas) {
    // This local list shadows the field. The new rows are collected here and then appended to
    // this.items.
    List items = new ArrayList();
    for (int i = 0; i < listDatas.size(); i++) {
      // Computed before list.addAll below, so it is the post's future position in list. Example:
      // with 10 posts already loaded, a new page's posts get indices 10 to 19. Moving addAll above
      // the loop would shift every index.
      int index = list.size() + i;
      FriendCircle circle = listDatas.get(i);
      items.add(circle);
      items.addAll(circle.getPics());
      items.add(new FriendCircle.Buttons(index, circle.getMemberId(), circle.getIsLike(), circle.getFcContext()));
      items.add(new FriendCircleLikes(circle.getLikeIds()));
      items.add(new FriendCircleComments(circle.getComments()));
    }

    this.items.addAll(items);
    adapter.notifyDataSetChanged();
    this.list.addAll(listDatas);
  }

  /**
   * Rebuilds every row from list, with each Buttons index equal to the post's current position. It
   * is called after a single post changes in place.
   */
  private void refreshData() {
    List items = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      FriendCircle circle = list.get(i);
      items.add(circle);
      items.addAll(circle.getPics());
      items.add(new FriendCircle.Buttons(i, circle.getMemberId(), circle.getIsLike(), circle.getFcContext()));
      items.add(new FriendCircleLikes(circle.getLikeIds()));
      items.add(new FriendCircleComments(circle.getComments()));
    }
    this.items.clear();
    this.items.addAll(items);
    adapter.notifyDataSetChanged();
  }

  /**
   * 翻译
   * @param friendCircle
   */
  private void translate(final int i, final FriendCircle friendCircle) {
    // Sends the post text and the stored language ("en" when unset). The returned text becomes the
    // post's translateContext.
    String language = SPUtils.getInstance().getString("language", "en");
    OkHttpUtils.get().url(UrlConstant.urlTranslate()).addParams("token", App.token)
      .addParams("sign", UrlConstant.getSign())
      .addParams("MEMBER_ID", App.memberId)
      .addParams("QUERY", friendCircle.getFcContext())
      .addParams("LANGUAGE", language)
      .addParams("TYPE", "0")
      .addParams("FC_ID", friendCircle.getFriendCircleId())
      .build()
      .execute(new ExCallback(getActivity()) {
        @Override
        public boolean onResponse(String response, int requestCode) {
          if (super.onResponse(response, requestCode) && list.contains(friendCircle)) {
            TranslateBean bean = new Gson().fromJson(response, TranslateBean.class);
            friendCircle.setTranslateContext(bean.getS());
            // friendCircle is the object already stored at i (a refresh in between replaced it and
            // skips this), so this set keeps the same entry. refreshData puts the translation on
            // screen.
            list.set(i, friendCircle);
            refreshData();
          }
          return true;
        }

      });
  }

  /**
   * 评论
   * @param pos
   * @param friendCircle
   * @param query
   */
  private void comment(final int pos, final FriendCircle friendCircle, final String query) {
    OkHttpUtils.get().url(UrlConstant.urlComment()).addParams("token", App.token)
      .addParams("sign", UrlConstant.getSign())
      .addParams("MEMBER_ID", App.memberId)
      .addParams("FC_ID", friendCircle.getFriendCircleId())
      .addParams("CONTEXT", query)
      .build()
      .execute(new ExCallback(getActivity()) {
        @Override
        public boolean onResponse(String response, int requestCode) {
          if (super.onResponse(response, requestCode) && list.contains(friendCircle)) {
            // Inserting at size() appends, so the new comment goes last, carrying the stored
            // memberName and the current member id. Nothing is added unless the server accepts the
            // comment.
            friendCircle.getComments().add(friendCircle.getComments().size(), new Comment(SPUtils.getInstance().getString("memberName"), App.memberId, query));
            list.set(pos, friendCircle);
            refreshData();
          }
          return true;
        }

      });
  }

  private void likeSave(final int pos, final FriendCircle friendCircle) {
    OkHttpUtils.get().url(UrlConstant.urlLikeIdSave()).addParams("token", App.token)
      .addParams("sign", UrlConstant.getSign())
      .addParams("MEMBER_ID", App.memberId)
      .addParams("FC_ID", friendCircle.getFriendCircleId())
      .build()
      .execute(new ExCallback(getActivity()) {
        @Override
        public boolean onResponse(String response, int requestCode) {
          if (super.onResponse(response, requestCode) && list.contains(friendCircle)) {
            // "1" marks the post as liked, and the listener sends likeDelete for any value other
            // than "0".
            friendCircle.setIsLike("1");
            // The current member's like is put at the front of likeIds.
            friendCircle.getLikeIds().add(0, new LikeId(SPUtils.getInstance().getString("mPic"), App.memberId));
            list.set(pos, friendCircle);
            refreshData();
          }
          return true;
        }

      });
  }

  private void likeDelete(final int pos, final FriendCircle friendCircle) {
    OkHttpUtils.get().url(UrlConstant.urlLikeIdDelete()).addParams("token", App.token)
      .addParams("sign", UrlConstant.getSign())
      .addParams("MEMBER_ID", App.memberId)
      .addParams("FC_ID", friendCircle.getFriendCircleId())
      .build()
      .execute(new ExCallback(getActivity()) {
        @Override
        public boolean onResponse(String response, int requestCode) {
          if (super.onResponse(response, requestCode) && list.contains(friendCircle)) {
            // "0" makes the next tap on the like button call likeSave.
            friendCircle.setIsLike("0");
            // Removes the member's own like, wherever a reload has put it.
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

  View.OnClickListener listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Every view using this listener must carry an Integer tag holding the post's index in list.
      // A reply changes its post only while that post is still in list; a refresh in between has
      // replaced it with the server's copy.
      int pos = (int) v.getTag();
      // The post is read at click time. For the send icon, this is the post whose comment button
      // opened the bar.
      final FriendCircle friendCircle = list.get(pos);

      switch (v.getId()) {
        case R.id.btn_item_translate:
          translate(pos, friendCircle);
          break;

        case R.id.btn_item_like:
          // Only "0" counts as not liked. Any other value, null included, sends a delete.
          if ("0".equals(friendCircle.getIsLike())) {
            likeSave(pos, friendCircle);
          } else {
            likeDelete(pos, friendCircle);
          }
          break;

        case R.id.btn_item_comment:
          // The send icon is given the same tag, so its click resolves to this post. The old text
          // is cleared first.
          commentBodyET.setText("");
          View view = ViewHolderUtils.find(mLayout, R.id.comment_body_iv);
          view.setTag(pos);
          updateCommentBodyVisible(View.VISIBLE);
          break;

        case R.id.comment_body_iv:
          String query = commentBodyET.getText().toString().trim();
          // Blank or whitespace-only text sends nothing, but the bar still closes.
          if (EmptyUtils.isNotEmpty(query)) {
            comment(pos, friendCircle, query);
          }
          updateCommentBodyVisible(View.GONE);
          break;

      }
    }
  };

  private void setRefresh(boolean requestDataRefresh) {
    // mention it to swipe layout
    refreshDelegate.setRefresh(requestDataRefresh);
  }

  @Override
  public void onSwipeRefresh() {
    // Index 0 requests page 1, whose reply replaces list and items and resets isEnd from the
    // server's totalPage.
    getListData(0);
  }

  public void setEnd(boolean end) {
    isEnd = end;
  }

  private void setLoadMore(boolean loadMore) {
    this.loadMore = loadMore;
  }

  @Override
  public boolean isLoading() {
    return loadMore;
  }

  @Override
  public void onLoadMore() {
    // Example: after page 2 arrives, currentPage is 2, so this call requests page 3.
    if ((!isEnd) && (!isLoading())) {
      setLoadMore(true);
      getListData(currentPage);
    }
  }

  /**
   * VISIBLE focuses the text field and forces the keyboard open, and GONE hides the keyboard. Any
   * other value only sets the bar's visibility.
   */
  public void updateCommentBodyVisible(int visible) {
    commentBodyLL.setVisibility(visible);
    if (visible == View.VISIBLE) {
      commentBodyET.requestFocus();
      InputMethodManager imm = (InputMethodManager) commentBodyET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    } else if (visible == View.GONE) {
      InputMethodManager imm = (InputMethodManager) commentBodyET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(commentBodyET.getWindowToken(),0);
    }
  }
}
