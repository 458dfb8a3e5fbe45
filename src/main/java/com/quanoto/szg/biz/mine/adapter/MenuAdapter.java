/*
 * Fills one row of a settings-style menu list from a MenuListBean and routes taps on it by
 * jumpType. Each row shows a circular left icon and a title. The right side shows either a
 * sub-icon or a sub-title. Rows of type 2 also carry the current version as a hint. A click is
 * ignored if it comes too fast after the previous one. Otherwise it either logs an analytics event
 * and opens a page, or it starts an activity. Because of that, the adapter's context must be an
 * Activity.
 */
package com.quanoto.szg.biz.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.base.adapter.BaseLVAdapter;
import com.quanoto.base.base.H5Activity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.ViewHolderUtils;
import com.quanoto.base.view.MenuItem;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.SettingActivity;
import com.quanoto.szg.biz.mine.TeamListActivity;
import com.quanoto.szg.biz.mine.bean.MenuListBean;
import com.quanoto.szg.view.ApkUpdateManager;
import com.quanoto.ums.util.UmsUtils;

import java.util.List;

public class MenuAdapter extends BaseLVAdapter<MenuListBean> {

    public MenuAdapter(Context context) {
        super(context);
    }

    public MenuAdapter(Context context, List<MenuListBean> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_menu;
    }

    @Override
    public void bindView(int i, View view, ViewGroup viewGroup) {

        // The MenuItem is looked up through ViewHolderUtils on the recycled row view, so every
        // field set below must be set or reset on each bind.
        final MenuItem menuItem = ViewHolderUtils.get(view, R.id.menu_item_menu);
        final MenuListBean bean = getItem(i);
        menuItem.getLeftImage().setVisibility(View.VISIBLE);
        ImageLoader.getInstance(mContext).displayCircle(menuItem.getLeftImage(), bean.icon, R.drawable.bg_circle_avatar_default, null);
        menuItem.setLeftText(bean.title);
        // subIcon takes priority over subTitle. Both are cleared first, because recycled rows may
        // still hold the last item's.
        menuItem.setRightText("");
        menuItem.getRightImage().setImageDrawable(null);
        if (!TextUtils.isEmpty(bean.subIcon)) {
            ImageLoader.getInstance(mContext).displayCircle(menuItem.getRightImage(), bean.subIcon, null);
        } else if (!TextUtils.isEmpty(bean.subTitle)) {
            menuItem.setRightText(bean.subTitle);
        }
        // The listener captures this position's bean, so a recycled row always acts on the item it
        // currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               handleItemClick(bean);
            }
        });

        // The hint is cleared for every other type; otherwise a recycled version row would leave
        // its text on an unrelated item.
        if(bean.jumpType == 2){
            menuItem.setRightTextHint(String.format("当前版本: V%s", "3.1.0"));
        }else{
            menuItem.setRightTextHint("");
        }
    }

    /**
     * Types 1 to 3 send an analytics event before acting, while 4, 5 and 8 do not. Types 5 and 8
     * both open the team list, and any other value does nothing.
     */
    private void handleItemClick(MenuListBean bean) {
        if (!CommonUtils.isFastDoubleClick()){
            switch (bean.jumpType) {
                case 1:
                    //关于
                    UmsUtils.onEvent(mContext, "a_shouzhanggui_wd_button_001");
                    H5Activity.open((Activity) mContext, "", "https://agent.merchant-pay.example/about.html?version=3.1.0");
                    break;
                case 2:
                    UmsUtils.onEvent(mContext, "a_shouzhanggui_wd_button_002");
                    // Runs the update check with the flag set to true, on the adapter's context.
                    ApkUpdateManager.getInstance().checkVersion(mContext, true);
                    break;
                case 3:
                    UmsUtils.onEvent(mContext, "a_shouzhanggui_wd_button_003");
                    CommonUtils.startAct((Activity) mContext, SettingActivity.class, null, false);
                    break;
                case 4:
                    // Type 4 is the only branch whose target comes from the data, namely the
                    // bean's jumpUrl.
                    H5Activity.open((Activity) mContext, "", bean.jumpUrl);
                    break;
                case 5:
                    CommonUtils.startAct((Activity) mContext, TeamListActivity.class, null, false);
                    break;
                case 8:
                    CommonUtils.startAct((Activity) mContext, TeamListActivity.class, null, false);
                    break;
            }
        }
    }
}
