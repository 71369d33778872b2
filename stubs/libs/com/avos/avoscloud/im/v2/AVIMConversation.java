// Stand-in for LeanCloud IM's AVIMConversation: a conversation of two client ids and its text messages, kept in this process.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.leancloud.chatkit.LCChatKit;

public class AVIMConversation {
    // every conversation of the process by id, the most recently active last
    static final Map<String, AVIMConversation> ALL = new LinkedHashMap<>();

    private final String conversationId;
    private final List<String> members;
    private final List<AVIMTextMessage> messages = new ArrayList<>();

    AVIMConversation(String conversationId, String... members) {
        this.conversationId = conversationId;
        this.members = Arrays.asList(members);
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<AVIMTextMessage> getMessages() {
        return messages;
    }

    // sent by the current chat user; makes this the most recently active conversation
    public void sendText(String text) {
        // The message goes only into this in-process list and cannot fail, while LeanCloud sends
        // messages to the server through sendMessage with a callback.
        messages.add(new AVIMTextMessage(LCChatKit.getInstance().getCurrentUserId(), text));
        ALL.remove(conversationId);
        ALL.put(conversationId, this);
    }
}
