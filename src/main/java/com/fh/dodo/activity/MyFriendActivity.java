/*
 * Lists the member's friends, sorted by the pinyin of their names with the customer service entry
 * first, and jumps to the letter picked in the side index. getFriends fetches pages one after
 * another into loaded. Only on the last page does it sort them and copy them into friends, the
 * list the adapter draws. Tapping a row opens a chat for the service entry or the profile screen
 * for anyone else, and the search button hands friends to SearchMyFriend.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.ListMyFriendAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Member;
import com.fh.dodo.bean.MemberBean;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.PinYinUtils;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.IndexView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的好友：按拼音首字母排序，右侧字母索引
 */
public class MyFriendActivity extends AppBaseActivity {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    /**
     * The adapter's own list (it reads it for headers and the count); also passed to SearchMyFriend.
     */
    private ArrayList<Member> friends = new ArrayList<>();
    /**
     * Collects friends across pages, so the adapter only ever sees the complete, sorted set.
     */
    private List<Member> loaded = new ArrayList<>();

    @Override
    protected int setViewId() {
        return R.layout.activity_my_friend;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initToolbar();
        mRecyclerView = ViewHolderUtils.find(this, R.id.rv_friend);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ListMyFriendAdapter(R.layout.item_my_friend, friends, 1);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's data, which is the friends list itself, so the position
                // matches the sorted order.
                Member member = (Member) adapter.getData().get(position);
                // 客服打开会话，其他好友打开资料页
                if (member.getMemberId().equals("service")) {
                    Intent intent = new Intent(MyFriendActivity.this, LCIMConversationActivity.class);
                    intent.putExtra(LCIMConstants.PEER_ID, member.getMemberId());
                    startActivity(intent);
                } else {
                    MemberActivity.start(MyFriendActivity.this, member.getMemberId(), member.getmName());
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        IndexView indexView = (IndexView) ViewHolderUtils.find(this, R.id.indexView);
        indexView.setOnIndexChangeLister(new IndexView.OnIndexChangeLister() {
            @Override
            public void onIndexChange(String s) {
                // The index view reports a letter; updateListView scrolls to its group.
                updateListView(s);
            }
        });
        ViewHolderUtils.find(this, R.id.tv_friend_search).setOnClickListener(this);
        getFriends(1);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.my_friend);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        //标题栏的返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_friend_search) {
            // Sends the list as an extra; until the last page has arrived it is still empty.
            startActivity(new Intent(this, SearchMyFriend.class).putExtra("MyFriend", friends));
        }
    }

    /**
     * Loads page after page; the sorted list is shown once the last page is in.
     */
    private void getFriends(final int page) {
        // Each call requests one page; the first call, from initView, asks for page 1.
        OkHttpUtils.get().url(UrlConstant.urlListFriend())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("currentPage", String.valueOf(page))
                .build()
                .execute(new ExCallback(this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            MemberBean bean = new Gson().fromJson(response, MemberBean.class);
                            // An empty page adds nothing but still goes on to the paging check.
                            if (EmptyUtils.isNotEmpty(bean.getList())) {
                                loaded.addAll(bean.getList());
                            }
                            // With totalPage 3, pages 1 and 2 each request the next page and page
                            // 3 sorts the set. A page that fails ends the chain, so friends stays
                            // empty.
                            if (bean.getCurrentPage() < bean.getTotalPage()) {
                                getFriends(page + 1);
                            } else {
                                // Sorts once, over the full set, so the order also holds across
                                // page boundaries.
                                Collections.sort(loaded, new Comparator<Member>() {
                                    @Override
                                    public int compare(Member lhs, Member rhs) {
                                        return sortKey(lhs).compareTo(sortKey(rhs));
                                    }
                                });
                                // Appends to the same list object the adapter holds, so
                                // notifyDataSetChanged is enough to show the new rows.
                                friends.addAll(loaded);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * "service" sorts first, then A-Z by pinyin, then names not starting with a letter ("[" follows "Z").
     */
    private static String sortKey(Member member) {
        // The empty key sorts before every other string.
        if (member.getMemberId().equals("service")) {
            return "";
        }
        String pinyin = PinYinUtils.getPinYin(member.getmName()).toUpperCase();
        char first = pinyin.charAt(0);
        // A name whose pinyin is "8ZHANG" gets the key "[8ZHANG" and sorts after every key that
        // starts with A-Z.
        return first >= 'A' && first <= 'Z' ? pinyin : "[" + pinyin;
    }

    /**
     * Scrolls to the first friend under letter; "#" is the group of names not starting with A-Z.
     */
    private void updateListView(String letter) {
        List<Member> members = adapter.getData();
        for (int i = 0; i < members.size(); i++) {
            String key = sortKey(members.get(i));
            // Linear scan over the sorted data: the first key that starts with the letter is the
            // top of that group, and "#" matches the first "["-prefixed key. The service entry's
            // empty key never matches, and a letter with no friends leaves the scroll where it is.
            if (key.startsWith(letter) || (key.startsWith("[") && letter.equals("#"))) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }
}
