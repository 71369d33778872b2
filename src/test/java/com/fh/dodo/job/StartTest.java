/*
 * Follows the app from WelcomeActivity to login or main. With no saved member, start ends on
 * LoginActivity; a logged-in member goes to MainActivity. Other tests check the language kept for
 * a Chinese device, the dialog shown when the server reports a newer version, and that logging in
 * keeps no password in SPUtils.
 */
package com.fh.dodo.job;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.LoginActivity;
import com.fh.dodo.activity.MainActivity;
import com.fh.dodo.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
    @Config(qualifiers = "zh-rCN")
    public void chineseDeviceKeepsChineseOnEachStart() {
        for (int i = 0; i < 2; i++) {
            WelcomeActivity welcome = start(WelcomeActivity.class);
            next(welcome, LoginActivity.class);
            // On a zh-rCN device the resource locale's language is "cht" on the first start and
            // again on the second.
            assertEquals("cht", welcome.getResources().getConfiguration().locale.getLanguage());
        }
    }

    @Test
    public void newServerVersionShowsDialogWhoseButtonDownloadsIt() {
        server.setAppVersion("2.0");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        Dialog dialog = dialogWith(R.id.new_version_confirm_btn);
        // The version dialog cannot be cancelled, so the user must use its button.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getWindow().getDecorView(), R.id.new_version_confirm_btn);
        // The download first asks for storage permission with request code 100; once granted, a
        // ProgressDialog is shown.
        assertEquals(100, shadowOf(welcome).getLastRequestedPermission().requestCode);
        welcome.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The stand-in serves no new version, so the download fails.
        waitForToast(welcome.getString(R.string.toast_server_connect_failed));
        // A failed download leaves the welcome screen open.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void loginOpensMain() {
        register("ann@example.com", "Ann");
        LoginActivity login = start(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.et_email, "ann@example.com");
        type(login.getWindow().getDecorView(), R.id.et_psw, "secret1");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        next(login, MainActivity.class);
        // Logging in through the form leaves the "password" entry in SPUtils empty.
        assertEquals("", SPUtils.getInstance().getString("password"));
    }
}
