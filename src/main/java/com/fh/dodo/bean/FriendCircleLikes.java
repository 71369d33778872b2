/*
 * Keeps the given like list by reference, so later additions to that same list show up in this
 * row.
 */
package com.fh.dodo.bean;

import java.util.List;

/**
 * Row model: the likes under a post.
 */
public class FriendCircleLikes{

    private List<LikeId> likeIds;

    public FriendCircleLikes(List<LikeId> likeIds) {
        this.likeIds = likeIds;
    }

    public List<LikeId> getLikeIds() {
        return likeIds;
    }
}
