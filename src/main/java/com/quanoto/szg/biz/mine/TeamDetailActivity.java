/*
 * Shows one team member's profile and lets the viewer dial them, change their entry date, switch
 * their employment state and open their redeem codes. The member id arrives as an intent extra
 * through open and is read once in initViewsAndEvents. onResume then calls getDetail on every
 * return to the screen, which fills the views and caches the phone number and a SaleManBean for
 * later clicks. The click handler starts postEntryTime or postState, whose callbacks update only
 * the label they changed instead of reloading the whole detail. Each request checks connectivity
 * first and pairs showLoading in onStart with dismissLoading in onFinish.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.SaleManBean;
import com.quanoto.szg.biz.mine.bean.TeamDetailBean;
import com.quanoto.szg.biz.time.view.TimePickerManager;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 团队详情.
 */

public class TeamDetailActivity extends BaseActivity {

    /**
     * Extra key shared by open and initViewsAndEvents; both must use the same key or id arrives as
     * null.
     */
    private static final String INTENT_ID = "intent_id";
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.tv_detail_count_sold)
    TextView mTvCountSold;
    @BindView(R.id.tv_detail_count_remain)
    TextView mTvCountRemain;
    @BindView(R.id.tv_team_detail_mobile)
    TextView mTvDetailMobile;
    @BindView(R.id.tv_team_detail_time)
    TextView mTvDetailTime;
    @BindView(R.id.tv_team_detail_state)
    TextView mTvDetailState;

    /**
     * Choices shown in the state dialog. The picked index is turned into the value postState
     * sends, and the picked text is compared with the state label so that unchanged picks are
     * skipped.
     */
    private String[] mStateArray = {"在职", "离职"};

    /**
     * Member id from the intent, appended to every request path in this class.
     */
    private String id;
    /**
     * Phone number cached from the last successful detail load; it stays null until then and is
     * what the dial button passes on.
     */
    private String mMobile;

    /**
     * Built from the detail response and handed to TeamRedeemActivity. It is null until the first
     * load succeeds, so the count card ignores taps before that.
     */
    private SaleManBean saleManBean;

    /**
     * Puts id into a bundle and starts this screen through CommonUtils.startAct.
     */
    public static void open(Activity activity, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_ID, id);
        CommonUtils.startAct(activity, TeamDetailActivity.class, bundle, false);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_team_detail;
    }

    @Override
    public void initViewsAndEvents() {
        // Only the id is read here; the data itself loads in onResume.
        id = getIntent().getStringExtra(INTENT_ID);
    }

    @Override
    public void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes the counts and state shown here current again after
        // coming back from other screens, such as TeamRedeemActivity.
        getDetail();
    }

    private void getDetail() {
        // Without a network only a toast is shown and no request is made, so the views keep
        // whatever they already held.
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            String url = "https://api.shopapp.example/samsapi/salesman/" + id;
            HttpManager.getInstance().get(url, null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    // A null parse result leaves every view untouched. For a non-null bean,
                    // salesmanPO is read without a null check.
                    TeamDetailBean bean = ParseUtils.parseObjectByGson(response, TeamDetailBean.class);
                    if (bean != null) {
                        saleManBean = new SaleManBean();
                        saleManBean.userId = bean.salesmanPO.userId;
                        saleManBean.userName = bean.salesmanPO.name;
                        // userStatus is set to a fixed 1 here rather than taken from the response.
                        saleManBean.userStatus = 1;
                        //设置头像
                        ImageLoader.getInstance(TeamDetailActivity.this).displayByUrl(mIvAvatar, bean.salesmanPO.userHeadImage, R.mipmap.ic_avatar_default, null);
                        mTvTitle.setText(bean.salesmanPO.name);
                        // The same status text fills both the subtitle and the state row, and the
                        // state row's text is what the state dialog compares against.
                        mTvText.setText(bean.getStatusDesc());
                        mTvCountSold.setText(String.valueOf(bean.salesNum));
                        mTvCountRemain.setText(String.valueOf(bean.remainNum));
                        // The assignment inside setText caches the account for the dial button as
                        // it is displayed.
                        mTvDetailMobile.setText(mMobile = bean.salesmanPO.account);
                        // Entry time is shown as yyyy-MM-dd, the same format postEntryTime sends
                        // and then displays, so a changed date looks the same as a loaded one.
                        mTvDetailTime.setText(TimeUtils.long2Format(bean.salesmanPO.entryTime, "yyyy-MM-dd"));
                        mTvDetailState.setText(bean.getStatusDesc());
                    }
                }

                @Override
                public void onFailure(int code, String response) {
                    // The server's response text is shown as the toast.
                    CommonUtils.showToast(TeamDetailActivity.this, response);
                }

                @Override
                public void onSuccess(byte[] responseBody) {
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

    @OnClick({R.id.iv_team_detail_mobile, R.id.tv_team_detail_time, R.id.iv_team_detail_edit, R.id.cardview_count})
    public void onClick(View view) {
        // Fast repeated taps are dropped, so a double tap opens one picker or dialog, not two.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.iv_team_detail_mobile:
                    CommonUtils.doDial(this, mMobile);
                    break;
                case R.id.tv_team_detail_time:
                    Calendar startDate = Calendar.getInstance();
                    // Calendar months are zero-based, so 0 is January. The range runs from that
                    // start up to the current moment, so future entry dates cannot be picked.
                    startDate.set(2000, 0, 1);
                    Calendar endDate = Calendar.getInstance();
                    TimePickerManager.showTimePicker(this, startDate, endDate, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked date is reduced to yyyy-MM-dd before being posted, which
                            // drops the time of day.
                            postEntryTime(TimeUtils.long2Format(date.getTime(), "yyyy-MM-dd"));
                        }
                    });
                    break;
                case R.id.iv_team_detail_edit:
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    ListView listView = new ListView(this);
                    listView.setDividerHeight(1);
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_mine_gender, mStateArray));
                    builder.setView(listView);
                    // The dialog is created before the item listener is set, because the listener
                    // has to dismiss this same instance.
                    final Dialog dialog = builder.create();
                    dialog.show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            dialog.dismiss();
                            // Picking the entry already shown on the state row sends nothing; any
                            // other pick posts the change.
                            if (!mStateArray[position].equals(mTvDetailState.getText().toString().trim())) {
                                postState(position);
                            }
                        }
                    });
                    break;
                case R.id.cardview_count:
                    // The bean exists only after getDetail has succeeded once.
                    if (saleManBean != null) {
                        TeamRedeemActivity.startActivity(this, saleManBean);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the inverse of the index: position 0 posts 1 and position 1 posts 0. On success the
     * state row takes the picked text straight from mStateArray. The subtitle set in getDetail is
     * not updated until the next resume.
     */
    private void postState(final int position) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            String url = "https://api.shopapp.example/samsapi/salesman/updateState/" + id + "/" + (position == 0 ? 1 : 0);
            HttpManager.getInstance().post(url, null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    mTvDetailState.setText(mStateArray[position]);
                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(TeamDetailActivity.this, response);
                }

                @Override
                public void onSuccess(byte[] responseBody) {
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

    /**
     * Posts the already formatted date as a path segment. On success only the time label is
     * replaced with that same string; on failure the label keeps its old value.
     */
    private void postEntryTime(final String entryTime) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            String url = "https://api.shopapp.example/samsapi/salesman/updateEntryTime/" + id + "/" + entryTime;
            HttpManager.getInstance().post(url, null, new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    mTvDetailTime.setText(entryTime);
                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(TeamDetailActivity.this, response);
                }

                @Override
                public void onSuccess(byte[] responseBody) {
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
