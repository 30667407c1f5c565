/*
 * Shows the user's orders in two swipeable tabs, one for paid orders and one for unpaid orders.
 * onCreate sets the layout, title and status bar, then builds the pager. initPager creates one
 * fragment for each tab, gives both fragments and titles to a TabFragmentAdapter, and connects the
 * TabLayout to the ViewPager.
 */
package com.prilenia.banggua.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.R;
import com.prilenia.banggua.adapter.TabFragmentAdapter;
import com.prilenia.banggua.fragment.MyLectureFragment1;
import com.prilenia.banggua.fragment.MyLectureFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class MyLectureActivity extends BaseActivity {
    @BindView(R.id.tl)
    TabLayout tl;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private List<String> titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lecture);
        setTitle("我的订单");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {

        initPager();
    }

    private void initPager(){
        // Fragments and titles are paired by index, so both lists must be in the same order. Paid
        // orders come first, then unpaid.
        List<Fragment> list=new ArrayList<>();
        titleList=new ArrayList<>();
        titleList.add("已支付订单");
        titleList.add("待支付订单");
        list.add(new MyLectureFragment1());
        list.add(new MyLectureFragment2());
        TabFragmentAdapter adapter=new TabFragmentAdapter(getSupportFragmentManager(),list,titleList);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the tab that is not shown alive, so switching
        // tabs does not recreate it.
        mViewPager.setOffscreenPageLimit(1);
        // The tabs are built from the pager's adapter. This call must therefore come after
        // setAdapter.
        tl.setupWithViewPager(mViewPager);
    }
}
