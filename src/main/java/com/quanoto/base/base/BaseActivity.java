/*
 * Abstract activity base whose onCreate runs a fixed sequence: set the layout from
 * getContentViewLayoutId when it is non-zero, bind views, register with AppManager, lock to
 * portrait, set window flags, record screen size, optionally register for EventBus, build the
 * placeholder EmptyLayout, then call initViewsAndEvents and loadData in that order. Subclasses
 * supply the layout, the view the placeholder wraps through isNeedEmpty, and the two setup hooks.
 * The activity also owns one loading dialog, hides the soft keyboard on taps outside a focused
 * EditText, forwards permission results to PermissionManager and reports resume and pause to
 * UmsAgent. The placeholder show and set methods do nothing when isNeedEmpty returned null,
 * because emptyLayout then stays null.
 */
package com.quanoto.base.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quanoto.base.R;
import com.quanoto.base.util.AppManager;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.KeyboardUtils;
import com.quanoto.base.view.CustomProgressDialog;
import com.quanoto.base.view.EmptyLayout;
import com.quanoto.permission.PermissionManager;
import com.quanoto.ums.UmsAgent;
import com.quanoto.ums.util.UmsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity  基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The activity itself, assigned in onCreate; null until then, so the loading dialog and
     * keyboard helper depend on onCreate having run.
     */
    protected Activity mContext;
    /**
     * Created lazily by the first showLoading or showCanNotCancelLoading call and reused
     * afterwards; dismissed in onDestroy.
     */
    private CustomProgressDialog mLoadingDialog;
    /**
     * Display size in pixels, filled from DisplayMetrics in onCreate before initViewsAndEvents, so
     * subclasses can already read it there.
     */
    protected int heigth, width;
    /**
     * Placeholder layout wrapping the view returned by isNeedEmpty; stays null when that returns
     * null.
     */
    protected EmptyLayout emptyLayout;


    /**
     * Coordinates of the last ACTION_DOWN, recorded in dispatchTouchEvent.
     */
    private float oldX = 0;
    private float oldY = 0;
    /**
     * Paging counters for subclasses to manage; pageNow starts at page 1 and pageTotal at 0.
     */
    protected int pageTotal;
    protected int  pageNow = 1;
    /**
     * 控制是否显示动画
     *
     * @return boolean
     */
    private boolean isNeedAnimation() {

        // Always true, so onBackPressed always applies the slide-right transition.
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning 0 skips setContentView, and ButterKnife then binds against whatever content
        // the window has.
        if (getContentViewLayoutId() != 0) {
            setContentView(getContentViewLayoutId());
        }

        // Set before binding and before the hooks so showLoading and the keyboard helper have a
        // context during initViewsAndEvents and loadData.
        mContext = this;
        // 初始化view
        ButterKnife.bind(this);

        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // isOrientationPortrait always returns true, so every subclass is locked to portrait.
        setRequestedOrientation(isOrientationPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The translucent status bar flag exists only from API 19 (KITKAT), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isNeedStatusBarBlack())
            CommonUtils.setStatusDark(this, true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        heigth = dm.heightPixels;
        width = dm.widthPixels;
        // Must match the unregister in onDestroy; both read isRegisterEventBus, so an override has
        // to return the same value for the whole lifetime.
        if (isRegisterEventBus())
            EventBus.getDefault().register(this);
        // isNeedEmpty is called here and again inside initEmptyLayout, so any view lookups a
        // subclass does in it run twice.
        if (isNeedEmpty() != null)
            initEmptyLayout();
        // Views and placeholder exist before initViewsAndEvents runs, and loadData runs only after
        // it.
        initViewsAndEvents();
        loadData();
        UmsUtils.init(this, "szg_android");

    }


    private boolean isNeedStatusBarBlack() {
        return true;
    }

    private boolean isOrientationPortrait() {

        return true;
    }

    /**
     * 是否注册EventBus
     *
     * @return boolean
     */
    public boolean isRegisterEventBus() {

        return false;
    }

    /**
     * EventBus delivers EventBusCenter posts here on the main thread, only while registered;
     * subclasses override onEventBus instead of this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusCenter info) {

        onEventBus(info);
    }

    /**
     * Default no-op hook for EventBus messages.
     */
    protected void onEventBus(EventBusCenter info) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        dismissLoading();
        if (isRegisterEventBus())
            EventBus.getDefault().unregister(this);
        // 结束 activity，从堆栈中移除
        AppManager.getAppManager().finishActivity(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Permission results are handed to PermissionManager with this activity, the request code
        // and both arrays.
        PermissionManager.handleCallback(this, requestCode, permissions, grantResults);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected; every event, including this one, still reaches super, so
        // normal dispatch is unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {

                    oldX = ev.getX();
                    oldY = ev.getY();

                    //如果ACTION_DOWN事件在当前获得焦点的输入框外面,则隐藏软键盘

                    View view = getCurrentFocus();
                    // getCurrentFocus can be null, in which case isHideInput returns false and
                    // nothing is hidden.
                    if (isHideInput(view, ev)) {
                        KeyboardUtils.hideSoftInput(mContext, view);
                    }
                } catch (Exception e) {
                    // Exceptions from the focus check or keyboard helper are printed and swallowed
                    // so the touch still reaches super.
                    e.printStackTrace();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its rectangle from getLocationInWindow plus width and height; points on the border count as
     * outside. Example: an EditText at (100,200) sized 300x80 gives left 100, right 400, top 200,
     * bottom 280, so a tap at (50,250) returns true and one at (150,250) returns false.
     */
    private boolean isHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isNeedAnimation always returns true, so the transition is applied on every back press.
        if (isNeedAnimation())
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * 显示一个loading对话框
     */
    public void showLoading() {

        // Showing a dialog for an activity that is finishing can throw, so the call is skipped
        // then.
        if (isFinishing())
            return;
        if (mLoadingDialog == null) {
            // The dialog is obtained with the activity context from mContext, so onCreate must
            // have run.
            mLoadingDialog = CustomProgressDialog.getInstance(mContext);
        }
        if (mLoadingDialog != null && !isFinishing())
            mLoadingDialog.show();
    }

    /**
     * Like showLoading but makes the dialog non-cancelable first; because the same instance is
     * reused and showLoading never resets this, later showLoading calls also show it
     * non-cancelable.
     */
    public void showCanNotCancelLoading() {
        if (isFinishing())
            return;
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomProgressDialog.getInstance(mContext);
        }
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.setCancelable(false, null);
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏loading对话框
     */
    public void dismissLoading() {
        // The isShowing check makes repeated calls, including the one from onDestroy, harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 初始化缺省页面
     */
    private void initEmptyLayout() {
        // Keeps the first EmptyLayout if this is called again.
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(this);
            emptyLayout.setView(isNeedEmpty());
        }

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
     * Overwrites the error message and icon, so a later showErrorView shows the no-network text
     * until setErrorRes is called again.
     */
    public void showNoNetView() {
        if (emptyLayout != null) {
            setErrorRes("当前无网络", R.mipmap.ic_nonet);
            emptyLayout.showError();
        }
    }

    public void setLoadingRes(String msg, int iconId) {
        if (emptyLayout != null) {
            emptyLayout.setLoadingMessage(msg);
            emptyLayout.setLoadingIcon(iconId);
        }
    }

    public void setEmptyView(ViewGroup view) {
        if (emptyLayout != null)
            emptyLayout.setEmptyView(view);
    }

    public void setEmptyRes(String msg, int iconId) {
        if (emptyLayout != null) {

            emptyLayout.setEmptyMessage(msg);
            emptyLayout.setEmptyIcon(iconId);
        }
    }

    /**
     * Overload for styled text; same effect as the String version.
     */
    public void setEmptyRes(SpannableString msg, int iconId) {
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


    /**
     * Returns the view the EmptyLayout should wrap, or null for no placeholder; called in onCreate
     * after setContentView and binding, so views can be looked up here.
     */
    protected abstract View isNeedEmpty();


    /**
     * 设置根布局资源id
     *
     * @return int
     */
    public abstract int getContentViewLayoutId();


    /**
     * 初始化布局以及View控件
     */
    public abstract void initViewsAndEvents();


    /**
     * 加载数据
     */
    public abstract void loadData();


}
