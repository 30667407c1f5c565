/*
 * Binds the five bottom tab views onto the main screen's fields and routes every one of their
 * clicks to the same click method, which picks the tab by comparing views. Each view is also kept
 * here so unbind can clear the fields and detach all five listeners.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each kept view exists only to remove its click listener during unbind.
   */
  private View tvTabMainView;

  private View tvTabCategoryView;

  private View tvTabRecommendView;

  private View tvTabLectureView;

  private View tvTabMineView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the decor view, so the tabs can sit anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click, and the message names both, so a missing id
    // says what needed it.
    view = Utils.findRequiredView(source, R.id.tv_tab_main, "field 'tvTabMain' and method 'onViewClicked'");
    // Casts the found view to TextView, failing with the field's name if it is another type.
    target.tvTabMain = Utils.castView(view, R.id.tv_tab_main, "field 'tvTabMain'", TextView.class);
    tvTabMainView = view;
    // All five tabs share one handler; the activity tells them apart by comparing the clicked view
    // with its tab array.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as the first tab: find, cast to the field, keep the view and attach a listener.
    view = Utils.findRequiredView(source, R.id.tv_tab_category, "field 'tvTabCategory' and method 'onViewClicked'");
    target.tvTabCategory = Utils.castView(view, R.id.tv_tab_category, "field 'tvTabCategory'", TextView.class);
    tvTabCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_recommend, "field 'tvTabRecommend' and method 'onViewClicked'");
    target.tvTabRecommend = Utils.castView(view, R.id.tv_tab_recommend, "field 'tvTabRecommend'", TextView.class);
    tvTabRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_lecture, "field 'tvTabLecture' and method 'onViewClicked'");
    target.tvTabLecture = Utils.castView(view, R.id.tv_tab_lecture, "field 'tvTabLecture'", TextView.class);
    tvTabLectureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The profile tab is bound like the others; its login check happens in the activity, not here.
    view = Utils.findRequiredView(source, R.id.tv_tab_mine, "field 'tvTabMine' and method 'onViewClicked'");
    target.tvTabMine = Utils.castView(view, R.id.tv_tab_mine, "field 'tvTabMine'", TextView.class);
    tvTabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind is an error, since the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then the listeners, leaving neither side holding the other.
    target.tvTabMain = null;
    target.tvTabCategory = null;
    target.tvTabRecommend = null;
    target.tvTabLecture = null;
    target.tvTabMine = null;

    // Removing the listeners stops tab clicks from reaching the activity after unbind.
    tvTabMainView.setOnClickListener(null);
    tvTabMainView = null;
    tvTabCategoryView.setOnClickListener(null);
    tvTabCategoryView = null;
    tvTabRecommendView.setOnClickListener(null);
    tvTabRecommendView = null;
    tvTabLectureView.setOnClickListener(null);
    tvTabLectureView = null;
    tvTabMineView.setOnClickListener(null);
    tvTabMineView = null;
  }
}
