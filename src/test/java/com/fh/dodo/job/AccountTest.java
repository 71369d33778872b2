package com.fh.dodo.job;

import android.support.v4.app.Fragment;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.backend.DodoServer;
import com.fh.dodo.fragment.AccountPasswordFragment;
import com.fh.dodo.fragment.AccountRegisterFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AccountTest extends AppTestBase {

    /** Taps the login screen's button and returns the view of the fragment it adds. */
    private View open(LoginActivity login, int button, Class<? extends Fragment> type) {
        click(login.getWindow().getDecorView(), button);
        Fragment[] f = new Fragment[1];
        // The fragment is found by a tag equal to its class name. It must also have created its
        // view before any field on it can be typed into.
        waitFor(() -> (f[0] = login.getSupportFragmentManager().findFragmentByTag(type.getName())) != null
                && f[0].getView() != null);
        return f[0].getView();
    }

    @Test
    public void registerShowsGoldAndLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        View form = open(login, R.id.btn_register, AccountRegisterFragment.class);
        type(form, R.id.et_nickname, "Reg");
        type(form, R.id.et_email, "reg@example.com");
        // The password is padded with spaces, and registration still goes through.
        type(form, R.id.et_psw, " secret1 ");
        click(form, R.id.btn_register);
        View gold = dialogWith(R.id.tv_gold).getWindow().getDecorView();
        assertEquals("Registered! You received 10 gold coins", text(gold, R.id.tv_gold));
        // The gold dialog appears first, and next then waits for the login screen to start
        // MainActivity.
        next(login, MainActivity.class);
        assertEquals("Reg", server.member("reg@example.com").get("mName"));
        assertEquals(server.member("reg@example.com").get("memberId"), SPUtils.getInstance().getString("memberId"));
        // After registering, no password is kept in preferences.
        assertEquals("", SPUtils.getInstance().getString("password"));
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatLogsIn() {
        register("fay@example.com", "Fay");
        LoginActivity login = start(LoginActivity.class);
        View form = open(login, R.id.btn_forgot_psw, AccountPasswordFragment.class);
        type(form, R.id.et_email, "fay@example.com");
        click(form, R.id.btn_send_psw);
        waitForToast(login.getString(R.string.toast_send_mail_success));
        DodoServer.Mail mail = server.outbox().get(0);
        assertEquals("fay@example.com", mail.to);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_email, "fay@example.com");
        // The new password is taken as the last space-separated word of the mail text. For
        // example, "new password: abc123" gives abc123.
        type(root, R.id.et_psw, mail.text.substring(mail.text.lastIndexOf(' ') + 1));
        click(root, R.id.btn_login);
        next(login, MainActivity.class);
    }

    @Test
    public void loginChecksInput() {
        LoginActivity login = start(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_email, "not-a-mail");
        type(root, R.id.et_psw, "secret1");
        click(root, R.id.btn_login);
        waitForToast(login.getString(R.string.toast_tip_mail));
        type(root, R.id.et_email, "lou@example.com");
        // A password of blanks gets the password hint toast, the same as an empty one.
        type(root, R.id.et_psw, "  ");
        click(root, R.id.btn_login);
        waitForToast(login.getString(R.string.xml_hint_psw));
    }

    @Test
    public void registerChecksInput() {
        LoginActivity login = start(LoginActivity.class);
        View form = open(login, R.id.btn_register, AccountRegisterFragment.class);
        // A blank nickname is reported before the email is looked at.
        type(form, R.id.et_nickname, " ");
        type(form, R.id.et_email, "rex@example.com");
        type(form, R.id.et_psw, "secret1");
        click(form, R.id.btn_register);
        waitForToast(login.getString(R.string.xml_hint_nickname));
        type(form, R.id.et_nickname, "Rex");
        // rex@example has no domain suffix and is rejected as a mail address.
        type(form, R.id.et_email, "rex@example");
        click(form, R.id.btn_register);
        waitForToast(login.getString(R.string.toast_tip_mail));
        type(form, R.id.et_email, "rex@example.com");
        // Five digits padded with spaces fail the password rule, while secret1 passed it.
        type(form, R.id.et_psw, " 12345 ");
        click(form, R.id.btn_register);
        waitForToast(login.getString(R.string.toast_tip_psw));
        // None of the rejected attempts created a member on the server.
        assertNull(server.member("rex@example.com"));
    }
}
