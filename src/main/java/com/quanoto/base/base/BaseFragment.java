/*
 * Abstract fragment base that inflates getContentViewId, binds views, optionally wraps a
 * placeholder view and registers for EventBus, then hands the root view to init. It loads lazily
 * through setUserVisibleHint: lazyLoad runs once the view exists and the fragment is visible, from
 * onActivityCreated or a later visibility change, and visibility changes repeat it only when
 * setLoadAlways returns true. It must be attached to a BaseActivity, whose context it borrows for
 * the loading dialog; getHolder throws otherwise. The placeholder methods mirror BaseActivity's
 * and do nothing without a placeholder view.
 */
package com.quanoto.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quanoto.base.R;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.CustomProgressDialog;
import com.quanoto.base.view.EmptyLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Unbinder mUnbinder;

    private CustomProgressDialog mLoadingDialog;

    protected boolean isFirstIn = true;
    /**
     * isViewCreated is set in onCreateView and not reset here; isLoadDataCompleted is set by
     * loadData only when loadAlways is false.
     */
    private boolean isViewCreated; // 界面是否已创建完成
    private boolean isLoadDataCompleted; // 数据是否已请求完成
    protected int  pageNow = 1;
    /**
     * The attached activity, set in onAttach only when the host is a BaseActivity.
     */
    private BaseActivity mHolder;
    protected int pageTotal;
    protected boolean isRefresh;
    private EmptyLayout emptyLayout;
    /**
     * Cached result of setLoadAlways, read once in onCreateView.
     */
    private boolean loadAlways;




    /**
     * 显示一个loading对话框
     */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.getInstance(mContext);
        }
        // Shown only while the attached activity is not finishing; getHolder throws if the host is
        // not a BaseActivity.
        if(mLoadingDialog != null && getHolder()!=null && !getHolder().isFinishing())
            mLoadingDialog.show();
    }

    /**
     * 显示一个loading对话框
     */
    public void showLoading(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.getInstance(mContext);
        }
        // The message is replaced only for non-empty text; otherwise the dialog keeps its current
        // one.
        if(!ValidateUtils.isEmpty(msg))
            mLoadingDialog.setMessage(msg);
        if(mLoadingDialog != null && getHolder()!=null && !getHolder().isFinishing())
            mLoadingDialog.show();
    }

    /**
     * 隐藏loading对话框
     */
    public void dismissLoading() {
        // Dismisses only while the activity is alive, then drops a dialog carrying a non-default
        // message, so the next showLoading gets a fresh instance from getInstance.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()
                && getHolder()!=null&& !getHolder().isFinishing()) {
            mLoadingDialog.dismiss();
            if(!mLoadingDialog.isMsgDefault())
                mLoadingDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves mHolder and mContext null; getHolder then throws and the dialog
        // gets a null context.
        if (context instanceof BaseActivity) {
            mHolder = (BaseActivity) context;
            // Uses the activity's mContext field rather than the context argument, so it is null
            // until the activity's onCreate has run.
            mContext = mHolder.mContext;
        }
    }

    public BaseActivity getHolder() {
        if (mHolder == null)
            throw new IllegalArgumentException("the acticity must be extends BaseActivity");
        return mHolder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewId(), container, false);
        this.mUnbinder = ButterKnife.bind(this, rootView);
        if (isNeedEmpty() != null)
            initEmptyLayout();
        // The isRegistered check avoids a second registration when the view is recreated while the
        // fragment lives on, since unregister happens only in onDestroy.
        if (this.isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Marks the view ready so later setUserVisibleHint(true) calls may trigger loading.
        isViewCreated = true;
        loadAlways=setLoadAlways();
        init(rootView);
        return rootView;
    }

    public boolean isRegisterEventBus() {

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCenter info) {

        onEventBus(info);
    }

    protected void onEventBus(EventBusCenter info) {

    }

    /**
     * isVisibleToUser 为true标识用户能够看到当前的Fragment
     * 界面已创建且数据未加载时加载数据, 不可见时回调onInvisible
     *
     * @param isVisibleToUser 当前Fragment是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: made visible before onCreateView, nothing loads here and onActivityCreated loads
        // later; made visible afterwards, this branch loads unless a previous load set
        // isLoadDataCompleted.
        if (isVisibleToUser) {
            if (isViewCreated && !isLoadDataCompleted) {
                loadData();
            }
        }
        if (!isVisibleToUser) {
            if (isViewCreated) {
                onInvisible();
            }

        }
    }

    /**
     * With loadAlways false the first call blocks later loads from setUserVisibleHint;
     * onActivityCreated does not check the flag.
     */
    private void loadData() {
        // 非每次都加载时记录已加载,防止重复加载
        if (!loadAlways)
            isLoadDataCompleted = true;
        lazyLoad();
    }


    /**
     * Default no-op; subclasses put their data request here.
     */
    protected void lazyLoad() {

    }

    /**
     * Called on every change to invisible once the view has been created.
     */
    protected void onInvisible() {}





    /**
     * 对用户可见时加载数据
     *
     * @param savedInstanceState Bundle
     */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers fragments already visible when created, where no later setUserVisibleHint(true)
        // would come.
        if(getUserVisibleHint()){
            loadData();
        }
    }

    protected abstract int getContentViewId();

    protected abstract void init(View rootView);

    /**
     * Return true to call lazyLoad every time the fragment becomes visible, false to load once.
     */
    protected abstract boolean setLoadAlways();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreateView, so isRegisterEventBus must keep returning the
        // same value.
        if (this.isRegisterEventBus())
            EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is null if onCreateView never ran; unbinding drops the bound view references.
        if (mUnbinder != null)
            this.mUnbinder.unbind();
        // The next view gets its own empty layout.
        emptyLayout = null;

    }

    /**
     * 初始化缺省页面
     */
    private void initEmptyLayout() {
        // Keeps an existing EmptyLayout; onDestroyView resets it to null so a recreated view gets
        // a new one.
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(getActivity());
            emptyLayout.setView(isNeedEmpty());
        }

    }

    /**
     * 指定显示缺省模式的view
     *
     * @return View
     */
    protected View isNeedEmpty() {
        // Default null means no placeholder, so every show and set method below does nothing.
        return null;

    }

    /**
     * 显示加载页面
     */
    public void showLoadingView() {
        if (emptyLayout != null)
            emptyLayout.showLoading();
    }

    /**
     * 显示正常页面页面
     */
    public void showNormalConten() {
        if (emptyLayout != null)
            emptyLayout.hideAll();
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        if (emptyLayout != null)
            emptyLayout.showError();

    }

    /**
     * 显示空的页面
     */
    public void showEmptyView() {
        if (emptyLayout != null)
            emptyLayout.showEmpty();

    }

    /**
     * 重新加载按钮内容显示
     *
     * @param btnMsg
     */
    public void setEmptyBtnRes(String btnMsg) {
        if (emptyLayout != null)
            emptyLayout.setEmptyBtnMsg(btnMsg);
    }

    /**
     * 无网络
     */
    public void showNoNetView() {
        if (emptyLayout != null) {
            // Overwrites the error text and icon, so later showErrorView calls show the no-network
            // text until setErrorRes changes it.
            this.setErrorRes("当前无网络", R.mipmap.ic_nonet);
            emptyLayout.showError();
        }
    }

    public void setLoadingRes(String msg, int iconId) {
        if (emptyLayout != null) {
            emptyLayout.setLoadingMessage(msg);
            emptyLayout.setLoadingIcon(iconId);
        }
    }

    public void setEmptyRes(String msg, int iconId) {
        if (emptyLayout != null) {

            emptyLayout.setEmptyMessage(msg);
            emptyLayout.setEmptyIcon(iconId);
        }
    }


    public void setErrorRes(String msg, int iconId) {
        if (emptyLayout != null) {

            emptyLayout.setErrorMessage(msg);
            emptyLayout.setErrorIcon(iconId);
        }
    }

    public void setEmtyClickListner(View.OnClickListener clickListner) {
        if (emptyLayout != null) {

            emptyLayout.setEmptyClickListener(clickListner);
        }
    }

    public void setErrorClickListner(View.OnClickListener clickListner) {
        if (emptyLayout != null) {

            emptyLayout.setErrorClickListener(clickListner);
        }
    }





}
