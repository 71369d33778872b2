/*
 * Gift reply with two lists: list for catalogue Gift entries and giftInfo for received gifts, with
 * currentPage and totalPage for paging.
 */
package com.fh.dodo.bean;

import java.util.List;

public class GiftBean extends BaseBean{

    private List<Gift> list;
    private List<GiftInfoBean> giftInfo;
    private int currentPage;
    private int totalPage;

    public List<Gift> getList() {
        return list;
    }

    public List<GiftInfoBean> getGiftInfo() {
        return giftInfo;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
