// Stand-in for ChatKit's LCIMConversationUtils: the other member of a two-member conversation.
package cn.leancloud.chatkit.utils;

import com.avos.avoscloud.im.v2.AVIMConversation;

import cn.leancloud.chatkit.LCChatKit;

public class LCIMConversationUtils {

    public static String getConversationPeerId(AVIMConversation conversation) {
        for (String member : conversation.getMembers()) {
            if (!member.equals(LCChatKit.getInstance().getCurrentUserId())) {
                return member;
            }
        }
        return null;
    }
}
