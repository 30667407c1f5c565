/*
 * A ScrollView that never scrolls by itself to bring a focused or requested child rectangle on
 * screen.
 */
package com.prilenia.banggua.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述: 子控件获取焦点时不自动滚动的ScrollView
 */

public class UnSlideScrollView extends ScrollView {

    public UnSlideScrollView(Context context) {
        super(context);
    }

    public UnSlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning 0 tells the ScrollView that no scroll is needed, whatever rect holds. Scrolling by
     * touch or by direct scroll calls is not affected.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

}
