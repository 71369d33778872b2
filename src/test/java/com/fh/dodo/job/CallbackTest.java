/*
 * Checks how the app handles replies outside the normal path: a session replaced by a second
 * login, a translation limit that leads to the VIP offer, and the toasts for an error reply, an
 * unusable reply and a failed connection.
 */
package com.fh.dodo.job;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.FriendCircleActivity;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.VIPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CallbackTest extends AppTestBase {

    @Test
    public void expiredSessionLogsOut() {
        login("exa@example.com", "Exa");
        // as logs the same member in again, and the test expects the token that login saved to be
        // rejected after that.
        as("exa@example.com", "sign/state");
        MainActivity main = start(MainActivity.class);
        waitForToast(main.getString(R.string.toast_server_response_07));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance().getString("memberId"));
    }

    @Test
    public void translationsBeyondTheFreeOnesOfferVip() {
        register("pop@example.com", "Pop");
        as("pop@example.com", "circle/save", "FC_CONTEXT", "Hello");
        String id = login("viv@example.com", "Viv");
        FriendCircleActivity posts = start(FriendCircleActivity.class,
                new Intent().putExtra("bString", (String) server.member("pop@example.com").get("memberId")));
        RecyclerView list = posts.findViewById(R.id.rl_discover);
        // The first three translations go through, and the loop waits for each dialog to close.
        // The fourth click brings up the VIP offer.
        for (int i = 0; i < 3; i++) {
            click(row(list, 1), R.id.btn_item_translate);
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        click(row(list, 1), R.id.btn_item_translate);
        // btn_right in the offer dialog accepts it. The VIP screen must receive the viewer's own
        // memberId.
        click(dialogWith(R.id.btn_right).getWindow().getDecorView(), R.id.btn_right);
        assertEquals(id, next(posts, VIPActivity.class).getIntent().getStringExtra("memberId"));
    }

    @Test
    public void failedRequestsShowTheirToast() {
        register("wes@example.com", "Wes");
        LoginActivity login = start(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_email, "wes@example.com");
        type(root, R.id.et_psw, "wrong12");
        click(root, R.id.btn_login);
        waitForToast(login.getString(R.string.toast_server_response_03));
        // A wrong path prefix makes the login reply unusable as data, which gives the
        // data-exception toast.
        System.setProperty("dodo.server", server.prefix() + "appPay/");
        click(root, R.id.btn_login);
        waitForToast(login.getString(R.string.toast_server_data_exception));
        System.setProperty("dodo.server", server.prefix());
        // With the server stopped, nothing listens at the prefix, so the request fails to connect.
        server.stop();
        click(root, R.id.btn_login);
        waitForToast(login.getString(R.string.toast_server_connect_failed));
    }
}
