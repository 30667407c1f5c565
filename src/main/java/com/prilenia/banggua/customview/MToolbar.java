package com.prilenia.banggua.customview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The screens' own title bar; its title is the child TextView tv_top.
 */
public class MToolbar extends Toolbar {
    public MToolbar(Context context) {
        super(context);
    }

    public MToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
