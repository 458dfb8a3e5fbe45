/*
 * Binds product rows into a list: each row shows the first product image as a circle, the name,
 * the supplier, an action text and colour taken from the bean's orderStatus, a group header and a
 * status mask. Header visibility depends on the previous item, so rows group correctly only when
 * the list is ordered by agentStatus. Taps on the action text go to an optional listener with the
 * order status and row position.
 */
package com.quanoto.szg.biz.product.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.bean.ProductListBean;

import java.util.List;

public class ProductAdapter extends BaseRecyclerViewAdapter<ProductListBean> {

    /**
     * Optional, and read at click time, so it may be set after rows are bound.
     */
    private OnRightClickListener mOnRightClickListener;

    public ProductAdapter(Context context) {
        super(context);
    }

    public ProductAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_product;
    }

    @Override
    public void bindItemViewHolder(final RecyclerViewHolderUtil holder, final int position) {
        ImageView ivAvatar = holder.get(R.id.iv_avatar);
        TextView tvMasker = holder.get(R.id.tv_masker);
        TextView tvHeader = holder.get(R.id.tv_header);
        TextView tvTitle = holder.get(R.id.tv_title);
        TextView tvText = holder.get(R.id.tv_text);
        TextView tvRight = holder.get(R.id.tv_right);
        final ProductListBean bean = getItem(position);
        // The image is cleared when there is none, so a recycled row does not keep the previous
        // product's picture.
        if (bean.images != null && !bean.images.isEmpty()) {
            ImageLoader.getInstance(mContext).displayCircle(ivAvatar, bean.images.get(0), null);
        } else {
            ivAvatar.setImageDrawable(null);
        }
        tvTitle.setText(bean.name);
        tvText.setText(String.format("供应商：%s", bean.supplierName));
        tvRight.setText(bean.getRightTextStr());
        tvRight.setTextColor(ContextCompat.getColor(mContext, bean.getRightTextColor()));
        // The bean and position are captured at bind time, so the callback reports the position
        // the row had when it was last bound.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightClickListener != null) {
                    mOnRightClickListener.onClick(bean.orderStatus, position);
                }
            }
        });
        // The header appears on the first row and wherever agentStatus changes; for statuses 1, 1,
        // 2 it shows at positions 0 and 2.
        if (position == 0) {
            tvHeader.setVisibility(View.VISIBLE);
        } else {
            ProductListBean preBean = getItem(position - 1);
            if (preBean.agentStatus == bean.agentStatus) {
                tvHeader.setVisibility(View.GONE);
            } else {
                tvHeader.setVisibility(View.VISIBLE);
            }
        }
        tvHeader.setText(getHeaderTitle(bean.agentStatus));
        String masker;
        // Only orderStatus 1 and 2 show the mask, and its selected state tells them apart; any
        // other value hides it and returns before the text is set.
        switch (bean.orderStatus) {
            case 1:
                masker = "已代理";
                tvMasker.setVisibility(View.VISIBLE);
                tvMasker.setSelected(true);
                break;
            case 2:
                masker = "被驳回";
                tvMasker.setVisibility(View.VISIBLE);
                tvMasker.setSelected(false);
                break;
            default:
                tvMasker.setVisibility(View.GONE);
                return;
        }
        tvMasker.setText(masker);
    }

    /**
     * Status 1 gets the agent label; every other value, including 2 and 0, gets the non-agent
     * label.
     */
    private String getHeaderTitle(int status) {
        return status == 1 ? "已代理" : "未代理";
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        mOnRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener {

        void onClick(int orderStatus, int position);

    }

}
