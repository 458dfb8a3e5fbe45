/*
 * Wraps a RecyclerView item view and keeps, for the holder's lifetime, the helper that
 * RecyclerViewHolderUtil builds from that same view.
 */
package com.quanoto.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {


    private RecyclerViewHolderUtil viewHolder;
    /**
     * 初始化布局
     *
     * @param itemView
     */
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        viewHolder = RecyclerViewHolderUtil.getViewHolder(itemView);
    }

    public RecyclerViewHolderUtil getViewHolder() {

        return viewHolder;
    }
}
