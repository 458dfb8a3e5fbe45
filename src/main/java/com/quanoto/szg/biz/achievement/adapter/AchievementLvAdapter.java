/*
 * Binds promoter rows for the ListView on the results screen: each AchievementSoldDetailBean shows
 * its account, its display name (with the fallback from getSaleSmanName) and its count in the
 * view_achievement_detail_top layout.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseLVAdapter;
import com.quanoto.base.util.ViewHolderUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementSoldDetailBean;

import java.util.List;

/**
 * Description: 推广者列表
 */
public class AchievementLvAdapter extends BaseLVAdapter<AchievementSoldDetailBean> {

    public AchievementLvAdapter(Context context) {
        super(context);
    }

    public AchievementLvAdapter(Context context, List<AchievementSoldDetailBean> list) {
        super(context, list);
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.view_achievement_detail_top;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        // Reads the inherited mList directly; position must be a data index, so a ListView header
        // has to be subtracted by the caller.
        AchievementSoldDetailBean bean = mList.get(position);

        TextView tvTopPhone = ViewHolderUtils.get(convertView, R.id.tv_top_phone);
        tvTopPhone.setText(bean.saleSmanAcc);

        TextView tvTopName = ViewHolderUtils.get(convertView,R.id.tv_top_name);
        tvTopName.setText(bean.getSaleSmanName());

        TextView tvTopCount = ViewHolderUtils.get(convertView,R.id.tv_top_count);
        // count is a String, so this calls the CharSequence overload, not the resource-id one.
        tvTopCount.setText(bean.count);

    }


}
