/*
 * Adapts a NetCallback to the INetWorkCallback that NetWorkFactory calls, passing start, finish
 * and both success forms through unchanged whenever a callback was given. Failures are filtered
 * first. Code CODE_400006 sends the user to the login screen. A response mentioning a failed
 * signature check blanks the stored secret key and shows the message as a toast. In those two
 * cases the wrapped onFailure is not called.
 */
package com.quanoto.szg.http;

import android.app.Activity;

import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.http.CodeConstants;
import com.quanoto.http.INetWorkCallback;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.biz.common.LoginActivity;

public class BaseNetCallback implements INetWorkCallback {
    /**
     * May be null; each forwarding method checks for that before calling it.
     */
    private NetCallback mNetCallback;

    public BaseNetCallback(NetCallback netCallback) {
        this.mNetCallback = netCallback;
    }
    @Override
    public void onSuccess(String response) {
        if (mNetCallback != null){
            mNetCallback.onSuccess(response);
        }
    }

    @Override
    public void onFailure(int code , String response) {
        // If no activity is current, nothing is opened, but the failure is still kept from the
        // wrapped callback.
        if (code == CodeConstants.CODE_400006){ // 强制跳转登录页
            Activity curActivity = MyApplication.getInstance().getAppLifeCycleCallbackImp().getCurActivity();
            if(curActivity != null) {
                LoginActivity.startActivityForce(curActivity);
            }
            return;
        }else if (!ValidateUtils.isEmpty(response) && response.contains("签名校验不通过")){
            // With the key empty, HttpManager fetches a new one before the next request it sends.
            MyApplication.getInstance().setSecretKey("");
            CommonUtils.showToast(MyApplication.getInstance(),response);
            return;
        }else if (mNetCallback != null){
            mNetCallback.onFailure(code,response);
        }
    }

    @Override
    public void onStart() {
        if (mNetCallback != null){
            mNetCallback.onStart();
        }
    }

    @Override
    public void onFinish() {
        if (mNetCallback != null){
            mNetCallback.onFinish();
        }
    }

    @Override
    public void onSuccess(byte[] responseBody) {
        if (mNetCallback != null){
            mNetCallback.onSuccess(responseBody);
        }
    }
}
