/*
 * Account reply: the inherited result code plus a member and a gold amount kept as text.
 */
package com.fh.dodo.bean;

public class AccountBean extends BaseBean{

    private String registGold;
    private Member member;

    public String getRegistGold() {
        return registGold;
    }

    public Member getMember() {
        return member;
    }
}
