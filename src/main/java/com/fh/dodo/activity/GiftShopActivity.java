/*
 * Hosts a two-page gift shop: a tab strip over a swipeable pager, with a virtual-gift page and a
 * real-gift page, both built for the member id passed in by the caller. initData reads that id,
 * and initView builds the toolbar, looks up the pager and tab views, then wires them through
 * initTabLayout. The title array and the fragment array are index-aligned and handed to the inner
 * adapter. After the tabs exist, setIndicator reaches into the tab layout by reflection to resize
 * each tab cell, which also narrows the underline indicator.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.fragment.RealGiftFragment;
import com.fh.dodo.fragment.VirtualGiftFragment;
import com.fh.dodo.utils.ViewHolderUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class GiftShopActivity extends AppBaseActivity {

    /**
     * Read from the "memberId" intent extra and passed to both fragment constructors; it is null
     * when the extra is absent, and initData must run before initTabLayout for the fragments to
     * receive it.
     */
    private String memberId;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected int setViewId() {
        return R.layout.activity_gift_shop;
    }

    @Override
    public void initData() {
        memberId=getIntent().getStringExtra("memberId");
    }

    @Override
    public void initView() {
        initToolbar();
        viewPager= (ViewPager)ViewHolderUtils.find(GiftShopActivity.this, R.id.gift_store_view_pager);
        tabLayout=(TabLayout)ViewHolderUtils.find(GiftShopActivity.this,R.id.gift_store_tab_layout);

        initTabLayout();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.gift));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabLayout() {

        // Titles and fragments must stay in the same order and length: position 0 is the virtual
        // page, 1 the real page, and the adapter reads both lists by the same index.
        final String [] arrTitle={
                getString(R.string.virtual_gift),
                getString(R.string.real_gift)
        };
        final Fragment[] fragment=new Fragment[]{
                new VirtualGiftFragment(memberId),
                new RealGiftFragment(memberId)
        };
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //TabLayout  标题
        for(String title : arrTitle){
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        //设置TabLayout Adapter
        TabFragmentAdapter tabFragmentAdapter=new TabFragmentAdapter(fragmentManager, Arrays.asList(fragment),Arrays.asList(arrTitle));

        viewPager.setAdapter(tabFragmentAdapter);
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
        // setupWithViewPager links tab clicks and page swipes both ways and takes tab labels from
        // the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabFragmentAdapter);

        // Deferred to the tab layout's message queue so the resizing runs after this setup code
        // has returned, on tabs that already exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout,30,30);
            }
        });
    }

    /**
     * 设置下划线的宽度 ， 这个下划线的宽度是根据item宽度自适应的
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Gets the private "mTabStrip" field of TabLayout, which holds one child view per tab, and
        // rewrites each child's layout: zero padding, width 0 with weight 1 so all tabs share the
        // width equally, and left and right margins that shrink the space the indicator spans.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        // If the field was not found, or reading it fails, llTab stays null and the method returns
        // without changing any tab.
        if (tabStrip != null) {
            tabStrip.setAccessible(true);
            try {
                llTab = (LinearLayout) tabStrip.get(tabs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Dip values become pixels through the system display metrics; for example 30 dip at a
        // density of 2.0 gives 60 pixels on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        if (llTab != null) {
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // A fresh LayoutParams replaces the child's old one, so any earlier width or
                // margin settings on the tab are dropped.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }

    /**
     * 管理fragment的adapter
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapter {
        // fragment列表
        private List<Fragment> mFragments;
        private List<String> mTitles;

        /**
         * Holds the given lists as-is; getCount uses the fragment list size, so the title list
         * needs at least as many entries.
         */
        public TabFragmentAdapter(FragmentManager fm, List<Fragment> mFragments, List<String> mTitles) {
            super(fm);
            this.mFragments = mFragments;
            this.mTitles=mTitles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating a new one.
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
