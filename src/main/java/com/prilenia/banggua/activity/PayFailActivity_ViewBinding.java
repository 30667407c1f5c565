/*
 * Connects the payment-failure screen's button, back label and hint text to the activity's fields
 * by resource id, and nulls them on unbind.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class PayFailActivity_ViewBinding implements Unbinder {
  private PayFailActivity target;

  @UiThread
  public PayFailActivity_ViewBinding(PayFailActivity target) {
    // The views are looked up under the window's decor view when no root view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayFailActivity_ViewBinding(PayFailActivity target, View source) {
    this.target = target;

    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    // The view id tv_hint is stored in the field mTvHint, so the field name and the id differ
    // here.
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFailActivity target = this.target;
    // unbind works only once, because target is nulled and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn = null;
    target.tv_back = null;
    target.mTvHint = null;
  }
}
