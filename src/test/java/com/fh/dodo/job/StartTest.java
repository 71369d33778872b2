package com.fh.dodo.job;

import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void withNoSavedMemberStartEndsOnLogin() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.et_email));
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
