/*
 * Binds product choices for a popup list. Each row shows the product icon cropped to a circle and
 * the product name. The item whose select flag is set gets the color_fbfbfb background, and all
 * others get color_ffffff.
 */
package com.quanoto.szg.biz.achievement.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.adapter.BaseRecyclerViewAdapter;
import com.quanoto.base.adapter.RecyclerViewHolderUtil;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementProBean;

/**
 * Description: Popup Adapter
 */
public class PopupAdapter extends BaseRecyclerViewAdapter<AchievementProBean> {

    public PopupAdapter(Context context) {
        super(context);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_achievement_popup;
    }

    @Override
    public void bindItemViewHolder(RecyclerViewHolderUtil holder, int position) {
        AchievementProBean bean = mList.get(position);

        ViewGroup layout = holder.get(R.id.layout);
        // Both branches set a color, so a recycled row that showed a selected item loses the
        // highlight when it is rebound to an unselected one.
        if (bean.select) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fbfbfb));
        } else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
        }

        // bean.icon is passed as the image source for a circular display into the row's ImageView.
        ImageLoader.getInstance(mContext).displayCircle((ImageView) holder.get(R.id.img), bean.icon, null);

        TextView tvName = holder.getTextView(R.id.name);
        tvName.setText(bean.proName);
    }

}
