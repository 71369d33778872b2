/*
 * Translate reply: the inherited result code plus one string field returned by getS.
 */
package com.fh.dodo.bean;

public class TranslateBean extends BaseBean{

    private String s;

    public String getS() {
        return s;
    }
}
