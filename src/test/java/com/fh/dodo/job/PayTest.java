/*
 * Walks gift payment and recharge flows against the server: paying from balance, refusal when the
 * balance is short, PayPal and card payments that end on the fail or success screen, recharge, and
 * the daily sign-in reward. Server state is set up through `as` calls and settle, then checked
 * after each flow by balance, gift counts and received gifts. Provider pages are not clicked.
 * Instead followLink fetches the page the WebView was told to load, takes its first link and hands
 * it to the WebViewClient as a page start, which is how the activity learns the outcome.
 */
package com.fh.dodo.job;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.CroPayBillInfoActivity;
import com.fh.dodo.activity.CroPayMoneyActivity;
import com.fh.dodo.activity.Cropay3DVerifyActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.PayFailActivity;
import com.fh.dodo.activity.PayMoneyActivity;
import com.fh.dodo.activity.PayMoneyLoginActivity;
import com.fh.dodo.activity.PaySuccessActivity;
import com.fh.dodo.activity.ReChangeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.leancloud.chatkit.LCChatKit;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

    /** PayMoneyActivity as a gift screen starts it, once it shows the fetched balance. */
    private PayMoneyActivity payScreen(String count, String price, String giftId, String bType, String to) {
        // The extras are the ones a gift screen passes: count, price text, gift id, bType and
        // recipient.
        PayMoneyActivity pay = start(PayMoneyActivity.class, new Intent().putExtra("orderMessage", count)
                .putExtra("orderPrice", price).putExtra("commodityId", giftId).putExtra("bType", bType)
                .putExtra("memberId", to));
        // The balance label gets a dollar sign only once the fetched balance is shown, so
        // returning earlier would race the request.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_residue).contains("$"));
        return pay;
    }

    /** Follows the link of the provider page the activity's WebView loaded, as a tap on it would. */
    private void followLink(Activity activity, int webViewId) throws Exception {
        WebView web = activity.findViewById(webViewId);
        // This is a blocking OkHttp call on the test thread, and body().string() reads the whole
        // page.
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url(shadowOf(web).getLastLoadedUrl()).build()).execute().body().string();
        // Only the first href is used. Its &amp; is turned back into & because it is HTML-escaped
        // inside the attribute.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, link.group(1).replace("&amp;", "&"), null);
    }

    private View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void payFromBalanceGivesGiftAndTellsRecipient() {
        String bob = register("bob.bal@example.com", "Bob"), me = register("pay.bal@example.com", "Me");
        // A new member's balance is 10 in these tests. A settled recharge of 20 makes it 30, as
        // the label shows, and the 25 gift then leaves 5.
        as("pay.bal@example.com", "pay/paypal", "PAY_TYPE", "6", "TARGET_ID", me, "PAY_AMOUNT", "20");
        assertTrue(server.settle(server.lastOrder()));
        login("pay.bal@example.com", "Me");
        PayMoneyActivity pay = payScreen("1", "$25.0", "g7", "77", bob);
        assertEquals("Balance: $30.0", text(root(pay), R.id.tv_residue));
        click(root(pay), R.id.btn_pay);
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
        assertEquals(5, server.balance(me), 0);
        assertEquals("Chocolate", as("bob.bal@example.com", "gift/received").getAsJsonArray("giftInfo")
                .get(0).getAsJsonObject().get("giftName").getAsString());
        // The recipient is told through a chat message, read as the last message of the
        // conversation with Bob.
        AVIMConversation chat = LCChatKit.getInstance().getClient().getConversationWithPeer(bob);
        assertEquals("I sent you 1 gift(s)", chat.getMessages().get(chat.getMessages().size() - 1).getText());
        click(root(success), R.id.btn_return);
        next(success, MainActivity.class);
    }

    @Test
    public void payRefusedOnLowBalance() {
        String me = login("pay.low@example.com", "Me");
        String bob = register("bob.low@example.com", "Bob");
        // The 10 gift takes the balance from 10 to 0.
        PayMoneyActivity pay = payScreen("1", "$10.0", "g4", "7", bob);
        click(root(pay), R.id.btn_pay);
        next(pay, PaySuccessActivity.class);
        assertEquals(0, server.balance(me), 0);
        // Back on the same screen the fetched balance is stale: the client's check passes, the server refuses.
        click(root(pay), R.id.btn_pay);
        waitForToast(pay.getString(R.string.toast_server_response_05));
        // The refused second payment leaves Bob's gift count at 1.
        assertEquals(1, server.member("bob.low@example.com").get("giftCount"));
        // With 0 against a 30 price, the PayPal option is hidden and paying asks to recharge.
        // Confirming opens ReChangeActivity and closes the pay screen.
        PayMoneyActivity real = payScreen("1", "$30.0", "g6", "77", bob);
        assertEquals(View.GONE, real.findViewById(R.id.p_paypal).getVisibility());
        click(root(real), R.id.btn_pay);
        click(dialogWith(R.id.widget_quit_yes).getWindow().getDecorView(), R.id.widget_quit_yes);
        next(real, ReChangeActivity.class);
        assertTrue(real.isFinishing());
    }

    @Test
    public void payPalEndsOnFailUnlessSettled() throws Exception {
        String me = login("pay.pp@example.com", "Me");
        String bob = register("bob.pp@example.com", "Bob");
        PayMoneyActivity pay = payScreen("1", "$2.0", "g2", "7", bob);
        // p_paypal chooses PayPal instead of the balance.
        click(root(pay), R.id.p_paypal);
        click(root(pay), R.id.btn_pay);
        PayMoneyLoginActivity payPal = next(pay, PayMoneyLoginActivity.class);
        followLink(payPal, R.id.pay_webview);
        // Without settlement, following the provider link ends on the fail screen, the balance
        // stays 10 and no gift arrives.
        next(payPal, PayFailActivity.class);
        assertEquals(10, server.balance(me), 0);
        assertEquals(0, server.member("bob.pp@example.com").get("giftCount"));
        PayMoneyActivity two = payScreen("2", "$4.0", "g2", "7", bob);
        click(root(two), R.id.p_paypal);
        click(root(two), R.id.btn_pay);
        PayMoneyLoginActivity paid = next(two, PayMoneyLoginActivity.class);
        // Settling the order before the link is followed makes the same path end on success, with
        // both gifts delivered.
        assertTrue(server.settle(server.lastOrder()));
        followLink(paid, R.id.pay_webview);
        next(paid, PaySuccessActivity.class);
        assertEquals(2, server.member("bob.pp@example.com").get("giftCount"));
    }

    @Test
    public void cardLeftUnpaidEndsOnFail() throws Exception {
        String bob = register("bob.card@example.com", "Bob");
        register("pay.card@example.com", "Me");
        // The card payment's amount, balance id and title come from the server's pay/card answer
        // and are passed on as extras to CroPayMoneyActivity.
        JsonObject info = as("pay.card@example.com", "pay/card", "PAY_TYPE", "7", "TARGET_ID", bob,
                "TYPE_ID", "g1", "PAY_AMOUNT", "1.0", "PAY_FUNCTION", "6").getAsJsonObject("payInfo");
        String me = login("pay.card@example.com", "Me");
        CroPayMoneyActivity card = start(CroPayMoneyActivity.class, new Intent()
                .putExtra("amount", info.get("AMOUNT").getAsString()).putExtra("balanceId", info.get("BALANCE_ID").getAsString())
                .putExtra("title", info.get("TITLE").getAsString()).putExtra("typeId", "g1").putExtra("payType", "7")
                .putExtra("memId", bob).putExtra("commodityId", "g1").putExtra("giftName", "1").putExtra("bType", "7"));
        assertEquals("Rose", text(root(card), R.id.tv_cropay_title));
        type(root(card), R.id.et_card_no, "4111111111111111");
        type(root(card), R.id.et_card_month, "12");
        type(root(card), R.id.et_card_year, "30");
        type(root(card), R.id.et_card_cvv, "123");
        click(root(card), R.id.ll_bill_info);
        CroPayBillInfoActivity bill = next(card, CroPayBillInfoActivity.class);
        // The spinner is filled asynchronously, so the form is filled only once it has all eight
        // entries.
        waitFor(() -> ((Spinner) bill.findViewById(R.id.spinner)).getCount() == 8);
        int[] fields = {R.id.delivery_name_et, R.id.bill_province_et, R.id.bill_city_et, R.id.bill_address_et,
                R.id.bill_email_et, R.id.bill_phone_et, R.id.bill_post_et};
        String[] values = {"Me Card", "CA", "Town", "1 Main St", "me@example.com", "555", "90001"};
        for (int i = 0; i < fields.length; i++) {
            type(root(bill), fields[i], values[i]);
        }
        click(root(bill), R.id.btn_cropay_billinfo);
        assertTrue(bill.isFinishing());
        // The bill screen's result is handed back by hand, after which the summary shows the name
        // and United States.
        shadowOf(card).receiveResult(new Intent(card, CroPayBillInfoActivity.class), shadowOf(bill).getResultCode(),
                shadowOf(bill).getResultIntent());
        assertEquals("Me Card, United States", text(root(card), R.id.tv_bill_info));
        click(root(card), R.id.btn_cropay_pay);
        Cropay3DVerifyActivity verify = next(card, Cropay3DVerifyActivity.class);
        // The gateway's values are read whole, encoded '=', '&' and '+' included.
        Map<String, String> back = verify.getParameters(server.prefix()
                + "cropay/OrderReturn?message=Declined%3A+limit%3D500+%26+more&signature=ab%2Bc%2Fd%3D");
        assertEquals("Declined: limit=500 & more|ab+c/d=", back.get("message") + "|" + back.get("signature"));
        // The order is never settled, so the verify page's link ends on the fail screen with
        // balance and gifts unchanged.
        followLink(verify, R.id.cropay_3dverify_webview);
        next(verify, PayFailActivity.class);
        assertEquals(10, server.balance(me), 0);
        assertEquals(0, server.member("bob.card@example.com").get("giftCount"));
    }

    @Test
    public void rechargeThroughPayPalRaisesBalanceWhenSettled() {
        String me = login("pay.re@example.com", "Me");
        ReChangeActivity recharge = start(ReChangeActivity.class);
        // The label reading $10.0 means the balance has loaded.
        waitFor(() -> text(root(recharge), R.id.tv_change).equals("$10.0"));
        click(root(recharge), R.id.tv_50_coin);
        click(root(recharge), R.id.btn_pay);
        PayMoneyActivity pay = next(recharge, PayMoneyActivity.class);
        // For a recharge, change_pay is hidden and the picked 50 is shown as the order.
        assertEquals(View.GONE, pay.findViewById(R.id.change_pay).getVisibility());
        assertEquals("50", text(root(pay), R.id.tv_order_coin));
        click(root(pay), R.id.btn_pay);
        PayMoneyLoginActivity payPal = next(pay, PayMoneyLoginActivity.class);
        // The PayPal page is loaded with the order id in its URL. The balance stays 10 until the
        // server settles that order, and then reaches 60.
        assertTrue(shadowOf((WebView) payPal.findViewById(R.id.pay_webview)).getLastLoadedUrl().contains(server.lastOrder()));
        assertEquals(10, server.balance(me), 0);
        assertTrue(server.settle(server.lastOrder()));
        assertEquals(60, server.balance(me), 0);
    }

    @Test
    public void signOnlyOnceADay() {
        String me = login("pay.sign@example.com", "Me");
        start(MainActivity.class);
        // Each MainActivity start shows a sign dialog. The second one is whichever showing dialog
        // is not the first, captured inside the condition.
        Dialog first = dialogWith(R.id.btn_sign);
        start(MainActivity.class);
        Dialog[] second = new Dialog[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != first && d.isShowing()
                && d.findViewById(R.id.btn_sign) != null && (second[0] = d) != null));
        // Signing through the first dialog adds 2 (from 10 to 12) and shows the gold dialog.
        // Signing again through the second is refused with a toast, and the balance stays 12.
        click(first.getWindow().getDecorView(), R.id.btn_sign);
        dialogWith(R.id.tv_gold);
        assertEquals(12, server.balance(me), 0);
        click(second[0].getWindow().getDecorView(), R.id.btn_sign);
        waitForToast(first.getContext().getString(R.string.toast_server_response_06));
        assertEquals(12, server.balance(me), 0);
    }
}
