/*
 * Generic wrappers around findViewById that let callers assign the result to any View subtype
 * without writing a cast.
 */
package com.fh.dodo.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById without casts.
 */
public class ViewHolderUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        // Because of erasure, the cast is checked at the caller's assignment. A wrong type
        // therefore fails there with ClassCastException, and a missing id returns null.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
