/*
 * One country entry: code, name and image path, held in fields named with the reply's upper-case
 * keys.
 */
package com.fh.dodo.bean;

public class Country{

    private String COUNTRY_CODE;
    private String COUNTRY_NAME;
    private String COUNTRY_IMG;

    public String getCOUNTRY_CODE() {
        return COUNTRY_CODE;
    }

    public String getCOUNTRY_NAME() {
        return COUNTRY_NAME;
    }

    public String getCOUNTRY_IMG() {
        return COUNTRY_IMG;
    }
}
