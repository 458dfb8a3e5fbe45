/*
 * Binds AssignedActivity's views. The constructor finds the status and message TextViews in the
 * source view and stores them in the target's fields, then routes clicks on the OK button to
 * onViewClicked through a debouncing listener. unbind reverses every one of these steps.
 */
package com.quanoto.szg.biz.product.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanoto.szg.R;

public class AssignedActivity_ViewBinding<T extends AssignedActivity> implements Unbinder {
  protected T target;

  private View tvOkView;

  @UiThread
  public AssignedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    tvOkView = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    tvOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Binding can be cleared only once; target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusTv = null;
    target.msgTv = null;

    // Removing the listener drops the anonymous class's reference to target, so the button no
    // longer holds the activity.
    tvOkView.setOnClickListener(null);
    tvOkView = null;

    this.target = null;
  }
}
