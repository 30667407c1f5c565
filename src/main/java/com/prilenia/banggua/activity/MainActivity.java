/*
 * Hosts the app's five bottom tabs and swaps their fragments in one container. Tab views and
 * fragments share indexes 0 to 4. showTab hides the current fragment, adds the chosen one the
 * first time or shows it again later, and marks only its tab selected. Index 4 needs a login,
 * checked on click and again on resume.
 */
package com.prilenia.banggua.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.fragment.CategoryFragment;
import com.prilenia.banggua.fragment.LectureFragment;
import com.prilenia.banggua.fragment.MainFragment;
import com.prilenia.banggua.fragment.MineFragment;
import com.prilenia.banggua.fragment.RecommendFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The launcher: bottom tabs 首页, 分类, 推荐, 讲座 and 我的, each a fragment made when first
 * chosen. 我的 needs a logged-in user.
 */
public class MainActivity extends BaseActivity {
    /**
     * Index of the profile tab in both arrays; it is the only tab that needs a login.
     */
    private static final int TAB_MINE = 4;
    @BindView(R.id.tv_tab_main)
    TextView tvTabMain;
    @BindView(R.id.tv_tab_category)
    TextView tvTabCategory;
    @BindView(R.id.tv_tab_recommend)
    TextView tvTabRecommend;
    @BindView(R.id.tv_tab_lecture)
    TextView tvTabLecture;
    @BindView(R.id.tv_tab_mine)
    TextView tvTabMine;

    private TextView[] tabs;
    /**
     * Filled lazily: an entry stays null until its tab is first shown, then is reused.
     */
    private final Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab has been shown yet, so the first showTab hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The array order sets each tab's index, which must match the cases in newTabFragment.
        tabs = new TextView[]{tvTabMain, tvTabCategory, tvTabRecommend, tvTabLecture, tvTabMine};
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a logout the profile tab has nothing to show.
        if (current == TAB_MINE && MyApp.getInstance().getUserInfo() == null) {
            // Going back to tab 0 after a logout keeps the profile fragment hidden, though it
            // stays in the array and is shown again on its next chosen visit.
            showTab(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a list video's full screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.tv_tab_main, R.id.tv_tab_category, R.id.tv_tab_recommend, R.id.tv_tab_lecture, R.id.tv_tab_mine})
    public void onViewClicked(View view) {
        // Finds the tapped view's index by identity; a view not in the array does nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                // If checkLogin refuses, the click ends here and the current tab stays shown.
                if (i == TAB_MINE && !checkLogin()) {
                    return;
                }
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, not removed, so a tab's fragment keeps its state when the user
        // comes back.
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // For example, the first tap on index 2 makes and adds a RecommendFragment; later taps on
        // 2 only show that same instance.
        if (fragments[index] == null) {
            fragments[index] = newTabFragment(index);
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab is marked selected, the one at index.
            tabs[i].setSelected(i == index);
        }
        // Set after the commit, so the next call hides this fragment.
        current = index;
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new MainFragment();
            case 1:
                return new CategoryFragment();
            case 2:
                return new RecommendFragment();
            case 3:
                return new LectureFragment();
            // Any index other than 0 to 3 gets the profile fragment; only 4 is passed in practice.
            default:
                return new MineFragment();
        }
    }
}
