/*
 * Gives each Robolectric test a fresh DodoServer and points the dodo.server property at it before
 * the test body runs, then stops it afterwards. Tests drive screens through start, type and click.
 * They synchronize by polling: waitFor alternates short real sleeps with main-looper idling until
 * a condition holds, and next, dialogWith, row and waitForToast are all built on it. Server-side
 * setup goes through register, login and as, which call the backend over HTTP with the same
 * password for every member. login also writes the session that the app reads from SPUtils and
 * from App.
 */
package com.fh.dodo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.backend.DodoServer;
import com.fh.dodo.utils.MD5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.leancloud.chatkit.LCChatKit;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in that the app is pointed at, with helpers to
 * drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DodoServer server;

    @Before
    public void startServer() {
        server = DodoServer.start();
        System.setProperty("dodo.server", server.prefix());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a closed port, so that its requests fail to connect, or back at the server. */
    protected void offline(boolean off) {
        System.setProperty("dodo.server", off ? "http://127.0.0.1:1/" : server.prefix());
    }

    /** Runs the main looper, letting requests finish, until the condition holds (fails after 5 s). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each idle, so one that is already true returns at
            // once without running the looper. Once the 5 s deadline has passed, the next false
            // check fails the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    protected void idle(long millis) {
        try {
            // The real sleep lets threads outside the looper, such as HTTP calls, progress. The
            // paused main looper's clock then advances by the same amount and runs the callbacks
            // that are due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wraps the interrupt so that callers need not handle a checked exception.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one, asserts its type and starts it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent from the queue, so it cannot be read a second time.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The message is the class that was actually started, shown when it differs from the
        // expected type.
        assertTrue(started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(type.getName()));
        return start(type, started[0]);
    }

    /** Waits for a shown dialog that holds the view id and returns it. */
    protected Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        // The assignment is the last term of the && chain, so found only ever holds a dialog that
        // passed both checks. Its != null is always true and only lets it sit inside the
        // expression.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(id) != null && (found[0] = d) != null));
        return found[0];
    }

    /** Waits until the list has laid out the row at position and returns its view. */
    protected View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // The holder stays null until the RecyclerView lays out that position. An off-screen
        // position therefore has to be scrolled to first, or this times out.
        waitFor(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    protected void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by a different one does
        // not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected void click(View root, int id) {
        // performClick returns false when the view has no click listener, and that fails the test.
        assertTrue(root.findViewById(id).performClick());
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers a member through the backend's own API; returns its memberId. */
    protected String register(String email, String name) {
        // Every member gets the password secret1 hashed by MD5.md5 and CODE 1024, so login and as
        // can rebuild the same credentials later.
        call(new Request.Builder().url(server.prefix() + "app/register").post(new FormBody.Builder()
                .add("M_NAME", name).add("M_EMAIL", email).add("M_PWD", MD5.md5("secret1"))
                .add("CODE", "1024").add("M_COUNTRY", "US").add("M_LANGUAGES", "en").build()).build());
        // The id is read from the server's member store rather than from the register response.
        return (String) server.member(email).get("memberId");
    }

    /** Registers and logs a member in as the login screen does: the saved session and the chat client. */
    protected String login(String email, String name) {
        String memberId = register(email, name);
        JsonObject member = call(new Request.Builder().url(server.prefix() + "app/login?M_EMAIL=" + email
                + "&M_PWD=" + MD5.md5("secret1")).build()).getAsJsonObject("member");
        // Writes both the persisted SPUtils keys and the static App fields, so screens started
        // afterwards see a logged-in member whichever of the two they read.
        SPUtils.getInstance().put("token", member.get("token").getAsString());
        SPUtils.getInstance().put("memberId", memberId);
        SPUtils.getInstance().put("memberName", name);
        SPUtils.getInstance().put("mPic", "");
        SPUtils.getInstance().put("language", "en");
        App.token = member.get("token").getAsString();
        App.memberId = memberId;
        // Opens the chat client for the member. The callback ignores the outcome, including any
        // error.
        LCChatKit.getInstance().open(memberId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
            }
        });
        return memberId;
    }

    /**
     * Calls the backend as another registered member (logged in through the API): path, then name, value, ...
     * A "file" value is sent as a picture file.
     */
    protected JsonObject as(String email, String path, String... params) {
        // Logs in anew on every call, which can replace a session that the app holds for the same
        // email.
        JsonObject member = call(new Request.Builder().url(server.prefix() + "app/login?M_EMAIL=" + email
                + "&M_PWD=" + MD5.md5("secret1")).build()).getAsJsonObject("member");
        String token = member.get("token").getAsString();
        // Every request carries the fresh token, its MD5 as sign, and the member id.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("sign", MD5.md5(token)).addFormDataPart("MEMBER_ID", member.get("memberId").getAsString());
        // params alternate name and value, so ("FOLLOW_MEM_ID", id) adds one part. With an odd
        // count the last name has no value and the index runs past the end.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i].equals("file")) {
                // The value's bytes become a file part named p.jpg with no media type.
                form.addFormDataPart("file", "p.jpg", RequestBody.create(null, params[i + 1].getBytes()));
            } else {
                form.addFormDataPart(params[i], params[i + 1]);
            }
        }
        return call(new Request.Builder().url(server.prefix() + path).post(form.build()).build());
    }

    private JsonObject call(Request request) {
        try {
            // Blocks the test thread. Any I/O error, or a body that is not a JSON object, becomes
            // a RuntimeException that fails the test.
            String body = new OkHttpClient().newCall(request).execute().body().string();
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
