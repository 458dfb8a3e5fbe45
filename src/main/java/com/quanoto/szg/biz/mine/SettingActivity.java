/*
 * Settings screen that records a page view when it starts and a click event for each action it
 * offers. Changing the password opens its own screen. Logging out first asks for confirmation and
 * then goes to the login screen.
 */
package com.quanoto.szg.biz.mine;

import android.view.View;

import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.dialog.DialogUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.common.LoginActivity;
import com.quanoto.szg.biz.common.PwdChangeActivity;
import com.quanoto.ums.util.UmsUtils;

public class SettingActivity extends BaseActivity {

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViewsAndEvents() {
        // Recorded from initViewsAndEvents, so the page view is logged once each time the screen
        // is set up.
        UmsUtils.onPage("a_shouzhanggui_sz_page");
    }

    @Override
    public void loadData() {

    }

    @OnClick({R.id.menu_pwd_change, R.id.tv_logout})
    public void onClick(View view) {
        // Ignores a quick second tap, so one action cannot be logged twice or open two screens or
        // dialogs.
        if (CommonUtils.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.menu_pwd_change:// 修改密码
                // The click event is logged before the action runs, whatever the user does next.
                UmsUtils.onEvent(this, "a_shouzhanggui_sz_button_001");
                CommonUtils.startAct(this, PwdChangeActivity.class, null, false);
                break;

            case R.id.tv_logout:// 退出登录
                UmsUtils.onEvent(this, "a_shouzhanggui_sz_button_002");
                // Only the confirm button gets a listener; cancel passes null. Confirming just
                // calls LoginActivity.startActivity, and this screen clears nothing itself.
                DialogUtils.showTwoChoicesDialog(this, null, "确定退出登录？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startActivity(SettingActivity.this);
                    }
                }, null);
                break;
        }
    }

}
