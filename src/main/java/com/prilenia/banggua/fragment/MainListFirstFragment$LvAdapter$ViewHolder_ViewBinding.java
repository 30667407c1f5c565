/*
 * Fills the five view fields of a list row holder with the views found by id in the row's view,
 * each required to exist and to be of the given type. The quoted field name is used in the error
 * raised when a view is missing or of the wrong type. unbind clears both the stored holder and its
 * view fields, so the holder no longer holds the row's views. A second unbind finds the target
 * already null and throws IllegalStateException.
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

public class MainListFirstFragment$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainListFirstFragment.LvAdapter.ViewHolder target;

  @UiThread
  public MainListFirstFragment$LvAdapter$ViewHolder_ViewBinding(
      MainListFirstFragment.LvAdapter.ViewHolder target, View source) {
    this.target = target;

    // player is looked up as the custom video view class, so the row layout must hold a
    // LandLayoutVideo under this id.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", LandLayoutVideo.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_pl = Utils.findRequiredViewAsType(source, R.id.tv_pl, "field 'tv_pl'", TextView.class);
    target.tv_sc = Utils.findRequiredViewAsType(source, R.id.tv_sc, "field 'tv_sc'", TextView.class);
    target.iv_sc = Utils.findRequiredViewAsType(source, R.id.iv_sc, "field 'iv_sc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainListFirstFragment.LvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.tv_count = null;
    target.tv_pl = null;
    target.tv_sc = null;
    target.iv_sc = null;
  }
}
