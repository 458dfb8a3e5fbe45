/*
 * Second step of password recovery: checks an SMS code against the mobile number and ticket passed
 * in by the previous screen, then opens PwdSetActivity. The 60-second resend timer starts on entry
 * with the resend button disabled, and the button is enabled again in the timer's onFinish.
 * Resending requests a new code and replaces the ticket from the response, and that ticket is what
 * checkVerify sends and passes on.
 */
package com.quanoto.szg.biz.common;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:两步忘记密码
 */
public class PwdFind2Activity extends BaseActivity {

    private static final int TYPE_VERIFY = 0;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_verify)
    TextView mTvVerify;
    @BindView(R.id.et_verify)
    ClearEditText mEtCheck;

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    private boolean isVerifyOk;
    /**
     * Both start from the launching intent; getSms replaces the ticket on a successful resend.
     */
    private String mIntentMobile, mIntentTicket;

    /**
     * 60 s in 1 s ticks; the label shows whole seconds by integer division, so 59999 ms reads
     * "59S后重发".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerify.setText(millisUntilFinished / 1000 + "S后重发");
        }

        @Override
        public void onFinish() {
            mTvVerify.setEnabled(true);
            mTvVerify.setText("获取验证码");
        }
    };

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pwd_find2;
    }

    @Override
    public void initViewsAndEvents() {
        // The countdown starts with the screen, and the resend button stays disabled until it
        // ends.
        timer.start();
        mTvSubmit.setEnabled(false);
        mTvVerify.setEnabled(false);

        mIntentMobile = getIntent().getStringExtra("mobile");
        mIntentTicket = getIntent().getStringExtra("ticket");

        // The tip shows the mobile number through Utils.mixMobile rather than in full.
        mTvTip.setText("验证码已经发送到" + Utils.mixMobile(mIntentMobile) + "的手机上");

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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext, mEtCheck);
            }
        },800);

    }

    @Override
    public void loadData() {

    }

    private void checkState(int type) {
        switch (type) {
            case TYPE_VERIFY:
                // Only the trimmed length is checked: "12345" keeps submit disabled, "123456"
                // enables it.
                isVerifyOk = mEtCheck.getText().toString().trim().length() == 6;
                if (isVerifyOk) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
                break;
        }
    }

    /*
     * 发送验证码
     */
    private void getSms() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(mContext, R.string.text_nonet);
            return;
        }

        // Timer and disabled state are set before the request, so the countdown runs whether or
        // not the request succeeds.
        timer.start();
        mTvVerify.setEnabled(false);

        // The path is built from FINDPASS, the device id from getGid and the mobile number.
        HttpManager.getInstance().get(API.BASE.USER_SMS_CODE + "FINDPASS/" + MyApplication.getInstance().getGid() + "/" + mIntentMobile, null, new NetCallback() {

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
                // The toast shows before parsing, so it appears even if the ticket cannot be read.
                CommonUtils.showToast(mContext, "发送成功");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the response has no ticket or is not JSON, the exception is caught and
                    // the previous ticket is kept.
                    mIntentTicket = String.valueOf(jsonObject.get("ticket"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String response) {
                CommonUtils.showToast(mContext, response);
            }

            @Override
            public void onSuccess(byte[] responseBody) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update the label once the screen is
        // destroyed.
        timer.cancel();
    }

    @OnClick({R.id.tv_verify, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verify: // 获取验证码

                // isFastDoubleClick filters quick repeat taps so one tap sends one request.
                if (!CommonUtils.isFastDoubleClick())
                    getSms();
                break;
            case R.id.tv_submit: //提交

                checkVerify();
                break;
        }
    }

    private void checkVerify() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(mContext, R.string.text_nonet);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", mIntentMobile);
        map.put("ticket", mIntentTicket);
        map.put("vcode", mEtCheck.getText().toString().trim());

        // The server checks the code against the mobile number and current ticket; only on success
        // does the next screen open.
        HttpManager.getInstance().post(API.BASE.USER_CODE_CHECK, map, new NetCallback() {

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
                Bundle bundle = new Bundle();
                // Passes the mobile number from the intent, the possibly renewed ticket, the typed
                // code and flagFind set to true.
                bundle.putString("mobile", getIntent().getStringExtra("mobile"));
                bundle.putString("ticket", mIntentTicket);
                bundle.putString("code", mEtCheck.getText().toString().trim());
                bundle.putBoolean("flagFind", true);
                CommonUtils.startAct(PwdFind2Activity.this, PwdSetActivity.class, bundle, false);
            }

            @Override
            public void onFailure(int code, String response) {
                // A failed check shows the server's text and stays on this screen.
                CommonUtils.showToast(PwdFind2Activity.this, response);
            }

            @Override
            public void onSuccess(byte[] responseBody) {

            }
        });
    }
}
