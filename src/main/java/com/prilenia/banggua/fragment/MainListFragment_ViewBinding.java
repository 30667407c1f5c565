/*
 * Looks up the fragment's RecyclerView and swipe layout by id in the given view and stores them in
 * its fields. unbind sets both fields and the stored target to null, and a second call throws
 * IllegalStateException.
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

public class MainListFragment_ViewBinding implements Unbinder {
  private MainListFragment target;

  @UiThread
  public MainListFragment_ViewBinding(MainListFragment target, View source) {
    this.target = target;

    // Either lookup throws with the field's name if the id is missing from the layout or the view
    // there has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRl, "field 'swipeLayout'", SwipeRefreshMoreLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swipeLayout = null;
  }
}
