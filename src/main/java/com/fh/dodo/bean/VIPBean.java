/*
 * BaseBean subclass carrying two separately kept price lists, common and advanced, each exposed
 * through a plain getter and setter with no copying or null checks; either list stays null until
 * set.
 */
package com.fh.dodo.bean;

import java.util.List;

public class VIPBean extends BaseBean{

    private List<CommonPriceListBean> commonPriceList;
    private List<AdvancedPriceListBean> advancedPriceList;

    public List<CommonPriceListBean> getCommonPriceList() {
        return commonPriceList;
    }

    public void setCommonPriceList(List<CommonPriceListBean> commonPriceList) {
        this.commonPriceList = commonPriceList;
    }

    public List<AdvancedPriceListBean> getAdvancedPriceList() {
        return advancedPriceList;
    }

    public void setAdvancedPriceList(List<AdvancedPriceListBean> advancedPriceList) {
        this.advancedPriceList = advancedPriceList;
    }

}
