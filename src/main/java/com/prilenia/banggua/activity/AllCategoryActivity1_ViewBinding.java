/*
 * Connects AllCategoryActivity1 to its layout. The constructor looks up each view by id, stores it
 * in the activity's matching field and hooks both buttons to onViewClicked. unbind undoes this by
 * nulling every field and removing the two click listeners, and the binding holds the activity
 * until then.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.AutoButtonView;
import com.prilenia.banggua.customview.MToolbar;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AllCategoryActivity1_ViewBinding implements Unbinder {
  private AllCategoryActivity1 target;

  private View viewBtnRefresh;

  private View viewBtn;

  @UiThread
  public AllCategoryActivity1_ViewBinding(AllCategoryActivity1 target) {
    // With no root given, views are searched from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllCategoryActivity1_ViewBinding(final AllCategoryActivity1 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field when the id is absent or the view has
    // another type, so a layout that drops one of these ids fails at bind time.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MToolbar.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'll3'", LinearLayout.class);
    target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll_4, "field 'll4'", LinearLayout.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
    target.fll = Utils.findRequiredViewAsType(source, R.id.fll, "field 'fll'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'onViewClicked'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", AutoButtonView.class);
    // The clickable view is kept so unbind can remove its listener.
    viewBtnRefresh = view;
    // Taps go through ButterKnife's debouncing listener, which ignores a click arriving while a
    // previous debounced click is still settling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", AutoButtonView.class);
    viewBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllCategoryActivity1 target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTop = null;
    target.toolbar = null;
    target.tvTip = null;
    target.llTip = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
    target.ll4 = null;
    target.tvChoice = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.fll = null;
    target.btnRefresh = null;
    target.btn = null;

    // Removing the listeners drops their references back to the activity.
    viewBtnRefresh.setOnClickListener(null);
    viewBtnRefresh = null;
    viewBtn.setOnClickListener(null);
    viewBtn = null;
  }
}
