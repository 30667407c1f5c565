/*
 * Shows a vertical list of recommended videos under a header that holds an auto-scrolling picture
 * banner, with pull-to-refresh and load-more at the bottom. initView wires the RecyclerView
 * through a wrapper carrying header and footer, then requests the banner and the first page.
 * loadData pages through the recommend service 12 items at a time, keeping page and isFull, and
 * uses the footer's state as its in-flight guard. Each row plays its video through the shared
 * GSYVideoManager. Playback is released when the playing row leaves the screen, paused when the
 * fragment is hidden or paused, and all requests are cancelled in onDestroy.
 */
package com.prilenia.banggua.fragment;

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

import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.PlDetailActivity;
import com.prilenia.banggua.adapter.PicturePlayAdapter;
import com.prilenia.banggua.bean.BannerBean;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.customview.AutoScrollViewPager;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.LoadingFooter;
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

import me.relex.circleindicator.CircleIndicator;

public class MainListFirstFragment extends BaseFragment {
    public static final String TAG = "MainListFirstFragment";
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    /**
     * Next page to request: reset to 1 on refresh and raised only after a reply with a non-empty
     * list.
     */
    private int page = 1;
    /**
     * Besides showing progress, its state is the flag loadData reads to refuse a second load while
     * one is running.
     */
    private LoadingFooter mLoadingFooter;
    /**
     * Holds every request subscription of this fragment, so onDestroy can cancel them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LvAdapter adapter;
    /**
     * Set when the last reply had fewer than 12 items or none; it blocks load-more until a refresh
     * clears it.
     */
    private boolean isFull = false;
    LinearLayoutManager linearLayoutManager;
    private View headView;
    AutoScrollViewPager viewPager;
    CircleIndicator indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built, bound and loaded only while mView is null, so later calls return the
        // same view with its list instead of starting over.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_mainlist, null);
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
        linearLayoutManager = new LinearLayoutManager(act);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        // The RecyclerView is given the wrapper rather than LvAdapter, and the wrapper carries the
        // footer and header views around LvAdapter's rows.
        ExRcvAdapterWrapper footWrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        // 设置底部加载更多
        mLoadingFooter = new LoadingFooter(act);
        footWrapper.setFooterView(mLoadingFooter.getView());
        //添加head
        headView = getLayoutInflater().inflate(R.layout.item_main_head, null);
        viewPager = headView.findViewById(R.id.viewPager);
        indicator = headView.findViewById(R.id.indicator);
        footWrapper.setHeaderView(headView);
        mRecyclerView.setAdapter(footWrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            // Kept as fields so the latest visible range survives between scroll callbacks.
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onBottom() {
                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                KLog.d(firstVisibleItem + "=================" + lastVisibleItem);
                // Only acts when the manager reports a play position of zero or more.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置, in list positions: the banner header comes first
                    int position = GSYVideoManager.instance().getPlayPosition() + 1;
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {
                        // Example: if item 3 is playing it sits at list position 4, and with 6..10
                        // visible 4 < 6, so playback is released; in full screen the video is left
                        // alone.
                        if (!GSYVideoManager.isFullState(getActivity())) {
                            GSYVideoManager.releaseAllVideos();
                            // Posted because RecyclerView rejects adapter change notifications
                            // while it is dispatching a scroll callback; the full rebind then
                            // resets every row.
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
        // Both results arrive on the main thread and touch views, so they are started only after
        // the views above are set up.
        getBanner();
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment pauses the shared player, which keeps running otherwise since it is
        // not tied to this fragment's lifecycle.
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
        // Disposing first stops in-flight replies from touching views after destruction; the
        // shared player is then released.
        disposables.dispose();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Rows are kept in arrival order: addAll appends a page, clearAll empties the list on refresh,
     * and each redraws the whole list.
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
            // position is the item index inside this adapter, without any offset for the wrapper's
            // header.
            final VideoBean.VideoItem data = list.get(position);
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText(data.comment_num + "");
            // A flag of 1 shows the collected icon and text; any other value shows the uncollected
            // state.
            if (data.is_collect == 1) {
                holder.iv_sc.setImageResource(R.drawable.icon_sc_on);
                holder.tv_sc.setText("已收藏");
            } else {
                holder.iv_sc.setImageResource(R.drawable.icon_sc);
                holder.tv_sc.setText("收藏");
            }
            holder.onBind(position);
            // The tag records which item this row shows now, so a late collect reply can tell
            // whether the row was rebound to another video.
            holder.tv_sc.setTag(data);
            holder.tv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video is captured at bind time and collect flips its flag.
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });
            holder.iv_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collect(data, holder.iv_sc, holder.tv_sc);
                }
            });
            holder.tv_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing unless checkLogin returns true.
                    if (!checkLogin()) return;
                    Intent intent = new Intent(act, PlDetailActivity.class);
                    // Tells the comment page that this row's video was playing when it was opened.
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
                ButterKnife.bind(this, itemView);
                gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            }

            /**
             * Passes TAG and the item index to the player setup, which are the play tag and
             * position that onScrolled compares against.
             */
            public void onBind(int position) {
                VideoBean.VideoItem item = list.get(position);
                VideoHelper.initPlayer(act, item.head_img, player, gsyVideoOptionBuilder, item.video_url, item.title, TAG, position, item.id, item.video_time);
            }
        }
    }

    private void getBanner() {
        DataRetrofit.getService().getBanner().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BannerBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(BannerBean value) {
                // Only a 200 reply with a non-empty list builds the banner; other codes, an empty
                // list or an error leave the header as it was.
                if (value.code == 200) {
                    if (value.data != null && value.data.size() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (String url : value.data) {
                            list.add(url);
                        }
                        PicturePlayAdapter bannerAdapter = new PicturePlayAdapter(act, list);
                        viewPager.setAdapter(bannerAdapter);
                        bannerAdapter.notifyDataSetChanged();
                        viewPager.setInterval(2000);
                        viewPager.startAutoScroll();
                        // The indicator is attached after the adapter is set, so it is attached to
                        // a pager that already has its pages.
                        indicator.setViewPager(viewPager);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadData(final boolean isRefresh) {
        // With no logged-in user an empty token is sent.
        String token = MyApp.getInstance().getUserInfo() == null ? "" : MyApp.getInstance().getUserInfo().token;
        // While a load is in flight, any new load is dropped and the refresh spinner is
        // stopped.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh restarts paging from page 1; a load-more after the last page only shows the
        // Full footer and sends nothing.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Set before the request so that any refresh or bottom reach until onComplete or onError
        // is dropped by the guard above.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        DataRetrofit.getService().getMainRecommend(token, page + "", "12").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VideoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(VideoBean value) {
                if (value.code == 200) {
                    // The old list is cleared only once a 200 reply arrives, so a failed refresh
                    // keeps the rows already shown.
                    if (isRefresh) {
                        adapter.clearAll();
                    }
                    List<VideoBean.VideoItem> list = value.data.list;
                    if (list != null && list.size() > 0) {
                        // Example: 12 items keep isFull false and move to page 2; 7 items set
                        // isFull, so the next bottom reach shows Full.
                        isFull = list.size() < 12;
                        adapter.addAll(list);
                        page++;
                    } else {
                        isFull = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // page and isFull are left as they were, so the next bottom reach asks for the
                // same page again.
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                // The footer leaves Loading here, which reopens loadData, and the refresh spinner
                // is stopped in either case.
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
     * Toggles the item's collected state on the server; the request is sent only after checkLogin
     * passes, using the user's token.
     */
    private void collect(final VideoBean.VideoItem item, final ImageView iv, final TextView tv) {
        if (checkLogin()) {
            DataRetrofit.getService().collect(item.id, MyApp.getInstance().getUserInfo().token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(BaseBean value) {
                    // A 200 reply means the toggle took effect, so the local flag flips: 0 becomes
                    // 1 with the collected look, 1 becomes 0.
                    if (value.code == 200) {
                        // The row's views may show another video by now; then only the flag flips.
                        if (tv.getTag() != item) {
                            item.is_collect = item.is_collect == 0 ? 1 : 0;
                            return;
                        }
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
                        // Any other code goes to the activity's error handler and the item's flag
                        // stays unchanged.
                        act.handleErrorStatus(value.code, value.msg);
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
}
