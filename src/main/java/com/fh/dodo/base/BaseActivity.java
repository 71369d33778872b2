/*
 * Fixes the order of activity creation: drop the title bar, run onBeforeCreate, the framework
 * onCreate, set the layout from setViewId, then run onAfterCreate.
 */
package com.fh.dodo.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(setViewId());
        onAfterCreate(savedInstanceState);
    }

    protected abstract int setViewId();

    public void onBeforeCreate(Bundle savedInstanceState) {}

    public void  onAfterCreate(Bundle savedInstanceState) {}
}
