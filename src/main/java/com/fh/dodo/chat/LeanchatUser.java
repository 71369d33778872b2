/*
 * Value holder with no setters, built by UserCacheUtils from a recent-friend row; avatarUrl
 * arrives already complete, as the server prefix joined to the relative picture path.
 */
package com.fh.dodo.chat;

/**
 * A chat user fetched from the server: member id, name and avatar url.
 */
public class LeanchatUser {

    private String userId;
    private String userName;
    private String avatarUrl;

    public LeanchatUser(String userId, String userName, String avatarUrl) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
