/*
 * Shows the details of one order, passed in as a Serializable extra under ORDER by startActivity.
 * initViewsAndEvents calls initView, which reads the extra and fills the text views and the
 * circular product image. A missing extra leaves the views as the layout has them. The buyer and
 * seller phone views dial userTel or salesmanAcc through CommonUtils.doDial. loadData does
 * nothing, so everything shown comes from the intent.
 */
package com.quanoto.szg.biz.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.TimeUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.order.bean.OrderBean;
import com.quanoto.titleview.TitleView;

public class OrderDetailActivity extends BaseActivity {
    public static final String ORDER = "order";
    public static final String ORDER_ID = "order_id";
    public static final String TAG = OrderDetailActivity.class.getSimpleName();
    @BindView(R.id.order_finish_tv)
    TextView orderFinishTv;
    @BindView(R.id.order_img)
    ImageView orderImg;
    @BindView(R.id.order_name)
    TextView orderName;
    @BindView(R.id.order_id_tv)
    TextView orderIdTv;
    @BindView(R.id.order_redeem_tv)
    TextView orderRedeemTv;
    @BindView(R.id.order_create_time_tv)
    TextView orderCreateTimeTv;
    @BindView(R.id.order_pay_time_tv)
    TextView orderPayTimeTv;
    @BindView(R.id.order_count_tv)
    TextView orderCountTv;
    @BindView(R.id.order_merchant_tv)
    TextView orderMerchantTv;
    @BindView(R.id.order_merchant_phone_tv)
    TextView orderMerchantPhoneTv;
    @BindView(R.id.order_sold_tv)
    TextView orderSoldTv;
    @BindView(R.id.order_sold_phone_tv)
    TextView orderSoldPhoneTv;
    @BindView(R.id.title)
    TitleView title;
    @BindView(R.id.img)
    ImageView img;
    /**
     * initView replaces this with the intent extra, and onViewClicked reads this field for the
     * numbers it dials.
     */
    private OrderBean bean = new OrderBean();

    /**
     * The whole OrderBean, including its SaleAddressBean and image list, goes into the intent
     * through Java serialization.
     */
    public static void startActivity(Activity context, OrderBean bean) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(ORDER, bean);
        context.startActivity(intent);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initViewsAndEvents() {
        initView();
    }

    @Override
    public void loadData() {

    }

    private void initView() {
        bean = (OrderBean) getIntent().getSerializableExtra(ORDER);
        if (bean != null) {
            // The image loads only for a non-empty list. Otherwise orderImg keeps whatever the
            // layout gives it.
            if (bean.images != null && !bean.images.isEmpty())
                ImageLoader.getInstance(this).displayCircle(orderImg, bean.images.get(0), null);
            orderName.setText(bean.prodName);
            orderIdTv.setText(bean.id);
            orderRedeemTv.setText(bean.redeemCode);
            orderCreateTimeTv.setText(TimeUtils.long2Format(bean.ctime, "yyyy-MM-dd HH:mm:ss"));
            orderPayTimeTv.setText(TimeUtils.long2Format(bean.payTime, "yyyy-MM-dd HH:mm:ss"));
            // saleNum is formatted with %d, so the number is written in the default locale.
            orderCountTv.setText(String.format("%d", bean.saleNum));
            orderMerchantTv.setText(bean.userName);
            orderMerchantPhoneTv.setText(bean.userTel);
            orderSoldTv.setText(bean.salemanName);
            // The seller's account is shown as the seller phone, matching the number the
            // sold_phone click dials.
            orderSoldPhoneTv.setText(bean.salesmanAcc);
        }
    }

    /**
     * Both phone views are routed here, and the view id picks which stored number to dial.
     */
    @OnClick({R.id.merchant_phone, R.id.sold_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.merchant_phone:
                callPhone(bean.userTel);
                break;
            case R.id.sold_phone:
                callPhone(bean.salesmanAcc);
                break;
            default:
                break;
        }
    }

    private void callPhone(String tel) {
        CommonUtils.doDial(this, tel);
    }
}
