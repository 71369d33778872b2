// Stand-in for utilcode's DeviceUtils: the device's Settings.Secure.ANDROID_ID.
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {
    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
