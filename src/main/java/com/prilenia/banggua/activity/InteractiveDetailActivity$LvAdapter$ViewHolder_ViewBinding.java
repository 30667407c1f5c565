/*
 * Binds the avatar, name, time and text views of one comment row into its view holder, and clears
 * them on unbind. Each row holder gets its own binding, made from its item view.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.CircleImageView;

public class InteractiveDetailActivity$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InteractiveDetailActivity.LvAdapter.ViewHolder target;

  @UiThread
  public InteractiveDetailActivity$LvAdapter$ViewHolder_ViewBinding(InteractiveDetailActivity.LvAdapter.ViewHolder target, View source) {
    this.target = target;

    // The avatar must be a CircleImageView here, or the lookup fails at bind time.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_dsc = Utils.findRequiredViewAsType(source, R.id.tv_dsc, "field 'tv_dsc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveDetailActivity.LvAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, since the target field is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the holder before clearing its fields, so this binding no longer refers to it.
    this.target = null;

    target.iv = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_dsc = null;
  }
}
