/*
 * One product row. The constructor inflates layout_achievement into this LinearLayout and caches
 * its four child views. setAchiveMent fills them with a circle-clipped icon, the product name, and
 * the sold and remaining counts. A null bean leaves the row as it was.
 */
package com.quanoto.szg.biz.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementBean;

/**
 * 首页业绩行（代理商）：产品图标、名称、已售与剩余数量
 */
public class AchievementView extends LinearLayout {

    protected Context context;
    protected ImageView img;
    protected TextView title;
    private TextView sold, surplus;

    public AchievementView(Context context) {
        this(context, null, 0);
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as children, so the lookups below search
        // inside the row.
        View view = inflate(context, R.layout.layout_achievement, this);
        img = view.findViewById(R.id.img);
        title = view.findViewById(R.id.title);
        sold = view.findViewById(R.id.sold);
        surplus = view.findViewById(R.id.surplus);
    }

    public void setAchiveMent(AchievementBean achievementBean) {
        if (achievementBean != null) {
            // There is no placeholder, so a rebound row keeps its old icon until the new one
            // loads.
            ImageLoader.getInstance(context).displayCircle(img, achievementBean.icon, null);
            title.setText(achievementBean.productName);
            sold.setText("已售 " + achievementBean.saleNum);
            surplus.setText("剩余 " + achievementBean.surplusNum);
        }
    }
}
