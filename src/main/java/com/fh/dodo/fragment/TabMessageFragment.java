/*
 * Lists the current user's chat partners, one row per conversation, and opens the chat screen for
 * a tapped row. initView creates the adapter with an empty list. onResume rebuilds that list every
 * time, turning each conversation id from the item cache into the conversation's peer id through
 * the chat client, then replaces the adapter's data. onResume uses adapter, so initView must
 * already have run. Each row shows the peer's name and avatar from the profile cache.
 */
package com.fh.dodo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.utils.ViewHolderUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 消息：当前用户的会话列表，最新的在前
 */
public class TabMessageFragment extends AppBaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Holds peer ids, in the order given by getSortedConversationList.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected int setViewId() {
        return R.layout.fragment_tab_message;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // toolbar and appCompatActivity are not declared in this class, so they come from
        // AppBaseFragment.
        toolbar = ViewHolderUtils.find(mLayout, R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.message);
        mRecyclerView = ViewHolderUtils.find(mLayout, R.id.rv_conversation);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new ConversationAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), LCIMConversationActivity.class);
                // Each row's data is a peer id, so the chat screen is opened by peer rather than
                // by conversation id.
                intent.putExtra(LCIMConstants.PEER_ID, (String) adapter.getData().get(position));
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The empty view is inflated against the list's parent without being attached, so it gets
        // layout params that suit that parent. It appears whenever onResume supplies an empty
        // list.
        adapter.setEmptyView(inflater.inflate(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent(), false));
    }

    /**
     * MainActivity also calls this by hand when the tab is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from scratch rather than patched, so removed or reordered
        // conversations show up correctly. For example, a cache order of [c2, c1] becomes [peer of
        // c2, peer of c1].
        List<String> peerIds = new ArrayList<>();
        for (String conversationId : LCIMConversationItemCache.getInstance().getSortedConversationList()) {
            // Every id is looked up through LCChatKit's client, so that client must exist before
            // this page resumes.
            peerIds.add(LCIMConversationUtils.getConversationPeerId(LCChatKit.getInstance().getClient().getConversation(conversationId)));
        }
        adapter.replaceData(peerIds);
    }

    /**
     * Rows are peer ids; name and avatar come from the profile cache, the id itself when not cached.
     */
    private static class ConversationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        ConversationAdapter() {
            // Starts empty; onResume fills it.
            super(R.layout.item_conversation, new ArrayList<String>());
        }

        @Override
        protected void convert(BaseViewHolder holder, String peerId) {
            // The profile cache is only read here, never filled. For an uncached peer, user is
            // null.
            LCChatKitUser user = LCIMProfileCache.getInstance().getCachedUser(peerId);
            holder.setText(R.id.tv_conversation_name, user == null ? peerId : user.getUserName());
            // When user is null the URL is null, so the placeholder image stays in place.
            // CropCircleTransformation crops whatever loads into a circle.
            Glide.with(mContext)
                    .load(user == null ? null : user.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .placeholder(R.drawable.bg_default)
                    .into((ImageView) holder.getView(R.id.iv_conversation_pic));
        }
    }
}
