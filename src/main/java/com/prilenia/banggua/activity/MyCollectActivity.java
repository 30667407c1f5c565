/*
 * Shows the signed-in user's collected videos as a paged vertical list with an inline player in
 * each row. Pull-to-refresh, the error button and the initial load reload from page 1, and
 * reaching the bottom loads the next page. loadData requests pages of 12 on an IO thread and
 * handles results on the main thread. The page and isFull fields track paging, and the footer's
 * Loading state marks a request in flight. Each row registers its player under TAG and its
 * position, and the scroll listener uses both to release a video that leaves the screen. The
 * lifecycle methods pause and release players and dispose pending requests.
 */
package com.prilenia.banggua.activity;

import android.content.Intent;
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
import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity {
    /**
     * Passed to every row's player as its play tag. The scroll listener checks it, so a video
     * playing from another list is never released here.
     */
    public static final String TAG = "MyCollectActivity";
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    LinearLayoutManager linearLayoutManager;
    private LoadingFooter mLoadingFooter;
    /**
     * Collects every request subscription so that onDestroy can drop responses that arrive after
     * the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;
    /**
     * The next page to request, starting at 1. It is reset on refresh and advanced only after a
     * non-empty page has been added.
     */
    private int page = 1;
    /**
     * Set once a response holds fewer than 12 items or none at all. After that, load-more shows
     * the Full footer without sending a request, until the next refresh.
     */
    private boolean isFull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        setTitle("我的收藏");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps a late response from calling onNext on an adapter or views that
        // belong to a destroyed activity.
        disposables.dispose();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When a video is full screen, Back only leaves full screen and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    private void init() {
        // Switches the area around swipeLayout between the loading, content, empty and error
        // views.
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
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        // The wrapper adds the loading footer as an extra row after the adapter's own items.
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(this);
        wrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(wrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onBottom() {
                // This can fire again and again while scrolling. loadData ignores it while a
                // request is in flight or after the last page.
                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                // These are adapter positions from the layout manager. They are compared below
                // with the row position that onBind gave to the player.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                KLog.d(firstVisibleItem + "=================" + lastVisibleItem);
                //大于等于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        //滑出可见范围且不是全屏时释放播放
                        if (!GSYVideoManager.isFullState(MyCollectActivity.this)) {
                            // Runs only for this list's TAG, a position outside the visible range,
                            // and no full screen. For example, with rows 5 to 8 visible and row 3
                            // playing, the video is released. The posted notifyDataSetChanged then
                            // rebinds the rows after this scroll callback has returned, so every
                            // player returns to its cover.
                            GSYVideoManager.releaseAllVideos();
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
        // The first page loads with the full-screen loading view, not the swipe spinner.
        loadingView.showLoading();
        loadData(true);
    }


    private void loadData(final boolean isRefresh) {
        // Any call made while a load is in flight returns at once, and this includes a
        // pull-to-refresh. The spinner is stopped here because that refresh will never reach
        // onComplete.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh restarts paging. A load-more after the last page only shows the Full footer.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Setting Loading before the request is what makes the guard above work. The footer stays
        // Loading until onError or onComplete resets it.
        mLoadingFooter.setState(LoadingFooter.State.Loading);

        // page is sent as a string with a page size of "12". That size must match the 12 used to
        // detect the last page in onNext.
        DataRetrofit.getService().getMyCollect(MyApp.getInstance().getUserInfo().token, "" + page, "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoBean bean) {
                        // A non-200 code shows the error view only on refresh. On load-more, page
                        // is left unchanged, so the next bottom reached requests the same page
                        // again.
                        if (bean.code == 200) {
                            if (isRefresh) {
                                // The list is cleared only once a 200 response has arrived. A
                                // failed refresh keeps the items already shown.
                                adapter.clearAll();
                            }
                            List<VideoBean.VideoItem> list = bean.data.list;
                            if (list != null && list.size() > 0) {
                                loadingView.showContentView();
                                // A page shorter than 12 is the last one. For example, 7 items
                                // sets isFull and still advances page. Exactly 12 items allows
                                // another request, and if that one comes back empty, isFull is set
                                // then.
                                isFull = list.size() < 12;
                                adapter.addAll(list);
                                page++;
                            } else {
                                // An empty first page shows the empty view. An empty later page
                                // only marks the list as full.
                                if (isRefresh)
                                    loadingView.showEmptyNoImage();
                                isFull = true;
                            }
                        } else {
                            if (isRefresh)
                                loadingView.showError();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returning to Idle lets the next bottom reached retry the same page,
                        // since page was not advanced.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh)
                            loadingView.showError();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so isFull already reflects this response when the
                        // footer state is chosen.
                        if (isFull)
                            mLoadingFooter.setState(LoadingFooter.State.Full);
                        else
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Holds every item loaded so far, in page order. Adding and clearing both notify a full
     * data-set change.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<VideoBean.VideoItem> list = new ArrayList<>();

        public void addAll(List<VideoBean.VideoItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public LvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final LvAdapter.ViewHolder holder, int position) {
            // Every row in this list is a collection, so the icon and label always show the
            // collected state.
            final VideoBean.VideoItem data = list.get(position);
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText("" + data.comment_num);
            holder.iv_sc.setImageResource(R.drawable.icon_sc_on);
            holder.tv_sc.setText("已收藏");
            holder.onBind(position);

            holder.tv_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCollectActivity.this, PlDetailActivity.class);
                    // Opens the comment detail for data.video_id and passes nowPlay when this
                    // row's player is playing at the moment of the tap.
                    if (holder.player.getCurrentState() == LandLayoutVideo.STATE_PLAYING) {
                        intent.putExtra("nowPlay", true);
                    }
                    intent.putExtra("id", data.video_id);
                    startActivity(intent);
                }
            });

            holder.player.setCoverClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover tap returns without opening anything unless checkLogin returns
                    // true. Otherwise it opens the detail for data.id, not video_id.
                    if (!checkLogin())
                        return;
                    PlDetailActivity.start(MyCollectActivity.this, data.id, false);

                }
            }, true);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each holder keeps its own GSYVideoOptionBuilder and reuses it every time the holder is
         * bound to a new row.
         */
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
            GSYVideoOptionBuilder gsyVideoOptionBuilder;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            }


            /**
             * Gives VideoHelper the item's cover, URL, title, duration and id, along with TAG and
             * position. That tag and position are what the scroll listener later matches against
             * the playing video.
             */
            public void onBind(int position) {
                VideoBean.VideoItem item = list.get(position);
                VideoHelper.initPlayer(MyCollectActivity.this, item.head_img, player, gsyVideoOptionBuilder, item.video_url,
                        item.title, TAG, position, item.id, item.video_time);

            }


        }
    }
}
