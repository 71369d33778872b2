/*
 * Credit-card order reply; every order value, including AMOUNT, comes back as a string in fields
 * named after the reply's upper-case keys.
 */
package com.fh.dodo.bean;

/**
 * Credit-card order: payInfo holds the order (BALANCE_ID) and what it pays for.
 */
public class PayInfo extends BaseBean{

    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    /**
     * Order details; AMOUNT stays text, so any arithmetic needs parsing first, and TYPE_ID and
     * PAY_TYPE are kept exactly as given.
     */
    public static class PayInfoBean {
        private String AMOUNT;
        private String BALANCE_ID;
        private String TITLE;
        private String TYPE_ID;
        private String PAY_TYPE;

        public String getAMOUNT() {
            return AMOUNT;
        }

        public String getBALANCE_ID() {
            return BALANCE_ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public String getTYPE_ID() {
            return TYPE_ID;
        }

        public String getPAY_TYPE() {
            return PAY_TYPE;
        }
    }
}
