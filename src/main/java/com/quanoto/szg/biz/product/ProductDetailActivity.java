/*
 * Shows one product passed in as a serialized ProductListBean and lets the merchant apply to act
 * as its agent. initViewsAndEvents fills the text fields and then switches on orderStatus.
 * Rejected or unapplied products (-1, 2) show the submit area. Pending ones (0) show a disabled
 * button. Approved ones (1) show a detail card with remaining and sold counts. For salesmen the
 * info section is hidden, and loadData fetches the counts from the server instead. A successful
 * application disables the button and, after a 500 ms timer, posts event 100 so the product list
 * reloads.
 */
package com.quanoto.szg.biz.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.collect.Maps;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.bean.AchievementBean;
import com.quanoto.szg.biz.product.bean.ProductListBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.view.FolderTextView;
import com.quanoto.ums.util.UmsUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ProductDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_desc)
    FolderTextView mTvDesc;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.cardview_detail)
    CardView mCardviewDetail;
    @BindView(R.id.cardview_info)
    CardView mCardviewInfo;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.container_ll_submit)
    LinearLayout mContainerSubmit;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_detail_count_remain)
    TextView mTvDetailCountRemain;
    @BindView(R.id.tv_detail_count_sold)
    TextView mTvDetailCountSold;
    @BindView(R.id.tv_detail_period)
    TextView mTvDetailPeriod;
    @BindView(R.id.tv_all_info)
    TextView mTvAllInfo;

    /**
     * Read from the intent in initViewsAndEvents. The apply request, the achievement request and
     * the detail-card click all take the product's id and supplier fields from it.
     */
    private ProductListBean mIntentBean;
    private static final String INTENT_BEAN = "intent_bean";

    /**
     * The bean travels in a Bundle via putSerializable, so ProductListBean must remain
     * Serializable for this screen to receive it.
     */
    public static void startActivity(Activity activity, ProductListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_BEAN, bean);
        CommonUtils.startAct(activity, ProductDetailActivity.class, bundle, false);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_cpxq_page");
        mIntentBean = (ProductListBean) getIntent().getSerializableExtra(INTENT_BEAN);
        if (mIntentBean != null) {
            // Only the first image is shown, drawn as a circle. A null or empty image list leaves
            // the avatar as the layout draws it.
            if (mIntentBean.images != null && !mIntentBean.images.isEmpty()) {
                ImageLoader.getInstance(this).displayCircle(mIvAvatar, mIntentBean.images.get(0), null);
            }
            mTvTitle.setText(mIntentBean.name);
            mTvText.setText(mIntentBean.supplierName);

            setAllInfo(mIntentBean);
            mTvDesc.setCanFoldAgain(false);
            mTvDesc.setTailColor(R.color.color_506DFF);
            mTvDesc.setText(mIntentBean.remark);
            switch (mIntentBean.orderStatus) {
                // Statuses -1 and 2 share one branch. The reason line is filled only when
                // cancelDesc is non-empty; otherwise it keeps its layout text.
                case -1:
                case 2:
                    mContainerSubmit.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mIntentBean.cancelDesc)) {
                        mTvReason.setText(String.format("【驳回原因】：%s", mIntentBean.cancelDesc));
                    }
                    break;
                // Same state that postApply sets after a successful submission: pending tip,
                // pending label and a disabled button.
                case 0:
                    mContainerSubmit.setVisibility(View.VISIBLE);
                    mTvTip.setText("审核结果将在3个工作日内通知您");
                    mTvSubmit.setText("已申请，正在审核中");
                    mTvSubmit.setEnabled(false);
                    break;
                // Any other status value makes neither the submit area nor the detail card
                // visible.
                case 1:
                    mCardviewDetail.setVisibility(View.VISIBLE);
                    if (!MyApplication.getInstance().isSalesMan()) {
                        // Remaining is computed locally as minNum minus redeemCodeSaleCount, for
                        // example 50 - 12 = 38. Salesmen skip this because loadData fills both
                        // counts from the server.
                        mTvDetailCountRemain.setText(String.valueOf(mIntentBean.minNum - mIntentBean.redeemCodeSaleCount));
                        mTvDetailCountSold.setText(String.valueOf(mIntentBean.redeemCodeSaleCount));
                    }
                    // onDate must be a numeric string; without one the period is not shown.
                    if (!TextUtils.isEmpty(mIntentBean.onDate) && TextUtils.isDigitsOnly(mIntentBean.onDate))
                        mTvDetailPeriod.setText(String.format("代理时间：%s", TimeUtils.long2Format(Long.parseLong(mIntentBean.onDate), "yyyy-MM-dd")));
                    break;
            }
        }
        // Runs even when no bean was passed, so the section's visibility depends only on the
        // user's role.
        if (MyApplication.getInstance().isSalesMan()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds two lines: minNum followed by a unit, then price, stored in hundredths, divided by
     * 100.0 and formatted to two decimals. For example, minNum 50 and price 12345 give "50个" and
     * "123.45元".
     */
    private void setAllInfo(ProductListBean info) {
        mTvAllInfo.setText(String.format("%s个\n", String.valueOf(info.minNum)) + String.format("%s元", String.format("%.2f", info.price / 100.0)));
    }

    @Override
    public void loadData() {
        // Non-salesmen need no request because their counts were already computed in
        // initViewsAndEvents.
        if (MyApplication.getInstance().isSalesMan()) {
            getAchievementDetail();
        }
    }

    private void getAchievementDetail() {
        HashMap<String, String> params = Maps.newHashMap();
        params.put("proId", mIntentBean.id);
        // The product id is sent both in the path and as the proId parameter.
        HttpManager.getInstance().get("https://api.merchant-backend.example/samsapi/agent/querySalesmanProCount/" + mIntentBean.id, params, new NetCallback() {
            @Override
            public void onSuccess(String responseBody) {
                AchievementBean bean = ParseUtils.parseObjectByGson(responseBody, AchievementBean.class);
                // An unparseable body falls back to a default AchievementBean, so the fields show
                // that bean's default values. The failure and lifecycle callbacks are empty, so on
                // failure the views keep whatever they already show.
                if (bean == null) bean = new AchievementBean();
                mTvDetailCountRemain.setText(String.valueOf(bean.surplusNum));
                mTvDetailCountSold.setText(String.valueOf(bean.saleNum));
            }

            @Override
            public void onFailure(int errorCode, String result) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(byte[] responseBody) {

            }
        });
    }

    private void postApply() {
        // Checks the network before the bean, so a missing bean only shows its own toast when a
        // connection exists.
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else if (mIntentBean != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("prodId", mIntentBean.id);
            params.put("prodName", mIntentBean.name);
            params.put("agentId", mIntentBean.supplierId);
            params.put("agentName", mIntentBean.supplierName);
            HttpManager.getInstance().post("https://api.merchant-backend.example/samsapi/prodOrder", params, new NetCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    // Any non-empty body counts as success. Its content is not inspected.
                    if (!TextUtils.isEmpty(responseBody)) {
                        CommonUtils.showToast(ProductDetailActivity.this, "申请成功，结果将在3个工作日内通知您");
                        mTvSubmit.setText("已申请，正在审核中");
                        mTvSubmit.setEnabled(false);
                        // Waits 500 ms before posting the event and delivers it on the main
                        // thread. Until then the button already shows the pending state.
                        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // 100 asks the product list to reload
                                        EventBusUtil.sendEvent(new EventBusCenter<>(100));
                                    }
                                });
                    } else {
                        CommonUtils.showToast(ProductDetailActivity.this, "申请异常，请重试");
                    }
                }

                @Override
                public void onFailure(int errorCode, String result) {
                    CommonUtils.showToast(ProductDetailActivity.this, result);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        } else {
            CommonUtils.showToast(this, "数据异常，请返回上个页面重试");
        }
    }


    @OnClick({R.id.cardview_detail, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardview_detail:
                if (mIntentBean != null) {
                    // Opens redemption for this product's order via productOrderId. The card is
                    // only made visible for status 1.
                    RedeemActivity.startActivity(this, mIntentBean.productOrderId);
                }
                break;
            case R.id.tv_submit:
                UmsUtils.onEvent(ProductDetailActivity.this, "a_shouzhanggui_cpxq_button_001");
                postApply();
                break;
            default:
                break;
        }
    }
}
