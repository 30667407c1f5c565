/*
 * Builds its own row, a small spinner beside a text, and maps each State to what that row shows.
 * The state is stored next to the views so it can be read back with getState.
 */
package com.prilenia.banggua.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of the paged lists. Its state tells the lists whether a page is loading and
 * whether the last page has come.
 */
public class LoadingFooter {

    public enum State {
        /**
         * By the texts set below: Idle invites a pull for more, Loading is in progress, and Full
         * means nothing more follows.
         */
        Idle, Loading, Full
    }

    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        // 12dp converted to pixels; the cast truncates, so a density of 1.5 gives 18px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        view.addView(progressBar);
        view.addView(textView);
        // Calling setState here puts the first text on the row, since the field's default value
        // alone sets no text.
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // Only Loading shows the spinner; in Idle and Full it is GONE and takes no space.
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        if (state == State.Loading) {
            textView.setText("加载中...");
        } else if (state == State.Full) {
            textView.setText("没有更多了");
        } else {
            textView.setText("上拉加载更多");
        }
    }
}
