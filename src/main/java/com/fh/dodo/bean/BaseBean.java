/*
 * Base of the reply beans; subclasses add their own fields beside the shared result code.
 */
package com.fh.dodo.bean;

/**
 * Every reply carries result: "01" success, other codes are errors.
 */
public class BaseBean{

    private String result;

    public String getResult() {
        return result;
    }
}
