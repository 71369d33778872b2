/*
 * Builds every server address by joining a path to the base from getPrefix, which is reread on
 * each call, so a later change to the system property takes effect on the next request. getSign
 * likewise derives the sign from the current App.token on every call, so it follows login and
 * logout with nothing cached.
 */
package com.fh.dodo.constant;

import com.fh.dodo.App;
import com.fh.dodo.utils.MD5;

/**
 * Server addresses. The base comes from the system property "dodo.server"; picture paths in replies
 * are relative to it too.
 */
public class UrlConstant {

    public static String getPrefix() {
        // The base must end with a slash, because every address method and the picture paths
        // append to it with no separator.
        return System.getProperty("dodo.server", "http://127.0.0.1:8080/");
    }

    /**
     * The "sign" parameter: md5 of the token ("" when logged out).
     */
    public static String getSign() {
        // Hashing "" for a null token keeps the call from failing on null, so requests sent before
        // login can still add a sign parameter.
        return MD5.md5(App.token == null ? "" : App.token);
    }

    /**
     * For example, with a prefix ending in "/" urlLogin returns that prefix followed by app/login;
     * none of these methods adds query parameters.
     */
    public static String urlAppVersion() { return getPrefix() + "app/version"; }
    public static String urlLogin() { return getPrefix() + "app/login"; }
    public static String urlRegirster() { return getPrefix() + "app/register"; }
    public static String urlSendMail() { return getPrefix() + "app/sendMail"; }
    public static String urlAlterPassword() { return getPrefix() + "app/alterPassword"; }
    public static String urlMemberMy() { return getPrefix() + "member/my"; }
    public static String urlMemberOther() { return getPrefix() + "member/other"; }
    public static String urlUpdateMemberInfo() { return getPrefix() + "member/update"; }
    public static String urluploadPic() { return getPrefix() + "member/uploadPic"; }
    public static String urlSaveMemberRemark() { return getPrefix() + "member/remark"; }
    public static String urlAllUser() { return getPrefix() + "member/all"; }
    public static String urlFindMemberByContion() { return getPrefix() + "member/find"; }
    public static String urlFollowSave() { return getPrefix() + "follow/save"; }
    public static String urlFollowCancle() { return getPrefix() + "follow/cancel"; }
    public static String urlFollowMe() { return getPrefix() + "follow/followMe"; }
    public static String urlMeFollow() { return getPrefix() + "follow/meFollow"; }
    public static String urlFollowAndFollowMe() { return getPrefix() + "follow/mutual"; }
    /**
     * Paths are grouped by their first segment: app, member, follow, friend, circle, gift, pay,
     * vip and sign.
     */
    public static String urlApplyFriend() { return getPrefix() + "friend/apply"; }
    public static String urlAgreeFriend() { return getPrefix() + "friend/agree"; }
    public static String urlListFriend() { return getPrefix() + "friend/list"; }
    public static String urlRecentFriends() { return getPrefix() + "friend/recent"; }
    public static String urlFriendCircle() { return getPrefix() + "circle/list"; }
    public static String urlFriendCircleById() { return getPrefix() + "circle/byId"; }
    public static String urlSaveFriendCircle() { return getPrefix() + "circle/save"; }
    public static String urlComment() { return getPrefix() + "circle/comment"; }
    public static String urlLikeIdSave() { return getPrefix() + "circle/like"; }
    public static String urlLikeIdDelete() { return getPrefix() + "circle/unlike"; }
    public static String urlTranslate() { return getPrefix() + "circle/translate"; }
    public static String urlListGift() { return getPrefix() + "gift/list"; }
    public static String urlGetGiftInfo() { return getPrefix() + "gift/received"; }
    public static String urlGetMBalance() { return getPrefix() + "pay/balance"; }
    public static String urlSaveBalance() { return getPrefix() + "pay/fromBalance"; }
    public static String urlPay() { return getPrefix() + "pay/paypal"; }
    public static String urlCreditCardPay() { return getPrefix() + "pay/card"; }
    public static String urlCroPay() { return getPrefix() + "pay/cropay"; }
    public static String urlCreditPay3D() { return getPrefix() + "pay/card3d"; }
    public static String urlListCountry() { return getPrefix() + "pay/countries"; }
    public static String urlListVipPrice() { return getPrefix() + "vip/prices"; }
    public static String urlSelectIsSign() { return getPrefix() + "sign/state"; }
    public static String urlSign() { return getPrefix() + "sign/today"; }
    /**
     * Feedback goes under app/ like the login and version paths, not under member/.
     */
    public static String urlSaveFeedBack() { return getPrefix() + "app/feedback"; }
}
