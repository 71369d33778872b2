/*
 * Shows three like-list fragments in a swipeable ViewPager with a matching TabLayout under a
 * toolbar that has a back arrow. initView sets up the toolbar, finds the pager and tabs, then
 * initTabLayout builds the adapter and links tabs to pages. After layout, setIndicator reaches
 * into the TabLayout's private tab strip by reflection to give every tab an equal width with side
 * margins.
 */
package com.fh.dodo.activity;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.fragment.LikeTabEachOtherFragment;
import com.fh.dodo.fragment.LikeTabLikeMeFragment;
import com.fh.dodo.fragment.LikeTabMeLikeFragment;
import com.fh.dodo.utils.ViewHolderUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class MemberLikeActivity extends AppBaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int setViewId() {
        return R.layout.activity_member_like;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initToolbar();
        viewPager = (ViewPager) ViewHolderUtils.find(this, R.id.like_view_pager);
        tabLayout = (TabLayout) ViewHolderUtils.find(this, R.id.like_tab_layout);
        initTabLayout();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.like);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The back icon and hidden title are applied only when an action bar exists; the
        // navigation click handler is set either way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        //标题栏的返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabLayout() {
        // Titles and fragments are parallel: title i belongs to fragment i, and TabFragmentAdapter
        // reads both lists at the same position. A new tab must be added to both lists in the same
        // order.
        String[] titles = {getString(R.string.i_like_it), getString(R.string.i_like),
        getString(R.string.like_each_other)};

        List<Fragment> mFragments = Arrays.asList(
                new LikeTabLikeMeFragment(),
                new LikeTabMeLikeFragment(),
                new LikeTabEachOtherFragment()
        );

        // Fixed mode gives all tabs a share of the width, with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for(String title : titles)
            tabLayout.addTab(tabLayout.newTab().setText(title));
        TabFragmentAdapter adapter = new TabFragmentAdapter(fragmentManager,mFragments
                ,Arrays.asList(titles));
        //给ViewPager设置适配器
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Posting defers the margin change until the tab views exist and the layout has been done.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout,20,20);
            }
        });
    }

    // Sets the left/right margins (in dip) of each tab via the TabLayout's private tab strip.
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Relies on the private field name "mTabStrip". If it is missing or inaccessible,
            // llTab stays null and the method only prints the stack trace.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        if (tabStrip != null) {
            tabStrip.setAccessible(true);
            try {
                llTab = (LinearLayout) tabStrip.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Converts dip to pixels with the system display metrics; 20dip at density 2.0 gives 40px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        if (llTab != null) {
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip equally among tabs. Padding is cleared so
                // only the margins space them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }

    /**
     * getItem returns the pre-built instance from the list rather than creating a new fragment.
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;
        private List<String> mTitles;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
