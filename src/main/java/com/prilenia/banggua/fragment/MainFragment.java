/*
 * Home screen with a search box and a strip of category tabs that page through list fragments.
 * initView registers a local receiver, offsets the header, wires tab styling and search, then
 * calls getCategory. getCategory fetches the categories and builds a fixed first tab followed by
 * one MainListFragment per category. It fills titleList for getTabView and categoryList for the
 * receiver, which jumps to a category's page by id. onDestroy cancels the request, releases video
 * players and unregisters the receiver.
 */
package com.prilenia.banggua.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.AllCategoryActivity;
import com.prilenia.banggua.activity.AllCategoryActivity1;
import com.prilenia.banggua.activity.HistoryActivity;
import com.prilenia.banggua.activity.WebViewActivity;
import com.prilenia.banggua.adapter.TabFragmentAdapter;
import com.prilenia.banggua.bean.CategoryBean;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.MyUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    @BindView(R.id.tv_search)
    EditText tvSearch;
    @BindView(R.id.ib_history)
    ImageButton ibHistory;
    @BindView(R.id.rl)
    LinearLayout rl;
    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.ib_fl)
    ImageButton ibFl;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached so binding, receiver registration and the category request run once
        // per fragment instance.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_main, null);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    /**
     * Empty until categories arrive; before then the receiver finds no match and does nothing.
     */
    private List<CategoryBean.CategoryItem> categoryList = new ArrayList<>();

    /**
     * Page titles in page order; index 0 is the fixed first tab, so category i is at index i+1.
     */
    private List<String> titleList;

    /**
     * Holds the category request's subscription so onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meijaing.banggua.ACTION_NOTIFY_MAIN_CHANGE_CATEGORY");
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver, intentFilter);
        int statusHeight = MyUtils.getStatusBarHeight(act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
            layoutParams.topMargin = statusHeight;
            rl.setLayoutParams(layoutParams);
        }

        // Selection swaps the custom tab text between the selected state at dimension tv18 and the
        // unselected state at tv15.
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) { //选中了tab的逻辑
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { //未选中tab的逻辑
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { //再次选中tab的逻辑
            }
        });

        // Only the keyboard's search action is consumed; it needs a login and non-empty text
        // before opening the results page.
        tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
                    if (checkLogin()) {
                        String content = tvSearch.getEditableText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            Intent intent = new Intent(act, WebViewActivity.class);
                            try {
                                // The keyword is URL-encoded as UTF-8; the token is read after
                                // checkLogin has passed.
                                intent.putExtra("url", "https://h5.searchsite.example/searchResult?keyword=" + URLEncoder.encode(content, "UTF-8") + "&token=" + MyApp.getInstance().getUserInfo().token);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("title", "搜索结果");
                            startActivity(intent);
                        }
                    }
                    // Returns true for the search action even when nothing was launched, so the
                    // key is always consumed.
                    return true;
                } else {
                    return false;
                }
            }
        });
        getCategory();
    }

    private void getCategory() {
        DataRetrofit.getService().getCategory("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy disposes an unfinished request.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CategoryBean bean) {
                        if (bean.code == 200) {
                            //添加推荐
                            List<Fragment> fragmentList = new ArrayList<>();

                            // Rebuilt for each response; getTabView reads it below, so it must be
                            // filled before the custom views are set.
                            titleList = new ArrayList<>();


                            categoryList = bean.data;
                            tl.addTab(tl.newTab().setText("推荐"));

                            fragmentList.add(new MainListFirstFragment());
                            titleList.add("推荐");
                            // Example: 3 categories give 4 pages; each MainListFragment receives
                            // its category id as the category_id argument.
                            for (int i = 0; i < bean.data.size(); i++) {
                                //添加标题

                                tl.addTab(tl.newTab().setText(bean.data.get(i).name));
                                //添加Fragment
                                Fragment f = new MainListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("category_id", bean.data.get(i).id);
                                f.setArguments(bundle);
                                fragmentList.add(f);
                                titleList.add(bean.data.get(i).name);
                            }
                            //配置ViewPager的适配器
                            TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(),
                                    fragmentList, titleList);
                            mViewPager.setAdapter(adapter);
                            //Tab关联ViewPager
                            tl.setupWithViewPager(mViewPager);
                            // Custom views are attached only after setupWithViewPager, so
                            // selection callbacks during setup found no custom view; tab 0 is
                            // styled as selected by hand here.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                TabLayout.Tab tab = tl.getTabAt(i);
                                tab.setCustomView(getTabView(i));
                                if (i == 0) {
                                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);//第一个tab被选中
                                    ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.tv18));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are passed to the hosting activity's handleError; no tabs are
                        // built.
                        act.handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * @param tab      当前操作的tab
     * @param selected 是否处于选中状态
     */
    private void updateTabView(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are left unchanged.
        if (tab.getCustomView() != null) {
            //找到tab item中的textview
            TextView text = tab.getCustomView().findViewById(R.id.tv_tab);
            if (selected) {
                text.setSelected(true);

                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv18));

            } else {
                text.setSelected(false);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv15));
            }
        }
    }

    /**
     * Inflates one tab label and takes its text from titleList at the same index as the page.
     */
    private View getTabView(int currentPosition) {
        View view = LayoutInflater.from(act).inflate(R.layout.item_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab);
        tv.setText(titleList.get(currentPosition));
        return view;
    }

    /**
     * History opens only for a logged-in user; the other two buttons open the category screens
     * directly.
     */
    @OnClick({R.id.ib_fl, R.id.ib_history, R.id.ib_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_fl:
                startActivity(AllCategoryActivity1.class);
                break;
            case R.id.ib_history:
                if (checkLogin()) {
                    startActivity(HistoryActivity.class);
                }
                break;
            case R.id.ib_all:
                startActivity(AllCategoryActivity.class);
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.meijaing.banggua.ACTION_NOTIFY_MAIN_CHANGE_CATEGORY")) {

                String id = intent.getStringExtra("id");
                int index = -1;
                // Linear search by id; example: a match at categoryList index 2 selects page 3
                // because of the leading fixed tab. No match leaves index -1 and the page
                // unchanged.
                for (int i = 0; i < categoryList.size(); i++) {
                    if (id.equals(categoryList.get(i).id)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mViewPager.setCurrentItem(index + 1);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the category request if it is still running, so no callback touches views after
        // destruction.
        disposables.dispose();
        GSYVideoManager.releaseAllVideos();
        // Matches the registration in initView.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }
}
