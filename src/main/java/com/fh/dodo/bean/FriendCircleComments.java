/*
 * Holds the given list by reference, not a copy, so adding to that list changes what this row
 * holds.
 */
package com.fh.dodo.bean;

import java.util.List;

/**
 * Row model: the comments under a post.
 */
public class FriendCircleComments{

    private List<Comment> comments;

    public FriendCircleComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
