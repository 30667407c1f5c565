/*
 * Connects ChapterDetailActivity's player and title fields to views of its window by id, and
 * clears them again on unbind.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.LandLayoutVideo;

public class ChapterDetailActivity_ViewBinding implements Unbinder {
  private ChapterDetailActivity target;

  @UiThread
  public ChapterDetailActivity_ViewBinding(ChapterDetailActivity target) {
    // With no source view given, lookups run on the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterDetailActivity_ViewBinding(ChapterDetailActivity target, View source) {
    this.target = target;

    // The lookup throws, naming the field, if the view is missing or has another type.
    target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.player, "field 'detailPlayer'", LandLayoutVideo.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterDetailActivity target = this.target;
    // Unbinding twice throws; the target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailPlayer = null;
    target.tvTitle = null;
  }
}
