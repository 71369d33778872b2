/*
 * A menu of four entries, each of which opens its own screen. initView registers this fragment as
 * the click listener for the four text views in mLayout. onClick maps the clicked view's id to an
 * activity and starts it with no extras. No state is kept between clicks.
 */
package com.fh.dodo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fh.dodo.R;
import com.fh.dodo.activity.FeedbackActivity;
import com.fh.dodo.activity.HelpActivity;
import com.fh.dodo.activity.IndividualActivity;
import com.fh.dodo.activity.PasswordSettingActivity;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.utils.ViewHolderUtils;

/**
 * 我的：个人资料、修改密码、意见反馈、帮助
 */
public class TabMyFragment extends AppBaseFragment {

    @Override
    protected int setViewId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view registered here also needs a case in onClick; an id without one is ignored.
        ViewHolderUtils.find(mLayout, R.id.tv_my_profile).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.tv_my_password).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.tv_my_feedback).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.tv_my_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_profile:
                // Only the target class is passed; none of these intents carries extras.
                startActivity(new Intent(getActivity(), IndividualActivity.class));
                break;
            case R.id.tv_my_password:
                startActivity(new Intent(getActivity(), PasswordSettingActivity.class));
                break;
            case R.id.tv_my_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.tv_my_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
        }
    }
}
