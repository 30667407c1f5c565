/*
 * Wraps a given content view in a frame and stacks four full-size children in it: the content, a
 * loading view, an empty text, and an error view with a retry button. Every show method goes
 * through show, which makes exactly one of them visible. The frame starts out showing the content.
 */
package com.prilenia.banggua.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Takes the place of a content view in its parent and shows, over the same area, the content or a
 * loading, empty or error view (the error view has a retry button).
 */
public class LoadingViewLayout extends FrameLayout {
    private final View contentView;
    private final View loadingView;
    private final TextView emptyView;
    private final LinearLayout errorView;
    private final Button errorButton;

    public LoadingViewLayout(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        // If the content view already has a parent, this frame takes its slot with the same index
        // and the same layout params, so the surrounding layout is unchanged. With no parent, the
        // caller must add the frame itself.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // The content has to leave its old parent before it can be added to this frame,
            // because a view can have only one parent.
            parent.removeView(contentView);
            parent.addView(this, index, params);
        }
        // Inside the frame the content fills the whole area, because its original params went to
        // the frame.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loading.addView(loadingText);
        loadingView = loading;
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("暂无数据");
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        TextView errorText = new TextView(context);
        errorText.setText("加载失败");
        errorView.addView(errorText);
        errorButton = new Button(context);
        errorButton.setText("重新加载");
        errorView.addView(errorButton);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        showContentView();
    }

    public void setErrorButtonClickListener(OnClickListener listener) {
        // Only the listener is set; pressing the button does not switch views on its own, so the
        // listener has to call showLoading or another show method.
        errorButton.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContentView() {
        show(contentView);
    }

    public void showEmptyNoImage() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    private void show(View shown) {
        // Views are compared by reference, and hidden ones use GONE, so they neither draw nor take
        // space.
        contentView.setVisibility(shown == contentView ? VISIBLE : GONE);
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }
}
