/*
 * Shows one topic with its comments below, and lets a logged-in user add a comment. The header
 * fields come from one detail request. The comments come page by page from a second request into
 * LvAdapter, which sits inside a wrapper that adds the header and a loading footer. The footer's
 * state is the only lock on paging: loadData does nothing while it reads Loading. A sent comment
 * reloads the list from page 1 and broadcasts a refresh action. Video playback in the header is
 * paused and released with the activity's lifecycle.
 */
package com.prilenia.banggua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.CommentBean;
import com.prilenia.banggua.bean.InteractiveDetailBean;
import com.prilenia.banggua.customview.CircleImageView;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.video.VideoHelper;
import com.prilenia.banggua.utils.video.VideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情: a topic of 我的互动 with its comments, paged by 12, and a comment box.
 */
public class InteractiveDetailActivity extends BaseActivity {
    public static final String TAG = "InteractiveDetailActivity";
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * These header views live in a separately inflated layout, so they are found by hand in
     * onCreate rather than bound by ButterKnife.
     */
    CircleImageView ivLogo;
    TextView tvName;
    TextView tvTime;
    TextView tvTitle;
    TextView tvContent;
    ImageView iv;
    LandLayoutVideo player;

    /**
     * Topic id from the launching intent; every request on this screen is keyed by it.
     */
    private String id;
    /**
     * Next comment page to ask for; it counts from 1 and only grows after a page that returned
     * items.
     */
    private int page = 1;
    /**
     * True once a page came back short or empty, so further bottom scrolls stop asking for more.
     */
    private boolean isFull = false;
    private LoadingFooter mLoadingFooter;
    private LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_detail);
        setTitle("话题详情");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // The id is read before any request is made, because getDetail and loadData both pass it.
        id = getIntent().getStringExtra("id");
        // Inflated with no parent, so the header is laid out by the wrapper that later hosts it.
        View head = getLayoutInflater().inflate(R.layout.item_interactive_head, null);
        ivLogo = head.findViewById(R.id.iv_logo);
        tvName = head.findViewById(R.id.tv_name);
        tvTime = head.findViewById(R.id.tv_time);
        tvTitle = head.findViewById(R.id.tv_title);
        tvContent = head.findViewById(R.id.tv_content);
        iv = head.findViewById(R.id.iv);
        player = head.findViewById(R.id.player);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv.setLayoutManager(manager);
        adapter = new LvAdapter();
        // The wrapper takes the real adapter and the layout manager, then gets the header and the
        // footer view, and is what the RecyclerView shows.
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, manager);
        wrapper.setHeaderView(head);
        mLoadingFooter = new LoadingFooter(this);
        wrapper.setFooterView(mLoadingFooter.getView());
        rlv.setAdapter(wrapper);
        rlv.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Reaching the bottom asks for the next page; loadData itself blocks repeats while
                // one is loading and stops once the list is full.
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
        // The detail and the first comment page are requested independently, so either can arrive
        // first.
        getDetail();
        loadData(true);
    }

    private void getDetail() {
        DataRetrofit.getService().getSubjectDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InteractiveDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(InteractiveDetailBean bean) {
                        // A response that is not 200 or has no data is passed to the shared error
                        // handler, and the header stays empty.
                        if (bean.code != 200 || bean.data == null) {
                            handleErrorStatus(bean.code, bean.msg);
                            return;
                        }
                        InteractiveDetailBean.InteractiveDetailData data = bean.data;
                        Glide.with(getApplicationContext()).load(data.logo).into(ivLogo);
                        tvName.setText(data.user_name);
                        tvTime.setText(data.create_time);
                        tvTitle.setText(data.title);
                        tvContent.setText(data.content);
                        //1 纯文字 2 图文 3 视频
                        if (data.type == 2) {
                            // Only types 2 and 3 reveal a media view; type 1 leaves both the image
                            // and the player in their layout state.
                            iv.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext()).load(data.url).into(iv);
                        } else if (data.type == 3) {
                            player.setVisibility(View.VISIBLE);
                            // The activity's TAG is passed to the player setup along with the
                            // video's cover, url, title and duration.
                            VideoHelper.initPlayer(InteractiveDetailActivity.this, data.video_img, player, new GSYVideoOptionBuilder(),
                                    data.url, data.title, TAG, 0, "", data.video_time);
                            // The list row was playing: go on from where it stopped.
                            if (getIntent().getBooleanExtra("nowPlay", false)) {
                                // Starts at the progress the shared VideoManager has stored for
                                // this url, then begins playback without waiting for a tap.
                                player.setSeekOnStart(VideoManager.getInstance().getProgress(data.url));
                                player.startPlayLogic();
                            }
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
     * Loads one page of 12 comments; clear restarts from page 1 and replaces the list, while false
     * appends the next page.
     */
    private void loadData(final boolean clear) {
        // The footer state doubles as the in-flight flag, so a refresh asked for during a load,
        // such as after sending a comment, is dropped rather than queued.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading)
            return;
        // Resetting page and isFull before the request means a failed refresh still leaves the
        // next bottom scroll asking for page 1.
        if (clear) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                // When already full, the footer is set to Full again and no request is made.
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // The page number and size go as strings; the size 12 must match the 12 in the isFull test
        // below.
        DataRetrofit.getService().getSubjectCommentList(id, page + "", "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommentBean bean) {
                        // A non-200 reply changes nothing here, but onComplete still runs and
                        // resets the footer from the old isFull.
                        if (bean.code != 200) {
                            return;
                        }
                        // The old list is cleared only once the new page has arrived, so a failed
                        // refresh keeps showing the old comments.
                        if (clear)
                            adapter.clearAll();
                        if (bean.data.list != null && bean.data.list.size() > 0) {
                            // For example, 12 items leave isFull false and move page from 1 to 2;
                            // 7 items set isFull true, so the next bottom scroll shows Full
                            // without a request.
                            isFull = bean.data.list.size() < 12;
                            adapter.addAll(bean.data.list);
                            page++;
                        } else {
                            isFull = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Going back to Idle lets the next bottom scroll retry the same page
                        // number.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    }

                    @Override
                    public void onComplete() {
                        // The footer leaves Loading only here or in onError, which releases the
                        // guard at the top of loadData.
                        mLoadingFooter.setState(isFull ? LoadingFooter.State.Full : LoadingFooter.State.Idle);
                    }
                });
    }

    @OnClick(R.id.tv_send)
    public void onViewClicked(View view) {
        // checkLogin comes first, so the token read below is reached only when it lets the click
        // through.
        if (!checkLogin())
            return;
        String content = etContent.getText().toString();
        // An empty box shows a prompt and sends nothing; text of only spaces is not trimmed and is
        // sent as is.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的看法");
            return;
        }
        DataRetrofit.getService().commentSubject(id, MyApp.getInstance().getUserInfo().token, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.code == 200) {
                            showToast("回复成功");
                            // The box is cleared only on a 200 reply, so on failure the text stays
                            // for another try.
                            etContent.setText("");
                            // Reloads from page 1 so the new comment shows in the list instead of
                            // being appended as a page.
                            loadData(true);
                            // Sends a local broadcast with this action string so any receiver
                            // registered for it in the app can refresh.
                            LocalBroadcastManager.getInstance(InteractiveDetailActivity.this)
                                    .sendBroadcast(new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_MY_INTERACTIVE"));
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

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared video manager so header playback stops while the screen is not in
        // front.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared manager, not just this screen's player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves full-screen playback if the player is in it, and only
        // otherwise closes the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Comment rows for the list below the header; it only holds and shows items, and loadData
     * decides when to add or clear them.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private final List<CommentBean.CommentItem> list = new ArrayList<>();

        /**
         * Refreshes the whole list after appending; rows are not animated one by one.
         */
        public void addAll(List<CommentBean.CommentItem> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CommentBean.CommentItem item = list.get(position);
            // Loads with the application context rather than the activity.
            Glide.with(getApplicationContext()).load(item.logo).into(holder.iv);
            holder.tv_name.setText(item.user_name);
            holder.tv_time.setText(item.create_time);
            holder.tv_dsc.setText(item.content);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            CircleImageView iv;
            @BindView(R.id.tv_name)
            TextView tv_name;
            @BindView(R.id.tv_time)
            TextView tv_time;
            @BindView(R.id.tv_dsc)
            TextView tv_dsc;

            /**
             * Binds the four row views from the item view through the holder's binding class.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
