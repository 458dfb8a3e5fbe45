package com.quanoto.szg.biz.achievement.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 业绩页：每个产品一页
 */
public class AchievementFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public AchievementFragmentAdapter(FragmentActivity activity, List<Fragment> fragments) {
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
