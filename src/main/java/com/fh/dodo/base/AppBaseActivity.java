/*
 * Base for app screens, layered on BaseActivity. onCreate first runs BaseActivity's version, which
 * sets the content view. It then caches contexts and the fragment manager and reloads token and
 * memberId from SPUtils into App. Only after that does it call initData and initView, so
 * subclasses see both the layout and the stored login values.
 */
package com.fh.dodo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;

public abstract class AppBaseActivity extends BaseActivity implements View.OnClickListener {

    protected Context baseContext;
    protected Context applicationContext;
    protected Context mContext;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction ft;
    protected LayoutInflater inflater;

    protected Toolbar toolbar;
    protected AppBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        applicationContext = this.getApplicationContext();
        baseContext = this.getBaseContext();
        fragmentManager = this.getSupportFragmentManager();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Reread each time a screen is created, so App's static fields follow whatever was last
        // stored.
        App.token = SPUtils.getInstance().getString("token");
        App.memberId = SPUtils.getInstance().getString("memberId");

        initData();
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    public abstract void initData();

    public abstract void initView();

    /**
     * Adds rather than replaces, so the earlier fragment stays in the container underneath. The
     * back-stack entry lets Back remove the new one, and the class name is used as its tag.
     * commitAllowingStateLoss does not throw after state is saved, but the transaction can then be
     * lost.
     */
    protected void goFragment(int containerViewId, AppBaseFragment baseFragment) {
        ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.add(containerViewId, baseFragment, baseFragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }
}
