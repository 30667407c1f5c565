/*
 * Finds the activity's list, total price, buy button and bottom bar in the given root and routes
 * buy-button clicks to onViewClicked. unbind nulls those fields and removes the click listener,
 * and it may run only once.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class LectureDetailUnPayActivity_ViewBinding implements Unbinder {
  private LectureDetailUnPayActivity target;

  /**
   * Kept so that unbind can remove the listener after the target's field has been cleared.
   */
  private View btnBuyView;

  @UiThread
  public LectureDetailUnPayActivity_ViewBinding(LectureDetailUnPayActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LectureDetailUnPayActivity_ViewBinding(final LectureDetailUnPayActivity target,
      View source) {
    this.target = target;

    View view;
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.tvPriceTotal = Utils.findRequiredViewAsType(source, R.id.tv_price_total, "field 'tvPriceTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onViewClicked'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", Button.class);
    btnBuyView = view;
    // The debouncing listener filters out rapid repeat taps, so a double tap does not call
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureDetailUnPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.tvPriceTotal = null;
    target.btnBuy = null;
    target.llBottom = null;

    // Removing the listener drops the link from the button back to the activity.
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
  }
}
