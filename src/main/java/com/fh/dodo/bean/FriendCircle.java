/*
 * A post in the friend circle as read from a reply: author id, name and avatar, time and text,
 * plus three child lists for pictures, likers and comments. Only the like state and the
 * translation can change after parsing; everything else is read-only. Pic holds one picture with
 * its thumbnail, and Buttons bundles the few values a row's buttons need together with the
 * position of the post they belong to.
 */
package com.fh.dodo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One post. pics, likeIds and comments are never null: the screens add to them.
 */
public class FriendCircle{

    private String friendCircleId;
    private String memberId;
    private String mName;
    private String mPic;
    private String fcTime;
    private String fcContext;
    /**
     * Settable, so a translation can be stored on the post after it was parsed.
     */
    private String translateContext;
    /**
     * Kept as a string flag and settable, so the post's like state can change in place after
     * parsing.
     */
    private String isLike;
    private List<Pic> pics = new ArrayList<>();
    private List<LikeId> likeIds = new ArrayList<>();
    private List<Comment> comments = new ArrayList<>();

    public String getFriendCircleId() {
        return friendCircleId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getmName() {
        return mName;
    }

    public String getmPic() {
        return mPic;
    }

    public String getFcTime() {
        return fcTime;
    }

    public String getFcContext() {
        return fcContext;
    }

    public String getTranslateContext() {
        return translateContext;
    }

    public void setTranslateContext(String translateContext) {
        this.translateContext = translateContext;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public List<LikeId> getLikeIds() {
        return likeIds;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public static class Pic {
        private String picUrl;
        private String thumbUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }

    /**
     * Bundles a post position, member id, like flag and text with no setters; memberId is stored
     * but has no getter.
     */
    public static class Buttons {
        private int parentPosition;
        private String memberId;
        private String isLike;
        private String fcContext;

        public Buttons(int parentPosition, String memberId, String isLike, String fcContext) {
            this.parentPosition = parentPosition;
            this.memberId = memberId;
            this.isLike = isLike;
            this.fcContext = fcContext;
        }

        public int getParentPosition() {
            return parentPosition;
        }

        public String getIsLike() {
            return isLike;
        }

        public String getFcContext() {
            return fcContext;
        }
    }
}
