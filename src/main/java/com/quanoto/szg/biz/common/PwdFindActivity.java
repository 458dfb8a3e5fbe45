/*
 * First step of password recovery: the user enters a mobile number and a four-character image
 * captcha, and both are posted with the device id. On success the screen opens PwdFind2Activity
 * with the mobile and the ticket returned by the server. Text watchers on both fields call
 * checkState, which keeps the two ok flags and enables submit only while both are true. A new
 * captcha image is fetched when the screen starts, when the image is tapped and after a failed
 * submit. Each network call shows the loading view from onStart until onFinish.
 */
package com.quanoto.szg.biz.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.KeyboardUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class PwdFindActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    ClearEditText mEtMobile;
    @BindView(R.id.et_verify)
    ClearEditText mEtCheck;
    @BindView(R.id.iv_verify)
    ImageView mIvVerify;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    private static final int TYPE_MOBILE = 0;
    private static final int TYPE_VERIFY = 1;

    /**
     * Both watchers share these flags. Each watcher refreshes only its own flag, and the button
     * state is then recomputed from the latest value of both.
     */
    private boolean isMobileOk;
    private boolean isVerifyOk;

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pwd_find;
    }

    @Override
    public void initViewsAndEvents() {
        if (!ValidateUtils.isEmpty(getIntent().getStringExtra("mobile"))) {
            mEtMobile.setText(getIntent().getStringExtra("mobile"));
            isMobileOk = true;
        }

        mEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkState(TYPE_MOBILE);
            }
        });
        mEtCheck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkState(TYPE_VERIFY);
            }
        });
        // Loads the first captcha image as soon as the views are ready.
        getPicVerify();
        // The Handler is created on the main thread, so the keyboard opens for the mobile field on
        // that thread 800 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext, mEtMobile);
            }
        }, 800);
    }

    @Override
    public void loadData() {

    }

    /**
     * Only the flag for the field that changed is recomputed; any other type value does nothing.
     * Example: the mobile flag is already true and the captcha field holds " ab1 ", which trims to
     * "ab1" of length 3. The captcha flag becomes false and submit is disabled. Typing one more
     * character makes the length 4, and the button turns on.
     */
    private void checkState(int type) {
        switch (type) {
            case TYPE_MOBILE:
                isMobileOk = ValidateUtils.isMobilePhone(mEtMobile.getText().toString().trim());
                if (isMobileOk && isVerifyOk) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
            case TYPE_VERIFY:
                // Only the trimmed length is checked, not the characters. Five or more characters
                // disable submit again.
                isVerifyOk = mEtCheck.getText().toString().trim().length() == 4;
                if (isMobileOk && isVerifyOk) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
        }
    }

    @OnClick({R.id.tv_submit, R.id.iv_verify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The fast-double-click check keeps a rapid second tap from sending a second
                // request while the first is still loading.
                if (!CommonUtils.isFastDoubleClick()) {
                    postPwd();
                }
                break;
            // This is the last case, so no break is needed.
            case R.id.iv_verify:
                if (!CommonUtils.isFastDoubleClick()) {
                    getPicVerify();
                }
        }
    }

    //获取图片验证码
    private void getPicVerify() {
        // The previous image is cleared first. While loading, when offline, or when the request
        // fails, no old code stays on screen.
        mIvVerify.setImageBitmap(null);
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(mContext, R.string.text_nonet);
        } else {
            // The path ends with the app's gid, and the same gid is sent as device in postPwd. The
            // string callback is left empty because the image arrives through the byte-array
            // callback.
            HttpManager.getInstance().getPhoto("https://api.pay.example/samsapi/common/vcode/image/" + MyApplication.getInstance().getGid(), null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailure(int code, String response) {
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
                public void onSuccess(final byte[] responseBody) {
                    // Decoded on the io thread; the result is delivered to the main thread through
                    // observeOn before it is put into the ImageView. Bytes that are no image end
                    // in the error consumer and leave the image cleared.
                    Observable.fromCallable(new Callable<Bitmap>() {
                                @Override
                                public Bitmap call() throws Exception {
                                    return BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Bitmap>() {
                                @Override
                                public void accept(Bitmap bitmap) throws Exception {
                                    mIvVerify.setImageBitmap(bitmap);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    mIvVerify.setImageBitmap(null);
                                }
                            });
                }
            });
        }
    }

    private void postPwd() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            // The mobile and captcha values are trimmed the same way as in checkState, so the
            // request carries exactly the text that enabled the button.
            Map<String, String> params = new HashMap<>();
            params.put("device", MyApplication.getInstance().getGid());
            params.put("ticket", MyApplication.getInstance().getGid());
            params.put("mobile", mEtMobile.getText().toString().trim());
            params.put("vcode", mEtCheck.getText().toString().trim());
            HttpManager.getInstance().post(API.BASE.PWD_FIND, params, new NetCallback() {

                @Override
                public void onSuccess(String response) {
                    // The ticket is read with get and String.valueOf, so a numeric value works as
                    // well as a string. If the response is not JSON or has no ticket, the
                    // exception is only printed. The screen stays put and no message is shown.
                    try {
                        JSONObject json = new JSONObject(response);
                        Bundle bundle=new Bundle();
                        bundle.putString("mobile",mEtMobile.getText().toString().trim());
                        bundle.putString("ticket",String.valueOf(json.get("ticket")));
                        CommonUtils.startAct(PwdFindActivity.this,PwdFind2Activity.class,bundle,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(mContext, response);
                    // After the error toast a fresh captcha image is loaded. The text already
                    // typed into the captcha field is kept.
                    getPicVerify();
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        }

    }

}
