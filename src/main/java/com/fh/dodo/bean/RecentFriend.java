/*
 * Recent chat contact: id, name and avatar path, which UserCacheUtils prefixes with the server
 * base.
 */
package com.fh.dodo.bean;

public class RecentFriend{

    private String memberId;
    private String mName;
    private String mPic;

    public String getMemberId() {
        return memberId;
    }

    public String getmName() {
        return mName;
    }

    public String getmPic() {
        return mPic;
    }
}
