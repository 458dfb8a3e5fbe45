/*
 * Form for adding a team member by name, mobile number and entry date, with the date starting at
 * today. The date row opens a picker that runs from a fixed start day up to now. Submit checks the
 * fields in order and shows the first problem as a toast. A valid form is posted to the add
 * endpoint; on success the screen posts event code 102 on the event bus and closes shortly after.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.ClearEditText;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.time.view.TimePickerManager;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TeamAddActivity extends BaseActivity {

    @BindView(R.id.et_name)
    ClearEditText mEtName;
    @BindView(R.id.et_mobile)
    ClearEditText mEtMobile;
    @BindView(R.id.tv_time)
    TextView mTvTime;

    public static void open(Activity activity) {
        CommonUtils.startAct(activity, TeamAddActivity.class, null, false);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_team_add;
    }

    @Override
    public void initViewsAndEvents() {

        // Uses the same yyyy-MM-dd format as the picker callback, so entryTime is sent in one
        // format whether or not a date was picked.
        mTvTime.setText(TimeUtils.long2Format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    @Override
    public void loadData() {

    }

    @OnClick({R.id.tv_time, R.id.tv_submit})
    public void onClick(View view) {
        // Ignores a quick second tap, so one click cannot submit the form twice.
        if (CommonUtils.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.tv_time:// 选择时间
                Calendar startDate = Calendar.getInstance();
                // Calendar months are zero-based, so 4 selects the fifth month; fields not set
                // here keep the current time of day.
                startDate.set(2018, 4, 1);
                // The end is the current moment, so future entry dates cannot be picked.
                Calendar endDate = Calendar.getInstance();
                TimePickerManager.showTimePicker(this, startDate, endDate, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        mTvTime.setText(TimeUtils.long2Format(date.getTime(), "yyyy-MM-dd"));
                    }
                });
                break;

            case R.id.tv_submit:// 提交
                postAdd();
                break;
        }
    }

    /**
     * 新增
     */
    private void postAdd() {

        // The checks run in order and stop at the first failure: empty name, then empty mobile
        // number, then a number ValidateUtils rejects. Each value is trimmed first, so input made
        // only of spaces counts as empty.
        if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            CommonUtils.showToast(this, "请输入姓名");
        } else if (TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
            CommonUtils.showToast(this, "请输入手机号");
        } else if (!ValidateUtils.isMobilePhone(mEtMobile.getText().toString().trim())) {
            CommonUtils.showToast(this, "手机号格式错误");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", mEtName.getText().toString().trim());
            params.put("account", mEtMobile.getText().toString().trim());
            // The date is taken from the label text, so it is whatever was shown last: today by
            // default or the picked day.
            params.put("entryTime", mTvTime.getText().toString().trim());

            HttpManager.getInstance().post("https://api.paydesk.example/samsapi/salesman/add", params,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Any successful response counts as added; unlike the profile updates,
                            // the body is not checked.
                            CommonUtils.showToast(TeamAddActivity.this, "新增成功");

                            EventBusUtil.sendEvent(new EventBusCenter<>(102));
                            // The screen leaves half a second after the toast, through
                            // onBackPressed rather than finish.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 500L);
                        }

                        @Override
                        public void onFailure(int code, String response) {
                            // The failure text from the network layer is shown as it is, and the
                            // form stays filled so it can be sent again.
                            CommonUtils.showToast(TeamAddActivity.this, response);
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
