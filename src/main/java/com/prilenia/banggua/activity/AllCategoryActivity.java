/*
 * Shows every category under its group name in a three-column grid and, when a category is tapped,
 * broadcasts its id locally and closes. One request to getCategoryByGroup fills a flat list in
 * which each group adds a title item followed by its categories. The grid's span lookup and the
 * adapter both read that same list by position, so every change to it must be followed by a notify
 * before the grid lays out again.
 */
package com.prilenia.banggua.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.AllCategoryBean;
import com.prilenia.banggua.bean.CategoryBean;
import com.prilenia.banggua.retrofit.DataRetrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All categories by group. Each group name is a title row (isTitle) over its categories; tapping
 * a category switches the home tabs to it and closes.
 */
public class AllCategoryActivity extends BaseActivity {
    /**
     * Columns of the grid; a title row takes all of them, so each group starts on a fresh line.
     */
    private static final int SPAN = 3;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    /**
     * Flat rows for the grid, titles and categories mixed; filled only in loadData.
     */
    private final List<CategoryBean.CategoryItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcategory);
        setTitle("全部分类");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        GridLayoutManager manager = new GridLayoutManager(this, SPAN);
        // A title spans SPAN columns and a category one. For example, a group of four categories
        // takes three rows: its title, then three categories, then one category alone.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return list.get(position).isTitle ? SPAN : 1;
            }
        });
        rlv.setLayoutManager(manager);
        rlv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // onBindViewHolder casts the item layout's root to TextView, so that root must be
                // a TextView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allcategory, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final CategoryBean.CategoryItem item = list.get(position);
                TextView tv = (TextView) holder.itemView;
                tv.setText(item.name);
                // Typeface and listener are set on both branches because a recycled view may still
                // carry a title's bold face or a category's listener.
                tv.setTypeface(null, item.isTitle ? Typeface.BOLD : Typeface.NORMAL);
                tv.setOnClickListener(item.isTitle ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only receivers registered with LocalBroadcastManager for this action get
                        // the chosen id; the screen finishes right after sending.
                        Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_MAIN_CHANGE_CATEGORY");
                        intent.putExtra("id", item.id);
                        LocalBroadcastManager.getInstance(AllCategoryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        loadData();
    }

    private void loadData() {
        DataRetrofit.getService().getCategoryByGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllCategoryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AllCategoryBean bean) {
                        // A reply with any code other than 200 goes to handleErrorStatus (a toast,
                        // plus the login screen on 401) and leaves the grid as it was.
                        if (bean.code != 200) {
                            handleErrorStatus(bean.code, bean.msg);
                            return;
                        }
                        list.clear();
                        for (AllCategoryBean.AllCategoryData group : bean.data) {
                            // CategoryItem is an inner class, so a throwaway CategoryBean supplies
                            // the enclosing instance; only name and isTitle are set on the title
                            // row.
                            CategoryBean.CategoryItem title = new CategoryBean().new CategoryItem();
                            title.name = group.groupName;
                            title.isTitle = true;
                            list.add(title);
                            list.addAll(group.categoryList);
                        }
                        // One full notify follows the rebuild, since the list was cleared and
                        // regrown in place.
                        rlv.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure leaves the grid as it was and only shows the toast
                        // from handleError.
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
