/*
 * Hosts two child pages, recommend and latest, in a tabbed pager, plus two buttons that open other
 * screens. initView finds the pager and tab strip in mLayout, builds the page fragments and their
 * titles as parallel arrays, gives both to a pager adapter, and links the tab strip to the pager.
 * Both buttons send their clicks to this fragment's onClick, which picks the activity to start by
 * the clicked view's id.
 */
package com.fh.dodo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fh.dodo.R;
import com.fh.dodo.adapter.TabPagerAdapter;
import com.fh.dodo.activity.QueryActivity;
import com.fh.dodo.activity.RecomActivity;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.utils.ViewHolderUtils;

/**
 * 面对面：推荐/最新两页，以及筛选和精准推荐入口
 */
public class TabMeetFragment extends AppBaseFragment {

    @Override
    protected int setViewId() {
        return R.layout.fragment_tab_meet;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = ViewHolderUtils.find(mLayout, R.id.meet_view_pager);
        TabLayout tabLayout = ViewHolderUtils.find(mLayout, R.id.meet_tab_layout);
        // The fragments and titles arrays must have the same length and order, because the adapter
        // pairs them by index: index 0 is recommend and index 1 is latest.
        Fragment[] fragments = {new MeetTabRecommendFragment(), new MeetTabLatestFragment()};
        String[] titles = {getString(R.string.tab_recommend), getString(R.string.tab_latest)};
        // 子页面放在本页的子 FragmentManager 中
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        // The tabs are filled from the adapter set just above, so this call has to come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        ViewHolderUtils.find(mLayout, R.id.tv_meet_query).setOnClickListener(this);
        ViewHolderUtils.find(mLayout, R.id.tv_meet_recom).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.tv_meet_query:
                startActivity(new Intent(getActivity(), QueryActivity.class));
                break;
            case R.id.tv_meet_recom:
                startActivity(new Intent(getActivity(), RecomActivity.class));
                break;
        }
    }
}
