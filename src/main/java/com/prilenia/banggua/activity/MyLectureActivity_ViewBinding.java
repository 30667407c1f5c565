/*
 * Connects the order screen's TabLayout and ViewPager to the activity's fields by resource id, and
 * nulls them again on unbind.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class MyLectureActivity_ViewBinding implements Unbinder {
  private MyLectureActivity target;

  @UiThread
  public MyLectureActivity_ViewBinding(MyLectureActivity target) {
    // The one-argument form looks up the views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLectureActivity_ViewBinding(MyLectureActivity target, View source) {
    this.target = target;

    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLectureActivity target = this.target;
    // Bindings can be cleared only once. A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tl = null;
    target.mViewPager = null;
  }
}
