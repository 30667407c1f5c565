/*
 * Binds AllCategoryActivity's RecyclerView field rlv from the layout, throwing at bind time if the
 * id is missing or has another type, and clears the field on unbind.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class AllCategoryActivity_ViewBinding implements Unbinder {
  private AllCategoryActivity target;

  @UiThread
  public AllCategoryActivity_ViewBinding(AllCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllCategoryActivity_ViewBinding(AllCategoryActivity target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCategoryActivity target = this.target;
    // Calling unbind twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
  }
}
