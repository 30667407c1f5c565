/*
 * Shows a paged, pull-to-refresh list of lectures fetched from the server, with an overlay for
 * loading, empty and error states and a footer that shows the paging state. initView wires the
 * pull-to-refresh gesture, scrolling to the bottom, the error-retry button and a local broadcast
 * to loadData. loadData requests 12 items per page, treats the footer's Loading state as an
 * in-flight flag, and tracks page and isFull so that a refresh restarts at page 1 and bottom loads
 * stop after a short page. Results go into LvAdapter, whose rows open a detail screen once login
 * is checked. The receiver registered in initView is unregistered in onDestroy.
 */
package com.prilenia.banggua.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.LectureDetailActivity;
import com.prilenia.banggua.bean.LectureBean;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.LoadingViewLayout;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.MyUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LectureFragment extends BaseFragment {

    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @BindView(R.id.fl)
    FrameLayout fl;
    private LoadingFooter mLoadingFooter;
    private LvAdapter adapter;
    /**
     * Next page to request; starts at 1, reset by a refresh and incremented only after a non-empty
     * page arrives.
     */
    private int page = 1;
    /**
     * True once the server returned fewer than 12 items or none; bottom loads then stop until a
     * refresh resets it.
     */
    private boolean isFull = false;
    private LoadingViewLayout loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView, so inflating, binding and registering the receiver
        // in initView happen once per fragment instance even if onCreateView runs again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_lecture, null);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    LinearLayoutManager linearLayoutManager;

    private void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
        // Registered here and unregistered in onDestroy; pairing depends on initView running only
        // once, which the mView check ensures.
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver, intentFilter);
        int statusHeight = MyUtils.getStatusBarHeight(act);
        // On API 19 and above the header is pushed down by the status bar height; the cast
        // requires rl to sit inside a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
            layoutParams.topMargin = statusHeight;
            rl.setLayoutParams(layoutParams);
        }
        loadingView = new LoadingViewLayout(act, fl);
        // Retry from the error overlay shows the loader again and reloads from page 1.
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        linearLayoutManager = new LinearLayoutManager(act);
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        adapter = new LvAdapter();
        // The wrapper appends the loading footer after the lecture rows, so the footer state is
        // visible at the list end.
        ExRcvAdapterWrapper exAdapter = new ExRcvAdapterWrapper<>(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(act);
        exAdapter.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(exAdapter);
        // Only onBottom acts: reaching the end asks for the next page, which loadData may refuse
        // if a load is running or the list is full.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            int lastVisibleItem, firstVisibleItem;

            @Override
            public void onBottom() {
                loadData(false);
            }

            @Override
            public void onScrollUp() {


            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });


        // First load on creation shows the full-screen loader and requests page 1.
        loadingView.showLoading();
        loadData(true);

    }


    private void loadData(final boolean isRefresh) {
        //获取Token的值
        String token = "";
        if (MyApp.getInstance().getUserInfo() != null) {
            token = MyApp.getInstance().getUserInfo().token;
        }

        // While a request is in flight any new call is dropped; the refresh spinner is stopped so
        // a pull during loading does not keep spinning.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh restarts paging; a bottom load after the last page only shows the Full footer
        // and sends no request.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Setting Loading here is what makes the guard above work; onError or onComplete must
        // reset it, or paging stays blocked.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Page and size go as strings; the size 12 must stay in step with the 12 checked in
        // onNext.
        DataRetrofit.getService().getLectureList(token, page + "", "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LectureBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LectureBean bean) {
                        // On a non-200 code only a refresh shows the error overlay; existing rows
                        // stay and onComplete still resets the footer.
                        if (bean.code == 200) {
                            if (isRefresh) {
                                // Old rows are cleared only after a successful response, so a
                                // refresh that fails keeps showing the previous list.
                                adapter.clearAll();
                            }
                            List<LectureBean.LectureItem> list = bean.data.list;
                            if (list != null && list.size() > 0) {
                                loadingView.showContentView();
                                // Example: a full page of 12 leaves isFull false, so the next
                                // bottom scroll asks for page+1; a page of 7 marks the list full
                                // and the footer shows Full.
                                if (list.size() < 12) {
                                    isFull = true;
                                } else {
                                    isFull = false;
                                }
                                adapter.addAll(list);
                                page++;
                            } else {
                                //没有数据
                                if (isRefresh) {
                                    loadingView.showEmptyNoImage();
                                }
                                // An empty page also ends paging; the empty overlay appears only
                                // on refresh so rows from earlier pages stay visible.
                                isFull = true;
                            }
                        } else {
                            if (isRefresh) {
                                loadingView.showError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reset the footer to Idle rather than Full, so a later bottom
                        // scroll can retry the same page, which was never incremented.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext on success and decides the final footer state from
                        // isFull; RxJava skips it after onError, which does its own reset.
                        if (isFull) {
                            mLoadingFooter.setState(LoadingFooter.State.Full);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        swipeLayout.setRefreshing(false);
                    }

                });
    }

    /**
     * Holds the lecture items in one list; addAll appends and clearAll empties it, each followed
     * by a full data-set refresh.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {

        private List<LectureBean.LectureItem> list;

        public LvAdapter() {
            list = new ArrayList<>();
        }

        public void addAll(List<LectureBean.LectureItem> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Each row reads its item by position from the adapter's own list.
            final LectureBean.LectureItem data = list.get(position);
            holder.tv_title.setText(data.title);
            holder.tv_name.setText("讲师：" + data.lecturer);
            // A value of 1 shows a purchased label in place of the price.
            if (data.is_purchased == 1) {
                holder.tv_price.setText("已购买");
            } else {
                holder.tv_price.setText("¥" + data.price);
            }
            // Glide is given the application context, so the image load is not tied to the
            // fragment's lifecycle.
            Glide.with(act.getApplicationContext()).load(data.head_img).into(holder.iv);
            // A new listener per bind captures this row's item; the detail screen opens only after
            // the login check and receives the item's id.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin()) return;
                    Intent intent = new Intent(act, LectureDetailActivity.class);
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tv_title;
            @BindView(R.id.tv_name)
            TextView tv_name;
            @BindView(R.id.tv_price)
            TextView tv_price;
            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.cv)
            CardView cv;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }
    }

    /**
     * A refresh-lecture broadcast reloads the list from page 1, subject to the same in-flight
     * guard in loadData.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE")) {
                loadData(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }


}
