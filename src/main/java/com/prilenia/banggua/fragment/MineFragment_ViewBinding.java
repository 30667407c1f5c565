/*
 * Connects MineFragment's layout to its fields and its click handler. It looks up thirteen views
 * by id and assigns them to the fragment's fields. Eight of them get a debouncing listener that
 * passes the tapped view to onViewClicked. It keeps its own references to those eight views so
 * unbind can remove the listeners after nulling the fragment's fields. source must already contain
 * every id, and unbind is allowed once.
 */
package com.prilenia.banggua.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which also guards against a second unbind.
   */
  private MineFragment target;

  /**
   * The clicked views are kept apart from the fragment's fields, so their listeners can still be
   * removed after those fields are nulled.
   */
  private View ibSettingView;

  private View ibMsgView;

  private View llMy0View;

  private View llMy00View;

  private View llMy1View;

  private View llMy2View;

  private View llMy3View;

  private View llMy4View;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has another type, this throws IllegalStateException naming
    // the field, so a layout change shows up at bind time rather than later as a null.
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", View.class);
    // A view that is both a field and a click target is found once as a plain View and then cast
    // for the field, so the listener and the field refer to the same view.
    view = Utils.findRequiredView(source, R.id.ib_setting, "field 'ibSetting' and method 'onViewClicked'");
    target.ibSetting = Utils.castView(view, R.id.ib_setting, "field 'ibSetting'", ImageButton.class);
    ibSettingView = view;
    // Each clicked view gets its own listener, and all of them call the same onViewClicked; the
    // debounce ignores a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_msg, "field 'ibMsg' and method 'onViewClicked'");
    target.ibMsg = Utils.castView(view, R.id.ib_msg, "field 'ibMsg'", ImageButton.class);
    ibMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.line_0 = Utils.findRequiredViewAsType(source, R.id.line_0, "field 'line_0'", View.class);
    // The avatar is the circle-clipped image view.
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my_0, "field 'llMy0' and method 'onViewClicked'");
    target.llMy0 = Utils.castView(view, R.id.ll_my_0, "field 'llMy0'", LinearLayout.class);
    llMy0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my_00, "field 'llMy00' and method 'onViewClicked'");
    target.llMy00 = Utils.castView(view, R.id.ll_my_00, "field 'llMy00'", LinearLayout.class);
    llMy00View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_1, "field 'llMy1' and method 'onViewClicked'");
    target.llMy1 = Utils.castView(view, R.id.ll_my_1, "field 'llMy1'", LinearLayout.class);
    llMy1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_2, "field 'llMy2' and method 'onViewClicked'");
    target.llMy2 = Utils.castView(view, R.id.ll_my_2, "field 'llMy2'", LinearLayout.class);
    llMy2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_3, "field 'llMy3' and method 'onViewClicked'");
    target.llMy3 = Utils.castView(view, R.id.ll_my_3, "field 'llMy3'", LinearLayout.class);
    llMy3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_4, "field 'llMy4' and method 'onViewClicked'");
    target.llMy4 = Utils.castView(view, R.id.ll_my_4, "field 'llMy4'", LinearLayout.class);
    llMy4View = view;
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
    MineFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views whose layout may be destroyed;
    // the fragment must not touch them after unbind.
    target.view = null;
    target.ibSetting = null;
    target.ibMsg = null;
    target.line_0 = null;
    target.ivTop = null;
    target.tvName = null;
    target.llMy0 = null;
    target.tvEndtime = null;
    target.llMy00 = null;
    target.llMy1 = null;
    target.llMy2 = null;
    target.llMy3 = null;
    target.llMy4 = null;

    // Each listener is detached before its view reference is dropped, so the views no longer hold
    // listeners that point back at the fragment.
    ibSettingView.setOnClickListener(null);
    ibSettingView = null;
    ibMsgView.setOnClickListener(null);
    ibMsgView = null;
    llMy0View.setOnClickListener(null);
    llMy0View = null;
    llMy00View.setOnClickListener(null);
    llMy00View = null;
    llMy1View.setOnClickListener(null);
    llMy1View = null;
    llMy2View.setOnClickListener(null);
    llMy2View = null;
    llMy3View.setOnClickListener(null);
    llMy3View = null;
    llMy4View.setOnClickListener(null);
    llMy4View = null;
  }
}
