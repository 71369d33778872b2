// Stand-in for LeanCloud IM's AVIMClient: one chat user (client id) of the in-process chat.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMClient {
    private final String clientId;

    public AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public AVIMConversation getConversation(String conversationId) {
        // An unknown id gives null here, while LeanCloud's getConversation returns a conversation
        // object for any id.
        return AVIMConversation.ALL.get(conversationId);
    }

    // the conversation of this client with peerId, created if missing
    public AVIMConversation getConversationWithPeer(String peerId) {
        String id = clientId.compareTo(peerId) < 0 ? clientId + "&" + peerId : peerId + "&" + clientId;
        AVIMConversation conversation = AVIMConversation.ALL.get(id);
        if (conversation == null) {
            conversation = new AVIMConversation(id, clientId, peerId);
            AVIMConversation.ALL.put(id, conversation);
        }
        return conversation;
    }

    // this client's conversations, the most recently active first
    public List<AVIMConversation> getConversations() {
        List<AVIMConversation> list = new ArrayList<>();
        for (AVIMConversation conversation : AVIMConversation.ALL.values()) {
            if (conversation.getMembers().contains(clientId)) {
                list.add(0, conversation);
            }
        }
        return list;
    }
}
