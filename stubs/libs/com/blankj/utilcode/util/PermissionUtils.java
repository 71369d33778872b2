// Stand-in for utilcode's old PermissionUtils (<= 1.10): all granted -> onPermissionGranted(), else the missing ones are requested with the code and reported to onPermissionDenied.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each permission with ContextCompat and calls onPermissionGranted only when none is
 * missing; otherwise it starts the system request and reports the missing ones as denied at once,
 * before the user answers.
 */
public final class PermissionUtils {
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        String[] denied = missing.toArray(new String[0]);
        ActivityCompat.requestPermissions((Activity) context, denied, requestCode);
        listener.onPermissionDenied(denied);
    }
}
