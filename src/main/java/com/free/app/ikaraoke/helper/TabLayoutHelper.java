/*
 * Fills a TabLayout with one tab per adapter page, in page order, using each page's title and
 * icon.
 */
package com.free.app.ikaraoke.helper;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.free.app.ikaraoke.ui.viewpager.HomeFragmentPagerAdapter;

public class TabLayoutHelper {
    public static void setTabFromPagerAdapter(TabLayout tabLayout, HomeFragmentPagerAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)).setIcon(adapter.getPageIcon(i)));
        }
    }

    /**
     * Inherits the behaviour of switching the given ViewPager to the selected tab's position.
     */
    public static class SimpleTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener {
        public SimpleTabSelectedListener(ViewPager viewPager) {
            super(viewPager);
        }
    }
}
