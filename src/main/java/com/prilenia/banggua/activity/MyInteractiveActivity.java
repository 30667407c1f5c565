/*
 * Opens the screen of the user's own topics, whose list is an InteractiveMyListFragment put into
 * the content container.
 */
package com.prilenia.banggua.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.R;
import com.prilenia.banggua.fragment.InteractiveMyListFragment;

/**
 * 我的互动: hosts the list of the user's topics.
 */
public class MyInteractiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interactive);
        setTitle("我的互动");
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // Adds the fragment only on a fresh start, because after a restore the fragment manager
        // brings back the one it already had, and adding again would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new InteractiveMyListFragment())
                    .commit();
        }
    }
}
