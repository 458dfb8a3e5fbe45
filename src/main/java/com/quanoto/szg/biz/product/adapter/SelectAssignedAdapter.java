/*
 * Binds team members into a selectable list, showing each user's name and a selected or unselected
 * icon taken from the bean's isSelect flag.
 */
package com.quanoto.szg.biz.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.bean.TeamListBean;

public class SelectAssignedAdapter extends BaseRecyclerViewAdapter<TeamListBean> {

    /**
     * Fixed at construction; when false the selection icon is hidden, though its image is still
     * updated.
     */
    private boolean isShowSelect;

    public SelectAssignedAdapter(Context context, boolean isShowSelect) {
        super(context);
        this.isShowSelect = isShowSelect;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_select_assigned;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {
        TeamListBean bean = mList.get(position);

        TextView name = holder.getTextView(R.id.name);
        ImageView img = holder.get(R.id.img);

        name.setText(bean.userName);
        // Nothing here changes isSelect; the icon only mirrors the bean's current value.
        if (bean.isSelect) {
            img.setImageResource(R.mipmap.ic_select);
        } else {
            img.setImageResource(R.mipmap.ic_un_select);
        }

        if (isShowSelect) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }
}
