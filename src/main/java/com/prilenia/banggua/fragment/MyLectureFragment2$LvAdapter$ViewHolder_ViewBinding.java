/*
 * Connects a list row's title, lecturer name, image and card views to its holder's fields by
 * looking each one up by id in the row view and failing if it is missing or has the wrong type;
 * unbind later clears the four fields.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class MyLectureFragment2$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyLectureFragment2.LvAdapter.ViewHolder target;

  @UiThread
  public MyLectureFragment2$LvAdapter$ViewHolder_ViewBinding(
          MyLectureFragment2.LvAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLectureFragment2.LvAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the target reference was already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_name = null;
    target.iv = null;
    target.cv = null;
  }
}
