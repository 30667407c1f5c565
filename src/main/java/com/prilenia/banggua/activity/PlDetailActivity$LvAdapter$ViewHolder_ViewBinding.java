/*
 * Binds the four views of one comment row to a PlDetailActivity.LvAdapter.ViewHolder and releases
 * them again. The constructor looks each view up by id inside the row's root view and stores it in
 * the holder, while unbind nulls the same four fields and can run only once per binding.
 */
package com.prilenia.banggua.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilenia.banggua.R;
import com.prilenia.banggua.customview.CircleImageView;

public class PlDetailActivity$LvAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in; it is nulled by unbind, which is how a second unbind is
     * detected.
     */
    private PlDetailActivity.LvAdapter.ViewHolder target;

    @UiThread
    public PlDetailActivity$LvAdapter$ViewHolder_ViewBinding(PlDetailActivity.LvAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup uses a required view of the given class, so a row layout missing one of
        // these ids fails here rather than later when the row is bound.
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", CircleImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_dsc = Utils.findRequiredViewAsType(source, R.id.tv_dsc, "field 'tv_dsc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlDetailActivity.LvAdapter.ViewHolder target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv = null;
        target.tv_name = null;
        target.tv_time = null;
        target.tv_dsc = null;
    }
}
