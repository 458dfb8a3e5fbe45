/*
 * Renders the same year-grouped redemption rows as the RecyclerView detail adapter, but for a
 * ListView through BaseLVAdapter, with child views looked up through ViewHolderUtils on the
 * recycled convertView. Each row shows month/day, time, name, phone and redeem code. The year
 * header appears only where a row's year differs from the row before it, so the list must be
 * ordered by year.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseLVAdapter;
import com.quanoto.base.util.ViewHolderUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementDetailBean;

import java.util.List;

public class AchievementDetailLvAdapter extends BaseLVAdapter<AchievementDetailBean> {

    public AchievementDetailLvAdapter(Context context, List<AchievementDetailBean> list) {
        super(context, list);
    }

    public AchievementDetailLvAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_achievement_detail;
    }

    @Override
    public void bindView(final int position, View convertView, final ViewGroup parent) {
        TextView tv_year = ViewHolderUtils.get(convertView,R.id.tv_year);
        TextView tv_month = ViewHolderUtils.get(convertView,R.id.tv_month);
        TextView tv_time = ViewHolderUtils.get(convertView,R.id.tv_time);
        TextView tv_name = ViewHolderUtils.get(convertView,R.id.tv_name);
        TextView tv_moblie = ViewHolderUtils.get(convertView,R.id.tv_mobile);
        TextView tv_code = ViewHolderUtils.get(convertView,R.id.tv_code);
        LinearLayout container_ll_header = ViewHolderUtils.get(convertView,R.id.container_ll_header);

        AchievementDetailBean detailBean = getItem(position);
        tv_month.setText(detailBean.getMonthFormat());
        tv_time.setText(detailBean.getTimeFormat());
        tv_name.setText(detailBean.userName);

        // Empty or null values print as an empty suffix after the label, not as the word null; the
        // redeem code below is handled the same way.
        String tel = TextUtils.isEmpty(detailBean.userTel) ? "" : detailBean.userTel;
        tv_moblie.setText(String.format("TEL："+"%s", tel));

        String code = TextUtils.isEmpty(detailBean.redeemCode) ? "" : detailBean.redeemCode;
        tv_code.setText(String.format("兑换码：" + "%s", code));

        // Header visibility is decided from the neighbour above. For years A, A, B the rows show
        // header, hidden, header. Both branches set a value, so a reused convertView never carries
        // over a stale state.
        if (position == 0) {
            container_ll_header.setVisibility(View.VISIBLE);
        } else {
            AchievementDetailBean preDetailBean = getItem(position - 1);
            if (detailBean.getYearFormat().equals(preDetailBean.getYearFormat())) {
                container_ll_header.setVisibility(View.GONE);
            } else {
                container_ll_header.setVisibility(View.VISIBLE);
            }
        }
        // Written regardless of visibility, so a convertView reused for a header row always has
        // the current year.
        tv_year.setText(detailBean.getYearFormat());

    }
}
