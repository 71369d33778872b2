/*
 * Opens a one-to-one conversation with a member through the chat kit's conversation screen.
 */
package com.fh.dodo.activity;

import android.app.Activity;
import android.content.Intent;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMConstants;

/**
 * 与某个会员的单聊
 */
public class ChatRoomActivity extends LCIMConversationActivity {

    /**
     * avatarUrl is already prefixed; the profile is cached so the chat shows the peer's name and avatar.
     */
    public static void start(Activity activity, String memberId, String name, String avatarUrl) {
        // The member id is used both as the id of the cached user and as the PEER_ID extra, so the
        // two match.
        LCIMProfileCache.getInstance().cacheUser(new LCChatKitUser(memberId, name, avatarUrl));
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.putExtra(LCIMConstants.PEER_ID, memberId);
        activity.startActivity(intent);
    }
}
