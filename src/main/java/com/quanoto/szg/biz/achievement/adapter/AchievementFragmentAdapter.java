/*
 * Adds nothing to its base adapter: the pages are the given fragments in list order, shown through
 * the activity's support fragment manager.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quanoto.szg.view.MainFragmentStatePagerAdapter;

import java.util.List;

/**
 * 业绩页：每个产品一页
 */
public class AchievementFragmentAdapter extends MainFragmentStatePagerAdapter {

    public AchievementFragmentAdapter(FragmentActivity activity, List<Fragment> fragments) {
        super(activity, fragments);
    }
}
