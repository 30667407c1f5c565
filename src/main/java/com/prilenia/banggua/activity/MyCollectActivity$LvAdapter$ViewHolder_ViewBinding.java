/*
 * Connects one row of the collected-video list to its views. The constructor looks up each view
 * under source by resource id and stores it, cast to the field's type, in the holder's field.
 * unbind clears those fields again.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.LandLayoutVideo;

public class MyCollectActivity$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCollectActivity.LvAdapter.ViewHolder target;

  @UiThread
  public MyCollectActivity$LvAdapter$ViewHolder_ViewBinding(MyCollectActivity.LvAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails instead of returning null when a view is missing. A holder
    // therefore never ends up with a null player or label.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", LandLayoutVideo.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_pl = Utils.findRequiredViewAsType(source, R.id.tv_pl, "field 'tv_pl'", TextView.class);
    target.tv_sc = Utils.findRequiredViewAsType(source, R.id.tv_sc, "field 'tv_sc'", TextView.class);
    target.iv_sc = Utils.findRequiredViewAsType(source, R.id.iv_sc, "field 'iv_sc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCollectActivity.LvAdapter.ViewHolder target = this.target;
    // unbind can run only once. It nulls target first, so a second call throws instead of clearing
    // a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.tv_count = null;
    target.tv_pl = null;
    target.tv_sc = null;
    target.iv_sc = null;
  }
}
