/*
 * Builds a sectioned menu: each outer RecyclerView row holds a MeasuredListView, and that list is
 * filled by a MenuAdapter built from the section's menuList.
 */
package com.quanoto.szg.biz.mine.adapter;

import android.content.Context;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.bean.MenuBean;
import com.quanoto.szg.view.MeasuredListView;

import java.util.List;

public class MenuContainerAdapter extends BaseRecyclerViewAdapter<MenuBean> {

    public MenuContainerAdapter(Context context) {
        super(context);
    }

    public MenuContainerAdapter(Context context, List<MenuBean> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int i) {
        return R.layout.item_menu_container;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil recyclerViewHolderUtil, int i) {
        MeasuredListView menuListView = recyclerViewHolderUtil.get(R.id.lv_item_menu_container);
        MenuBean menuBean = getItem(i);
        // A new MenuAdapter is built on every bind, so a recycled container row never keeps a
        // previous section's items.
        MenuAdapter menuAdapter = new MenuAdapter(mContext, menuBean.menuList);
        menuListView.setAdapter(menuAdapter);
    }
}
