/*
 * Connects RedeemPickerActivity's @BindView fields and @OnClick handler to the views in its
 * layout. The constructor finds each view by id and stores it on target. It gives each of the six
 * filter rows a listener that forwards to target.onViewClicked and keeps that row in its own view
 * field. unbind detaches those listeners, nulls every reference and may run only once.
 */
package com.quanoto.szg.biz.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanoto.szg.R;
import com.quanoto.titleview.TitleView;

/**
 * 兑换码列表筛选页
 */

public class RedeemPickerActivity_ViewBinding<T extends RedeemPickerActivity> implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  protected T target;

  /**
   * Each of these six fields holds one clickable row so that unbind can detach its listener later.
   */
  private View view2131296350;

  private View view2131296367;

  private View view2131296360;

  private View view2131296366;

  private View view2131296359;

  private View view2131296349;

  @UiThread
  public RedeemPickerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCommonTitleView = Utils.findRequiredViewAsType(source, R.id.common_title_view, "field 'mCommonTitleView'", TitleView.class);
    target.ivSelectAssigned = Utils.findRequiredViewAsType(source, R.id.iv_select_assigned, "field 'ivSelectAssigned'", ImageView.class);
    // Each row is looked up once, and the same view serves as the field, the stored reference and
    // the click source.
    view = Utils.findRequiredView(source, R.id.container_assigned, "field 'containerAssigned' and method 'onViewClicked'");
    target.containerAssigned = Utils.castView(view, R.id.container_assigned, "field 'containerAssigned'", RelativeLayout.class);
    view2131296350 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables on the next
    // main-thread pass after a handled click. A double tap therefore cannot run onViewClicked, and
    // with it setResult and onBackPressed, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectUnassigned = Utils.findRequiredViewAsType(source, R.id.iv_select_unassigned, "field 'ivSelectUnassigned'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_unassigned, "field 'containerUnassigned' and method 'onViewClicked'");
    target.containerUnassigned = Utils.castView(view, R.id.container_unassigned, "field 'containerUnassigned'", RelativeLayout.class);
    view2131296367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectRedeem = Utils.findRequiredViewAsType(source, R.id.iv_select_redeem, "field 'ivSelectRedeem'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_redeem, "field 'containerRedeem' and method 'onViewClicked'");
    target.containerRedeem = Utils.castView(view, R.id.container_redeem, "field 'containerRedeem'", RelativeLayout.class);
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectUnRedeem = Utils.findRequiredViewAsType(source, R.id.iv_select_un_redeem, "field 'ivSelectUnRedeem'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_un_redeem, "field 'containerUnRedeem' and method 'onViewClicked'");
    target.containerUnRedeem = Utils.castView(view, R.id.container_un_redeem, "field 'containerUnRedeem'", RelativeLayout.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectOverdue = Utils.findRequiredViewAsType(source, R.id.iv_select_overdue, "field 'ivSelectOverdue'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_overdue, "field 'containerOverdue' and method 'onViewClicked'");
    target.containerOverdue = Utils.castView(view, R.id.container_overdue, "field 'containerOverdue'", RelativeLayout.class);
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'ivSelectAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.container_all, "field 'containerAll' and method 'onViewClicked'");
    target.containerAll = Utils.castView(view, R.id.container_all, "field 'containerAll'", RelativeLayout.class);
    view2131296349 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from keeping views after unbind.
    target.mCommonTitleView = null;
    target.ivSelectAssigned = null;
    target.containerAssigned = null;
    target.ivSelectUnassigned = null;
    target.containerUnassigned = null;
    target.ivSelectRedeem = null;
    target.containerRedeem = null;
    target.ivSelectUnRedeem = null;
    target.containerUnRedeem = null;
    target.ivSelectOverdue = null;
    target.containerOverdue = null;
    target.ivSelectAll = null;
    target.containerAll = null;

    // Each listener is removed before its reference is dropped, so the rows can no longer call
    // onViewClicked on target.
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296367.setOnClickListener(null);
    view2131296367 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;

    this.target = null;
  }
}
