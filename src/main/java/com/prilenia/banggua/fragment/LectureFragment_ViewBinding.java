/*
 * Binds LectureFragment's header, RecyclerView, swipe layout and overlay container onto its
 * fields, and later clears them. The constructor looks each view up by id in the fragment's root
 * view. ButterKnife's required lookup throws if a view is missing or has another type. unbind
 * nulls the same four fields and may be called only once.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;

public class LectureFragment_ViewBinding implements Unbinder {
  private LectureFragment target;

  @UiThread
  public LectureFragment_ViewBinding(LectureFragment target, View source) {
    this.target = target;

    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRl, "field 'swipeLayout'", SwipeRefreshMoreLayout.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureFragment target = this.target;
    // A second unbind finds target already nulled by the first call and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl = null;
    target.mRecyclerView = null;
    target.swipeLayout = null;
    target.fl = null;
  }
}
