package com.prilenia.banggua;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilenia.banggua.customview.MToolbar;

/**
 * Base of the tab and list fragments. mView is the fragment's root, kept across view
 * re-creation; act is the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected View mView;
    protected LayoutInflater mInflater;
    protected BaseActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    public boolean checkLogin() {
        return act.checkLogin();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(act, cls));
    }

    /**
     * A tab's toolbar has no back navigation.
     */
    public void initToolbar() {
        MToolbar toolbar = mView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
    }

    public void setTitle(String title) {
        TextView tvTop = mView.findViewById(R.id.tv_top);
        tvTop.setText(title);
    }
}
