/*
 * Shows the logged-in user's own interactive topics in a paged list, with pull-to-refresh, loading
 * of the next page at the bottom and inline video rows. Every load goes through loadData, whether
 * it comes from the refresh listener, the error button, the scroll bottom, the local broadcast or
 * the first setup. Those loads share page, isFull and the footer state, and a Loading footer also
 * blocks a second request. LvAdapter picks one of three row layouts from each item's type.
 * Scrolling releases this list's playing video once its row leaves the visible range.
 */
package com.prilenia.banggua.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.InteractiveDetailActivity;
import com.prilenia.banggua.bean.InteractiveBean;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的互动话题列表界面
 */
public class InteractiveMyListFragment extends BaseFragment {

  /**
   * Also passed as the play tag to VideoHelper.initPlayer, so onScrolled releases only videos that
   * this list started.
   */
  public static final String TAG = "InteractiveMyListFragment";

  @BindView(R.id.rlv) RecyclerView mRecyclerView;
  @BindView(R.id.swipeRl) SwipeRefreshMoreLayout swipeLayout;

  /**
   * The next page to request: refresh resets it to 1, and each non-empty page adds one.
   */
  private int page = 1;
  LinearLayoutManager linearLayoutManager;
  private LvAdapter adapter;
  private LoadingViewLayout loadingView;
  /**
   * Set when a page comes back empty or with fewer than 12 items; after that, bottom scrolls show
   * the Full footer without a request.
   */
  private boolean isFull = false;//是否最后一页
  /**
   * The footer state is Idle, Loading or Full, and loadData reads Loading as a request already in
   * flight.
   */
  private LoadingFooter mLoadingFooter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // When mView is already set, the earlier view is returned and initView does not run again, so
    // the receiver is registered only once per inflation.
    if (mView == null) {
      mView = mInflater.inflate(R.layout.fragment_interactivelist, null);
      ButterKnife.bind(this, mView);
      initView();
    }
    return mView;
  }

  private void initView() {
    IntentFilter intentFilter = new IntentFilter();
    // The receiver's onReceive compares against this same action string, so the two must stay
    // identical.
    intentFilter.addAction("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_MY_INTERACTIVE");
    LocalBroadcastManager.getInstance(act).registerReceiver(receiver, intentFilter);

    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadData(true);
      }
    });
    loadingView = new LoadingViewLayout(act, swipeLayout);
    loadingView.setErrorButtonClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        loadingView.showLoading();
        loadData(true);
      }
    });
    linearLayoutManager = new LinearLayoutManager(act);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    adapter = new LvAdapter();

    ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
    mLoadingFooter = new LoadingFooter(act);
    wrapper.setFooterView(mLoadingFooter.getView());
    mRecyclerView.setAdapter(wrapper);
    // Starting Idle lets the first loadData pass the in-flight guard.
    mLoadingFooter.setState(LoadingFooter.State.Idle);

    mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
      int  firstVisibleItem, lastVisibleItem;

      // Safe to call repeatedly, since loadData returns at once while loading or when isFull is
      // set.
      @Override public void onBottom() {
        loadData(false);
      }

      @Override public void onScrolled(int dx,int dy) {
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // A negative play position means nothing is playing. For example, with rows 3 to 7 visible
        // and this list's video at position 1, the video is released.
        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
          //当前播放的位置
          int position = GSYVideoManager.instance().getPlayPosition();
          //对应的播放列表TAG
          if (GSYVideoManager.instance().getPlayTag().equals(TAG)
              && (position < firstVisibleItem || position > lastVisibleItem)) {

            // In full-screen mode the player is not shown in the list, so scrolling the list
            // behind it must not stop playback.
            if (GSYVideoManager.isFullState(getActivity())) {
              return;
            }
            GSYVideoManager.releaseAllVideos();
            // The post moves notifyDataSetChanged out of the scroll callback, where RecyclerView
            // forbids adapter changes; rebinding resets the rows' players.
            mRecyclerView.post(new Runnable() {
              @Override public void run() {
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

    // When no one is logged in, nothing loads here, and the list stays empty until a broadcast or
    // refresh arrives.
    if (MyApp.getInstance().getUserInfo() != null) {
      loadingView.showLoading();
      loadData(true);
    }
  }

  @Override public void onPause() {
    super.onPause();
    GSYVideoManager.onPause();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Pauses the video when the fragment is hidden, for example when another page in a pager is
    // shown.
    if (!isVisibleToUser) {
      GSYVideoManager.onPause();
    }
  }

  /**
   * Reloads from page 1 whenever the refresh action arrives; it is registered in initView and
   * unregistered in onDestroy.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context,Intent intent) {
      if (intent.getAction().equals("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_MY_INTERACTIVE")) {
        loadData(true);
      }
    }
  };

  /**
   * isRefresh chooses between starting over from page 1 and appending the next page; results are
   * handled on the main thread.
   */
  private void loadData(final boolean isRefresh) {
    // Every load sets the footer to Loading, so this drops any call made while one is in flight,
    // and any call made logged out, with no token to send. The spinner is switched off so a
    // pull-to-refresh does not hang.
    if (MyApp.getInstance().getUserInfo() == null
        || mLoadingFooter.getState() == LoadingFooter.State.Loading) {
      swipeLayout.setRefreshing(false);
      return;
    }
    // A refresh also clears isFull, so a list that was already complete can fetch new items again.
    if (isRefresh) {
      page = 1;
      isFull = false;
    } else {
      if (isFull) {
        mLoadingFooter.setState(LoadingFooter.State.Full);
        return;
      }
    }
    // Set before the request so that repeated calls are dropped; onComplete or onError then moves
    // the footer back to Idle or Full.
    mLoadingFooter.setState(LoadingFooter.State.Loading);
    // The page size "12" here must match the threshold in the isFull check below.
    DataRetrofit.getService()
        .getMySubjectList(MyApp.getInstance().getUserInfo().token, page + "", "12")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<InteractiveBean>() {
          @Override public void onSubscribe(Disposable d) {
          }

          @Override public void onNext(InteractiveBean data) {
            // A non-200 code during a load-more is ignored, and onComplete afterwards restores the
            // footer.
            if (data.code == 200) {
              if (isRefresh) {
                // Rows are cleared only after a successful response, so a failed refresh keeps the
                // rows already shown.
                adapter.clearAll();
              }
              List<InteractiveBean.InteractiveItem> list = data.data.list;
              if (list != null && list.size() > 0) {
                loadingView.showContentView();
                // For example, 12 items leave isFull false and page moves on, while 5 items set
                // isFull and the next bottom scroll shows Full.
                isFull = list.size() < 12;
                adapter.addAll(list);
                page++;
              } else {
                // An empty first page shows the empty state, and an empty later page only marks
                // the list as full.
                if (isRefresh) {
                  loadingView.showEmptyNoImage();
                }
                isFull = true;
              }
            } else {
              if (isRefresh) {
                // The activity handles the status code and message, and the error view offers the
                // retry button that was set up in initView.
                act.handleErrorStatus(data.code, data.msg);
                loadingView.showError();
              }
            }
          }

          @Override public void onError(Throwable e) {
            // Sets the footer back to Idle so that later loads are not blocked by the Loading
            // guard; the error view is shown only for a refresh.
            mLoadingFooter.setState(LoadingFooter.State.Idle);
            swipeLayout.setRefreshing(false);
            if (isRefresh) {
              loadingView.showError();
              act.handleError(e);
            }
          }

          @Override public void onComplete() {
            // Runs after onNext, so the footer reflects the isFull value that the latest page set.
            if (isFull) {
              mLoadingFooter.setState(LoadingFooter.State.Full);
            } else {
              mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
            swipeLayout.setRefreshing(false);//加载完成后关闭刷新
          }
        });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Releases all videos and unregisters the receiver, the counterpart of the registration in
    // initView.
    GSYVideoManager.releaseAllVideos();
    LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
  }

  public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
    /**
     * Pages are appended in the order they arrive, so a row's position is its index here.
     */
    private List<InteractiveBean.InteractiveItem> list = new ArrayList<>();

    /**
     * notifyDataSetChanged rebinds every row, not just the new ones.
     */
    public void addAll(List<InteractiveBean.InteractiveItem> list) {
      this.list.addAll(list);
      notifyDataSetChanged();
    }

    public void clearAll() {
      this.list.clear();
      notifyDataSetChanged();
    }

    /**
     * viewType is the item's own type: 1 for text only, 2 for image and text, 3 for video. Any
     * other value leaves itemView null.
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
      View itemView = null;
      if (viewType == 1) {
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_interactive_text, parent, false);
      }
      if (viewType == 2) {
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_interactive, parent, false);
      }
      if (viewType == 3) {
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_interactive_video, parent, false);
      }
      return new ViewHolder(itemView, viewType);
    }

    @Override public void onBindViewHolder(final ViewHolder holder,final int position) {
      final InteractiveBean.InteractiveItem data = list.get(position);
      final int type = getItemViewType(position);//1 纯文字 2 图文 3 视频
      holder.tv_title.setText(data.title);
      holder.tv_time.setText(data.create_time);
      holder.tv_count.setText(data.commentNum + "人回答了话题");
      // Every avatar's visibility is set on each path because holders are recycled. For example,
      // two commenters show head1 and head2 and hide head3.
      if (data.commentUser != null && data.commentUser.size() > 0) {
        holder.iv_head1.setVisibility(View.VISIBLE);
        Glide.with(act.getApplicationContext())
            .load(data.commentUser.get(0).logo)
            .into(holder.iv_head1);
        if (data.commentUser.size() > 1) {
          holder.iv_head2.setVisibility(View.VISIBLE);
          Glide.with(act.getApplicationContext())
              .load(data.commentUser.get(1).logo)
              .into(holder.iv_head2);
        } else {
          holder.iv_head2.setVisibility(View.GONE);
          holder.iv_head3.setVisibility(View.GONE);
        }
        if (data.commentUser.size() > 2) {
          holder.iv_head3.setVisibility(View.VISIBLE);
          Glide.with(act.getApplicationContext())
              .load(data.commentUser.get(2).logo)
              .into(holder.iv_head3);
        } else {
          holder.iv_head3.setVisibility(View.GONE);
        }
      } else {
        holder.iv_head1.setVisibility(View.GONE);
        holder.iv_head2.setVisibility(View.GONE);
        holder.iv_head3.setVisibility(View.GONE);
      }
      //添加播放器的事件
      if (type == 3) {
        VideoHelper.initPlayer(act, data.video_img, holder.player, holder.gsyVideoOptionBuilder,
            data.url, "", TAG, position,"", data.video_time);
      } else if (type == 2) {
        Glide.with(act.getApplicationContext()).load(data.url).into(holder.iv);
      }
      holder.ll.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(act, InteractiveDetailActivity.class);
          intent.putExtra("id", data.id);
          // nowPlay is added only when this row's own player is playing at the moment of the
          // click.
          if (type == 3 && holder.player.getCurrentState() == LandLayoutVideo.STATE_PLAYING) {
            intent.putExtra("nowPlay", true);
          }
          startActivity(intent);
        }
      });
    }

    @Override public int getItemViewType(int position) {
      //1 纯文字 2 图文 3 视频
      return list.get(position).type;
    }

    @Override public int getItemCount() {
      return list.size();
    }

    /**
     * player and iv stay null in rows whose layout lacks them. gsyVideoOptionBuilder is created
     * only for type 3 rows, the only rows that pass it to VideoHelper.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

      @Nullable @BindView(R.id.player) LandLayoutVideo player;
      @BindView(R.id.tv_count) TextView tv_count;
      @BindView(R.id.tv_title) TextView tv_title;
      @BindView(R.id.tv_time) TextView tv_time;
      @Nullable @BindView(R.id.iv) ImageView iv;
      @BindView(R.id.iv_head1) ImageView iv_head1;
      @BindView(R.id.iv_head2) ImageView iv_head2;
      @BindView(R.id.iv_head3) ImageView iv_head3;
      @BindView(R.id.ll) LinearLayout ll;
      GSYVideoOptionBuilder gsyVideoOptionBuilder;

      public ViewHolder(View itemView, int viewType) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (viewType == 3) {
          gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        }
      }
    }
  }
}
