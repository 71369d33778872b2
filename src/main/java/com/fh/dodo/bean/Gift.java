/*
 * Gift catalogue entry: id, price, picture path and one name for each of the eight codes in
 * LanguageConstant.language (Zh for zh, Spa for spa, Cht for cht, Kor for kor, Jp for jp, and so
 * on).
 */
package com.fh.dodo.bean;

/**
 * A gift of the catalogue, with its name in each app language.
 */
public class Gift{

    private String giftId;
    /**
     * Price as a double, read straight from the reply with no rounding.
     */
    private double gPrice;
    private String gPic;
    private String gNameZh;
    private String gNameSpa;
    private String gNameEn;
    private String gNameRu;
    private String gNameKor;
    private String gNameCht;
    private String gNameDe;
    private String gNameJp;

    public String getGiftId() {
        return giftId;
    }

    public double getGPrice() {
        return gPrice;
    }

    public String getGPic() {
        return gPic;
    }

    public String getGNameZh() {
        return gNameZh;
    }

    public String getGNameSpa() {
        return gNameSpa;
    }

    public String getGNameEn() {
        return gNameEn;
    }

    public String getGNameRu() {
        return gNameRu;
    }

    public String getGNameKor() {
        return gNameKor;
    }

    public String getGNameCht() {
        return gNameCht;
    }

    public String getGNameDe() {
        return gNameDe;
    }

    public String getGNameJp() {
        return gNameJp;
    }
}
