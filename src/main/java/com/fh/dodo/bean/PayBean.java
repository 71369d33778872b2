/*
 * Payment reply: the inherited result code plus the payment address returned as payUrl.
 */
package com.fh.dodo.bean;

public class PayBean extends BaseBean{

    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
