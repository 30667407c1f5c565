/*
 * Fills the fragment's RecyclerView and swipe layout fields from its inflated view by id, throwing
 * if a view is absent or of the wrong type; unbind sets both fields back to null.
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

public class MyLectureFragment2_ViewBinding implements Unbinder {
  private MyLectureFragment2 target;

  @UiThread
  public MyLectureFragment2_ViewBinding(MyLectureFragment2 target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRl, "field 'swipeLayout'", SwipeRefreshMoreLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLectureFragment2 target = this.target;
    // Calling unbind twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swipeLayout = null;
  }
}
