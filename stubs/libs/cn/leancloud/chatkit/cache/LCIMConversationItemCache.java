// Stand-in for ChatKit's LCIMConversationItemCache: the current client's conversation ids.
package cn.leancloud.chatkit.cache;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;

public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    // most recent message first; empty when no client is open
    public List<String> getSortedConversationList() {
        // The list is rebuilt from the open client on every call, while ChatKit keeps these ids in
        // its own stored cache.
        List<String> ids = new ArrayList<>();
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (client != null) {
            for (AVIMConversation conversation : client.getConversations()) {
                ids.add(conversation.getConversationId());
            }
        }
        return ids;
    }
}
