/*
 * Walks the app's chain of screens from launch. It resolves the launcher activity, builds it and
 * sets it up, then waits for that activity to start another one, and repeats with each started
 * intent until none arrives in time. Each screen it reaches is rendered and saved before the next
 * is built, so the file numbers follow the start order.
 */
package com.fh.dodo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fh.dodo.backend.DodoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start on the Robolectric host (README: mvn -B test -Dtest=AppStart).
 * Starts the backend stand-in, points the app at it, taps the launcher icon, follows each screen
 * the app starts and saves a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DodoServer server = DodoServer.start();
        // Set before the first activity is built, so that every request the app makes reaches this
        // local server.
        System.setProperty("dodo.server", server.prefix());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Turns the category-based intent into an explicit one, because the loop reads the class
        // to build from getComponent.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        int n = 0;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Cleared so that the wait below runs. If nothing is started within 8 s, the loop ends
            // after this screen is saved.
            intent = null;
            for (long end = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                // The real sleep lets background work such as network calls make progress. idleFor
                // then moves the paused main looper on by 100 ms, which runs the results those
                // calls posted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // n is incremented before it is used, so numbering starts at 1. For example, the
            // second screen is saved as 2-<simple class name>.png.
            save(activity.getWindow().getDecorView(), new File("target/start/" + (++n) + "-"
                    + activity.getClass().getSimpleName() + ".png"));
        }
        server.stop();
    }

    private static void save(View view, File file) throws Exception {
        // Forces a fixed 480×800 measure and layout, so every screen is drawn at the bitmap's size
        // whatever the host display is.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/start/ the first time a screen is saved.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + file);
    }
}
