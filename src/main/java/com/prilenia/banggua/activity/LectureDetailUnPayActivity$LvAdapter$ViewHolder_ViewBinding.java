/*
 * Copies the image, title and container views of one chapter row into a ViewHolder by id, and
 * nulls them again on unbind. The constructor must run before the holder's fields are read, and
 * unbind may be called only once per binding.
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

public class LectureDetailUnPayActivity$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null so that a second unbind call is caught.
   */
  private LectureDetailUnPayActivity.LvAdapter.ViewHolder target;

  @UiThread
  public LectureDetailUnPayActivity$LvAdapter$ViewHolder_ViewBinding(
      LectureDetailUnPayActivity.LvAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type;
    // the quoted text names the field in that error.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureDetailUnPayActivity.LvAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv_title = null;
    target.ll = null;
  }
}
