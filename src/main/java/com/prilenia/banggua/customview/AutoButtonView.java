package com.prilenia.banggua.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's plain button, used where the screens switch a button's background and clickability.
 */
public class AutoButtonView extends AppCompatButton {
    public AutoButtonView(Context context) {
        super(context);
    }

    public AutoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
