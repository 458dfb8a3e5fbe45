/*
 * Connects OrderDetailActivity's @BindView fields to views found by id in source. Each lookup
 * fails when the id is missing or the view has another type. It also wires the merchant_phone and
 * sold_phone views to onViewClicked through debouncing listeners. The two clicked views are kept
 * in fields so unbind can remove their listeners. unbind nulls every bound field and the target,
 * so it works once, and a second call throws.
 */
package com.quanoto.szg.biz.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanoto.szg.R;
import com.quanoto.titleview.TitleView;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  private View view2131296491;

  private View view2131296600;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The text string names the field, so a failed lookup says which field could not be bound.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.orderFinishTv = Utils.findRequiredViewAsType(source, R.id.order_finish_tv, "field 'orderFinishTv'", TextView.class);
    target.orderImg = Utils.findRequiredViewAsType(source, R.id.order_img, "field 'orderImg'", ImageView.class);
    target.orderName = Utils.findRequiredViewAsType(source, R.id.order_name, "field 'orderName'", TextView.class);
    target.orderIdTv = Utils.findRequiredViewAsType(source, R.id.order_id_tv, "field 'orderIdTv'", TextView.class);
    target.orderRedeemTv = Utils.findRequiredViewAsType(source, R.id.order_redeem_tv, "field 'orderRedeemTv'", TextView.class);
    target.orderCreateTimeTv = Utils.findRequiredViewAsType(source, R.id.order_create_time_tv, "field 'orderCreateTimeTv'", TextView.class);
    target.orderPayTimeTv = Utils.findRequiredViewAsType(source, R.id.order_pay_time_tv, "field 'orderPayTimeTv'", TextView.class);
    target.orderCountTv = Utils.findRequiredViewAsType(source, R.id.order_count_tv, "field 'orderCountTv'", TextView.class);
    target.orderMerchantTv = Utils.findRequiredViewAsType(source, R.id.order_merchant_tv, "field 'orderMerchantTv'", TextView.class);
    target.orderMerchantPhoneTv = Utils.findRequiredViewAsType(source, R.id.order_merchant_phone_tv, "field 'orderMerchantPhoneTv'", TextView.class);
    target.orderSoldTv = Utils.findRequiredViewAsType(source, R.id.order_sold_tv, "field 'orderSoldTv'", TextView.class);
    target.orderSoldPhoneTv = Utils.findRequiredViewAsType(source, R.id.order_sold_phone_tv, "field 'orderSoldPhoneTv'", TextView.class);
    // The view is kept in view2131296491 only so unbind can take its listener off again.
    view = Utils.findRequiredView(source, R.id.merchant_phone, "method 'onViewClicked'");
    view2131296491 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts only one dial,
    // and then it passes the view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern for the seller phone view, kept in view2131296600.
    view = Utils.findRequiredView(source, R.id.sold_phone, "method 'onViewClicked'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing null
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.img = null;
    target.orderFinishTv = null;
    target.orderImg = null;
    target.orderName = null;
    target.orderIdTv = null;
    target.orderRedeemTv = null;
    target.orderCreateTimeTv = null;
    target.orderPayTimeTv = null;
    target.orderCountTv = null;
    target.orderMerchantTv = null;
    target.orderMerchantPhoneTv = null;
    target.orderSoldTv = null;
    target.orderSoldPhoneTv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // target through their click listeners.
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;

    // Clearing target is what makes the check above reject a second unbind.
    this.target = null;
  }
}
