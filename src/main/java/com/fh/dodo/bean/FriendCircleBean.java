/*
 * One page of friend-circle posts: the list plus currentPage and totalPage, which let a caller
 * tell whether another page remains.
 */
package com.fh.dodo.bean;

import java.util.List;

public class FriendCircleBean extends BaseBean{

    private List<FriendCircle> fcs;
    private int currentPage;
    private int totalPage;

    public List<FriendCircle> getFcs() {
        return fcs;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
