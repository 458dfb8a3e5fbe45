/*
 * Pager adapter over a caller-supplied fragment list, shown through the activity's support
 * fragment manager. Position is the list index, and the count follows the list, which is held by
 * reference.
 */
package com.quanoto.szg.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 首页各 tab 的页面
 */
public class MainFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public MainFragmentStatePagerAdapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity.getSupportFragmentManager());
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
