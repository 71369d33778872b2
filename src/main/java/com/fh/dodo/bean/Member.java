/*
 * Member record shared by many replies, so any one reply fills only some fields and the rest stay
 * null or zero. It is Serializable, as is its nested PicList, so a member together with its
 * picture list can be serialized whole. The editable profile fields plus follow, state and remark
 * have setters, so an edit can be applied to the held object; identity, token, vip and friend
 * flags and the counts are read-only.
 */
package com.fh.dodo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A member: a list row, a profile, the login member (with token) or the avatar upload reply (mPic).
 */
public class Member implements Serializable{

    private String memberId;
    private String token;
    private String mName;
    private String mPic;
    private String mEmail;
    private String mSign;
    private String mSex;
    private String mJob;
    private String mBir;
    private String mHeight;
    private String mWeight;
    private String mCountry;
    /**
     * mLanguages is one string; any splitting into several languages happens outside this class.
     */
    private String mLanguages;
    private String mHobby;
    /**
     * Flags such as isFollow, isVip and isFriend are strings, so callers compare text rather than
     * booleans.
     */
    private String isFollow;
    private String isVip;
    private String isFriend;
    private String state;
    private String remark;
    /**
     * Counts are ints and stay 0 when a reply omits them, unlike the String fields, which stay
     * null.
     */
    private int followCount;
    private int friendCount;
    private int giftCount;
    private String fcContext;
    private String picUrl;
    /**
     * Null when the reply has no picture list; it is not initialised here, unlike the lists in
     * FriendCircle.
     */
    private List<PicList> picList;

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public String getmName() {
        return mName;
    }

    public String getmPic() {
        return mPic;
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmSign() {
        return mSign;
    }

    public void setmSign(String mSign) {
        this.mSign = mSign;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmJob() {
        return mJob;
    }

    public void setmJob(String mJob) {
        this.mJob = mJob;
    }

    public String getmBir() {
        return mBir;
    }

    public void setmBir(String mBir) {
        this.mBir = mBir;
    }

    public String getmHeight() {
        return mHeight;
    }

    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public String getmWeight() {
        return mWeight;
    }

    public void setmWeight(String mWeight) {
        this.mWeight = mWeight;
    }

    public String getmCountry() {
        return mCountry;
    }

    public String getmLanguages() {
        return mLanguages;
    }

    public String getmHobby() {
        return mHobby;
    }

    public void setmHobby(String mHobby) {
        this.mHobby = mHobby;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getFcContext() {
        return fcContext;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public List<PicList> getPicList() {
        return picList;
    }

    /**
     * A picture with its full and thumbnail paths, Serializable so a Member holding pictures can
     * be serialized whole.
     */
    public static class PicList implements Serializable {
        private String picUrl;
        private String thumbUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }
}
