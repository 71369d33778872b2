/*
 * Recent-friends reply; UserCacheUtils treats a null or empty list as no users.
 */
package com.fh.dodo.bean;

import java.util.List;

public class RecentFriendBean extends BaseBean{

    private List<RecentFriend> recentFriends;

    public List<RecentFriend> getRecentFriends() {
        return recentFriends;
    }
}
