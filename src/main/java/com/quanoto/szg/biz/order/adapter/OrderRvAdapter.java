/*
 * Binds each OrderBean to an item_order_rv row. The creation time is shown as yyyy/MM/dd HH:mm:ss,
 * the order id and buyer name get Chinese labels, and the first image is shown as a circle.
 */
package com.quanoto.szg.biz.order.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.order.bean.OrderBean;

public class OrderRvAdapter extends BaseRecyclerViewAdapter<OrderBean> {


    public OrderRvAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.item_order_rv;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil recyclerViewHolderUtil, int i) {
        // mList is the list held by BaseRecyclerViewAdapter, filled by the fragment's clear and
        // addAll calls.
        OrderBean bean = mList.get(i);
        // ctime is a long passed to TimeUtils with a slash pattern, unlike the dash pattern used
        // on the detail screen.
        recyclerViewHolderUtil.getTextView(R.id.order_time_tv).setText(TimeUtils.long2Format(bean.ctime, "yyyy/MM/dd HH:mm:ss"));
        recyclerViewHolderUtil.getTextView(R.id.order_id_tv).setText(String.format("订单ID：%s", bean.id));
        recyclerViewHolderUtil.getTextView(R.id.merchant_tv).setText(String.format("购买商户：%s", bean.userName));
        // Only the first image is loaded, as a circle. A null or empty list clears the image.
        if (bean.images != null && !bean.images.isEmpty()) {
            ImageLoader.getInstance(mContext).displayCircle((ImageView) recyclerViewHolderUtil.get(R.id.img),
                    bean.images.get(0), null);
        } else {
            ((ImageView) recyclerViewHolderUtil.get(R.id.img)).setImageDrawable(null);
        }
    }
}
