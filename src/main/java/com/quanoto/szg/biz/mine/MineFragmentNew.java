/*
 * Builds the newer profile tab, which takes its menu rows from the server and renders them in a
 * RecyclerView through MenuContainerAdapter. init shows the name cached on the application's user
 * info, then sets up the list and its adapter. lazyLoad calls getMenu and then getDetail, two
 * independent requests. Each menu response that parses to a non-empty list is also cached through
 * SPUtils and replayed when offline. Event code 103 reloads only the user info.
 */
package com.quanoto.szg.biz.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseFragment;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.UserPOBean;
import com.quanoto.szg.biz.mine.adapter.MenuContainerAdapter;
import com.quanoto.szg.biz.mine.bean.MenuBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.util.SPUtils;

import java.util.List;

public class MineFragmentNew extends BaseFragment {
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in init, and getMenu writes into it, so init must have run before lazyLoad.
     */
    private MenuContainerAdapter mMenuContainerAdapter;
    private UserPOBean mUserPOBean;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    protected void init(View rootView) {
        // Both levels are null-checked, so a missing cached user just leaves the name blank until
        // getDetail answers.
        if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().agentPO != null) {
            mTvName.setText(MyApplication.getInstance().getUserInfo().agentPO.userName);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is assigned to the field and attached to the list in one step.
        mRecyclerView.setAdapter(mMenuContainerAdapter = new MenuContainerAdapter(getActivity()));
        // Turns off the RecyclerView's own nested scrolling, so it does not run its own nested
        // scroll inside the page.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected boolean setLoadAlways() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        CommonUtils.setStatusDark(getActivity(), false);
        getMenu();
        getDetail();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEventBus(EventBusCenter info) {
        if (info != null && info.getEvenCode() == 103) {
            getDetail();
        }
    }

    private void getDetail() {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            HttpManager.getInstance().get("https://api.vendor.example/samsapi/my/getUserInfo", null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    mUserPOBean = ParseUtils.parseObjectByGson(response, UserPOBean.class);
                    if (mUserPOBean == null)
                        return;
                    // The avatar is loaded with displayByUrl here, not the circular display used
                    // by the older profile fragment.
                    ImageLoader.getInstance(getActivity()).displayByUrl(mIvAvatar, mUserPOBean.headImage, null);
                    // Unlike the older fragment, the name is set even when empty, replacing the
                    // cached name that init showed.
                    mTvName.setText(mUserPOBean.userName);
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

    private void getMenu() {
        // Offline: show the no-network toast, then rebuild the menu from the last cached response.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            CommonUtils.showToast(getActivity(), R.string.text_nonet);
            // offline: fall back to the last cached menu
            String menuJson = SPUtils.getMineMenu();
            if (!ValidateUtils.isEmpty(menuJson)) {
                List<MenuBean> list = ParseUtils.parseArrayByFastJson(menuJson, MenuBean.class);
                // An empty cache or an empty parse leaves the adapter's current rows untouched.
                if (!ValidateUtils.isEmpty(list)) {
                    mMenuContainerAdapter.clear();
                    mMenuContainerAdapter.addAll(list);
                }
            }
        } else {
            HttpManager.getInstance().get("https://api.vendor.example/samsapi/my/menu/MY", null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    List<MenuBean> list = ParseUtils.parseArrayByFastJson(response, MenuBean.class);
                    // An empty or unparseable server list is neither cached nor shown, so the
                    // previous menu stays.
                    if (!ValidateUtils.isEmpty(list)) {
                        // The cache is written only when the new response text differs from the
                        // stored text.
                        if (!response.equals(SPUtils.getMineMenu())) {
                            SPUtils.setMineMenu(response);
                        }
                        // Clearing before addAll replaces the rows instead of appending
                        // duplicates.
                        mMenuContainerAdapter.clear();
                        mMenuContainerAdapter.addAll(list);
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
                    // On failure only the server's message is shown as a toast; the menu is not
                    // changed.
                    CommonUtils.showToast(getActivity(), errorMessage);
                }

                @Override
                public void onSuccess(byte[] binaryData) {

                }
            });
        }
    }

    @OnClick({R.id.iv_avatar, R.id.tv_name})
    public void onClick(View view) {
        // Taps that isFastDoubleClick reports as rapid repeats are dropped, so the info screen is
        // not opened twice.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.iv_avatar:
                case R.id.tv_name:
                    // Salesmen get no response from these taps.
                    if (!MyApplication.getInstance().isSalesMan()) {
                        MineInfoActivity.open(getActivity(), mUserPOBean);
                    }
                    break;
            }
        }
    }
}
