/*
 * Login screen that also acts as logout: opening it finishes every other activity and wipes the
 * stored user and the cached order list. Submit checks the mobile number and password in a fixed
 * order and stops at the first problem with a toast. It then posts them with the device gid, and a
 * parsed user is saved before the main screen opens. The forgot-password button passes the typed
 * number on.
 */
package com.quanoto.szg.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.AppManager;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.UserBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_mobile)
    ClearEditText mEtMobile;
    @BindView(R.id.et_pwd)
    ClearEditText mEtPwd;

    /**
     * 打开登录页（登录页即退出登录），清空任务栈
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back cannot return to
        // screens of the logged-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 登录失效时强制重新登录
     */
    public static void startActivityForce(Activity activity) {
        // The toast explains the redirect before the task is cleared.
        CommonUtils.showToast(activity, "登录已失效，请重新登录");
        startActivity(activity);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViewsAndEvents() {
        // Runs on every creation, so reaching this screen by any path logs out; setUserInfo(null)
        // also removes the saved user.
        AppManager.getAppManager().finishOtherActivity(this);
        MyApplication.getInstance().setUserInfo(null);
        SPUtils.setOrderList(null);
    }

    @Override
    public void loadData() {
    }

    @OnClick({R.id.tv_submit, R.id.tv_forget})
    public void onClick(View view) {
        // Read once for both buttons, so the forgot-password page receives the number even when it
        // is empty or invalid.
        String mobile = mEtMobile.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_submit:
                login(mobile, mEtPwd.getText().toString().trim());
                break;
            case R.id.tv_forget:
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                CommonUtils.startAct(this, PwdFindActivity.class, bundle, false);
                break;
        }
    }

    private void login(String mobile, String pwd) {
        // Checks stop at the first failure: with mobile "123" only the format toast appears and
        // the password is not examined. The length rule uses the bounds 6 and 20 passed to isPwd,
        // and the network check comes last.
        if (ValidateUtils.isEmpty(mobile)) {
            CommonUtils.showToast(this, "请输入手机号");
        } else if (!ValidateUtils.isMobilePhone(mobile)) {
            CommonUtils.showToast(this, "手机号格式错误");
        } else if (ValidateUtils.isEmpty(pwd)) {
            CommonUtils.showToast(this, "请输入密码");
        } else if (!ValidateUtils.isPwd(pwd, 6, 20)) {
            CommonUtils.showToast(this, "密码为6-20位");
        } else if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("password", pwd);
            params.put("device", MyApplication.getInstance().getGid());
            HttpManager.getInstance().post(API.BASE.LOGIN, params, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    UserBean user = ParseUtils.parseObjectByGson(response, UserBean.class);
                    // A null result covers both an empty body and malformed JSON, since the parser
                    // swallows its errors. In that case the user stays on this screen.
                    if (user == null) {
                        CommonUtils.showToast(mContext, "登录失败，请重试");
                        return;
                    }
                    // Saved before the main screen starts, so that screen finds the user logged
                    // in.
                    MyApplication.getInstance().setUserInfo(user);
                    CommonUtils.startAct(LoginActivity.this, MainActivity.class, null, true);
                }

                @Override
                public void onFailure(int code, String response) {
                    // The failure body is shown to the user as text.
                    CommonUtils.showToast(mContext, response);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(byte[] responseBody) {
                }
            });
        }
    }
}
