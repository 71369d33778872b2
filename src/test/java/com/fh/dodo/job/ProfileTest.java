/*
 * Drives the profile screen through its editors and pickers, then checks what the screen shows and
 * what the server stores for the member. Each test logs in and opens IndividualActivity through
 * profile(), which waits until the name "Ann" appears as the sign that the member data has loaded.
 * Rows are then tapped: edit() opens the editor, lets a lambda fill it, taps done and hands the
 * editor's result back to the profile screen, and save() also waits until server.member(EMAIL)
 * holds the new value. Local copies are read through SPUtils, and the server's copy through
 * server.member.
 */
package com.fh.dodo.job;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.view.View;
import android.widget.DatePicker;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fh.dodo.AppTestBase;
import com.fh.dodo.R;
import com.fh.dodo.activity.ClipImageActivity;
import com.fh.dodo.activity.EditIndividualActivity;
import com.fh.dodo.activity.IndividualActivity;
import com.fh.dodo.activity.LanguageSettingActivity;
import com.fh.dodo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Every test logs in or registers with this address, so server.member(EMAIL) reads the account
     * that the running test set up.
     */
    private static final String EMAIL = "ann.profile@example.com";

    /**
     * Views are looked up from the decor view, so dialogs' and screens' content can be searched
     * the same way.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Opens a new profile screen and waits for the member's name, so later reads see server data
     * rather than the empty layout.
     */
    private IndividualActivity profile() {
        IndividualActivity me = start(IndividualActivity.class);
        waitFor(() -> "Ann".equals(text(root(me), R.id.dating_name)));
        return me;
    }

    /** Taps a profile row, fills the editor as the user does, taps done and hands the result back. */
    private EditIndividualActivity edit(IndividualActivity me, int row, Consumer<EditIndividualActivity> fill) {
        click(root(me), row);
        EditIndividualActivity e = next(me, EditIndividualActivity.class);
        fill.accept(e);
        // The done button is looked up only once it exists, because clicking before the editor has
        // built it would find no view.
        waitFor(() -> e.findViewById(R.id.action_right) != null);
        click(root(e), R.id.action_right);
        // Robolectric does not deliver activity results on its own; only an editor that accepted
        // the input and finished passes its result to the profile screen, and a refused edit
        // leaves it open with nothing delivered.
        if (e.isFinishing()) {
            shadowOf(me).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        }
        return e;
    }

    /** Edits a row and waits until the server holds the value under key. */
    private void save(IndividualActivity me, int row, Consumer<EditIndividualActivity> fill, String key, String value) {
        edit(me, row, fill);
        // The value is compared as a string, so the server must hold the trimmed text exactly, for
        // example "172" and not " 172 ".
        waitFor(() -> value.equals(server.member(EMAIL).get(key)));
    }

    @Test
    public void editedDetailsAreSavedAndShownAgain() {
        register(EMAIL, "Ann");
        // Posted before login so that the profile's last-post field later shows "Latest news".
        as(EMAIL, "circle/save", "FC_CONTEXT", "Latest news");
        String id = login(EMAIL, "Ann");
        IndividualActivity me = profile();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        save(me, R.id.rl_age, e -> {
            click(root(e), R.id.rl_age);
            View date = dialogWith(R.id.widget_date_picker).getWindow().getDecorView();
            ((DatePicker) date.findViewById(R.id.widget_date_picker)).updateDate(year - 30, Calendar.DECEMBER, 31);
            click(date, R.id.widget_date_ok);
            assertEquals("30", text(root(e), R.id.ei_age));
        }, "mBir", (year - 30) + "-12-31");
        // The spaces around 172 show that the editor trims input before saving, and the profile
        // then appends "cm".
        save(me, R.id.rl_height, e -> type(root(e), R.id.ei_height, " 172 "), "mHeight", "172");
        assertEquals("172cm", text(root(me), R.id.dating_height));
        // Weight is typed into ei_height and occupation into ei_hobby below, because the editor
        // reuses those fields for other rows.
        save(me, R.id.rl_weight, e -> type(root(e), R.id.ei_height, "61"), "mWeight", "61");
        save(me, R.id.rl_occupation, e -> type(root(e), R.id.ei_hobby, "Pilot"), "mJob", "Pilot");
        save(me, R.id.rl_hobby, e -> type(root(e), R.id.ei_hobby, "Chess"), "mHobby", "Chess");
        save(me, R.id.rl_personalized, e -> type(root(e), R.id.et_sign, "Hello all"), "mSign", "Hello all");
        // A new profile screen reloads from the server, so the joined row checks that every saved
        // value round-trips, with units added for height and weight.
        View again = root(profile());
        StringBuilder shown = new StringBuilder();
        for (int view : new int[]{R.id.dating_id, R.id.member_emial, R.id.member_country, R.id.dating_yuyan, R.id.dating_age,
                R.id.dating_height, R.id.dating_weight, R.id.dating_occupation, R.id.dating_hobby, R.id.member_name, R.id.fc_context}) {
            shown.append(text(again, view)).append(';');
        }
        assertEquals(id + ";" + EMAIL + ";United States;English;30;172cm;61kg;Pilot;Chess;Hello all;Latest news;", shown.toString());
    }

    @Test
    public void sexIsSetOnlyOnce() {
        login(EMAIL, "Ann");
        IndividualActivity me = profile();
        assertEquals(View.VISIBLE, me.findViewById(R.id.gender).getVisibility());
        // Spinner position 1 is stored on the server as "0" and shown as "Female".
        save(me, R.id.rl_sex, e -> ((Spinner) e.findViewById(R.id.sex_spinner)).setSelection(1), "mSex", "0");
        assertEquals("Female", text(root(me), R.id.dating_gender));
        // Once set, the sex row stops being clickable and the value is kept in SPUtils, so a newly
        // opened profile refuses the click as well.
        assertFalse(me.findViewById(R.id.rl_sex).isClickable());
        assertEquals("0", SPUtils.getInstance().getString("memberSex"));
        assertFalse(profile().findViewById(R.id.rl_sex).performClick());
    }

    @Test
    public void pickedCountryIsSavedAndShown() {
        login(EMAIL, "Ann");
        ActivityController<IndividualActivity> screen = Robolectric.buildActivity(IndividualActivity.class).setup();
        click(root(screen.get()), R.id.rl_country);
        // The open picker survives the screen being recreated, as after a rotation.
        IndividualActivity me = screen.recreate().get();
        waitFor(() -> "Ann".equals(text(root(me), R.id.dating_name)));
        // One-element holder so the lambda can hand the found list out of waitFor.
        RecyclerView[] shown = new RecyclerView[1];
        waitFor(() -> (shown[0] = me.findViewById(R.id.myfriend_recyclerView)) != null && shown[0].getChildCount() > 0);
        RecyclerView list = shown[0];
        // The adapter's data are Locale objects; the first row's country code is what the server
        // must receive after the tap.
        String code = ((Locale) ((BaseQuickAdapter) list.getAdapter()).getData().get(0)).getCountry();
        View row = list.getChildAt(0);
        // Down and up share one timestamp and point 5 px inside the first row, so the list sees a
        // tap on that row rather than a drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        waitFor(() -> code.equals(server.member(EMAIL).get("mCountry")));
        // The picker's list disappears after a choice, and the country is then shown by its
        // display name for that code.
        waitFor(() -> me.findViewById(R.id.myfriend_recyclerView) == null);
        assertEquals(new Locale("", code).getDisplayCountry(), text(root(me), R.id.member_country));
    }

    @Test
    public void pickedLanguageIsSavedAndRestartsMain() {
        login(EMAIL, "Ann");
        // Before the profile has loaded the language screen starts from the device language.
        offline(true);
        IndividualActivity early = start(IndividualActivity.class);
        waitForToast(early.getString(R.string.toast_server_connect_failed));
        offline(false);
        click(root(early), R.id.rl_yuyan);
        assertNull(next(early, LanguageSettingActivity.class).getIntent().getStringExtra("language"));
        IndividualActivity me = profile();
        click(root(me), R.id.rl_yuyan);
        LanguageSettingActivity lang = next(me, LanguageSettingActivity.class);
        // With the profile loaded, the member's current language, English, is preselected.
        assertTrue(lang.findViewById(R.id.english).isSelected());
        click(root(lang), R.id.german);
        waitFor(() -> "de".equals(server.member(EMAIL).get("mLanguages")));
        // German is saved on the server, in SPUtils and in the resource locale, and both the
        // profile and language screens finish so that MainActivity restarts in German.
        assertEquals("de de", SPUtils.getInstance().getString("language") + " "
                + lang.getResources().getConfiguration().locale.getLanguage());
        assertTrue(me.isFinishing() && lang.isFinishing());
        MainActivity main = next(lang, MainActivity.class);
        click(root(main), R.id.btn_tab_item_3);
        waitFor(() -> main.findViewById(R.id.tv_my_profile) != null);
        StringBuilder shown = new StringBuilder();
        for (int view : new int[]{R.id.btn_tab_item_0, R.id.btn_tab_item_1, R.id.btn_tab_item_2, R.id.btn_tab_item_3,
                R.id.tv_my_profile, R.id.tv_my_password, R.id.tv_my_feedback, R.id.tv_my_help}) {
            shown.append(text(root(main), view)).append(';');
        }
        // Labels of the four tabs and of the "me" page items, read after the restart, must all be
        // the German strings.
        assertEquals("Treffen;Nachrichten;Entdecken;Ich;Mein Profil;Passwort ändern;Feedback;Über;", shown.toString());
    }

    @Test
    public void avatarIsCroppedUploadedAndShown() throws Exception {
        login(EMAIL, "Ann");
        IndividualActivity me = profile();
        // As on a device, the public Pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        click(root(me), R.id.iv_mem_top);
        click(shadowOf(me.getApplication()).getLatestPopupWindow().getContentView(), R.id.popup_camera);
        // The camera item asks for the camera permission with request code 102 before opening
        // anything.
        assertEquals(102, shadowOf(me).getLastRequestedPermission().requestCode);
        me.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied: the camera does not open, the last thing started is still the permission request.
        assertEquals(102, shadowOf(me).getNextStartedActivityForResult().requestCode);
        click(root(me), R.id.iv_mem_top);
        click(shadowOf(me.getApplication()).getLatestPopupWindow().getContentView(), R.id.popup_camera);
        me.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With permission granted the camera is started with an EXTRA_OUTPUT file, so a RESULT_OK
        // with null data is enough and the cropper receives that file, which lies under
        // /Pictures/image/.
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(next(me, ClipImageActivity.class).getIntent().getData().getPath().contains("/Pictures/image/"));
        // Storage permissions are granted up front, so picking from photos goes straight to the
        // chooser.
        shadowOf(me.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(root(me), R.id.iv_mem_top);
        click(shadowOf(me.getApplication()).getLatestPopupWindow().getContentView(), R.id.popup_photos);
        Intent chooser = shadowOf(me).getNextStartedActivityForResult().intent;
        File picture = new File(me.getCacheDir(), "pick.jpg");
        // A 40x30 JPEG is written to the cache and returned as the chosen picture; the cropper
        // showing width 40 proves it loaded that file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(me).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ClipImageActivity clip = next(me, ClipImageActivity.class);
        assertEquals(40, ((ImageView) clip.findViewById(R.id.iv_clip_image)).getDrawable().getIntrinsicWidth());
        click(root(clip), R.id.btn_clip_confirm);
        shadowOf(me).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // After the crop is confirmed the upload finishes when SPUtils holds a path starting with
        // "upload/", which must equal the server's mPic.
        waitFor(() -> SPUtils.getInstance().getString("mPic").startsWith("upload/"));
        assertEquals(server.member(EMAIL).get("mPic"), SPUtils.getInstance().getString("mPic"));
        BufferedImage held = ImageIO.read(new URL(server.prefix() + SPUtils.getInstance().getString("mPic")));
        // The stored image is 30x30: the 40x30 picture comes back as a square with the shorter
        // side.
        assertEquals("30x30", held.getWidth() + "x" + held.getHeight());
        waitFor(() -> ((ImageView) me.findViewById(R.id.iv_mem_top)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void emptyOrTooLargeEditsAreRefused() {
        login(EMAIL, "Ann");
        IndividualActivity me = profile();
        // Each case is row, field, input, expected toast; height is refused at 301 and the other
        // fields when empty.
        Object[][] cases = {{R.id.rl_height, R.id.ei_height, "301", R.string.height_no_empty},
                {R.id.rl_weight, R.id.ei_height, "", R.string.weight_no_empty},
                {R.id.rl_occupation, R.id.ei_hobby, "", R.string.occupation_no_empty},
                {R.id.rl_hobby, R.id.ei_hobby, "", R.string.hobby_no_empty},
                {R.id.rl_personalized, R.id.et_sign, "", R.string.personalized_signature_no_empty}};
        for (Object[] c : cases) {
            EditIndividualActivity e = edit(me, (int) c[0], x -> type(root(x), (int) c[1], (String) c[2]));
            waitForToast(me.getString((int) c[3]));
            // A refused edit keeps the editor open, so edit() delivered no result to the profile.
            assertFalse(e.isFinishing());
        }
        Map<String, Object> m = server.member(EMAIL);
        // Null values would join as "null", so this passes only if all five fields still hold
        // empty strings on the server.
        assertEquals("", "" + m.get("mHeight") + m.get("mWeight") + m.get("mJob") + m.get("mHobby") + m.get("mSign"));
    }
}
