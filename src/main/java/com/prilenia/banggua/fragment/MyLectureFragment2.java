/*
 * Shows the signed-in user's lecture orders as a pull-to-refresh list that loads more rows when
 * scrolled to the bottom. The view and its wiring are built once, and every trigger goes through
 * loadData: a pull, the error-screen retry, reaching the bottom, and a local refresh broadcast.
 * loadData shares page, isFull and the footer state between calls, so only one request runs at a
 * time. Results are passed to LvAdapter. Tapping a row opens either a video order screen or a
 * lecture payment screen.
 */
package com.prilenia.banggua.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.LectureDetailUnPayActivity;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.bean.LectureBean;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.LoadingViewLayout;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.nanchen.compresshelper.StringUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付订单: the user's unpaid lecture and video orders, paged by 12.
 */

public class MyLectureFragment2 extends BaseFragment {
    @BindView(R.id.rlv) RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl) SwipeRefreshMoreLayout swipeLayout;
    private LoadingFooter mLoadingFooter;
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * page is the next page to request, starting at 1; isFull records that the last page came back
     * short or empty, so no more rows are fetched.
     */
    private int page=1;
    private boolean isFull=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because initView runs only once, the broadcast receiver and listeners are not registered
        // twice when the fragment's view is requested again.
        if (mView == null) {//视图只创建一次
            mView = mInflater.inflate(R.layout.fragment_mylecture, null);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
        // Registration is paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver,intentFilter);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        loadingView = new LoadingViewLayout(act,swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        linearLayoutManager = new LinearLayoutManager(act);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        // The wrapper appends the loading footer after the adapter's rows, so the footer's state
        // is what the user sees while more data loads.
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(act);
        adapterWrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(adapterWrapper);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                loadData(false);
            }
            @Override
            public void onScrolled(int dx, int dy) {}
            @Override
            public void onScrollUp() {}
            @Override
            public void onScrollDown() {}
        });
        // The first load is a refresh, so it resets page and isFull and fills the loading view.
        loadingView.showLoading();
        loadData(true);
    }

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads from page 1, dropping the rows that were
            // shown.
            if (intent.getAction().equals("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE")){
                loadData(true);
            }
        }
    };

    /**
     * isRefresh true reloads from page 1 and replaces the list; false appends the next page. With
     * no user info the token stays an empty string and the request is still sent.
     */
    private void loadData(final boolean isRefresh) {
        String token="";
        if (MyApp.getInstance().getUserInfo()!=null){
            token=MyApp.getInstance().getUserInfo().token;
        }
        // The footer's Loading state works as a lock, so a call made during a request is dropped;
        // the swipe spinner is stopped so a pull does not spin forever.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        if (isRefresh){
            page=1;
            isFull=false;
        }else{
            if(isFull){//总数满了，没有更多
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // The page size "12" sent here must match the 12 used in onNext to tell when the last page
        // has arrived.
        DataRetrofit.getService().getLectureOrderList(token,"0",page+"","12").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LectureBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(LectureBean bean) {
                        if (bean.code == 200) {
                            // The old rows are cleared only after a successful reply, so a failed
                            // refresh leaves the previous list on screen.
                            if (isRefresh){//清除数据
                                adapter.clearAll();
                            }
                            List<LectureBean.LectureItem> list=bean.data.list;
                            if (list!=null && list.size()>0){
                                loadingView.showContentView();
                                // A full page of 12 rows leaves isFull false and moves page from 1
                                // to 2; a page of 5 sets isFull true, so onComplete shows the
                                // footer as Full.
                                isFull=list.size()<12;
                                adapter.addAll(list);
                                page++;
                            }else{//没有更多了或者没有
                                // An empty reply on a load-more call only marks the list full; on
                                // a refresh it replaces the screen with the empty view.
                                if (isRefresh) loadingView.showEmptyNoImage();//数据为空
                                isFull=true;
                            }
                        }else{
                            // A non-200 code on a load-more call leaves the list and page
                            // unchanged.
                            if (isRefresh) loadingView.showError();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Putting the footer back to Idle releases the lock, so the next scroll to
                        // the bottom or a retry can request again.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh) loadingView.showError();
                    }
                    @Override
                    public void onComplete() {
                        // The footer shows Full only when the last reply had fewer than 12 rows or
                        // none.
                        if (isFull)  mLoadingFooter.setState(LoadingFooter.State.Full);
                        else mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Holds every row loaded so far, in arrival order; each add or clear redraws the whole list.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<LectureBean.LectureItem> list=new ArrayList<>();
        public void addAll(List<LectureBean.LectureItem> data){
            list.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAll(){
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture_unpay,parent,false);
            return new ViewHolder(v);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LectureBean.LectureItem data=list.get(position);
            holder.tv_title.setText(data.title);
            holder.tv_name.setText("讲师："+data.lecturer);
            // INVISIBLE rather than GONE keeps the name line's space, so rows without a lecturer
            // keep the same layout.
            if (StringUtil.isSpace(data.lecturer)){
                holder.tv_name.setVisibility(View.INVISIBLE);
            }else{
                holder.tv_name.setVisibility(View.VISIBLE);
            }
            // Glide is given the application context, so image loads are not tied to this
            // fragment's lifecycle.
            Glide.with(act.getApplicationContext()).load(data.head_img).into(holder.iv);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A lecture_id that is blank or the string "0" both count as no lecture, and
                    // the tap goes to the video order screen.
                    if (StringUtil.isSpace(data.lecture_id) || "0".equals(data.lecture_id)){//没有讲座id时按视频订单打开
                        PlDetailActivity.startByOrder(act,data.video_id,data.order_code,data.pay_type,data.pay_state);
                        return;
                    }
                    // Otherwise the lecture payment screen gets the lecture id, pay type and order
                    // code as extras.
                    Intent intent=new Intent(act,LectureDetailUnPayActivity.class);
                    intent.putExtra("id",data.lecture_id);
                    intent.putExtra("payType",data.pay_type);
                    intent.putExtra("orderCode",data.order_code);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tv_title;
            @BindView(R.id.tv_name) TextView tv_name;
            @BindView(R.id.iv) ImageView iv;
            @BindView(R.id.cv) CardView cv;
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the single registration in initView, so refresh broadcasts
        // stop reaching this fragment once it is destroyed.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }
}
