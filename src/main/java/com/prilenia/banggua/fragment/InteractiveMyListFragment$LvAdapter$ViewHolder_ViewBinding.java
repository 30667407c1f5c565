/*
 * Looks up the views of one topic row from the row's root view and stores them in the row holder's
 * fields, and unbind later clears those fields. The player and iv lookups are optional, so they
 * leave null when the inflated row has no view with that id. Every other lookup is required and
 * fails when its view is missing.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.LandLayoutVideo;

public class InteractiveMyListFragment$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder whose fields this instance filled; unbind sets it to null, which marks
   * the bindings as cleared.
   */
  private InteractiveMyListFragment.LvAdapter.ViewHolder target;

  @UiThread
  public InteractiveMyListFragment$LvAdapter$ViewHolder_ViewBinding(InteractiveMyListFragment.LvAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.player = Utils.findOptionalViewAsType(source, R.id.player, "field 'player'", LandLayoutVideo.class);
    // A required lookup throws when the id is missing, and the quoted field name goes into the
    // error message.
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv = Utils.findOptionalViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.iv_head1 = Utils.findRequiredViewAsType(source, R.id.iv_head1, "field 'iv_head1'", ImageView.class);
    target.iv_head2 = Utils.findRequiredViewAsType(source, R.id.iv_head2, "field 'iv_head2'", ImageView.class);
    target.iv_head3 = Utils.findRequiredViewAsType(source, R.id.iv_head3, "field 'iv_head3'", ImageView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveMyListFragment.LvAdapter.ViewHolder target = this.target;
    // A second unbind fails loudly instead of doing nothing, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.tv_count = null;
    target.tv_title = null;
    target.tv_time = null;
    target.iv = null;
    target.iv_head1 = null;
    target.iv_head2 = null;
    target.iv_head3 = null;
    target.ll = null;
  }
}
