/*
 * Finds the fragment's RecyclerView and refresh layout by id in the inflated view, each required
 * to exist and to be of the given type. unbind nulls them and drops the fragment reference, so the
 * views are no longer held; calling it a second time throws IllegalStateException.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;

public class MainListFirstFragment_ViewBinding implements Unbinder {
  private MainListFirstFragment target;

  @UiThread
  public MainListFirstFragment_ViewBinding(MainListFirstFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRl, "field 'swipeLayout'", SwipeRefreshMoreLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainListFirstFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swipeLayout = null;
  }
}
