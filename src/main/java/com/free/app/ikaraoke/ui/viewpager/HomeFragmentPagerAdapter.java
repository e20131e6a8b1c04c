/*
 * Feeds the home ViewPager from a fixed array of BaseFragment pages, which holds one HomeFragment;
 * count, title and icon all come from that array, with titles resolved from string resources
 * through the stored context.
 */
package com.free.app.ikaraoke.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.free.app.ikaraoke.screen.fragments.BaseFragment;
import com.free.app.ikaraoke.screen.fragments.HomeFragment;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final BaseFragment[] mFragments = {new HomeFragment()};

    public HomeFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance on every call; a position outside the array throws.
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(mFragments[position].getTitle());
    }

    public int getPageIcon(int position) {
        return mFragments[position].getIcon();
    }
}
