/*
 * Binds the detail screen's player, list, payment rows, buy area and buttons onto the activity's
 * fields. The share text, comment text and buy button also get click listeners that all call one
 * method on the activity. Those three views are kept in this binding so unbind can clear every
 * field and then detach all three listeners.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.AutoButtonView;
import com.prilenia.banggua.customview.LandLayoutVideo;

public class PlDetailActivity_ViewBinding implements Unbinder {
  private PlDetailActivity target;

  /**
   * The three kept views are used only to remove their click listeners during unbind.
   */
  private View tvShareView;

  private View tvPlView;

  private View mBtnBuyView;

  @UiThread
  public PlDetailActivity_ViewBinding(PlDetailActivity target) {
    // Searches from the decor view so every id is found across the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlDetailActivity_ViewBinding(final PlDetailActivity target, View source) {
    this.target = target;

    View view;
    // Plain field lookups throw naming the field when the id is missing or the type differs.
    target.mLayoutPl = Utils.findRequiredViewAsType(source, R.id.layout_pl, "field 'mLayoutPl'", LinearLayout.class);
    // The player field is filled from the view with id player and must be a LandLayoutVideo.
    target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.player, "field 'detailPlayer'", LandLayoutVideo.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    // One lookup serves both the field and the click, and the message names both, so a failure
    // says which needs it.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    // Casts the found view to TextView, failing with the field name if it is not one.
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    // The debouncing listener drops a repeat click that comes before the first is handled; the
    // activity tells the three buttons apart by the view it gets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The comment text is bound and wired the same way as the share text.
    view = Utils.findRequiredView(source, R.id.tv_pl, "field 'tvPl' and method 'onViewClicked'");
    target.tvPl = Utils.castView(view, R.id.tv_pl, "field 'tvPl'", TextView.class);
    tvPlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The payment status and order rows and their texts are bound as plain fields with no
    // listeners.
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.mLlPayStatus = Utils.findRequiredViewAsType(source, R.id.ll_pay_status, "field 'mLlPayStatus'", LinearLayout.class);
    target.mPayStatus = Utils.findRequiredViewAsType(source, R.id.pay_status, "field 'mPayStatus'", TextView.class);
    target.mLlPayOrder = Utils.findRequiredViewAsType(source, R.id.ll_pay_order, "field 'mLlPayOrder'", LinearLayout.class);
    target.mPayOrder = Utils.findRequiredViewAsType(source, R.id.pay_order, "field 'mPayOrder'", TextView.class);
    // The total price text is bound here as a plain field.
    target.mTvPriceTotal = Utils.findRequiredViewAsType(source, R.id.tv_price_total, "field 'mTvPriceTotal'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mLayoutBuy = Utils.findRequiredViewAsType(source, R.id.layout_buy, "field 'mLayoutBuy'", LinearLayout.class);
    // The buy button must be an AutoButtonView, or the cast below fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'onViewClicked'");
    target.mBtnBuy = Utils.castView(view, R.id.btn_buy, "field 'mBtnBuy'", AutoButtonView.class);
    mBtnBuyView = view;
    // The buy button sends its clicks to the same method as share and comment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The video title is the last field bound, after the buy button.
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvVideoTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlDetailActivity target = this.target;
    // Throws on a second unbind, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All sixteen fields are nulled, including the three that also have listeners.
    target.mLayoutPl = null;
    target.detailPlayer = null;
    target.fl = null;
    target.rlv = null;
    target.tvShare = null;
    target.tvPl = null;
    target.tv_no = null;
    target.mLlPayStatus = null;
    target.mPayStatus = null;
    target.mLlPayOrder = null;
    target.mPayOrder = null;
    target.mTvPriceTotal = null;
    target.mLlBottom = null;
    target.mLayoutBuy = null;
    target.mBtnBuy = null;
    target.mTvVideoTitle = null;

    // Detaching the listeners stops clicks from calling into the activity after unbind.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvPlView.setOnClickListener(null);
    tvPlView = null;
    mBtnBuyView.setOnClickListener(null);
    mBtnBuyView = null;
  }
}
