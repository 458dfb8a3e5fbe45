/*
 * Renders redemption records as RecyclerView rows grouped by year: each row shows month/day, time,
 * user name, phone and redeem code. A year header is visible only on the first row of each run of
 * equal years. Each item is compared with the one just before it, so the list must be ordered by
 * year for each year to get a single header.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementDetailBean;

import java.util.List;

public class AchievementDetailAdapter extends BaseRecyclerViewAdapter<AchievementDetailBean>{

    public AchievementDetailAdapter(Context context, List<AchievementDetailBean> list) {
        super(context, list);
    }

    public AchievementDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_achievement_detail;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {
        TextView tv_year = holder.getTextView(R.id.tv_year);
        TextView tv_month = holder.getTextView(R.id.tv_month);
        TextView tv_time = holder.getTextView(R.id.tv_time);
        TextView tv_name = holder.getTextView(R.id.tv_name);
        TextView tv_moblie = holder.getTextView(R.id.tv_mobile);
        TextView tv_code = holder.getTextView(R.id.tv_code);
        LinearLayout container_ll_header = holder.get(R.id.container_ll_header);

        AchievementDetailBean detailBean = getItem(position);
        tv_month.setText(detailBean.getMonthFormat());
        tv_time.setText(detailBean.getTimeFormat());
        tv_name.setText(detailBean.userName);

        // A null or empty phone becomes "", so the label reads "TEL：" with nothing after it
        // instead of "TEL：null".
        String tel = TextUtils.isEmpty(detailBean.userTel) ? "" : detailBean.userTel;
        tv_moblie.setText(String.format("TEL："+"%s", tel));

        String code = TextUtils.isEmpty(detailBean.redeemCode) ? "" : detailBean.redeemCode;
        tv_code.setText(String.format("兑换码：" + "%s", code));

        // Row 0 always shows its header. Any later row hides it when its year string equals the
        // previous row's. For example, three rows with years A, A, B show header, hidden, header.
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
        // Set on every bind whatever the visibility, so a recycled view never keeps the year of a
        // row it showed before.
        tv_year.setText(detailBean.getYearFormat());
    }
}
