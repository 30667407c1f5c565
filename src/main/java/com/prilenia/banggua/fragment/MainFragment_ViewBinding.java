/*
 * Binds MainFragment's views and click handlers, and later undoes both. The constructor looks up
 * each required view by id. The history, category and all buttons get a debouncing click listener
 * that forwards to the fragment's onViewClicked. Those three button views are kept in fields so
 * unbind can remove the listeners after nulling the fragment's fields. The all button has no
 * fragment field, only the click binding. A second unbind throws.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept only so unbind can detach this button's listener; the same holds for the two fields
   * below.
   */
  private View ibHistoryView;

  private View ibFlView;

  private View ibAllView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", EditText.class);
    View view;
    // The view is looked up once and used for both the typed field and the listener; the message
    // names both bindings for the error thrown if it is missing.
    view = Utils.findRequiredView(source, R.id.ib_history, "field 'ibHistory' and method 'onViewClicked'");
    target.ibHistory = Utils.castView(view, R.id.ib_history, "field 'ibHistory'", ImageButton.class);
    ibHistoryView = view;
    // ButterKnife's debouncing listener drops a click that follows too closely on an earlier one,
    // then forwards the view to onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", LinearLayout.class);
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_fl, "field 'ibFl' and method 'onViewClicked'");
    target.ibFl = Utils.castView(view, R.id.ib_fl, "field 'ibFl'", ImageButton.class);
    ibFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    // Only a click binding is declared for ib_all, so the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.ib_all, "method 'onViewClicked'");
    ibAllView = view;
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
    MainFragment target = this.target;
    // A second unbind finds target already nulled by the first call and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.ibHistory = null;
    target.rl = null;
    target.tl = null;
    target.ibFl = null;
    target.mViewPager = null;

    // Removing the listeners through the stored views drops the buttons' references to the
    // fragment.
    ibHistoryView.setOnClickListener(null);
    ibHistoryView = null;
    ibFlView.setOnClickListener(null);
    ibFlView = null;
    ibAllView.setOnClickListener(null);
    ibAllView = null;
  }
}
