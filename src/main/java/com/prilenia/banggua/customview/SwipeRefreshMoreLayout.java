package com.prilenia.banggua.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the paged lists; loading more is left to OnRcvScrollListener.
 */
public class SwipeRefreshMoreLayout extends SwipeRefreshLayout {
    public SwipeRefreshMoreLayout(Context context) {
        super(context);
    }

    public SwipeRefreshMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
