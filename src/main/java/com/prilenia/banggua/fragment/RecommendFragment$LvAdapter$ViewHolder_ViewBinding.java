/*
 * Looks up the five views of one recommend-list row by id and stores them in that row's ViewHolder
 * fields, then clears them again on unbind. The constructor casts each view found under the row's
 * root to the type of its field. unbind nulls the same five fields and can run only once, because
 * a second call finds target already null and throws.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.LandLayoutVideo;

public class RecommendFragment$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecommendFragment.LvAdapter.ViewHolder target;

  @UiThread
  public RecommendFragment$LvAdapter$ViewHolder_ViewBinding(RecommendFragment.LvAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The description string names the field in the exception that is raised when the id is
    // missing under source or the view has a different type.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", LandLayoutVideo.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_pl = Utils.findRequiredViewAsType(source, R.id.tv_pl, "field 'tv_pl'", TextView.class);
    target.tv_sc = Utils.findRequiredViewAsType(source, R.id.tv_sc, "field 'tv_sc'", TextView.class);
    target.iv_sc = Utils.findRequiredViewAsType(source, R.id.iv_sc, "field 'iv_sc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment.LvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.tv_count = null;
    target.tv_pl = null;
    target.tv_sc = null;
    target.iv_sc = null;
  }
}
