/*
 * A comment under a post: author name, author member id and text, though only the name and text
 * have getters.
 */
package com.fh.dodo.bean;

public class Comment{

    private String mName;
    private String memberId;
    private String context;

    public Comment() {
    }

    public Comment(String mName, String memberId, String context) {
        this.mName = mName;
        this.memberId = memberId;
        this.context = context;
    }

    public String getmName() {
        return mName;
    }

    public String getContext() {
        return context;
    }
}
