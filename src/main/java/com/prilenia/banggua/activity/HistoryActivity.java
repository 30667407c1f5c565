/*
 * Lists the logged-in user's viewing history. A refresh loads today's plays and the first page of
 * older plays in one chained request, and reaching the bottom loads further older pages of 12. The
 * footer's Loading state is the only in-flight guard, page and isFull track paging, and each
 * Observer tells today's reply from older pages by arrival order. Each row is an inline video
 * player set up through VideoHelper. Scrolling the playing row out of view releases it, and
 * collecting flips a flag on the row's item.
 */
package com.prilenia.banggua.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.LoadingViewLayout;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.video.VideoHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史: today's plays first, then the older ones in pages of 12.
 */
public class HistoryActivity extends BaseActivity {
    /**
     * Play tag for this screen's rows; onScrolled matches it to tell whether the playing video
     * belongs here.
     */
    public static final String TAG = "HistoryActivity";
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    /**
     * Kept so onScrolled can read the visible range when deciding whether to release the playing
     * row.
     */
    private LinearLayoutManager linearLayoutManager;
    private LoadingViewLayout loadingView;
    private LoadingFooter mLoadingFooter;
    private LvAdapter adapter;
    /**
     * Next page of the older plays; today's plays come in one reply.
     */
    private int page = 1;
    /**
     * True once an older page came back empty or shorter than 12; every refresh resets it.
     */
    private boolean isFull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        setTitle("浏览历史");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // The error button shows the loading view and reruns a full refresh.
        loadingView = new LoadingViewLayout(this, swipeLayout);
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
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(this);
        wrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(wrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                // Position and tag belong to the video GSYVideoManager is playing; a negative
                // position means nothing is playing.
                int position = GSYVideoManager.instance().getPlayPosition();
                // The playing row is released once it leaves the screen, unless it is full screen.
                if (position >= 0 && GSYVideoManager.instance().getPlayTag().equals(TAG)
                        && (position < linearLayoutManager.findFirstVisibleItemPosition() || position > linearLayoutManager.findLastVisibleItemPosition())
                        && !GSYVideoManager.isFullState(HistoryActivity.this)) {
                    GSYVideoManager.releaseAllVideos();
                    // The notify is posted instead of called inline so it runs after the scroll
                    // callback, and every row rebinds after the release.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
        loadingView.showLoading();
        loadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * A refresh asks for today's plays and then the first page of the older ones; loading more
     * asks for the next page of the older ones.
     */
    private void loadData(final boolean isRefresh) {
        // A request that is still running blocks both refresh and load-more; a blocked refresh is
        // dropped here and its spinner stopped.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // The token comes from the stored user, so a logged-in user is required.
        String token = MyApp.getInstance().getUserInfo().token;
        Observable<VideoBean> request;
        if (isRefresh) {
            page = 1;
            isFull = false;
            // concatWith subscribes to the older-page request only after today's completes, so
            // replies arrive in that order; an error in the first skips the second.
            request = DataRetrofit.getService().getHistoryToday(token)
                    .concatWith(DataRetrofit.getService().getHistoryOld(token, "1", "12"));
        } else {
            // With nothing more to fetch, no request is made and the footer just shows Full.
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
            // page is the next older page to ask for, e.g. 2 after a refresh whose first older
            // page was non-empty.
            request = DataRetrofit.getService().getHistoryOld(token, page + "", "12");
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBean>() {
                    // Per subscription: true on a refresh until the first good reply, which is
                    // then taken as today's list.
                    private boolean today = isRefresh;

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoBean bean) {
                        // Non-200 replies leave the list, page and isFull unchanged.
                        if (bean.code != 200) {
                            handleErrorStatus(bean.code, bean.msg);
                            return;
                        }
                        List<VideoBean.VideoItem> list = bean.data.list;
                        if (today) {
                            today = false;
                            // Rows are cleared only when today's reply arrives, so the old rows
                            // stay visible while a refresh runs.
                            adapter.clearAll();
                            if (list != null) {
                                adapter.addAll(list);
                            }
                        } else if (list != null && list.size() > 0) {
                            // Example: a refresh with 3 plays today and 12 older ones shows 15
                            // rows and sets page to 2. If page 2 then brings 5 rows, isFull turns
                            // true and page becomes 3, and the next bottom reach makes no request.
                            isFull = list.size() < 12;
                            adapter.addAll(list);
                            page++;
                        } else {
                            // An empty or missing older page ends paging without changing page.
                            isFull = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The footer goes back to Idle, so a later bottom reach retries. Only a
                        // failed refresh shows the error view and a toast; a failed load-more
                        // stays silent.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh) {
                            loadingView.showError();
                            handleError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Chosen after all replies: the footer shows Full if the last older page
                        // ended paging, and the empty view shows if no rows are left.
                        mLoadingFooter.setState(isFull ? LoadingFooter.State.Full : LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (adapter.getItemCount() > 0) {
                            loadingView.showContentView();
                        } else {
                            loadingView.showEmptyNoImage();
                        }
                    }
                });
    }

    /**
     * Sends the same collect request whatever the current state and, on success, flips the item's
     * is_collect between 0 and 1.
     */
    private void collect(final VideoBean.VideoItem item, final ImageView ivCollect, final TextView tvCollect) {
        DataRetrofit.getService().collect(item.id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.code == 200) {
                            // The item is flipped even when its row now shows another video, so
                            // the next bind of that item shows the new state.
                            item.is_collect = item.is_collect == 0 ? 1 : 0;
                            // The row's views may show another video by now.
                            if (tvCollect.getTag() == item) {
                                ivCollect.setImageResource(item.is_collect == 1 ? R.drawable.icon_sc_on : R.drawable.icon_sc);
                                tvCollect.setText(item.is_collect == 1 ? "已收藏" : "收藏");
                            }
                        } else {
                            handleErrorStatus(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Rows of history items; addAll appends and clearAll empties, each followed by a full notify.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private final List<VideoBean.VideoItem> list = new ArrayList<>();

        public void addAll(List<VideoBean.VideoItem> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final VideoBean.VideoItem data = list.get(position);
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText(data.comment_num + "");
            holder.iv_sc.setImageResource(data.is_collect == 1 ? R.drawable.icon_sc_on : R.drawable.icon_sc);
            holder.tv_sc.setText(data.is_collect == 1 ? "已收藏" : "收藏");
            // The tag ties the collect views to the item bound last, and collect checks it before
            // touching them.
            holder.tv_sc.setTag(data);
            // The row's position and this screen's TAG are the same pair that onScrolled checks
            // against GSYVideoManager's play position and tag.
            VideoHelper.initPlayer(HistoryActivity.this, data.head_img, holder.player, holder.gsyVideoOptionBuilder,
                    data.video_url, data.title, TAG, position, data.id, data.video_time);
            View.OnClickListener collectListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            };
            holder.tv_sc.setOnClickListener(collectListener);
            holder.iv_sc.setOnClickListener(collectListener);
            View.OnClickListener detailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The third argument is true only when the comment count was tapped, and false
                    // for the cover.
                    PlDetailActivity.start(HistoryActivity.this, data.id, v == holder.tv_pl);
                }
            };
            holder.tv_pl.setOnClickListener(detailListener);
            holder.player.setCoverClickListener(detailListener, true);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.player)
            LandLayoutVideo player;
            @BindView(R.id.tv_count)
            TextView tv_count;
            @BindView(R.id.tv_pl)
            TextView tv_pl;
            @BindView(R.id.tv_sc)
            TextView tv_sc;
            @BindView(R.id.iv_sc)
            ImageView iv_sc;
            /**
             * One option builder per holder, reused each time the holder is bound.
             */
            GSYVideoOptionBuilder gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
