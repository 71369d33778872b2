/*
 * BaseBean subclass adding one String field, startPage, with a plain getter and setter.
 */
package com.fh.dodo.bean;

public class WelcomePicBean extends BaseBean {

    private String startPage;

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }
}
