/*
 * Tests the gift shop and the received-gifts list against the backend's gift catalogue. grid polls
 * the shop's fragments for the tab of a given class until its list shows the expected count, which
 * also waits for that tab's request to finish. The shop test follows a gift from its grid row
 * through the quantity popup to payment, then checks the balance and gift count on the server. The
 * other test has another member send gifts and then opens the giver's page from the list.
 */
package com.fh.dodo.job;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.GiftDetailActivity;
import com.fh.dodo.activity.GiftShopActivity;
import com.fh.dodo.activity.MemberActivity;
import com.fh.dodo.activity.PayMoneyActivity;
import com.fh.dodo.activity.PaySuccessActivity;
import com.fh.dodo.fragment.RealGiftFragment;
import com.fh.dodo.fragment.VirtualGiftFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftTest extends AppTestBase {

    /** The gift grid of the shop's tab of that type, once it lists count gifts. */
    private RecyclerView grid(GiftShopActivity shop, Class<?> type, int count) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
                // isInstance also matches subclasses. If more than one fragment matches, the last
                // one with a view is used.
                if (type.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.rv_list);
                }
            }
            return list[0] != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    @Test
    public void shopListsGiftsAndGiveOpensPayment() {
        String me = login("gift.shop@example.com", "Me");
        // The language spa makes the gift names appear as Rosa and Flores below.
        SPUtils.getInstance().put("language", "spa");
        String bob = register("bob.shop@example.com", "Bob");
        // Recreated at once, as after a rotation: the gift tabs come back for the same member.
        GiftShopActivity shop = Robolectric.buildActivity(GiftShopActivity.class, new Intent().putExtra("memberId", bob))
                .setup().recreate().get();
        // The virtual tab lists five gifts and the real tab three. The rose is the first virtual
        // gift.
        View rose = row(grid(shop, VirtualGiftFragment.class, 5), 0);
        assertEquals("Rosa", text(rose, R.id.tv_name));
        assertEquals("$1.0", text(rose, R.id.tv_price));
        // Glide loads the image asynchronously, so the test polls until the view holds Glide's
        // drawable.
        waitFor(() -> ((ImageView) rose.findViewById(R.id.iv)).getDrawable() instanceof GlideDrawable);
        assertEquals("Flores", text(row(grid(shop, RealGiftFragment.class, 3), 0), R.id.tv_name));
        assertTrue(rose.performClick());
        View popup = shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Rosa", text(popup, R.id.widget_gift_name));
        // The popup dims the window to alpha 0.3 while it is open, and give restores it to 1.
        assertEquals(0.3f, shop.getWindow().getAttributes().alpha, 0);
        click(popup, R.id.widget_gift_plus);
        // plus raises the count from 1 to 2.
        assertEquals("2", text(popup, R.id.widget_gift_count));
        click(popup, R.id.widget_gift_give);
        assertEquals(1f, shop.getWindow().getAttributes().alpha, 0);
        PayMoneyActivity pay = next(shop, PayMoneyActivity.class);
        View screen = pay.getWindow().getDecorView();
        assertEquals("2", text(screen, R.id.order_detail_message));
        // The price is count times unit price: 2 × $1.0 = $2.0.
        assertEquals("$2.0", text(screen, R.id.order_price));
        assertEquals("g1", pay.getIntent().getStringExtra("commodityId"));
        assertEquals(bob, pay.getIntent().getStringExtra("memberId"));
        // The remaining balance ends with $10.0, the gold that the new member received.
        waitFor(() -> text(screen, R.id.tv_residue).endsWith("$10.0"));
        click(screen, R.id.btn_pay);
        next(pay, PaySuccessActivity.class);
        // The balance after paying is 10 − 2 = 8.
        assertEquals(8, server.balance(me), 0);
        // Both gifts from the one order count toward Bob.
        assertEquals(2, server.member("bob.shop@example.com").get("giftCount"));
    }

    @Test
    public void receivedGiftsListGiverAndOpenTheirPage() {
        String me = register("gift.got@example.com", "Me");
        String ann = register("ann.got@example.com", "Ann");
        // The result of the first payment is not checked. The second must answer 00, and the list
        // is then expected to hold one entry.
        as("ann.got@example.com", "pay/fromBalance", "PAY_TYPE", "7", "TYPE_ID", "g2", "TARGET_ID", me, "PAY_AMOUNT", "2.0");
        assertEquals("00", as("ann.got@example.com", "pay/fromBalance", "PAY_TYPE", "7", "TYPE_ID", "g2", "TARGET_ID", me,
                "PAY_AMOUNT", "3.0").get("result").getAsString());
        login("gift.got@example.com", "Me");
        GiftDetailActivity gifts = start(GiftDetailActivity.class);
        RecyclerView list = gifts.findViewById(R.id.rv_gift);
        // Counts data entries rather than the item count, since the item count of a
        // BaseQuickAdapter can include an empty view.
        waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        View row = row(list, 0);
        assertEquals("Ann", text(row, R.id.tv_name));
        assertEquals("Kiss", text(row, R.id.tv_gift_name));
        // The giver's picture, not the row, opens their member page.
        click(row, R.id.iv_mpic);
        assertEquals(ann, next(gifts, MemberActivity.class).getIntent().getStringExtra("memberId"));
    }
}
