/*
 * Binds the comment list and input box onto the topic screen, and routes the send button's clicks
 * to its click method. Unbind clears both fields and detaches the listener it set.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;

public class InteractiveDetailActivity_ViewBinding implements Unbinder {
  private InteractiveDetailActivity target;

  private View tvSendView;

  @UiThread
  public InteractiveDetailActivity_ViewBinding(InteractiveDetailActivity target) {
    // Uses the decor view as root so the ids are found anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractiveDetailActivity_ViewBinding(final InteractiveDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // The send button is looked up only to attach a listener; no field holds it on the activity.
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
    tvSendView = view;
    // ButterKnife's debouncing listener drops a second click that comes before the first has been
    // handled, so a fast double tap sends one request.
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
    InteractiveDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.etContent = null;

    // The listener is removed from the kept view so the button no longer calls into the unbound
    // activity.
    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
