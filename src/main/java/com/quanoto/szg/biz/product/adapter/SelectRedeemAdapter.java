/*
 * Binds redeem codes into a selectable list that shares the redeem row layout and always shows a
 * selection icon from each bean's isSelect flag. The constructor's type decides how unredeemed
 * codes are labelled: types 0 and 1 separate status 3 from other statuses as the plain redeem list
 * does, while type 2 gives both the same label and blue colour.
 */
package com.quanoto.szg.biz.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.bean.RedeemBean;

public class SelectRedeemAdapter extends BaseRecyclerViewAdapter<RedeemBean> {

    /**
     * Set once by the constructor; only 0, 1 and 2 choose a label for statuses other than 1 and 2.
     */
    private int type;

    public SelectRedeemAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_redeem;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {

        RedeemBean bean = mList.get(position);
        if (bean == null) {
            return;
        }

        TextView redeem = holder.getTextView(R.id.redeem);
        TextView status = holder.getTextView(R.id.status);

        // Defaults are applied first so recycled rows start grey; for a type outside 0 to 2 the
        // colours stay grey.
        status.setVisibility(View.VISIBLE);
        redeem.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        status.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        if (bean.status == 1) {// 已兑换
            status.setText("已兑换");
        } else if (bean.status == 2) {//已经过期
            status.setText("已过期");
        } else {

            if (bean.status == 3) {
                if (type == 0 || type == 1) {
                    status.setText("已分配");
                    redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    status.setTextColor(mContext.getResources().getColor(R.color.color_F5A623));
                } else if (type == 2) {
                    status.setText("未兑换");
                    redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    status.setTextColor(mContext.getResources().getColor(R.color.color_3E76FF));
                }
            } else {
                if (type == 0 || type == 1) {
                    status.setText("未分配");
                    redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    status.setTextColor(mContext.getResources().getColor(R.color.color_4AD332));
                } else if (type == 2) {
                    status.setText("未兑换");
                    redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    status.setTextColor(mContext.getResources().getColor(R.color.color_3E76FF));
                }
            }
        }
        redeem.setText(bean.id);

        ImageView img = holder.get(R.id.img);
        if (bean.isSelect) {
            img.setImageResource(R.mipmap.ic_select);
        } else {
            img.setImageResource(R.mipmap.ic_un_select);
        }
        // Unlike the team selection adapter, the icon here is always visible.
        img.setVisibility(View.VISIBLE);

    }
}
