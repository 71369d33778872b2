/*
 * Country-list reply: the inherited result code plus a list of Country entries.
 */
package com.fh.dodo.bean;

import java.util.List;

public class Countries extends BaseBean{

    private List<Country> countryList;

    public List<Country> getCountryList() {
        return countryList;
    }
}
