/*
 * Discover tab holding two swipeable pages, DiscoverSquareFragment and DiscoverCircleFragment,
 * each labelled by a string resource, with a TabLayout bound to the pager.
 */
package com.fh.dodo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fh.dodo.R;
import com.fh.dodo.adapter.TabPagerAdapter;
import com.fh.dodo.base.AppBaseFragment;
import com.fh.dodo.utils.ViewHolderUtils;

/**
 * 发现：广场/朋友圈两页
 */
public class TabDiscoverFragment extends AppBaseFragment {

    @Override
    protected int setViewId() {
        return R.layout.fragment_tab_discover;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = ViewHolderUtils.find(mLayout, R.id.discover_view_pager);
        TabLayout tabLayout = ViewHolderUtils.find(mLayout, R.id.discover_tab_layout);
        // Both arrays use the same order because the adapter pairs them by index: page 0 is the
        // square page under tab_square, page 1 the circle page.
        Fragment[] fragments = {new DiscoverSquareFragment(), new DiscoverCircleFragment()};
        String[] titles = {getString(R.string.tab_square), getString(R.string.tab_circle)};
        // getChildFragmentManager makes this fragment own the pages, so they follow its lifecycle.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
