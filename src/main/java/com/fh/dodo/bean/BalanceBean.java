/*
 * Balance reply: the inherited result code plus a balance amount as a double.
 */
package com.fh.dodo.bean;

public class BalanceBean extends BaseBean{

    private double mBalance;

    public double getMBalance() {
        return mBalance;
    }
}
