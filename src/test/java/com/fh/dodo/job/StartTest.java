package com.fh.dodo.job;

import android.app.Dialog;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void withNoSavedMemberStartEndsOnLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.et_email));
    }

    @Test
    public void withSavedMemberStartOpensMain() {
        login("sam@example.com", "Sam");
        next(start(WelcomeActivity.class), MainActivity.class);
    }

    @Test
    public void newServerVersionShowsDialogWhoseButtonContinues() {
        server.setAppVersion("2.0");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        Dialog dialog = dialogWith(R.id.new_version_confirm_btn);
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getWindow().getDecorView(), R.id.new_version_confirm_btn);
        next(welcome, LoginActivity.class);
    }

    @Test
    public void loginOpensMain() {
        register("ann@example.com", "Ann");
        LoginActivity login = start(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.et_email, "ann@example.com");
        type(login.getWindow().getDecorView(), R.id.et_psw, "secret1");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        next(login, MainActivity.class);
    }
}
