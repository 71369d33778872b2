/*
 * Sign reply: isSign and signGold, both kept as strings beside the result code.
 */
package com.fh.dodo.bean;

public class SignBean extends BaseBean{

    private String isSign;
    private String signGold;

    public String getIsSign() {
        return isSign;
    }

    public String getSignGold() {
        return signGold;
    }
}
