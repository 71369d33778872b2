/*
 * Base for app fragments that splits setup into a data phase and a view phase. onCreate runs
 * BaseFragment's hooks, reloads token and memberId from SPUtils into App, then calls initData.
 * onCreateView inflates the layout from setViewId and caches the inflater, host activity and
 * fragment manager. Only then does it call initView, which can rely on mLayout. goFragment adds
 * another fragment over a container in this fragment's own manager.
 */
package com.fh.dodo.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.fh.dodo.App;
import com.fh.dodo.R;

public abstract class AppBaseFragment extends BaseFragment implements View.OnClickListener {

    protected FragmentManager fragmentManager;
    protected FragmentTransaction ft;
    protected LayoutInflater inflater;
    protected AppCompatActivity appCompatActivity;

    protected Toolbar toolbar;
    protected AppBaseFragment currentFragment;

    protected View mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.token = SPUtils.getInstance().getString("token");
        App.memberId = SPUtils.getInstance().getString("memberId");
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mLayout = inflater.inflate(setViewId(), container, false);
        // Casts the host, so any activity holding these fragments must be an AppCompatActivity, or
        // this throws ClassCastException.
        appCompatActivity = (AppCompatActivity) getActivity();
        fragmentManager = getFragmentManager();
        if (mLayout != null) {
            // Setting even a null listener makes the root clickable. It then consumes touches
            // instead of passing them to a fragment that goFragment left beneath it.
            mLayout.setOnClickListener(null);
        }
        initView(inflater, container, savedInstanceState);
        return mLayout;
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int setViewId();

    protected abstract void initData();

    protected abstract void initView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState);

    protected void goFragment(int containerViewId, AppBaseFragment baseFragment) {
        ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.add(containerViewId, baseFragment, baseFragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }
}
