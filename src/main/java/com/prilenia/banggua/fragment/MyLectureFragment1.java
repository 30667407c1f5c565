/*
 * Shows the signed-in user's orders as a list that refreshes on pull-down and loads more at its
 * end. initView wires the swipe layout, the loading and error view, and a RecyclerView whose
 * adapter is wrapped to add a loading footer, then asks for the first page. loadData fetches one
 * page of 12 on an io thread and handles the reply on the main thread, with page and isFull shared
 * between refresh and load-more. The footer's Loading state works as the lock that keeps two
 * requests from running at once.
 */
package com.prilenia.banggua.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nanchen.compresshelper.StringUtil;
import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.LectureDetailActivity;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.bean.LectureBean;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.LoadingViewLayout;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 已支付订单: the user's paid lecture and video orders, paged by 12.
 */
public class MyLectureFragment1 extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView from the fragment_mylecture layout.
     */
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    private LoadingFooter mLoadingFooter;
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;
    /**
     * Next page to request, counted from 1; reset on refresh and advanced only after a non-empty
     * page arrives.
     */
    private int page = 1;
    /**
     * True once a page came back with fewer than 12 rows or none, so load-more then shows the Full
     * footer without a request.
     */
    private boolean isFull = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited mView is inflated, bound and wired only once, then reused when the
        // fragment's view is created again, so the list and the paging state are kept.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_mylecture, null);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Its retry button shows loading again and reloads from page 1, the same path as a
        // pull-down.
        loadingView = new LoadingViewLayout(act, swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(act);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        // The wrapper adds the loading footer as one extra row after the items and passes the
        // inner adapter's change notices on.
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(act);
        wrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(wrapper);
        // Only onBottom matters here: reaching the end asks for the next page, and the other
        // scroll callbacks do nothing.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
        // The first load goes through the refresh path, so it starts at page 1 and a failure shows
        // the error view.
        loadingView.showLoading();
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // While a request runs, a pull-down only stops its spinner and a load-more is dropped, so
        // no page is asked for twice or out of order.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // The old rows stay on screen until a successful first page arrives, because clearAll runs
        // only in onNext.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Sends the token, the constant "1", the page as text and a page size of "12", the same 12
        // that isFull is compared with.
        DataRetrofit.getService().getLectureOrderList(MyApp.getInstance().getUserInfo().token, "1", page + "", "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LectureBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LectureBean bean) {
                        // A reply with a code other than 200 goes to the activity's error
                        // handling, and on a refresh the error view is shown; onComplete still
                        // runs afterwards and resets the footer and the spinner.
                        if (bean.code != 200) {
                            act.handleErrorStatus(bean.code, bean.msg);
                            if (isRefresh) loadingView.showError();
                            return;
                        }
                        if (isRefresh) adapter.clearAll();
                        List<LectureBean.LectureItem> list = bean.data.list;
                        if (list != null && list.size() > 0) {
                            loadingView.showContentView();
                            // For example, 12 rows leave isFull false and make page 2 the next
                            // request, while 7 rows set isFull, so the next time the end is
                            // reached only the Full footer is shown.
                            isFull = list.size() < 12;
                            adapter.addAll(list);
                            page++;
                        } else {
                            // An empty first page shows the empty view; an empty later page only
                            // marks the list full.
                            if (isRefresh) loadingView.showEmptyNoImage();
                            isFull = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Leaving the Loading state here matters, or the check at the top of
                        // loadData would block every later request.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        // A failed load-more only resets the footer and leaves page unchanged, so
                        // reaching the end again retries the same page.
                        if (isRefresh) {
                            loadingView.showError();
                            act.handleError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Sets Full when no more pages are expected; either state also releases
                        // the lock checked in loadData.
                        mLoadingFooter.setState(isFull ? LoadingFooter.State.Full : LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Keeps the rows in its own list; addAll and clearAll redraw everything through
     * notifyDataSetChanged, which the wrapper passes on as a full change.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private final List<LectureBean.LectureItem> list = new ArrayList<>();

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
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture_unpay, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LectureBean.LectureItem data = list.get(position);
            holder.tv_title.setText(data.title);
            holder.tv_name.setText("讲师：" + data.lecturer);
            // A blank lecturer hides the line but keeps its space, since INVISIBLE is used rather
            // than GONE.
            holder.tv_name.setVisibility(StringUtil.isSpace(data.lecturer) ? View.INVISIBLE : View.VISIBLE);
            // The image load is tied to the application context, not to the activity.
            Glide.with(act.getApplicationContext()).load(data.head_img).into(holder.iv);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An order without a lecture id is a video order.
                    if (StringUtil.isSpace(data.lecture_id) || "0".equals(data.lecture_id)) {
                        // Opens the video screen with the order's code, pay type and pay state
                        // instead of the lecture detail.
                        PlDetailActivity.startByOrder(act, data.video_id, data.order_code, data.pay_type, data.pay_state);
                        return;
                    }
                    Intent intent = new Intent(act, LectureDetailActivity.class);
                    intent.putExtra("id", data.lecture_id);
                    intent.putExtra("isPay", true);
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
            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.cv)
            CardView cv;

            /**
             * Binds the four fields through this holder's view binding; the returned Unbinder is
             * not kept.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
