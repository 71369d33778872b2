/*
 * Buys a VIP plan from the member's balance and checks prices, the order and the member's state.
 * The member's balance is funded through the server's pay API and settled before login;
 * VIPActivity is then built, recreated and searched for its tab fragments with page(). The payment
 * screen pays from the balance, and the server's isVip and balance values confirm the purchase.
 */
package com.fh.dodo.job;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.PayMoneyActivity;
import com.fh.dodo.activity.PaySuccessActivity;
import com.fh.dodo.activity.VIPActivity;
import com.fh.dodo.fragment.AdvancedFragment;
import com.fh.dodo.fragment.VipFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class VipTest extends AppTestBase {

    /** The page of that type once the price list has built the tabs. */
    private View page(VIPActivity vip, Class<?> type) {
        // One-element holder so the lambda can hand out the view; the last matching fragment with
        // a view wins.
        View[] page = new View[1];
        waitFor(() -> {
            for (Fragment f : vip.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void buyVipFromBalanceMakesMemberVip() {
        String me = register("vip@example.com", "Me");
        // A top-up of 100 is posted and settled before login, so the member has a balance to pay
        // from.
        as("vip@example.com", "pay/paypal", "PAY_TYPE", "6", "TARGET_ID", me, "PAY_AMOUNT", "100");
        server.settle(server.lastOrder());
        login("vip@example.com", "Me");
        ActivityController<VIPActivity> controller = Robolectric.buildActivity(VIPActivity.class,
                new Intent().putExtra("memberId", me)).setup();
        page(controller.get(), AdvancedFragment.class);
        // Recreated, as after a rotation: the tabs come back with their prices and member.
        VIPActivity vip = controller.recreate().get();
        View common = page(vip, VipFragment.class);
        assertEquals("$9.99", text(common, R.id.vip_price12));
        assertEquals("33%", text(common, R.id.vip_save12));
        assertEquals("$19.99", text(page(vip, AdvancedFragment.class), R.id.vip_price12));
        assertEquals("Senior VIP", ((TabLayout) vip.findViewById(R.id.vip_tab_layout)).getTabAt(1).getText());
        // The six-month plan costs $71.94; with $110.0 shown as the balance, paying leaves 110.0 -
        // 71.94 = 38.06, as checked at the end.
        click(common, R.id.ll_month6);
        click(common, R.id.btn_pay);
        PayMoneyActivity pay = next(vip, PayMoneyActivity.class);
        View screen = pay.getWindow().getDecorView();
        assertEquals("6-month", text(screen, R.id.order_detail_message));
        assertEquals("$71.94", text(screen, R.id.order_price));
        waitFor(() -> text(screen, R.id.tv_residue).endsWith("$110.0"));
        // isVip is "0" before paying and "2" after the plan is bought.
        assertEquals("0", server.member("vip@example.com").get("isVip"));
        click(screen, R.id.btn_pay);
        next(pay, PaySuccessActivity.class);
        assertEquals("2", server.member("vip@example.com").get("isVip"));
        assertEquals(38.06, server.balance(me), 0.001);
    }
}
