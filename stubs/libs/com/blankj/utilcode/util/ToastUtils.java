// Stand-in for utilcode's ToastUtils: a short android.widget.Toast on the application context.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(int resId) {
        showShort(Utils.app.getText(resId));
    }

    public static void showShort(CharSequence text) {
        // Unlike utilcode, the toast is not posted to the main thread.
        Toast.makeText(Utils.app, text, Toast.LENGTH_SHORT).show();
    }
}
