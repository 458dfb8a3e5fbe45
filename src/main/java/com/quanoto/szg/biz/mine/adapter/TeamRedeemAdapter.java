/*
 * Lists redeem codes with their state. Each row shows the bean's id as the code text and a status
 * label derived from bean.status. It also holds a helper that puts text on the system clipboard,
 * choosing between the content and legacy clipboard APIs by SDK level.
 */
package com.quanoto.szg.biz.mine.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.bean.RedeemBean;

public class TeamRedeemAdapter extends BaseRecyclerViewAdapter<RedeemBean> {

    public TeamRedeemAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.item_redeem;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil recyclerViewHolderUtil, int i) {
        // Reads mList directly. A null entry leaves the row's views untouched.
        RedeemBean bean = mList.get(i);
        if (bean != null) {
            TextView redeem = recyclerViewHolderUtil.getTextView(R.id.redeem);
            TextView status = recyclerViewHolderUtil.getTextView(R.id.status);
            // The grey colours and visible status are applied first, on every bind, so a recycled
            // row that last showed an unredeemed code does not keep its dark and blue colours.
            status.setVisibility(View.VISIBLE);
            redeem.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            status.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // Status 1 means redeemed and 2 means expired. Any other value, including 0, is
            // treated as not yet redeemed and the only highlighted case.
            if (bean.status == 1) {
                status.setText("已兑换");
            } else if (bean.status == 2) {
                status.setText("已过期");
            } else {
                //未兑换
                redeem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                status.setTextColor(mContext.getResources().getColor(R.color.color_3E76FF));
                status.setText("未兑换");
            }
            redeem.setText(bean.id);
        }

    }

    private void copy2Clip(String text) {
        // Above Honeycomb the content ClipboardManager is used with a plain-text ClipData; older
        // SDKs fall back to the legacy text ClipboardManager.setText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("sinaweibo", text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

}
