/*
 * Filters a friend list handed over in the launching Intent as the user types, without any network
 * request. Each text change shows a spinner dialog, rebuilds the matching rows from the full list
 * and then dismisses the dialog. Tapping a result opens a chat for the member id "service" and
 * that member's profile for everyone else.
 */
package com.fh.dodo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fh.dodo.R;
import com.fh.dodo.adapter.ListMyFriendAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Member;
import com.fh.dodo.utils.PinYinUtils;
import com.fh.dodo.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索我的好友
 **/
public class SearchMyFriend extends AppBaseActivity {
    private List<Member> list;
    private EditText inpIdOrName;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter adapter;
    private View notDataView;
    private ProgressDialog dialog;

    @Override
    public void initData() {
        // The "MyFriend" extra must hold the complete list; filtering iterates it on every text
        // change and never modifies it.
        list = (List<Member>) getIntent().getSerializableExtra("MyFriend");
    }

    @Override
    public void initView() {
        // The search button is hidden because results update as the text changes.
        ViewHolderUtils.find(this, R.id.tv_search).setVisibility(View.GONE);
        inpIdOrName = ViewHolderUtils.find(this, R.id.et_name);
        ViewHolderUtils.find(this, R.id.iv_back).setOnClickListener(this);
        mRecyclerView = ViewHolderUtils.find(this, R.id.rv_list);
        notDataView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        initAdapter();
        searchMyFriend();
    }

    private void searchMyFriend() {
        inpIdOrName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showDialog();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = inpIdOrName.getText().toString();
                // Rows are cleared first, so deleting all the text leaves the list empty rather
                // than showing every friend.
                adapter.replaceData(new ArrayList<Member>());
                if (text.length() > 0) {
                    List<Member> data = new ArrayList<>();
                    for (Member mem : list) {
                        // A member matches when the typed text is a substring of its id, its name,
                        // or the lowercased pinyin of its name; the typed text itself is compared
                        // as entered. Example: typing "12" matches every member whose id contains
                        // "12".
                        if (mem.getMemberId().contains(text) || mem.getmName().contains(text) || PinYinUtils.getPinYin(mem.getmName()).toLowerCase().contains(text)) {
                            // Skips a member already collected, as decided by Member's equals.
                            if (!data.contains(mem)) {
                                data.add(mem);
                            }
                        }
                    }

                    if (data.size() > 0) {
                        adapter.replaceData(data);
                    } else {
                        // With no match, the adapter's empty view is shown.
                        adapter.setEmptyView(notDataView);
                    }
                }
                // Runs after every filtering pass, so each dialog shown by beforeTextChanged is
                // dismissed once the rows are rebuilt.
                hideDialog();
            }
        });
    }

    private void showDialog() {
        // The dialog is built once and reused; back presses and outside touches cannot cancel it,
        // so only hideDialog closes it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initAdapter() {
        adapter = new ListMyFriendAdapter(R.layout.item_my_friend, new ArrayList<>(), 2);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Member member = (Member) adapter.getData().get(position);
                // The member id "service" opens a chat conversation with that peer id instead of a
                // profile.
                if (member.getMemberId().equals("service")) {
                    Intent intent = new Intent(SearchMyFriend.this, LCIMConversationActivity.class);
                    intent.putExtra(LCIMConstants.PEER_ID, member.getMemberId());
                    startActivity(intent);
                } else {
                    MemberActivity.start(SearchMyFriend.this, member.getMemberId(), member.getmName());
                }
            }
        });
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
            default:
                break;
        }
    }

}
