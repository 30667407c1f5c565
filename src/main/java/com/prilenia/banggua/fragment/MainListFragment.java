/*
 * Shows one category's videos as a vertically scrolling list, with an auto-scrolling banner header
 * and a loading footer placed around the inner adapter by a wrapper. initView reads category_id
 * from the arguments and wires pull-to-refresh and bottom-of-list paging to loadData. It then
 * requests the banner and the first page. The fields page and isFull track how far the list has
 * been read, and the footer's Loading state keeps requests from overlapping. Rows hand playback to
 * the shared GSYVideoManager under this fragment's TAG, and the scroll listener and lifecycle
 * methods pause or release it. Every request subscription goes into one CompositeDisposable, which
 * onDestroy disposes.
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

public class MainListFragment extends BaseFragment {

    /**
     * Passed as the play tag to every row's player setup, and compared with GSYVideoManager's
     * current play tag in onScrolled before a video is released.
     */
    public static final String TAG = "MainListFragment";
    @BindView(R.id.rlv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRl)
    SwipeRefreshMoreLayout swipeLayout;
    private View headView;
    private LvAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private LoadingFooter mLoadingFooter;
    /**
     * Holds the subscriptions from getBanner, loadData and collect; disposed in onDestroy, after
     * which RxJava disposes anything added to it at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    AutoScrollViewPager viewPager;
    CircleIndicator indicator;
    /**
     * Next page number to request, starting at 1; reset on refresh and advanced only after a
     * successful page that had at least one item.
     */
    private int page = 1;
    /**
     * Stays null when the fragment has no arguments, and is sent unchanged with every list
     * request.
     */
    private String category_id;
    /**
     * Set once a page returns fewer than 12 items or none, which means there are no further pages;
     * only a refresh clears it.
     */
    private boolean isFull = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding and initView run only while mView is null, so the banner and
        // first-page requests are made once per fragment instance even if onCreateView is called
        // again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_mainlist, null);
            ButterKnife.bind(this, mView);
            initView();
        }

        return mView;
    }


    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category_id = bundle.getString("category_id");

        }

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
        // The wrapper adds the banner as a header and the loading footer around the data rows, so
        // each data row sits one list position later than its index in LvAdapter.
        ExRcvAdapterWrapper<MainListFragment.LvAdapter.ViewHolder> rcvAdapterWrapper = new ExRcvAdapterWrapper<>(adapter, linearLayoutManager);
        mLoadingFooter = new LoadingFooter(act);
        rcvAdapterWrapper.setFooterView(mLoadingFooter.getView());
        // The header is inflated without a parent; the wrapper places it in the list.
        headView = getLayoutInflater().inflate(R.layout.item_main_head, null);
        viewPager = headView.findViewById(R.id.viewPager);//轮播
        indicator = headView.findViewById(R.id.indicator);
        rcvAdapterWrapper.setHeaderView(headView);
        mRecyclerView.setAdapter(rcvAdapterWrapper);
        // Reaching the bottom asks for the next page, and each scroll step checks whether the
        // playing row has left the screen.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            int firstVisibleItem;
            int lastVisibleItem;

            @Override
            public void onBottom() {
                loadData(false);
            }

            @Override
            public void onScrolled(int dx, int dy) {
                // Visible positions here count the header as position 0, so data index i appears
                // at list position i + 1.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                KLog.d(firstVisibleItem + "=================" + lastVisibleItem);
                //不小于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置, in list positions: the banner header comes first
                    int position = GSYVideoManager.instance().getPlayPosition() + 1;
                    //对应的播放列表TAG，滑出屏幕且非全屏时释放
                    if (GSYVideoManager.instance().getPlayTag().equals(TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)
                            && !GSYVideoManager.isFullState(getActivity())) {

                        // Example: with play position 3, the row is at list position 4; if
                        // positions 6 to 9 are visible, 4 < 6 and the video is released unless it
                        // is in full screen. The redraw is posted so that rows rebind their
                        // players after this scroll callback returns.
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

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
        // These run only after the listeners, the footer and the adapter are in place, because
        // loadData reads the footer state and fills the adapter.
        getBanner();
        loadData(true);
    }


    /**
     * Keeps the loaded video items and binds each row; positions here are data indexes, without
     * the header offset.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<VideoBean.VideoItem> list = new ArrayList<>();

        /**
         * Appends after the items already shown and redraws every row; loadData uses it for each
         * new page.
         */
        public void addAll(List<VideoBean.VideoItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Called by loadData on a successful refresh, just before the new first page is added.
         */
        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View baseView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend, parent, false);
            return new ViewHolder(baseView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final VideoBean.VideoItem data = list.get(position);
            // The view count gets a suffix; the comment count is shown as a bare number.
            holder.tv_count.setText(data.play_num + "次观看");
            holder.tv_pl.setText(data.comment_num + "");
            // Only the value 1 shows the collected icon and text; any other value shows the
            // uncollected state.
            if (data.is_collect == 1) {
                holder.iv_sc.setImageResource(R.drawable.icon_sc_on);
                holder.tv_sc.setText("已收藏");

            } else {
                holder.iv_sc.setImageResource(R.drawable.icon_sc);
                holder.tv_sc.setText("收藏");
            }
            // Sets up this row's player from the same item, using the same position as its index.
            holder.onBind(position);
            // The tag records which item this row now shows; collect compares it with its item to
            // decide whether the answer may still change these views.
            holder.tv_sc.setTag(data);
            // The text and the icon both toggle collection for the item bound at this moment.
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
                public void onClick(View v) {
                    // Opening comments requires login; without it nothing happens here.
                    if (!checkLogin()) {
                        return;
                    }
                    Intent intent=new Intent(act,PlDetailActivity.class);
                    // If this row's video is playing at the moment of the tap, the detail screen
                    // is told so through nowPlay.
                    if (holder.player.getCurrentState() == LandLayoutVideo.STATE_PLAYING) {
                        intent.putExtra("nowPlay",true);
                    }
                    intent.putExtra("id", data.id);
                    startActivity(intent);

                }
            });
            // Tapping the cover also requires login and opens the detail screen with false for the
            // boolean argument.
            holder.player.setCoverClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin()) {
                        return;
                    }
                    PlDetailActivity.start(act,data.id,false);

                }
            },true);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each holder creates one GSYVideoOptionBuilder and reuses it for every item it is bound
         * to later.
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

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            }

            /**
             * Reads the item from the list again by index and passes its cover image, video url,
             * title, id and duration, together with TAG and the index, to VideoHelper.
             */
            public void onBind(final int index) {
                final VideoBean.VideoItem data = list.get(index);
                //增加封面
                VideoHelper.initPlayer(act, data.head_img, player, gsyVideoOptionBuilder, data.video_url, data.title, TAG, index, data.id,data.video_time);

            }

        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //不可见时暂停播放
        if (!isVisibleToUser) {
            GSYVideoManager.onPause();
        }
    }

    /**
     * Pauses the shared player whenever the fragment pauses, as well as when it is hidden through
     * the visibility hint.
     */
    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Disposing stops pending requests from reaching the views; releaseAllVideos releases every
     * player GSYVideoManager handles, not only this list's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Fetches the banner image urls on the io scheduler and applies them on the main thread. Only
     * a code-200 answer with at least one url sets up the pager; any other answer or an error
     * leaves the header as it was.
     */
    private void getBanner(){
        DataRetrofit.getService().getBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BannerBean bannerBean) {
                        if (bannerBean.code==200&&bannerBean.data!=null&&bannerBean.data.size()>0) {
                            // The urls are copied into a new ArrayList, which PicturePlayAdapter
                            // takes as its list.
                            ArrayList<String> urls = new ArrayList<>();
                            for (String url : bannerBean.data) {
                                urls.add(url);
                            }
                            PicturePlayAdapter bannerAdapter = new PicturePlayAdapter(act, urls);
                            viewPager.setAdapter(bannerAdapter);
                            bannerAdapter.notifyDataSetChanged();
                            // Each page of the banner is shown for 2000 ms before it moves on; the
                            // indicator is attached after the adapter is set.
                            viewPager.setInterval(2000L);
                            viewPager.startAutoScroll();
                            indicator.setViewPager(viewPager);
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

    /**
     * Loads one page of 12 videos. With isRefresh true it restarts at page 1 and replaces the
     * list; with false it appends the next page. Example: a refresh gets 12 items, so isFull stays
     * false and page becomes 2. Bottom then gets 5 items, so isFull becomes true, page becomes 3
     * and the footer shows Full. The next bottom returns at once.
     */
    private void loadData(final boolean isRefresh) {
        // Without a cached user, the request is sent with an empty token.
        String token = MyApp.getInstance().getUserInfo() != null ? MyApp.getInstance().getUserInfo().token : "";
        // While a load is in flight, both further load-more and refresh are refused, and the
        // refresh spinner is dismissed.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // A refresh clears isFull so that paging can start over; a load-more after the last page
        // only shows the Full footer.
        if (isRefresh) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        // Loading is set before the request, so any trigger that arrives during it is refused by
        // the check above.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // The last argument is the page size; it must match the 12 that onNext uses to detect the
        // final page.
        DataRetrofit.getService().getVideoByLevel(token,category_id,"0","0","0","",page+"","12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoBean videoBean) {
                        // A non-200 answer changes neither the list nor the paging state, but
                        // onComplete still resets the footer and the spinner.
                        if (videoBean.code == 200) {
                            if (isRefresh) {
                                // Clearing happens only once new data has arrived, so the old rows
                                // stay visible while a refresh is loading.
                                adapter.clearAll();
                            }
                            List<VideoBean.VideoItem> listData=videoBean.data.list;
                            if (listData!=null&&listData.size()>0) {
                                // A short page marks the end, while a full page of 12 leaves
                                // isFull false even if it happens to be the last one.
                                isFull = (listData.size() < 12);
                                adapter.addAll(listData);
                                page++;
                            }else {
                                isFull=true;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The footer leaves Loading here, which allows the next load.
                        if (isFull) {
                            mLoadingFooter.setState(LoadingFooter.State.Full);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, page is not advanced and the footer is set back to Idle, so
                        // the next bottom or refresh retries the same page.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                        swipeLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Toggles collection of the given video. The icon, text and is_collect only change after
     * the server answers 200.
     */
    private void collect(final VideoBean.VideoItem item, final ImageView ivCollect, final TextView tvCollect) {

        if (!checkLogin()) {
            return;
        }
        // Reached only after checkLogin passes; the token comes from the cached user.
        String token = MyApp.getInstance().getUserInfo().token;
        DataRetrofit.getService().collect(item.id,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                                // Example: an item that was collected (1), whose row now shows
                                // another video, becomes 0 and no view changes; its next bind then
                                // shows the uncollected state.
                                item.is_collect = item.is_collect == 0 ? 1 : 0;
                                return;
                            }
                            // The toggle follows the flag as it stands when the answer arrives,
                            // not as it was when the tap happened.
                            if (item.is_collect == 0) {
                                item.is_collect = 1;
                                ivCollect.setImageResource(R.drawable.icon_sc_on);
                                tvCollect.setText("已收藏");

                            } else {
                                item.is_collect = 0;
                                ivCollect.setImageResource(R.drawable.icon_sc);
                                tvCollect.setText("收藏");
                            }

                        }else {
                            // A non-200 code is passed to the activity with the server's message,
                            // and nothing is toggled.
                            act.handleErrorStatus(baseBean.code,baseBean.msg);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the flag and the views unchanged.
                        act.handleError(e);
                    }
                });
    }




}
