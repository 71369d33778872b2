/*
 * Sends one text into the one-to-one conversation with a member through the LeanCloud chat kit
 * client, building the text from a string resource that takes the gift name as its argument.
 */
package com.fh.dodo.chat;

import com.fh.dodo.App;
import com.fh.dodo.R;

import cn.leancloud.chatkit.LCChatKit;

/**
 * Sends chat messages without a chat screen.
 */
public class SendMsgUtils {

    /**
     * Tells memberId in the chat that the current user sent them gifts; the payment screens pass
     * the order text as giftName, which for a gift is the chosen count.
     */
    public static void sendMsg(String memberId, String giftName) {
        LCChatKit.getInstance().getClient().getConversationWithPeer(memberId)
                .sendText(App.getInstance().getString(R.string.gift_msg, giftName));
    }
}
