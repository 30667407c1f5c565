/*
 * Shows a paged, pull-to-refresh list of videos filtered by category values taken from the
 * starting Intent, each row with an inline player, a view count, a comment count and a favourite
 * toggle. init reads the extras, wires the loading view, the swipe refresh, the adapter wrapper
 * with its footer and a scroll listener, then starts the first load. loadData fetches pages of 12
 * and drives the footer state, which also serves as the guard against overlapping requests. The
 * scroll listener releases the shared video manager's player once its row leaves the screen. Every
 * request's subscription goes into one CompositeDisposable, which onDestroy disposes.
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
import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//分类下的其他视频
public class CategoryListActivity extends BaseActivity {

    /**
     * Passed as the play tag to VideoHelper.initPlayer and compared in onScrolled to tell whether
     * the video now playing belongs to this list.
     */
    public static final String TAG = "CategoryListActivity";

    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    /**
     * Next page to request: reset to 1 on refresh and incremented only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Filter values read from the Intent in init; each is null when its extra was not supplied.
     */
    private String level1, level2, level3, questionType, errorCode, tags;
    private LoadingViewLayout loadingView;
    private LoadingFooter mLoadingFooter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Becomes true once a page returns fewer than 12 items or none, and blocks load-more until a
     * refresh resets it.
     */
    private boolean isFull = false;
    private LvAdapter adapter;
    LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        setTitle("分类详情");
        // Binding must follow setContentView, or the lookups for rlv and swipeRl find nothing and
        // throw.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {
        this.level1 = getIntent().getStringExtra("level1");
        this.level2 = getIntent().getStringExtra("level2");
        this.level3 = getIntent().getStringExtra("level3");
        this.questionType = getIntent().getStringExtra("questionType");
        this.errorCode = getIntent().getStringExtra("errorCode");
        this.tags = getIntent().getStringExtra("tags");

        loadingView = new LoadingViewLayout(this, swipeLayout);
        // The error button shows the loading view again and retries as a refresh from page 1.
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
        // The RecyclerView is given the wrapper, which carries the loading footer, while data
        // changes are still made on the inner adapter.
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);

        mLoadingFooter = new LoadingFooter(this);
        wrapper.setFooterView(mLoadingFooter.getView());

        mRecyclerView.setAdapter(wrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onBottom() {
                // Reaching the bottom asks for the next page; loadData itself drops the call while
                // a request is running or the list is full.
                loadData(false);
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int dx, int dy) {
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                KLog.d(firstVisibleItem + "=================" + lastVisibleItem);

                // release the playing video once it has scrolled out of view
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    // Comparing the tag keeps players started by other screens on the shared
                    // manager from being released here.
                    if (GSYVideoManager.instance().getPlayTag().equals(TAG)) {
                        // A player in full screen keeps playing even though its row has scrolled
                        // away.
                        if ((position < firstVisibleItem || position > lastVisibleItem) && !GSYVideoManager.isFullState(CategoryListActivity.this)) {
                            GSYVideoManager.releaseAllVideos();
                            // The refresh is posted to run after the current scroll pass, because
                            // RecyclerView rejects data-set changes while it is scrolling or
                            // laying out; rebinding gives the released row a fresh player.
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
        });


        loadingView.showLoading();
        // The first load runs as a refresh so page and isFull start from their reset values.
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        // With no logged-in user an empty token is sent, so the list still loads.
        String token = MyApp.getInstance().getUserInfo() != null ? MyApp.getInstance().getUserInfo().token : "";

        // Every load sets the footer to Loading. So while a request is running, any further refresh
        // or load-more is dropped, and the pull spinner is stopped so it does not keep spinning.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh resets page and isFull before the request, so pulling down works even after
        // the list was marked full.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            // Load-more on a full list only re-shows the Full footer and sends no request.
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Setting Loading here is what makes the guard above reject further calls until onComplete
        // or onError moves the footer off Loading.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // The page size "12" must match the 12 used for isFull in onNext. Example: page 3 returns
        // 7 items, so isFull becomes true, page becomes 4 and onComplete shows the Full footer.
        DataRetrofit.getService().getVideoByLevel(token, level1, level2, level3, questionType, tags, page + "", "12")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so onDestroy can cancel a request still in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoBean data) {

                        // On a non-200 code a refresh shows the error view; a load-more shows
                        // nothing, and its footer is reset in onComplete.
                        if (data.code == 200) {
                            if (isRefresh) {
                                // The old rows are cleared only once the reply arrives, so they
                                // stay visible while a refresh is running.
                                adapter.clearAll();
                            }
                            List<VideoBean.VideoItem> list = data.data.list;
                            if (list != null && list.size() > 0) {
                                loadingView.showContentView();

                                isFull = list.size() < 12;
                                adapter.addAll(list);
                                page++;
                            } else {
                                // An empty page on load-more only marks the list full and keeps
                                // the rows already shown.
                                if (isRefresh) {
                                    loadingView.showEmptyNoImage();
                                }
                                isFull = true;
                            }

                        } else {
                            if (isRefresh)
                                loadingView.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava calls either onError or onComplete, never both. This path resets
                        // the footer to Idle rather than Full, so the next bottom scroll retries
                        // the same page.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh)
                            loadingView.showError();
                    }


                    @Override
                    public void onComplete() {
                        // Footer and spinner are settled only here, after onNext has updated
                        // isFull.
                        if (isFull) {
                            mLoadingFooter.setState(LoadingFooter.State.Full);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        swipeLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled first so their callbacks do not touch the destroyed
        // views; then every player is released.
        disposables.dispose();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player was in full screen it returns to the list and the back press is
        // consumed; otherwise the activity closes.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Owns the row list; addAll and clearAll both notify this inner adapter, not the wrapper.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<VideoBean.VideoItem> list = new ArrayList<>();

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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Made final so the click listeners below capture the video shown at bind time.
            final VideoBean.VideoItem data = list.get(position);
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText(data.comment_num + "");
            if (data.is_collect == 1) {
                holder.iv_sc.setImageResource(R.drawable.icon_sc_on);
                holder.tv_sc.setText("已收藏");
            } else {
                holder.iv_sc.setImageResource(R.drawable.icon_sc);
                holder.tv_sc.setText("收藏");
            }
            // onBind reads the same list entry again and initializes the player with TAG and this
            // position, which onScrolled later compares with the play position.
            holder.onBind(position);
            // The tag records which video the row shows, letting collect detect that the row was
            // rebound to another video before the reply came.
            holder.tv_sc.setTag(data);
            // The click listeners capture the video from bind time.
            holder.tv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });
            holder.iv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });


            holder.tv_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When checkLogin returns false the click does nothing further.
                    if (!checkLogin())
                        return;
                    Intent intent = new Intent(CategoryListActivity.this, PlDetailActivity.class);
                    // nowPlay is passed only while this row's player is actually playing.
                    if (holder.player.getCurrentState() == LandLayoutVideo.STATE_PLAYING) {
                        intent.putExtra("nowPlay", true);
                    }
                    intent.putExtra("id", data.id);
                    startActivity(intent);
                }
            });

            holder.player.setCoverClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin())
                        return;
                    // Tapping the cover opens the detail screen, passing false, again only for a
                    // logged-in user.
                    PlDetailActivity.start(CategoryListActivity.this, data.id, false);
                }
            }, true);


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
             * One option builder per holder, reused on every bind of that holder.
             */
            GSYVideoOptionBuilder gsyVideoOptionBuilder;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            }

            public void onBind(int position) {
                VideoBean.VideoItem data = list.get(position);
                VideoHelper.initPlayer(CategoryListActivity.this, data.head_img, player, gsyVideoOptionBuilder, data.video_url, data.title, TAG, position, data.id, data.video_time);
            }
        }
    }

    /**
     * Toggles the favourite state of the given video. is_collect is flipped locally only after the
     * server answers 200. The views passed in are updated directly instead of rebinding the row.
     */
    private void collect(final VideoBean.VideoItem item, final ImageView ivCollect, final TextView tvCollect) {
        // The token below is read from getUserInfo() directly, so this call depends on checkLogin
        // having passed.
        if (!checkLogin())
            return;

        DataRetrofit.getService()
                .collect(item.id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

                        if (baseBean.code == 200) {
                            // The row's views may show another video by now; then only the flag flips.
                            if (tvCollect.getTag() != item) {
                                // The tag no longer matches, so the views belong to another video;
                                // flipping the flag alone makes this video show the new state when
                                // it is next bound.
                                item.is_collect = item.is_collect == 0 ? 1 : 0;
                                return;
                            }
                            if (item.is_collect == 0) {
                                item.is_collect = 1;
                                ivCollect.setImageResource(R.drawable.icon_sc_on);
                                tvCollect.setText("已收藏");
                            } else {
                                item.is_collect = 0;
                                ivCollect.setImageResource(R.drawable.icon_sc);
                                tvCollect.setText("收藏");
                            }

                        } else {
                            // Non-200 codes, including server refusals, go to the shared handler
                            // in BaseActivity, and the views stay unchanged.
                            handleErrorStatus(baseBean.code, baseBean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures leave is_collect and the views unchanged.
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
