/*
 * Lists redeem codes, showing each code and a coloured status label, and copies a code to the
 * clipboard when its row is long-pressed. Redeemed and expired codes are all grey, while status 3
 * and every other value show dark code text with an accent-coloured label.
 */
package com.quanoto.szg.biz.product.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.bean.RedeemBean;

public class RedeemAdapter extends BaseRecyclerViewAdapter<RedeemBean> {

    public RedeemAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_redeem;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {

        final RedeemBean bean = mList.get(position);
        // Null entries return before any view is touched.
        if (bean == null) {
            return;
        }

        View view = holder.get(R.id.layout);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy2Clip(bean.id) ;
                CommonUtils.showToast(mContext, "已复制兑换码到剪贴板");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        TextView redeem = holder.getTextView(R.id.redeem);
        TextView status = holder.getTextView(R.id.status);

        // Visibility and grey colours are reset on every bind, so a recycled row does not keep a
        // previous code's accent colours.
        status.setVisibility(View.VISIBLE);
        redeem.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        status.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        if (bean.status == 1) {// 已兑换
            status.setText("已兑换");
        } else if (bean.status == 2) {//已经过期
            status.setText("已过期");
        } else {

            if (bean.status == 3) {
                redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                status.setTextColor(mContext.getResources().getColor(R.color.color_F5A623));
                status.setText("已分配");
            } else {
                redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                status.setTextColor(mContext.getResources().getColor(R.color.color_4AD332));
                status.setText("未分配");
            }
        }
        redeem.setText(bean.id);
    }

    /**
     * Uses the framework ClipboardManager above Honeycomb and the older text ClipboardManager
     * otherwise; both come from the same clipboard service.
     */
    private void copy2Clip(String text) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager c =
                    (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("sinaweibo", text);
            c.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager c =
                    (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(text);
        }
    }
}
