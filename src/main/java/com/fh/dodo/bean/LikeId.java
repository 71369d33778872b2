/*
 * One liker of a post: avatar path and member id, buildable empty or with both values.
 */
package com.fh.dodo.bean;

public class LikeId{

    private String mPic;
    private String memberId;

    public LikeId() {
    }

    public LikeId(String mPic, String memberId) {
        this.mPic = mPic;
        this.memberId = memberId;
    }

    public String getmPic() {
        return mPic;
    }

    public String getMemberId() {
        return memberId;
    }
}
