/*
 * Covers the settings screens: password change, feedback and help pages. Each test starts one
 * activity, types into it, taps submit and then waits for a toast or checks the server's stored
 * record. Password checks compare the server's stored MD5 hash and confirm no password is kept in
 * SPUtils.
 */
package com.fh.dodo.job;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.FeedbackActivity;
import com.fh.dodo.activity.Help2Activity;
import com.fh.dodo.activity.HelpActivity;
import com.fh.dodo.activity.PasswordSettingActivity;
import com.fh.dodo.utils.MD5;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    @Test
    public void changedPasswordIsTheServersNewPassword() {
        login("pat@example.com", "Pat");
        PasswordSettingActivity screen = start(PasswordSettingActivity.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.hint_psw, "newpass1");
        type(root, R.id.hint_psw_again, "newpass1");
        click(root, R.id.btn_submit);
        waitForToast(screen.getString(R.string.alter_psw_success));
        assertTrue(screen.isFinishing());
        // The server keeps the MD5 of the new password, and the app keeps no password in SPUtils.
        assertEquals(MD5.md5("newpass1"), server.member("pat@example.com").get("mPwd"));
        assertEquals("", SPUtils.getInstance().getString("password"));
    }

    @Test
    public void changePasswordChecksInput() {
        login("pia@example.com", "Pia");
        PasswordSettingActivity screen = start(PasswordSettingActivity.class);
        View root = screen.getWindow().getDecorView();
        // Pairs are tried in order: both empty, 5 characters, two different passwords, then 21
        // characters; each gets its own toast.
        String[] psw = {"", "12345", "secret2", "123456789012345678901"}, again = {"", "12345", "secret3", psw[3]};
        int[] toast = {R.string.xml_hint_psw, R.string.psw_number_limit, R.string.psw_no_same, R.string.psw_number_limit};
        for (int i = 0; i < psw.length; i++) {
            type(root, R.id.hint_psw, psw[i]);
            type(root, R.id.hint_psw_again, again[i]);
            click(root, R.id.btn_submit);
            waitForToast(screen.getString(toast[i]));
        }
        assertFalse(screen.isFinishing());
        // All four attempts were refused, so the server still holds the hash of "secret1", the
        // password the account was registered with.
        assertEquals(MD5.md5("secret1"), server.member("pia@example.com").get("mPwd"));
    }

    @Test
    public void feedbackReachesTheServer() {
        String id = login("fel@example.com", "Fel");
        FeedbackActivity screen = start(FeedbackActivity.class);
        View root = screen.getWindow().getDecorView();
        click(root, R.id.btn_confirm_feedback);
        // Submitting empty feedback shows a toast and keeps the screen open.
        waitForToast("反馈内容不可为空！");
        assertFalse(screen.isFinishing());
        type(root, R.id.feedback_et, "Nice app");
        click(root, R.id.btn_confirm_feedback);
        // The server records feedback as "<member id>: <text>", and the screen finishes once it is
        // sent.
        waitFor(() -> server.feedback().equals(Collections.singletonList(id + ": Nice app")));
        waitFor(screen::isFinishing);
    }

    @Test
    public void helpItemShowsItsAnswer() {
        HelpActivity help = start(HelpActivity.class);
        click(help.getWindow().getDecorView(), R.id.help_translate);
        Help2Activity answer = next(help, Help2Activity.class);
        View root = answer.getWindow().getDecorView();
        assertEquals(answer.getString(R.string.help_dodo_translate), text(root, R.id.toolbar_title));
        assertEquals(answer.getString(R.string.help_dodo_translate_answer), text(root, R.id.help_info_tv));
    }
}
