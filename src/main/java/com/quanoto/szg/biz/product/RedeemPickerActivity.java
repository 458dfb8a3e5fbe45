/*
 * Lets the user pick one redeem-code status filter and returns it to the screen that opened it.
 * startActivity opens this screen for a result, passing the current type and the list of types to
 * offer. initViewsAndEvents shows the listed rows through goneView and marks the current type with
 * setArrowState. A row click marks its dot and stores the type key and its label in mParamType and
 * desc; backActivity puts them in the result and onBackPressed closes the screen. The caller reads
 * INTENT_TYPE and INTENT_DESC when the request code equals REQUEST_CODE.
 */
package com.quanoto.szg.biz.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Lists;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.szg.R;
import com.quanoto.titleview.TitleView;

import java.util.ArrayList;

/*
* 兑换码列表筛选页
* */
public class RedeemPickerActivity extends BaseActivity {


    @BindView(R.id.common_title_view)
    TitleView mCommonTitleView;
    @BindView(R.id.iv_select_assigned)
    ImageView ivSelectAssigned;
    @BindView(R.id.container_assigned)
    RelativeLayout containerAssigned;
    @BindView(R.id.iv_select_unassigned)
    ImageView ivSelectUnassigned;
    @BindView(R.id.container_unassigned)
    RelativeLayout containerUnassigned;
    @BindView(R.id.iv_select_redeem)
    ImageView ivSelectRedeem;
    @BindView(R.id.container_redeem)
    RelativeLayout containerRedeem;
    @BindView(R.id.iv_select_un_redeem)
    ImageView ivSelectUnRedeem;
    @BindView(R.id.container_un_redeem)
    RelativeLayout containerUnRedeem;
    @BindView(R.id.iv_select_overdue)
    ImageView ivSelectOverdue;
    @BindView(R.id.container_overdue)
    RelativeLayout containerOverdue;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.container_all)
    RelativeLayout containerAll;

    /**
     * INTENT_TYPE carries the type both into this screen and back out, INTENT_DESC only back out,
     * and INTENT_FILTER only in.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_DESC = "intent_desc";
    public static final String INTENT_FILTER = "intent_filter";

    /**
     * The caller compares onActivityResult's request code with this value to tell that the result
     * came from here.
     */
    public static final int REQUEST_CODE = 99;

    /**
     * onViewClicked sets desc and mParamType together just before backActivity reads them into the
     * result.
     */
    private String desc;
    private String mParamType;
    private ArrayList<String> filters = Lists.newArrayList();


    /**
     * The screen is opened for a result so the choice comes back to the caller; the push_bottom_in
     * enter animation pairs with the exit animation set in onBackPressed.
     */
    public static void startActivity(Activity activity, String type, ArrayList<String> filterList) {
        Intent intent = new Intent(activity, RedeemPickerActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putStringArrayListExtra(INTENT_FILTER, filterList);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.alpha_out);
    }


    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_reed_pick;
    }


    @Override
    public void initViewsAndEvents() {
        mCommonTitleView.setTitleText("筛选");
        mCommonTitleView.setBackResource(R.mipmap.ic_close);
        // Replaces the empty starting list with the caller's list before goneView reads it.
        filters = getIntent().getStringArrayListExtra(INTENT_FILTER);
        goneView();
        // The type extra must be present, because a switch on a null String throws
        // NullPointerException. An unknown value matches no case and leaves the dots as the layout
        // sets them.
        String type = getIntent().getStringExtra(INTENT_TYPE);
        // Each case passes the same index that onViewClicked uses for the matching row, so
        // reopening shows the dot where the last choice left it.
        switch (type) {
            case "ALL":
                setArrowState(0);
                break;
            case "REDEEM":
                setArrowState(1);
                break;
            case "UN_REDEEM":
                setArrowState(2);
                break;
            case "OVERDUE":
                setArrowState(3);
                break;
            case "ASSIGNED":
                setArrowState(4);
                break;
            case "UNASSIGNED":
                setArrowState(5);
                break;
        }

    }

    /**
     * Only ever sets rows VISIBLE and never hides them, so a row missing from filters keeps the
     * visibility the layout gives it. Duplicate entries repeat a harmless call, and an empty list
     * changes nothing.
     */
    private void goneView() {
        if(!ValidateUtils.isEmpty(filters)) {
            for(String type : filters) {
                if(type.equals("ALL")) {
                    containerAll.setVisibility(View.VISIBLE);
                }else if(type.equals("REDEEM")) {
                    containerRedeem.setVisibility(View.VISIBLE);
                }else if(type.equals("UN_REDEEM")) {
                    containerUnRedeem.setVisibility(View.VISIBLE);
                }else if(type.equals("OVERDUE")) {
                    containerOverdue.setVisibility(View.VISIBLE);
                }else if(type.equals("ASSIGNED")) {
                    containerAssigned.setVisibility(View.VISIBLE);
                }else if(type.equals("UNASSIGNED")) {
                    containerUnassigned.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 控制 圆点 是否显示
     */

    private void setArrowState(int which) {
        // Indices: 0 all, 1 REDEEM, 2 UN_REDEEM, 3 OVERDUE, 4 ASSIGNED, 5 UNASSIGNED, the same in
        // initViewsAndEvents and onViewClicked. Each case shows one dot and makes the other five
        // INVISIBLE, which keeps their space, so the row layout does not shift. Any other index
        // changes nothing.
        switch (which) {
            case 0:
                /** 全部 */
                ivSelectAll.setVisibility(View.VISIBLE);
                ivSelectRedeem.setVisibility(View.INVISIBLE);
                ivSelectUnRedeem.setVisibility(View.INVISIBLE);
                ivSelectOverdue.setVisibility(View.INVISIBLE);
                ivSelectAssigned.setVisibility(View.INVISIBLE);
                ivSelectUnassigned.setVisibility(View.INVISIBLE);
                break;
            case 1:
                /** 已兑换 */
                ivSelectAll.setVisibility(View.INVISIBLE);
                ivSelectRedeem.setVisibility(View.VISIBLE);
                ivSelectUnRedeem.setVisibility(View.INVISIBLE);
                ivSelectOverdue.setVisibility(View.INVISIBLE);
                ivSelectAssigned.setVisibility(View.INVISIBLE);
                ivSelectUnassigned.setVisibility(View.INVISIBLE);
                break;
            case 2:
                /** 未兑换 */
                ivSelectAll.setVisibility(View.INVISIBLE);
                ivSelectRedeem.setVisibility(View.INVISIBLE);
                ivSelectUnRedeem.setVisibility(View.VISIBLE);
                ivSelectOverdue.setVisibility(View.INVISIBLE);
                ivSelectAssigned.setVisibility(View.INVISIBLE);
                ivSelectUnassigned.setVisibility(View.INVISIBLE);
                break;
            case 3:
                /** 已过期 */
                ivSelectAll.setVisibility(View.INVISIBLE);
                ivSelectRedeem.setVisibility(View.INVISIBLE);
                ivSelectUnRedeem.setVisibility(View.INVISIBLE);
                ivSelectOverdue.setVisibility(View.VISIBLE);
                ivSelectAssigned.setVisibility(View.INVISIBLE);
                ivSelectUnassigned.setVisibility(View.INVISIBLE);
                break;
            case 4:
                /** 已分配 */
                ivSelectAll.setVisibility(View.INVISIBLE);
                ivSelectRedeem.setVisibility(View.INVISIBLE);
                ivSelectUnRedeem.setVisibility(View.INVISIBLE);
                ivSelectOverdue.setVisibility(View.INVISIBLE);
                ivSelectAssigned.setVisibility(View.VISIBLE);
                ivSelectUnassigned.setVisibility(View.INVISIBLE);
                break;
            case 5:
                /** 未分配 */
                ivSelectAll.setVisibility(View.INVISIBLE);
                ivSelectRedeem.setVisibility(View.INVISIBLE);
                ivSelectUnRedeem.setVisibility(View.INVISIBLE);
                ivSelectOverdue.setVisibility(View.INVISIBLE);
                ivSelectAssigned.setVisibility(View.INVISIBLE);
                ivSelectUnassigned.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Left empty: the rows are fixed in the layout and there is nothing to fetch.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {
        // The super call finishes the screen; the transition set after it replaces the default
        // exit with one that mirrors push_bottom_in.
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_in, R.anim.push_top_out);
    }

    /**
     * Only sets the result and does not finish, so onViewClicked calls onBackPressed after it.
     * Leaving with the back key skips this method, the caller gets RESULT_CANCELED and ignores it.
     */
    public void backActivity() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_TYPE, mParamType);
        intent.putExtra(INTENT_DESC, desc);
        setResult(RESULT_OK, intent);
    }

    @OnClick({R.id.container_assigned, R.id.container_unassigned, R.id.container_redeem, R.id.container_un_redeem,
            R.id.container_overdue, R.id.container_all
    })
    public void onViewClicked(View view) {
        // For example, tapping the un-redeem row shows dot 2 and sets desc "未兑换" and type
        // "UN_REDEEM"; RedeemActivity then maps that type to status "4".
        switch (view.getId()) {
            case R.id.container_assigned:
                setArrowState(4);
                desc = "已分配";
                mParamType = "ASSIGNED";
                break;
            case R.id.container_unassigned:
                setArrowState(5);
                desc = "未分配";
                mParamType = "UNASSIGNED";
                break;
            case R.id.container_redeem:
                setArrowState(1);
                desc = "已兑换";
                mParamType = "REDEEM";
                break;
            case R.id.container_un_redeem:
                setArrowState(2);
                desc = "未兑换";
                mParamType = "UN_REDEEM";
                break;
            case R.id.container_overdue:
                setArrowState(3);
                desc = "已过期";
                mParamType = "OVERDUE";
                break;

            case R.id.container_all:
                setArrowState(0);
                desc = "全部";
                mParamType = "ALL";
                break;

        }
        // Order matters: the result must be set before onBackPressed finishes the screen, or the
        // caller would not receive it.
        backActivity();
        onBackPressed();
    }
}
