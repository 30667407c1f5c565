/*
 * Shows a paged, pull-to-refresh list of recommended videos in which each row has an inline
 * player, a play count, a comment count and a collect toggle. onCreateView inflates and binds the
 * layout once. initView then wires up the loading overlay, the swipe refresh, a RecyclerView
 * wrapped with a loading footer and a scroll listener, and starts the first load. loadData fetches
 * pages of 12 and uses the footer state to stop requests from overlapping, while page and isFull
 * carry the paging state between calls. The scroll listener and the lifecycle methods pause or
 * release the shared GSYVideoManager player, and collect toggles a video's collected flag through
 * the service.
 */
package com.prilenia.banggua.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.LoadingViewLayout;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.customview.SwipeRefreshMoreLayout;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.MyUtils;
import com.prilenia.banggua.utils.video.VideoHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment {
    /**
     * Passed to VideoHelper as the play tag for every row, and compared with GSYVideoManager's
     * play tag so that the scroll listener only releases playback that was started by this list.
     */
    public static final String TAG = "RecommendFragment";
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    @BindView(R.id.fl)
    FrameLayout fl;
    private LoadingFooter mLoadingFooter;
    private LoadingViewLayout loadingView;
    private LvAdapter adapter;
    /**
     * The next page number to request, starting at 1. It is reset to 1 on refresh and advances
     * only after a successful, non-empty page.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 12 items or none. Load-more then stops until the
     * next refresh clears it.
     */
    private boolean isFull = false;
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is reused while it exists, so inflating, binding and initView happen only on the
        // first call and later calls return the same view.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_recommend, null);
            ButterKnife.bind(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        int statusBarHeight = MyUtils.getStatusBarHeight(act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires rl's parent to be a LinearLayout. The top margin pushes the header
            // below the status bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            rl.setLayoutParams(layoutParams);
        }


        loadingView = new LoadingViewLayout(act, fl);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();//刷新 重新加载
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
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        //包装Adapter
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(act);
        wrapper.setFooterView(mLoadingFooter.getView());
        mRecyclerView.setAdapter(wrapper);

        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // Reaching the bottom asks for the next page; loadData itself drops the request if
                // a load is already running or the list is full.
                loadData(false);

            }

            @Override
            public void onScrolled(int dx, int dy) {
                // These are positions of the wrapped adapter, compared with the position that
                // onBind hands to VideoHelper for the playing row.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                KLog.d(firstVisibleItem + "=================" + lastVisibleItem);
                //不小于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {

                        //如果不是全屏直接释放
                        if (!GSYVideoManager.isFullState(getActivity())) {
                            // Reached only when this list's playing row lies wholly outside the
                            // visible range and the player is not fullscreen. For example, playing
                            // position 2 with visible rows 5..8 releases the player. The rebind is
                            // posted so that the adapter is not notified from inside the scroll
                            // callback, and it redraws every row's player in its stopped state.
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
        });
        // The first load shows the full-screen overlay. The loadData(true) callbacks later swap it
        // for the content, the empty view or the error view.
        loadingView.showLoading();
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible, for example when paged away from in a ViewPager, pauses the player
        // but does not release it.
        if (!isVisibleToUser) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player that is shared across rows once the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    private void loadData(final boolean isRefresh) {
        String token = MyApp.getInstance().getUserInfo() != null ? MyApp.getInstance().getUserInfo().token : "";
        // While a load is in flight, both refresh and further load-more are dropped. Stopping the
        // spinner keeps a pull-to-refresh from hanging.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh restarts paging at page 1. A load-more after the end only shows the Full
        // footer and sends no request.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Set before the request so that another onBottom or refresh fired while the request is
        // running hits the guard above.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Asks for page number page with a page size of 12, both as strings. The request runs on
        // the I/O scheduler and the results are delivered on the main thread.
        DataRetrofit.getService()
                .getVideoRecommend(token, page + "", "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoBean bean) {
                        if (bean.code == 200) {
                            if (isRefresh) {
                                // Old rows are cleared only after a successful answer to a
                                // refresh, so a failed refresh keeps the rows already shown.
                                adapter.clearAll();
                            }
                            List<VideoBean.VideoItem> list = bean.data.list;
                            if (list != null && list.size() > 0) {
                                loadingView.showContentView();
                                // With 12 items, isFull stays false and page goes from 1 to 2.
                                // With 7 items, isFull becomes true and onComplete shows the Full
                                // footer.
                                isFull = list.size() < 12;
                                adapter.addAll(list);
                                page++;
                            } else {
                                // An empty first page shows the empty view. An empty later page
                                // just marks the list as full.
                                if (isRefresh) {
                                    loadingView.showEmptyNoImage();
                                }
                                isFull = true;
                            }
                        } else {
                            // A non-200 code leaves page and isFull unchanged, so the next
                            // onBottom retries the same page. Only a refresh shows the error view.
                            if (isRefresh) {
                                loadingView.showError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava does not call onComplete after onError, so the footer and the
                        // spinner are reset here as well. Idle rather than Full lets a later
                        // scroll retry.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                        if (isRefresh) {
                            loadingView.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The final footer state is decided here from isFull, which onNext may
                        // have changed.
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
     * Holds the loaded videos in order. addAll appends a page and clearAll empties the list, and
     * both trigger a full rebind.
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final VideoBean.VideoItem data = list.get(position);
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText(data.comment_num + "");
            // Only a value of 1 counts as collected; any other value shows the uncollected icon
            // and text.
            if (data.is_collect == 1) {
                holder.iv_sc.setImageResource(R.drawable.icon_sc_on);
                holder.tv_sc.setText("已收藏");
            } else {
                holder.iv_sc.setImageResource(R.drawable.icon_sc);
                holder.tv_sc.setText("收藏");

            }

            // Sets up the row's player with TAG and this position, which is the pair the scroll
            // listener checks against GSYVideoManager.
            holder.onBind(position);
            // The tag records which video the row currently shows. collect compares it by identity
            // to detect that the row has since been recycled for another video.
            holder.tv_sc.setTag(data);


            // The text and the icon both toggle the same video's collection state.
            holder.tv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the video captured at bind time.
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });
            holder.iv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });
            // The comment count opens the comment detail only after a login check. The nowPlay
            // extra is added only when this row's player is playing at the moment of the click.
            holder.tv_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin()) return;
                    Intent intent = new Intent(act, PlDetailActivity.class);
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
                    if (!checkLogin()) return;
                    PlDetailActivity.start(act, data.id, false);
                }
            }, true);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * One option builder per holder, reused each time the holder is bound to a new
             * position.
             */
            GSYVideoOptionBuilder gsyVideoOptionBuilder;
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

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the fields annotated with @BindView from the row view; they must be set
                // before onBindViewHolder uses them.
                ButterKnife.bind(this, itemView);
                gsyVideoOptionBuilder = new GSYVideoOptionBuilder();


            }

            public void onBind(int position) {
                // Reads the same list entry as onBindViewHolder, so it must be called while
                // position is still valid for list.
                VideoBean.VideoItem data = list.get(position);
                VideoHelper.initPlayer(act, data.head_img, player, gsyVideoOptionBuilder, data.video_url, data.title, TAG, position, data.id, data.video_time);
            }


        }
    }

    /**
     * Asks the service to toggle the collected state for item using the logged-in user's token,
     * and returns early without a request when checkLogin fails. iv and tv are the row views that
     * were showing item when it was clicked.
     */
    private void collect(final VideoBean.VideoItem item, final ImageView iv, final TextView tv) {
        if (!checkLogin()) {
            return;
        }
        DataRetrofit.getService()
                .collect(item.id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.code == 200) {
                            // The row's views may show another video by now; then only the flag flips.
                            if (tv.getTag() != item) {
                                item.is_collect = item.is_collect == 0 ? 1 : 0;
                                return;
                            }
                            // A flag of 0 becomes 1 and shows the collected icon and text. Any
                            // other value becomes 0.
                            if (item.is_collect == 0) {
                                item.is_collect = 1;
                                iv.setImageResource(R.drawable.icon_sc_on);
                                tv.setText("已收藏");
                            } else {
                                item.is_collect = 0;
                                iv.setImageResource(R.drawable.icon_sc);
                                tv.setText("收藏");
                            }

                        } else {
                            // A non-200 code and a request error are both handed to the host
                            // activity; item and the row views stay unchanged in either case.
                            act.handleErrorStatus(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        act.handleError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
