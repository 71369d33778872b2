/*
 * Row of a received-gifts list as plain text fields; giftName is a single name, unlike the
 * per-language names of Gift, and nothing is converted or checked here.
 */
package com.fh.dodo.bean;

/**
 * A gift received: who gave it (giveMemberId, giveMemberName, mPic) and what.
 */
public class GiftInfoBean{

    private String giveMemberId;
    private String giveMemberName;
    private String mPic;
    private String giftName;
    private String giftPic;

    public String getGiveMemberId() {
        return giveMemberId;
    }

    public String getGiveMemberName() {
        return giveMemberName;
    }

    public String getMPic() {
        return mPic;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }
}
