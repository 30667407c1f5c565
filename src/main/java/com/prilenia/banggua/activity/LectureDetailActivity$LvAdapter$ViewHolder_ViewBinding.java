/*
 * Fills the three views of one chapter row into its holder by looking each one up by id and
 * casting it, and clears them again in unbind. unbind works only once: it nulls the stored target
 * first, so a second call throws.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class LectureDetailActivity$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LectureDetailActivity.LvAdapter.ViewHolder target;

  @UiThread
  public LectureDetailActivity$LvAdapter$ViewHolder_ViewBinding(LectureDetailActivity.LvAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // from the row or the view has another type.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureDetailActivity.LvAdapter.ViewHolder target = this.target;
    // this.target is cleared before the fields, so a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv_title = null;
    target.ll = null;
  }
}
