/*
 * Binds each team member to a row showing the avatar, the name and the account. Members whose
 * status is off are marked and labelled, and a tap opens that member's detail screen by userId.
 */
package com.quanoto.szg.biz.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.TeamDetailActivity;
import com.quanoto.szg.biz.mine.bean.TeamListBean;

import java.util.List;

public class TeamListAdapter extends BaseRecyclerViewAdapter<TeamListBean> {


    public TeamListAdapter(Context context) {
        super(context);
    }

    public TeamListAdapter(Context context, List<TeamListBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.item_team_list;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil recyclerViewHolderUtil, int i) {
        TextView tvName = recyclerViewHolderUtil.get(R.id.tv_name);
        TextView tvMobile =recyclerViewHolderUtil.get(R.id.tv_mobile);
        TextView tvStateOff = recyclerViewHolderUtil.get(R.id.tv_state);
        ImageView ivAvatar = recyclerViewHolderUtil.get(R.id.iv_avatar);
        View divider = recyclerViewHolderUtil.get(R.id.divider);

        final TeamListBean bean = getItem(i);
        ImageLoader.getInstance(mContext).displayCircle(ivAvatar, bean.userHeadImage, R.mipmap.ic_default_avatar_team_list, null);
        tvName.setText(bean.userName);
        tvMobile.setText(bean.account);

        // Both text views are selected exactly when isStatusOn() is false. The off label is shown
        // only in that case, so every row sets both states and none is left over from recycling.
        tvName.setSelected(! bean.isStatusOn());
        tvMobile.setSelected(! bean.isStatusOn());
        tvStateOff.setVisibility(bean.isStatusOn()?View.GONE:View.VISIBLE);
        // The divider is hidden only at position 0, so it appears between rows but not above the
        // first one.
        divider.setVisibility(i!=0?View.VISIBLE:View.GONE);

        recyclerViewHolderUtil.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the adapter context to Activity, so the adapter must be built with an
                // Activity context.
                TeamDetailActivity.open((Activity) mContext, bean.userId);
            }
        });
    }
}
