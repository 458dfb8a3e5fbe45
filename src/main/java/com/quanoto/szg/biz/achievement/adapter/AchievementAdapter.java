/*
 * Binds each AchievementSoldDetailBean in the adapter's list to one row of the
 * view_achievement_detail_top layout, showing the account, the display name and the count, by
 * overriding the layout and bind hooks of BaseRecyclerViewAdapter.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.content.Context;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementSoldDetailBean;

/**
 * Description: 推广者列表
 */
public class AchievementAdapter extends BaseRecyclerViewAdapter<AchievementSoldDetailBean> {

    public AchievementAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.view_achievement_detail_top;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {
        AchievementSoldDetailBean bean = mList.get(position);
        holder.getTextView(R.id.tv_top_phone).setText(bean.saleSmanAcc);
        holder.getTextView(R.id.tv_top_name).setText(bean.getSaleSmanName());
        // count is a String, so this calls the CharSequence setText, not the resource-id overload
        // that an int would select.
        holder.getTextView(R.id.tv_top_count).setText(bean.count);
    }
}
