/*
 * Final step of password recovery: the user types a new password twice. Each field is checked on
 * its own with ValidateUtils.isPwd and the bounds 6 and 20, and submit is enabled only while both
 * pass. The two entries are compared for equality only when submit is pressed. The request sends
 * the new password and the device id, plus mobile, ticket and code taken from the starting
 * intent's extras. Success shows a toast and opens LoginActivity; failure shows the server's
 * message.
 */
package com.quanoto.szg.biz.common;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class PwdSetActivity extends BaseActivity{

    @BindView(R.id.et_pwd)
    ClearEditText mEtPwd;
    @BindView(R.id.et_again)
    ClearEditText mEtAgain;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    private static final int TYPE_PWD1=0;
    private static final int TYPE_PWD2=1;

    /**
     * Both watchers share these flags, so the button reflects the latest result for both fields.
     */
    private boolean isPwd1Ok;
    private boolean isPwd2Ok;

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pwd_set;
    }

    @Override
    public void initViewsAndEvents() {
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkState(TYPE_PWD1);
            }
        });
        mEtAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkState(TYPE_PWD2);
            }
        });

        // The keyboard opens for the first password field 800 ms after setup, through a Handler on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext, mEtPwd);
            }
        }, 800);
    }

    @Override
    public void loadData() {

    }

    /**
     * Submit is enabled only while both fields pass.
     */
    private void checkState(int type) {
        switch (type) {
            case TYPE_PWD1:
                // Each field passes its own trimmed text to isPwd. Two different valid entries,
                // such as "abc123" and "abc124", still enable the button; postPwd catches the
                // mismatch.
                isPwd1Ok = ValidateUtils.isPwd(mEtPwd.getText().toString().trim(), 6, 20);
                if (isPwd1Ok && isPwd2Ok) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
            case TYPE_PWD2:
                isPwd2Ok = ValidateUtils.isPwd(mEtAgain.getText().toString().trim(), 6, 20);
                if (isPwd1Ok && isPwd2Ok) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void onClick() {
        postPwd();
    }

    private void postPwd() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(mContext, R.string.text_nonet);
        } else if (!mEtAgain.getText().toString().trim().equals(mEtPwd.getText().toString().trim())) {
            CommonUtils.showToast(mContext, "再次输入的密码不相同请重新输入");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("device", MyApplication.getInstance().getGid());
            // Mobile, ticket and vcode come from extras on the intent that started this screen,
            // not from fields here. An absent extra gives null.
            map.put("mobile", getIntent().getStringExtra("mobile"));
            map.put("newPassword", mEtPwd.getText().toString().trim());
            map.put("ticket", getIntent().getStringExtra("ticket"));
            map.put("vcode", getIntent().getStringExtra("code"));
            HttpManager.getInstance().post(API.BASE.PWD_RESET, map, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    CommonUtils.showToast(mContext, "找回密码成功,请重新登录");
                    CommonUtils.startAct(PwdSetActivity.this,LoginActivity.class,null,true);
                }

                @Override
                public void onSuccess(byte[] responseBody) {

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
            });
        }
    }

}
