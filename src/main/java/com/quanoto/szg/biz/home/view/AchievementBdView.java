/*
 * Gives a reduced achievement row that inflates layout_achivement_bd and fills only a circular
 * product icon and the product name. It reuses the context, img and title fields of
 * AchievementView and overrides its initView and setAchiveMent. All three constructors end in the
 * three-argument super constructor.
 */
package com.quanoto.szg.biz.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementBean;

public class AchievementBdView extends AchievementView {

    public AchievementBdView(Context context) {
        // Chains through the two-argument constructor with null attributes and default style 0.
        this(context, null);
    }

    public AchievementBdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementBdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAchiveMent(AchievementBean achivementBean) {
        // A null bean leaves the row showing whatever it already had.
        if (achivementBean != null) {
            ImageLoader.getInstance(context).displayCircle(img, achivementBean.icon, null);
            title.setText(achivementBean.productName);
        }
    }

    @Override
    public void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // find its children.
        View view = inflate(context, R.layout.layout_achivement_bd, this);
        img = view.findViewById(R.id.img);
        title = view.findViewById(R.id.title);
    }
}
