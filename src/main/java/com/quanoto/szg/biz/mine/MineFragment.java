/*
 * Builds the profile tab: an avatar and name loaded from the user-info request, plus fixed menu
 * rows for team, settings, about and version. getDetail runs on every lazyLoad and whenever an
 * event-bus message with code 103 arrives. Its parsed result is kept in mUserPOBean and handed to
 * MineInfoActivity when the avatar or name is tapped. Salesmen see no team row, and their taps on
 * the avatar and name do nothing.
 */
package com.quanoto.szg.biz.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.base.H5Activity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.MenuItem;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.UserPOBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.view.ApkUpdateManager;
import com.quanoto.ums.util.UmsUtils;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;

    @BindView(R.id.menu_team)
    MenuItem mMenuTeam;
    @BindView(R.id.menu_setting)
    MenuItem mMenuSetting;
    @BindView(R.id.menu_about)
    MenuItem mMenuAbout;
    @BindView(R.id.menu_version)
    MenuItem mMenuVersion;

    /**
     * Stays null until a user-info response parses, and becomes null again after one that does
     * not, so MineInfoActivity may receive null.
     */
    private UserPOBean mUserPOBean;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init(View rootView) {

        // The team row is hidden for salesmen and shown for everyone else.
        mMenuTeam.setVisibility(MyApplication.getInstance().isSalesMan() ? View.GONE : View.VISIBLE);
        // The version row has no arrow and shows the version as right-hand hint text.
        mMenuVersion.getRightImage().setVisibility(View.GONE);
        mMenuVersion.setRightTextHint(String.format("当前版本：V%s", "3.1.0"));

    }

    @Override
    protected boolean setLoadAlways() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        CommonUtils.setStatusDark(getActivity(), false);
        getDetail();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEventBus(EventBusCenter info) {
        // Only event code 103 triggers a reload; null events and other codes are ignored.
        if (info != null && info.getEvenCode() == 103) {
            getDetail();
        }
    }

    private void getDetail() {
        // Offline, this returns without a request or a toast, so the avatar and name keep their
        // current content.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            HttpManager.getInstance().get("https://api.vendor.example/samsapi/my/getUserInfo", null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    mUserPOBean = ParseUtils.parseObjectByGson(response, UserPOBean.class);
                    // On a parse failure the views are left unchanged, although mUserPOBean has
                    // already been overwritten with null.
                    if (mUserPOBean == null)
                        return;
                    ImageLoader.getInstance(getActivity()).displayCircle(mIvAvatar, mUserPOBean.headImage, null);
                    // An empty user name keeps the text tv_name already had.
                    if (!ValidateUtils.isEmpty(mUserPOBean.userName)) {
                        mTvName.setText(mUserPOBean.userName);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                }

                @Override
                public void onSuccess(byte[] binaryData) {

                }
            });
        }
    }

    @OnClick({R.id.iv_avatar, R.id.tv_name, R.id.menu_team, R.id.menu_setting, R.id.menu_about, R.id.menu_version})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_name:
                // Salesmen cannot open the personal info screen from here.
                if (!MyApplication.getInstance().isSalesMan()) {
                    MineInfoActivity.open(getActivity(), mUserPOBean);
                }
                break;
            case R.id.menu_team:
                CommonUtils.startAct(getActivity(), TeamListActivity.class, null, false);
                break;
            case R.id.menu_setting:
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_wd_button_003");
                CommonUtils.startAct(getActivity(), SettingActivity.class, null, false);
                break;
            case R.id.menu_about:
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_wd_button_001");
                // Opens the about page with an empty title and the version passed as a query
                // parameter.
                H5Activity.open(getActivity(), "", "https://agent.vendor.example/about.html?version=3.1.0");
                break;
            case R.id.menu_version:
                UmsUtils.onEvent(getActivity(), "a_shouzhanggui_wd_button_002");
                checkVersion();
                break;
        }
    }

    private void checkVersion() {
        // Uses the ApkUpdateManager singleton with the current activity.
        ApkUpdateManager.getInstance().checkVersion(getActivity(), true);
    }
}
