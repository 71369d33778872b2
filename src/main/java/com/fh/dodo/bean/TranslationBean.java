/*
 * Data holder extending BaseBean, so besides its own fields it carries the result code that
 * ExCallback reads from responses. It pairs one package record with a list of price entries. The
 * package record holds a VIP flag and three integer counts; each price entry holds an id, a double
 * price and a count. The two nested classes are static, so each can be built without an outer
 * instance. Every member is a plain getter or setter with no checks or copying.
 */
package com.fh.dodo.bean;

import java.util.List;

public class TranslationBean extends BaseBean{

    private TranslatePackageBean translatePackage;
    /**
     * Stays null until set, and the getter returns this same list reference, so callers share it.
     */
    private List<TranslatePriceListBean> translatePriceList;

    public TranslatePackageBean getTranslatePackage() {
        return translatePackage;
    }

    public void setTranslatePackage(TranslatePackageBean translatePackage) {
        this.translatePackage = translatePackage;
    }

    public List<TranslatePriceListBean> getTranslatePriceList() {
        return translatePriceList;
    }

    public void setTranslatePriceList(List<TranslatePriceListBean> translatePriceList) {
        this.translatePriceList = translatePriceList;
    }

    public static class TranslatePackageBean {
        /**
         * Kept as a String rather than a boolean, so any check must compare text; the int counts
         * below read 0 when never set.
         */
        private String isVip;
        private int freeCount;
        private int payCount;
        private int vipCount;

        public int getVipCount() {
            return vipCount;
        }

        public void setVipCount(int vipCount) {
            this.vipCount = vipCount;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public int getFreeCount() {
            return freeCount;
        }

        public void setFreeCount(int freeCount) {
            this.freeCount = freeCount;
        }

        public int getPayCount() {
            return payCount;
        }

        public void setPayCount(int payCount) {
            this.payCount = payCount;
        }
    }

    public static class TranslatePriceListBean {
        /**
         * The price is held as a double, so adding several entries' prices can carry binary
         * rounding error.
         */
        private double translatePrice;
        private String translatePriceId;
        private int translateCount;

        public double getTranslatePrice() {
            return translatePrice;
        }

        public void setTranslatePrice(double translatePrice) {
            this.translatePrice = translatePrice;
        }

        public String getTranslatePriceId() {
            return translatePriceId;
        }

        public void setTranslatePriceId(String translatePriceId) {
            this.translatePriceId = translatePriceId;
        }

        public int getTranslateCount() {
            return translateCount;
        }

        public void setTranslateCount(int translateCount) {
            this.translateCount = translateCount;
        }
    }
}
