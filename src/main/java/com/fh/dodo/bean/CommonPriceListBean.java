/*
 * Serializable VIP price option from the price-list reply, with an id and saving kept as text
 * beside the numeric time and price.
 */
package com.fh.dodo.bean;

import java.io.Serializable;

/**
 * One VIP price: vipTime months at vipPrice a month.
 */
public class CommonPriceListBean implements Serializable {

    private String vippriceId;
    private int vipTime;
    private double vipPrice;
    private String vipSave;

    public String getVippriceId() {
        return vippriceId;
    }

    public int getVipTime() {
        return vipTime;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public String getVipSave() {
        return vipSave;
    }
}
