// Stand-in for Permissions4M: runtime permission requests whose outcome goes to the activity's <Activity>$$PermissionsProxy.
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper.PermissionsProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Permissions4M {
    // codes whose custom rationale was shown: their next request goes straight to the system
    private static final Set<Integer> RATIONALE_SHOWN = new HashSet<>();
    // permissions asked for each pending request code
    private static final Map<Integer, String[]> PENDING = new HashMap<>();

    private final Activity activity;
    private String[] permissions;
    private int code;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    // every request of this stand-in shows the rationale when the system says it should
    public Permissions4M requestOnRationale() {
        return this;
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        // Only the first code is kept, and it serves every permission of the request;
        // Permissions4M pairs each permission with its own code and asks for them one after
        // another.
        code = codes[0];
        return this;
    }

    public void request() {
        PermissionsProxy<Activity> proxy = proxy(activity);
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxy.granted(activity, code);
            return;
        }
        if (!RATIONALE_SHOWN.remove(code) && shouldShowRationale(activity, permissions)) {
            if (proxy.customRationale(activity, code)) {
                RATIONALE_SHOWN.add(code);
                return;
            }
            proxy.rationale(activity, code);
        }
        PENDING.put(code, permissions);
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /**
     * Only an Activity works here, as any other object fails the cast, unlike Permissions4M, which
     * also takes fragments.
     */
    public static void requestPermission(Object object, String permission, int requestCode) {
        get((Activity) object).requestPermissions(permission).requestCodes(requestCode).request();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        String[] asked = PENDING.remove(requestCode);
        if (asked == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionsProxy<Activity> proxy = proxy(activity);
        if (granted) {
            proxy.granted(activity, requestCode);
            return;
        }
        proxy.denied(activity, requestCode);
        // "don't ask again": hand over the app's settings page
        if (!shouldShowRationale(activity, asked)) {
            proxy.intent(activity, requestCode, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static PermissionsProxy<Activity> proxy(Activity activity) {
        try {
            return (PermissionsProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
