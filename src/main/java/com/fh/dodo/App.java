/*
 * Keeps process-wide state: the session token and member id that every request reads, a singleton
 * reference set in onCreate, and a list of live activities kept in recency order by lifecycle
 * callbacks. onCreate sets up the utility, logging and chat libraries, installs
 * LeanchatUserProvider as the chat profile source, and then registers those callbacks.
 * currentActivity and appExit both read the list that the callbacks maintain.
 */
package com.fh.dodo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.fh.dodo.chat.LeanchatUserProvider;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;

/**
 * The application: holds the session (token, memberId), tracks the live activities and sets up
 * the libraries.
 */
public class App extends Application {

    /**
     * Null until something assigns it; every request in these screens sends it as the token form
     * field.
     */
    public static String token;
    public static String memberId;

    private static App instance;
    // live activities, the last created or resumed at the end
    private static final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    public static Activity currentActivity() {
        // Returns null when no activity is alive, so callers must check before using it.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every live activity without ending the process; the caller then starts MainActivity.
     */
    public static void appExit() {
        // Walks a copy because onActivityDestroyed removes entries from the shared list; looping
        // over the original could hit ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already returns this while the libraries below
        // initialise.
        instance = this;
        Utils.init(this);
        Logger.init();
        LCChatKit.getInstance().init(this);
        LCChatKit.getInstance().setProfileProvider(new LeanchatUserProvider());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Remove then add moves an already tracked activity to the end. Resuming A after B
                // leaves [B, A], so A becomes current and is never listed twice.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
