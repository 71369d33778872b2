// Stand-in for LeanCloud IM's AVIMTextMessage: a text message of the in-process chat (sender, text, time).
package com.avos.avoscloud.im.v2.messages;

public class AVIMTextMessage {
    private final String from;
    private final String text;
    /**
     * The time is taken when the message is built, not set by a server as in LeanCloud.
     */
    private final long timestamp = System.currentTimeMillis();

    public AVIMTextMessage(String from, String text) {
        this.from = from;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
