/*
 * Lets the user pick a time range for filtering, either one of five preset ranges or a custom
 * start day and end day, and returns the choice to the calling activity as a result. A caller
 * launches it with open, passing the current type and range. initViewsAndEvents then restores the
 * tick mark and, for CUSTOM, the shown dates. Each preset click fills mParamDateType, desc and the
 * two millisecond bounds, and backActivity stores them in the result Intent before onBackPressed
 * closes the screen. The custom path instead collects both days through the picker dialog and
 * returns only after tv_done passes its checks.
 */
package com.quanoto.szg.biz.time;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.time.view.TimePickerManager;
import com.quanoto.titleview.TitleView;
import com.quanoto.ums.util.UmsUtils;

import java.util.Date;

/**
 * 时间选择页面
 */
public class TimePickerActivity extends BaseActivity {

    /**
     * Extra keys shared by the launching Intent and the result Intent; INTENT_TIME_DESC is only
     * written into the result, never read from the launch.
     */
    public static final String INTENT_TIME_TYPE  = "intent_time_type";
    public static final String INTENT_TIME_DESC  = "intent_time_desc";
    public static final String INTENT_START_TIME = "intent_start_time";
    public static final String INTENT_END_TIME   = "intent_end_time";
    @BindView(R.id.common_title_view)
    TitleView mCommonTitleView;
    @BindView(R.id.iv_select_all)
    ImageView mIvSelectAll;
    @BindView(R.id.iv_select_day)
    ImageView mIvSelectDay;
    @BindView(R.id.iv_select_week)
    ImageView mIvSelectWeek;
    @BindView(R.id.iv_select_month)
    ImageView mIvSelectMonth;
    @BindView(R.id.iv_select_year)
    ImageView mIvSelectYear;
    @BindView(R.id.tv_self)
    TextView  mTvSelf;
    @BindView(R.id.container_self_body)
    LinearLayout containerSelfBody;
    @BindView(R.id.tv_time_begin)
    TextView tvSelfBegin;
    @BindView(R.id.tv_time_end)
    TextView tvSelfEnd;
    @BindView(R.id.tv_done)
    TextView tvDone;

    /**
     * Range type written back to the caller; onClick sets it to one of ALL, TODAY, WEEK, MONTH,
     * YEAR or CUSTOM.
     */
    private String mParamDateType = "ALL";
    /**
     * Range bounds in epoch milliseconds; the custom-range checks treat zero as not chosen yet.
     */
    private long   mParamStartDate;
    private long   mParamEndDate;
    /**
     * Request code passed to startActivityForResult by open, so the caller's onActivityResult can
     * recognise the result from this screen.
     */
    public static final int REQUEST_CODE = 99;

    /**
     * Launches the picker for a result with the push_bottom_in/alpha_out transition, which
     * onBackPressed reverses when the screen closes.
     */
    public static void open(Activity activity, String timeType, long startTime, long endTime) {
        Intent intent = new Intent(activity, TimePickerActivity.class);
        intent.putExtra(INTENT_TIME_TYPE, timeType);
        intent.putExtra(INTENT_START_TIME, startTime);
        intent.putExtra(INTENT_END_TIME, endTime);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.alpha_out);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_time_picker;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_sxsj_page");
        mCommonTitleView.setTitleText("筛选时间");
        mCommonTitleView.setBackResource(R.mipmap.ic_close);

        // Restores the state the caller passed in: the tick matching the type and, for CUSTOM
        // only, the previous bounds. For the presets both bound fields stay 0 until a click
        // recomputes them.
        switch (getIntent().getStringExtra(INTENT_TIME_TYPE)) {

            case "ALL":
                setArrowState(1);
                break;
            case "TODAY":
                setArrowState(2);
                break;
            case "WEEK":
                setArrowState(3);
                break;
            case "MONTH":
                setArrowState(4);
                break;
            case "YEAR":
                setArrowState(5);
                break;
            case "CUSTOM":
                setArrowState(6);
                // A missing extra reads as 0, which the tv_done check treats as an unset bound.
                mParamStartDate = getIntent().getLongExtra(INTENT_START_TIME, 0);
                mParamEndDate = getIntent().getLongExtra(INTENT_END_TIME, 0);
                // The yyyy年M月dd日 pattern prints the month without padding and the day with two
                // digits.
                tvSelfBegin.setText(TimeUtils.long2Format(mParamStartDate, "yyyy年M月dd日"));
                tvSelfEnd.setText(TimeUtils.long2Format(mParamEndDate, "yyyy年M月dd日"));
                break;
        }
    }

    @Override
    public void loadData() {
    }

    /**
     * One handler serves every row. The five preset rows finish the screen at once, container_self
     * only reveals the custom body, the begin and end rows open the date dialog, and tv_done
     * validates and returns the custom range.
     */
    @OnClick({R.id.container_all, R.id.container_day, R.id.container_self, R.id.container_week, R.id.container_month, R.id.container_year, R.id.container_self_begin, R.id.container_self_end, R.id.tv_done})
    public void onClick(View view) {
        switch (view.getId()) {

            /**
             * 全部时间
             */
            case R.id.container_all:
                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_001");

                setArrowState(1);
                mParamDateType = "ALL";
                desc = "全部时间";
                // ALL uses 0 as start and the click time as end, so the caller gets a range from
                // the epoch up to now.
                mParamStartDate = 0;
                mParamEndDate = System.currentTimeMillis();
                // backActivity must run before onBackPressed, because the result is built from the
                // fields just assigned and finishing the activity is what delivers it.
                backActivity();
                onBackPressed();
                break;
            /**
             * 当日
             */
            case R.id.container_day:
                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_002");

                setArrowState(2);
                mParamDateType = "TODAY";
                desc = "今天";
                // Each preset ends at the click time, not at the end of its period; TODAY, for
                // example, spans from the first instant of the current day (as TimeUtils computes
                // it) up to now.
                mParamStartDate = TimeUtils.getFirstTimeOfDay(System.currentTimeMillis());
                mParamEndDate = System.currentTimeMillis();
                backActivity();
                onBackPressed();
                break;
            /**
             * 当周
             */
            case R.id.container_week:

                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_003");

                setArrowState(3);
                mParamDateType = "WEEK";
                desc = "本周";
                mParamStartDate = TimeUtils.getFirstTimeOfWeek(System.currentTimeMillis());
                mParamEndDate = System.currentTimeMillis();
                backActivity();
                onBackPressed();
                break;
            /**
             * 当月
             */
            case R.id.container_month:

                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_004");

                setArrowState(4);
                mParamDateType = "MONTH";
                desc = "本月";
                mParamStartDate = TimeUtils.getFirstTimeOfMonth(System.currentTimeMillis());
                mParamEndDate = System.currentTimeMillis();
                backActivity();
                onBackPressed();
                break;
            /**
             * 当年
             */
            case R.id.container_year:

                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_005");

                setArrowState(5);
                mParamDateType = "YEAR";
                desc = "今年";
                mParamStartDate = TimeUtils.getFirstTimeOfYear(System.currentTimeMillis());
                mParamEndDate = System.currentTimeMillis();
                backActivity();
                onBackPressed();
                break;
            case R.id.container_self:

                // Only switches the UI to custom mode: setArrowState(6) hides all ticks, shows the
                // date body and enables tv_done. Nothing is returned until tv_done is pressed.
                UmsUtils.onEvent(this, "a_shouzhanggui_sxsj_button_006");
                setArrowState(6);
                break;
            case R.id.container_self_begin:
                // The dialog is bound to tvSelfBegin, and the callback checks v against it, so a
                // selection reported for another view is ignored. A start later than an already
                // chosen end is rejected with a toast and leaves mParamStartDate unchanged.
                TimePickerManager.showTimePicker(this, tvSelfBegin, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (v == tvSelfBegin) {
                            if (mParamEndDate != 0 && date.getTime() > mParamEndDate) {
                                CommonUtils.showToast(mContext, "您选择的开始时间晚于结束时间，请重新选择");
                            } else {
                                tvDone.setEnabled(true);

                                // The picked day is snapped to its first instant, and the end row
                                // snaps to its day's last instant, so choosing the same day for
                                // both still gives start before end.
                                mParamStartDate = TimeUtils.getFirstTimeOfDay(date.getTime());
                                tvSelfBegin.setText(TimeUtils.long2Format(mParamStartDate, "yyyy年M月dd日"));
                                checkSelectDate();
                            }
                        }
                    }
                });
                break;
            case R.id.container_self_end:
                TimePickerManager.showTimePicker(this, tvSelfEnd, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        if (v == tvSelfEnd) {
                            // Mirrors the start check. It compares the raw picked time, which for
                            // the start's own day is never earlier than that day's first instant,
                            // so a same-day pick is accepted.
                            if (mParamStartDate != 0 && date.getTime() < mParamStartDate) {
                                CommonUtils.showToast(mContext, "您选择的开始时间晚于结束时间，请重新选择");
                            } else {
                                tvDone.setEnabled(true);
                                mParamEndDate = TimeUtils.getEndTimeOfDay(date.getTime());
                                tvSelfEnd.setText(TimeUtils.long2Format(mParamEndDate, "yyyy年M月dd日"));
                                checkSelectDate();
                            }
                        }
                    }
                });
                break;
            case R.id.tv_done:
                // Final validation for a custom range: both bounds must be non-zero and start must
                // not exceed end. On failure the button is disabled, and the next valid pick
                // enables it again.
                if (mParamStartDate == 0 || mParamEndDate == 0) {
                    CommonUtils.showToast(mContext, "请填写完开始时间和结束时间");
                    tvDone.setEnabled(false);
                } else if (mParamStartDate > mParamEndDate) {
                    CommonUtils.showToast(mContext, "您当前选择的开始时间晚于结束时间，请重新选择");
                    tvDone.setEnabled(false);
                } else {

                    // CUSTOM is sent only from this branch; its bounds are those set by the
                    // pickers or restored from the launching Intent.
                    desc = "自定义";
                    mParamDateType = "CUSTOM";
                    backActivity();
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Applies the closing transition matching open's, both for the back key and for the calls from
     * onClick after a selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_in, R.anim.push_top_out);
    }

    /**
     * Label returned as INTENT_TIME_DESC; onClick sets it just before each backActivity call.
     */
    private String desc;

    /**
     * Enables tv_done once both date labels hold text, and never disables it. For a CUSTOM launch
     * both labels are already filled by initViewsAndEvents.
     */
    private void checkSelectDate() {
        if (!ValidateUtils.isEmpty(tvSelfBegin.getText().toString().trim()) && !ValidateUtils.isEmpty(tvSelfEnd.getText().toString().trim())) {
            tvDone.setEnabled(true);
        }
    }

    /**
     * 设置勾的状态
     *
     * @param which 1-6对应的position
     */
    private void setArrowState(int which) {
        // Shows exactly one of the five ticks for values 1 to 5 and none for 6, so the custom row
        // is marked only by its visible body. A value outside 1 to 6 leaves the ticks as they were
        // but still hides the body.
        switch (which) {
            case 1:
                mIvSelectAll.setVisibility(View.VISIBLE);
                mIvSelectDay.setVisibility(View.INVISIBLE);
                mIvSelectWeek.setVisibility(View.INVISIBLE);
                mIvSelectMonth.setVisibility(View.INVISIBLE);
                mIvSelectYear.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mIvSelectAll.setVisibility(View.INVISIBLE);
                mIvSelectDay.setVisibility(View.VISIBLE);
                mIvSelectWeek.setVisibility(View.INVISIBLE);
                mIvSelectMonth.setVisibility(View.INVISIBLE);
                mIvSelectYear.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mIvSelectAll.setVisibility(View.INVISIBLE);
                mIvSelectDay.setVisibility(View.INVISIBLE);
                mIvSelectWeek.setVisibility(View.VISIBLE);
                mIvSelectMonth.setVisibility(View.INVISIBLE);
                mIvSelectYear.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mIvSelectAll.setVisibility(View.INVISIBLE);
                mIvSelectDay.setVisibility(View.INVISIBLE);
                mIvSelectWeek.setVisibility(View.INVISIBLE);
                mIvSelectMonth.setVisibility(View.VISIBLE);
                mIvSelectYear.setVisibility(View.INVISIBLE);
                break;
            case 5:
                mIvSelectAll.setVisibility(View.INVISIBLE);
                mIvSelectDay.setVisibility(View.INVISIBLE);
                mIvSelectWeek.setVisibility(View.INVISIBLE);
                mIvSelectMonth.setVisibility(View.INVISIBLE);
                mIvSelectYear.setVisibility(View.VISIBLE);
                break;
            case 6:
                mIvSelectAll.setVisibility(View.INVISIBLE);
                mIvSelectDay.setVisibility(View.INVISIBLE);
                mIvSelectWeek.setVisibility(View.INVISIBLE);
                mIvSelectMonth.setVisibility(View.INVISIBLE);
                mIvSelectYear.setVisibility(View.INVISIBLE);
                break;
        }
        setState(which == 6);
    }

    /**
     * True (custom mode) shows the date body and enables tv_done. False hides the body with GONE,
     * so it takes no space, and disables the button.
     */
    private void setState(boolean isChecked) {
        tvDone.setEnabled(isChecked);
        if (isChecked) {
            containerSelfBody.setVisibility(View.VISIBLE);
        } else {
            containerSelfBody.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the current fields into the result with RESULT_OK; the caller reads the type, desc and
     * both millisecond bounds back with the same keys. It only sets the result, and closing the
     * screen is left to the code that calls it.
     */
    public void backActivity() {
        Intent dataRep = new Intent();
        dataRep.putExtra(INTENT_TIME_TYPE, mParamDateType);
        dataRep.putExtra(INTENT_TIME_DESC, desc);
        dataRep.putExtra(INTENT_START_TIME, mParamStartDate);
        dataRep.putExtra(INTENT_END_TIME, mParamEndDate);
        setResult(RESULT_OK, dataRep);
    }
}
