/*
 * Adds nothing to AlertDialog except a constructor that takes an Activity as its context.
 */
package com.fh.dodo.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * 自定义内容的对话框: the caller sets its content with setView(View).
 */
public class ExDialog extends AlertDialog {

    public ExDialog(Activity activity) {
        super(activity);
    }
}
