/*
 * Lets a logged-in user change their password: two fields gate the submit button as they are
 * typed, and submit re-validates both before posting. Each text watcher refreshes only its own
 * flag through checkState, and the button enables only when both flags hold. postPwd runs its
 * checks in order, stops at the first failure with a toast, and on a "true" response sends the
 * user to LoginActivity.
 */
package com.quanoto.szg.biz.common;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.HashMap;
import java.util.Map;

public class PwdChangeActivity extends BaseActivity {

    private static final int TYPE_PWD_OLD = 0;
    private static final int TYPE_PWD1 = 1;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.et_old)
    ClearEditText mEtOld;
    @BindView(R.id.et_new)
    ClearEditText mEtNew;
    @BindView(R.id.iv_eye)
    ImageView mIvEye;
    /**
     * isPwdVisible tracks whether the new-password field shows plain text; the two Ok flags hold
     * the last result of checkState for each field and start false, so the button stays disabled
     * until both fields pass.
     */
    private boolean isPwdVisible, isPwd1Ok, isPwdOldOk;

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pwd_change;
    }

    @Override
    public void initViewsAndEvents() {

        mEtOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkState(TYPE_PWD_OLD);
            }
        });

        mEtNew.addTextChangedListener(new TextWatcher() {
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

        // The keyboard for the old-password field opens 500 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext, mEtOld);
            }
        },500);

    }

    @Override
    public void loadData() {

    }

    private void checkState(int type) {
        switch (type) {
            case TYPE_PWD_OLD:
                // The old password must pass isPwd with length 6 to 20; the other flag comes from
                // the last edit of the new field.
                isPwdOldOk = ValidateUtils.isPwd(mEtOld.getText().toString().trim(), 6, 20);
                if (isPwd1Ok && isPwdOldOk) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
            case TYPE_PWD1:
                // The new field only needs to pass isPwd with at least 1 character, so "abc" can
                // enable the button; postPwd then rejects it with its 6-to-20 check.
                isPwd1Ok = ValidateUtils.isPwd(mEtNew.getText().toString().trim(), 1, Integer.MAX_VALUE);
                if (isPwd1Ok && isPwdOldOk) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
        }
    }

    @OnClick({R.id.iv_eye, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye:
                // Toggles only the new-password field between masked and plain text and swaps the
                // eye icon to match.
                if (isPwdVisible) {
                    mIvEye.setImageResource(R.mipmap.ic_eye_orange_off);
                    mEtNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mIvEye.setImageResource(R.mipmap.ic_eye_orange_on);
                    mEtNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation change.
                mEtNew.setSelection(mEtNew.getText().toString().length());
                isPwdVisible = !isPwdVisible;
                break;

            case R.id.tv_submit:
                postPwd();
                break;
        }
    }

    /*
     * 提交数据
     */
    private void postPwd() {
        // Checks run in this order and the first that fails shows its toast and returns: network,
        // old format, new format, then equality.
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(mContext, R.string.text_nonet);
            return;
        }
        if (!ValidateUtils.isPwd(mEtOld.getText().toString().trim(), 6, 20)) {
            CommonUtils.showToast(mContext, "原密码格式错误");
            return;
        }
        if (!ValidateUtils.isPwd(mEtNew.getText().toString().trim(), 6, 20)) {
            CommonUtils.showToast(mContext, "新密码格式错误");
            return;
        }
        // Compared after trimming, the same form that is validated and sent.
        if (mEtOld.getText().toString().trim().equals(mEtNew.getText().toString().trim())) {
            CommonUtils.showToast(mContext, "新密码不可以与旧密码相同");
            return;
        }

        // 修改密码
        Map<String, String> map = new HashMap<>();
        // Device id comes from getGid and the mobile number from the stored user info.
        map.put("device", MyApplication.getInstance().getGid());
        map.put("mobile", MyApplication.getInstance().getUserInfo().mobile);
        map.put("newPassword", mEtNew.getText().toString().trim());
        map.put("oldPassword", mEtOld.getText().toString().trim());

        HttpManager.getInstance().post(API.BASE.PWD_CHANGE, map, new NetCallback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                // parseBoolean is true only for "true" in any case; any other body, including
                // null, counts as failure.
                if (Boolean.parseBoolean(response)) {
                    CommonUtils.showToast(mContext, "密码修改成功，请重新登录 ");
                    // 跳转登录页
                    CommonUtils.startAct(PwdChangeActivity.this, LoginActivity.class, null, true);
                } else {
                    CommonUtils.showToast(mContext, "密码修改失败，请重试 ");
                }
            }

            @Override
            public void onFailure(int code, String response) {
                // The server's response text is shown as the error message.
                CommonUtils.showToast(mContext, response);
            }

            @Override
            public void onSuccess(byte[] responseBody) {

            }
        });
    }
}
