/*
 * Shows one on-demand video, its paged comment list, and a purchase flow. init reads the intent
 * extras and starts getDetail; its success stores detail and runs initVideo, which sets up the
 * player and then either shows the comment section or calls updateViewToBuy. When the order state
 * is unknown (-1), getPayStatus runs alongside and redraws the buy view once detail exists. A
 * purchase goes from the buy button through pay or getPayParams to payAli, whose result comes back
 * on mHandler, or to payWx, whose result is read from MyApp in onResume. The fields detail,
 * orderCode, payType and payStatus are shared by all of these steps, and lifecycle callbacks are
 * forwarded to whichever player is current.
 */
package com.prilenia.banggua.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.bean.CommentBean;
import com.prilenia.banggua.bean.PayBean;
import com.prilenia.banggua.bean.PayResult;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.bean.VideoDetail;
import com.prilenia.banggua.customview.AutoButtonView;
import com.prilenia.banggua.customview.CircleImageView;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.customview.LoadingFooter;
import com.prilenia.banggua.customview.OnRcvScrollListener;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.retrofit.ResultException;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.MyUtils;
import com.prilenia.banggua.utils.video.VideoManager;
import com.nanchen.compresshelper.StringUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播视频详情
 */
public class PlDetailActivity extends BaseActivity {
    /**
     * mLayoutPl and mLayoutBuy are shown alternately: initVideo shows the first when the video can
     * be watched and comments are wanted, and updateViewToBuy shows the second in every other
     * case.
     */
    @BindView(R.id.layout_pl)
    LinearLayout mLayoutPl;
    @BindView(R.id.player)
    LandLayoutVideo detailPlayer;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_pl)
    TextView tvPl;
    @BindView(R.id.tv_no)
    TextView tv_no;
    /**
     * The status and order-number rows appear only when there is an order code to show.
     */
    @BindView(R.id.ll_pay_status)
    LinearLayout mLlPayStatus;
    @BindView(R.id.pay_status)
    TextView mPayStatus;
    @BindView(R.id.ll_pay_order)
    LinearLayout mLlPayOrder;
    @BindView(R.id.pay_order)
    TextView mPayOrder;
    @BindView(R.id.tv_price_total)
    TextView mTvPriceTotal;
    /**
     * Bottom area with the total price and buy button; it is hidden once the video is watchable or
     * the order reads as paid.
     */
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.layout_buy)
    LinearLayout mLayoutBuy;
    @BindView(R.id.btn_buy)
    AutoButtonView mBtnBuy;
    @BindView(R.id.tv_video_title)
    TextView mTvVideoTitle;

    /**
     * Video id taken from the intent; it drives the detail request, the comment pages and the
     * purchase request.
     */
    private String id;
    /**
     * Null until getDetail returns a non-null item with code 200; code that can run earlier checks
     * it before use.
     */
    private VideoBean.VideoItem detail;//视频详情
    /**
     * Next comment page to request; it is reset to 1 on refresh and advanced only after a
     * non-empty page.
     */
    private int page = 1;
    /**
     * True once the last comment page has arrived; it stops further next-page loads until a
     * refresh resets it.
     */
    private boolean isFull = false;
    private LoadingFooter mLoadingFooter;//上拉加载

    private LvAdapter adapter;//列表评论的适配器
    /**
     * When false, no comments are loaded and initVideo always shows the buy layout.
     */
    private boolean needPl = true;

    /**
     * Set when the player reports it is prepared; rotation handling and release in onDestroy
     * depend on it.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so a rotation while paused is not turned into fullscreen.
     */
    private boolean isPause;

    private OrientationUtils orientationUtils;
    /**
     * Intent flag asking for playback to start at once from the saved position.
     */
    private boolean nowPlay;
    /**
     * Saved playback position for this video, read from VideoManager when the player is set up.
     */
    private long seekOnStart;


    /**
     * Opens the detail screen; with needPl true, comments are loaded and shown whenever the video
     * can be watched.
     */
    public static void start(Context context, String id, boolean needPl) {
        Intent intent = new Intent(context, PlDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("needPl", needPl);
        context.startActivity(intent);
    }

    /**
     * Opens the screen from an order. needPl is forced to false so the buy layout is shown, and a
     * payStatus of -1 makes init query the server for the order state.
     */
    public static void startByOrder(Context context, String id, String orderCode, int payType, int payStatus) {
        Intent intent = new Intent(context, PlDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("needPl", false);
        intent.putExtra("payType", payType);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("payStatus", payStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before init runs, because init uses rlv and the other bound views at
        // once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        init();
    }

    /**
     * Reads the extras, sets up the comment list and starts the detail request. It also starts the
     * status query when the order state is -1 and the first comment page when comments are wanted.
     */
    private void init() {
        id = getIntent().getStringExtra("id");
        needPl = getIntent().getBooleanExtra("needPl", true);

        //订单状态--如果从订单进来的需要通过接口查询状态
        orderCode = getIntent().getStringExtra("orderCode");
        // A missing extra keeps the field's default of 2. payStatus falls back to 1 (paid) rather
        // than the field's -1.
        payType = getIntent().getIntExtra("payType", payType);
        //订单状态：-1 查询中 0待支付，1已支付 2支付失败
        payStatus = getIntent().getIntExtra("payStatus", 1);

        // The adapter is wrapped so the loading footer shows under the last comment; the wrapper,
        // not LvAdapter, is what the RecyclerView holds.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rlv.setLayoutManager(manager);
        adapter = new LvAdapter();
        ExRcvAdapterWrapper wrapper = new ExRcvAdapterWrapper(adapter, manager);
        mLoadingFooter = new LoadingFooter(this);
        wrapper.setFooterView(mLoadingFooter.getView());
        rlv.setAdapter(wrapper);
        rlv.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Reaching the bottom asks for the next page; loadData itself ignores the call
                // while a page is loading or after the last one.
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
        // The detail request and the status query run at the same time. If the status comes back
        // first, it is only stored, and initVideo later draws it through updateViewToBuy.
        getDetail();
        if (payStatus == -1)
            getPayStatus();
        if (needPl)
            loadData(true);
    }

    /**
     * 如果有视频，初始化视频
     */
    private void initVideo() {
        // Needs detail to be set, so it is only called from getDetail's success path.
        nowPlay = getIntent().getBooleanExtra("nowPlay", false);
        // Saved progress is looked up by the raw video_url, before the cleanup below.
        seekOnStart = VideoManager.getInstance().getProgress(detail.video_url);
        // Line breaks are removed first. If MyUtils.isBase64 accepts the result, it is decoded as
        // URL-safe Base64 and passed through MyUtils.hexStr2Str, and that output is the URL handed
        // to the player.
        String url = detail.video_url.replaceAll("\n","");
        if (MyUtils.isBase64(url))
            url = MyUtils.hexStr2Str(new String(Base64.decode(url, Base64.URL_SAFE)));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail is head_img when present. Otherwise Glide takes a center-cropped frame
        // from the video itself at 1,000,000 microseconds, which is one second in.
        if (!TextUtils.isEmpty(detail.head_img))
            Glide.with(getApplicationContext()).load(detail.head_img).into(imageView);
        else
            Glide.with(getApplicationContext())
                    .setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop())
                    .load(detail.video_url)
                    .into(imageView);
        // The built-in title is hidden, and the player's back button closes the whole screen.
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, detailPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        // Shows the video length on the player before playback.
        detailPlayer.setVideoTime(detail.video_time);
        // Playback is configured with touch gestures on, no automatic rotation, and caching while
        // playing. A lock button is shown in fullscreen, and the listeners below keep
        // orientationUtils in step with the player's state.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);//title
                        Debuger.printfError("***** onPrepared **** " + objects[1]);//当前非全屏player
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // From here on, onConfigurationChanged may switch fullscreen and onDestroy
                        // releases the player.
                        isPlay = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // Leaving fullscreen also puts the screen orientation back to portrait.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        // A saved position resumes from there. Only a first start, with no saved
                        // progress, is reported to the server through playVideo.
                        long progress = VideoManager.getInstance().getProgress(url);
                        if (progress > 0)
                            detailPlayer.setSeekOnStart(progress);
                        else playVideo(detail.id);
                        super.onClickStartIcon(url, objects);
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(detailPlayer);

        // A tap first forces landscape through orientationUtils and then opens the player in a
        // fullscreen window.
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                detailPlayer.startWindowFullscreen(PlDetailActivity.this, true, true);
            }
        });
        //是否试看
        if (!needPl || !detail.canWatch())
            updateViewToBuy();
        else {
            // Watchable with comments: the comment actions replace the buy layout. Playback starts
            // here only when nowPlay was requested, resuming from seekOnStart.
            mLayoutPl.setVisibility(View.VISIBLE);
            mLayoutBuy.setVisibility(View.GONE);
            if (nowPlay) {
                detailPlayer.setSeekOnStart(seekOnStart);
                detailPlayer.startPlayLogic();
            }
        }
    }

    /**
     * Draws the buy layout from detail, orderCode and payStatus, and may run twice: once from
     * initVideo and again when getPayStatus gets an answer. For a video that can't be watched, the
     * price is shown and the status text follows payStatus: -1 querying in red, 0 pending in
     * orange, 2 failed in orange, and any other value paid in green with the bottom area hidden.
     */
    private void updateViewToBuy() {
        mLayoutPl.setVisibility(View.GONE);
        mLayoutBuy.setVisibility(View.VISIBLE);
        //完全付费
        detailPlayer.setIsFree(detail.canWatch() ? 1 : 0);
        mTvVideoTitle.setText(detail.title);
        if (!detail.canWatch()) {
            mLlBottom.setVisibility(View.VISIBLE);
            mTvPriceTotal.setText("¥" + detail.price);
            // With no order code, both order rows are hidden and only the price and buy button
            // remain.
            if (StringUtil.isSpace(orderCode)) {
                mLlPayStatus.setVisibility(View.GONE);
                mLlPayOrder.setVisibility(View.GONE);
            } else {
                mLlPayStatus.setVisibility(View.VISIBLE);
                mLlPayOrder.setVisibility(View.VISIBLE);
                mPayOrder.setText(orderCode);
                if (payStatus == -1) {
                    mPayStatus.setTextColor(getResources().getColor(R.color.red));
                    mPayStatus.setText("查询中");
                    mLlBottom.setVisibility(View.VISIBLE);
                } else if (payStatus == 0) {
                    mPayStatus.setTextColor(getResources().getColor(R.color.orange));
                    mPayStatus.setText("待支付");
                    mLlBottom.setVisibility(View.VISIBLE);
                } else if (payStatus == 2) {
                    mPayStatus.setTextColor(getResources().getColor(R.color.orange));
                    mPayStatus.setText("支付失败");
                    mLlBottom.setVisibility(View.VISIBLE);
                } else {
                    mPayStatus.setTextColor(getResources().getColor(R.color.green));
                    mPayStatus.setText("购买成功");
                    mLlBottom.setVisibility(View.GONE);
                }
            }
        } else {
            // A watchable video needs no buy button. An existing order is labelled as bought, and
            // playback starts from the saved position with the duration label hidden.
            mLlBottom.setVisibility(View.GONE);
            if (StringUtil.isSpace(orderCode)) {
                mLlPayStatus.setVisibility(View.GONE);
                mLlPayOrder.setVisibility(View.GONE);
            } else {
                mPayStatus.setTextColor(getResources().getColor(R.color.green));
                mPayStatus.setText("购买成功");
                mPayOrder.setText(orderCode);
            }

            detailPlayer.setSeekOnStart(seekOnStart);
            detailPlayer.startPlayLogic();
            detailPlayer.hideVideoTime();
        }
    }

    /**
     * Message code that marks an Alipay result posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. That is what lets the result of the background Alipay call finish this screen and
     * start the next one.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by payV2 in payAli.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, a refresh broadcast is sent, this screen closes, and
                        // PaySuccessActivity opens with the video id and buyType 1.
                        Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                        LocalBroadcastManager.getInstance(PlDetailActivity.this).sendBroadcast(intent);
                        finish();
                        Intent successIntent = new Intent(PlDetailActivity.this, PaySuccessActivity.class);
                        successIntent.putExtra("id", id);
                        successIntent.putExtra("buyType", 1);
                        startActivity(successIntent);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        finish();
                        // Any other status closes this screen and opens PayFailActivity with the
                        // video id, pay type and order code.
                        Intent intent = new Intent(PlDetailActivity.this, PayFailActivity.class);
                        intent.putExtra("id", detail.id);
                        intent.putExtra("payType", payType);
                        intent.putExtra("buyType", 1);
                        intent.putExtra("orderCode", orderCode);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Chosen payment channel. It comes from the intent, is changed by the pay dialog, and is sent
     * to the server as a string.
     */
    private int payType = 2;//1:支付宝 2:微信

    /**
     * 订单状态：-1 查询中 0待支付，1已支付 2支付失败
     */
    private int payStatus = -1;

    /**
     * Asks the server for the state of orderCode with the user's token and maps the reply onto
     * payStatus.
     */
    private void getPayStatus() {
        DataRetrofit.getService()
                .getPayStatus(MyApp.getInstance().getUserInfo().token, orderCode, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean data) {
                        // The message is checked before the code, so a reply saying the order is
                        // unpaid counts as pending (0) whatever its code. Any other non-200 reply
                        // counts as failed (2), and a 200 reply as paid (1).
                        if (data.msg != null && data.msg.contains("未支付"))
                            payStatus = 0;
                        else if (data.code != 200)
                            payStatus = 2;
                        else payStatus = 1;
                        // The detail may still be on its way; initVideo then shows this state.
                        if (detail != null)
                            updateViewToBuy();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ResultException whose message says the order is unpaid changes
                        // anything. Every other error leaves payStatus at -1, so the view keeps
                        // showing the querying state.
                        if (e instanceof ResultException) {
                            ResultException resultException = (ResultException) e;
                            if (resultException.getErrMsg() != null && resultException.getErrMsg().contains("未支付")) {
                                payStatus = 0;
                                if (detail != null)
                                    updateViewToBuy();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the video by id with the user's token. A 200 reply with no data changes nothing, and
     * any other code goes to handleErrorStatus.
     */
    private void getDetail() {
        DataRetrofit.getService()
                .getVideoDetail(id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoDetail data) {
                        if (data.code == 200) {
                            if (data.data != null) {
                                detail = data.data;
                                initVideo();
                            }
                        } else {
                            handleErrorStatus(data.code, data.msg);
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
     * While playing and not paused, the player gets the new configuration along with
     * orientationUtils, so turning the device enters or leaves fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes whichever player is current, so a fullscreen window player is resumed instead of
        // the embedded one.
        getCurPlay().onVideoResume(false);
        isPause = false;
        // Reads the result of the last WeChat payment, which MyApp holds. payWx clears it before
        // sending a request, so only a newer result is acted on here.
        BaseResp resp = MyApp.getInstance().getResp();
        if (resp != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The stored result is cleared before leaving, so the same result is never handled
                // twice. ERR_OK follows the same success path as an Alipay result.
                MyApp.getInstance().setResp(null);
                Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                LocalBroadcastManager.getInstance(PlDetailActivity.this).sendBroadcast(intent);
                finish();
                Intent successIntent = new Intent(PlDetailActivity.this, PaySuccessActivity.class);
                successIntent.putExtra("buyType", 1);
                successIntent.putExtra("id", id);
                startActivity(successIntent);
            } else {
                // Any other errCode is treated as a failed payment and opens PayFailActivity with
                // the order details.
                MyApp.getInstance().setResp(null);
                finish();
                Intent intent = new Intent(this, PayFailActivity.class);
                intent.putExtra("id", detail.id);
                intent.putExtra("payType", payType);
                intent.putExtra("buyType", 1);
                intent.putExtra("orderCode", orderCode);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns the fullscreen window player while one exists, and otherwise the embedded player.
     */
    private GSYVideoPlayer getCurPlay() {
        if (detailPlayer.getFullWindowPlayer() != null) {
            return detailPlayer.getFullWindowPlayer();
        }
        return detailPlayer;
    }

    /**
     * Back first restores portrait. If that also closed a fullscreen window, the press is used up;
     * otherwise the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pauses whichever player is on screen; the flag below stops rotation from being handled
        // while paused.
        getCurPlay().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if it was ever prepared.
        if (isPlay) {
            getCurPlay().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Every load sets the footer to Loading, so the guard blocks any request while one is on its
     * way. A refresh restarts at page 1 and clears the list only when its response succeeds.
     */
    private void loadData(final boolean clear) {
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading)
            return;
        // A refresh starts again from page 1 and clears isFull. A next-page request after the last
        // page only shows the full footer.
        if (clear) {
            page = 1;
            isFull = false;
        } else {
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Full);
                return;
            }
        }
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Requests page number page with a page size of "12", both sent as strings.
        DataRetrofit.getService()
                .getCommentList(id, page + "", "12")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommentBean data) {
                        if (data.code == 200) {
                            // The old list is dropped only once a successful reply has arrived, so
                            // a failed refresh keeps the comments already shown.
                            if (clear)
                                adapter.clearAll();
                            if (data.data.list != null && data.data.list.size() > 0) {
                                rlv.setVisibility(View.VISIBLE);
                                tv_no.setVisibility(View.GONE);
                                // A full page of 12 means more may follow; fewer means this was
                                // the last page.
                                isFull = data.data.list.size() < 12;
                                adapter.addAll(data.data.list);
                                // For example, a first page of 12 comments leaves isFull false and
                                // page at 2, while a later page of 5 sets isFull and ends paging.
                                page++;
                            } else {
                                // An empty page ends paging. On a refresh it also swaps the list
                                // for the empty-state text.
                                if (clear) {
                                    rlv.setVisibility(View.GONE);
                                    tv_no.setVisibility(View.VISIBLE);
                                }
                                isFull = true;
                            }
                        } else {
                            // A non-200 reply leaves page and isFull as they were; only a refresh
                            // switches to the empty-state text.
                            if (clear) {
                                rlv.setVisibility(View.GONE);
                                tv_no.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxJava does not call onComplete after onError, so the footer must leave
                        // Loading here or every later load would be refused.
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    }

                    @Override
                    public void onComplete() {
                        // Releases the Loading guard with Full or Idle, which decides whether
                        // onBottom can fetch more.
                        if (isFull)
                            mLoadingFooter.setState(LoadingFooter.State.Full);
                        else mLoadingFooter.setState(LoadingFooter.State.Idle);
                    }
                });
    }

    /**
     * Share sends a null image, so the app logo is used. Buy reuses the existing order when it is
     * pending (0) and has an order code; otherwise it opens the dialog that creates a new order.
     */
    @OnClick({R.id.tv_share, R.id.tv_pl, R.id.btn_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                showShareDialog(null, detail.title, "来自帮瓜视频的分享");
                break;
            case R.id.tv_pl:
                showPlDialog();
                break;
            case R.id.btn_buy:
                if (payStatus == 0 && !StringUtil.isSpace(orderCode))
                    getPayParams();
                else showPayDialog();
                break;
        }
    }

    /**
     * The bottom sheet shows payType checked and sets it. Confirm pays with whatever payType holds,
     * which is the earlier value if no row was tapped.
     */
    private void showPayDialog() {
        // Bottom-anchored dialog stretched to the full screen width.
        final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout ll_wx = dialogView.findViewById(R.id.ll_wx);
        LinearLayout ll_ali = dialogView.findViewById(R.id.ll_ali);
        TextView tv_confirm = dialogView.findViewById(R.id.tv_confirm);
        final RadioButton rb_ali = dialogView.findViewById(R.id.rb_ali);
        final RadioButton rb_wx = dialogView.findViewById(R.id.rb_wx);
        // The radio buttons start from the current payType, so a value from the intent or an
        // earlier choice is preselected.
        rb_ali.setChecked(payType == 1);
        rb_wx.setChecked(payType == 2);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_ali.setChecked(false);
                rb_wx.setChecked(true);
                payType = 2;
            }
        });
        ll_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_ali.setChecked(true);
                rb_wx.setChecked(false);
                payType = 1;
            }
        });
        // Confirm closes the dialog and creates a new order through pay.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pay();
            }
        });
    }

    /**
     * Order being paid. It comes from the intent or is set by pay from the server's reply, and is
     * used by the status query, getPayParams and the fail screen.
     */
    private String orderCode;

    /**
     * 支付参数
     */
    private void getPayParams() {
        // Fetches payment parameters for the existing orderCode with the current payType. A
        // progress dialog stays up from subscription until onError or onComplete.
        DataRetrofit.getService()
                .getPayParams(MyApp.getInstance().getUserInfo().token, payType + "", orderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PayBean data) {
                        if (data.code == 200) {
                            // payType 1 goes to Alipay with the returned payUrl; any other value
                            // goes to WeChat with the full data.
                            if (payType == 1)
                                payAli(data.data.payUrl);
                            else payWx(data.data);
                        } else {
                            handleErrorStatus(data.code, data.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                        removeProgressDialog();
                    }
                });
    }

    /**
     * 购买
     */
    private void pay() {
        // Creates an order for this video with the chosen payType, and launches the same SDK
        // choice as getPayParams on success.
        DataRetrofit.getService()
                .payVideo(MyApp.getInstance().getUserInfo().token, id, payType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PayBean data) {
                        if (data.code == 200) {
                            // The new order code is stored before the SDK is launched, so the
                            // status rows and the fail screen can show it.
                            orderCode = data.data.orderCode;
                            if (payType == 1)
                                payAli(data.data.payUrl);
                            else payWx(data.data);
                        } else {
                            handleErrorStatus(data.code, data.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                        removeProgressDialog();
                    }
                });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread; true asks the SDK to
     * show its loading UI. The result map is posted to mHandler to be handled on the main thread.
     */
    private void payAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PlDetailActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                //调用支付宝SDK的支付接口发起支付
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    public void payWx(PayBean.PayData data) {
        // Builds a WeChat PayReq from the server's fields, with packageValue set to the fixed
        // "Sign=WXPay". The result does not come back here; onResume reads it from MyApp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = data.appid;
        request.partnerId = data.partnerid;
        request.prepayId = data.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.noncestr;
        request.timeStamp = data.timestamp;
        request.sign = data.sign;
        //发起请求
        MyApp.getInstance().setResp(null);
        msgApi.sendReq(request);
    }

    /**
     * Bottom dialog for writing a comment. Empty text shows a toast and keeps the dialog open,
     * while text made only of spaces is still sent because TextUtils.isEmpty only checks for
     * length zero.
     */
    private void showPlDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pl, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_send = dialogView.findViewById(R.id.tv_send);
        final EditText et = dialogView.findViewById(R.id.et);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et.getEditableText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入您的看法");
                    return;
                }
                dialog.dismiss();
                comment(content);
            }
        });
    }

    /**
     * Posts the comment for detail.id with the user's token. On success the list is reloaded from
     * page 1 so the new comment appears.
     */
    private void comment(String content) {
        DataRetrofit.getService().comment(detail.id, MyApp.getInstance().getUserInfo().token, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean data) {
                        if (data.code == 200) {
                            showToast("回复成功");
                            loadData(true);
                        } else {
                            handleErrorStatus(data.code, data.msg);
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
     * Bottom dialog with three share targets: WeChat chat, WeChat moments and QQ. Each one
     * dismisses the dialog before calling share with the same title and text.
     */
    private void showShareDialog(final String imgurl, final String title, final String content) {
        final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        TextView tv_wechat = dialogView.findViewById(R.id.tv_1);
        TextView tv_moments = dialogView.findViewById(R.id.tv_2);
        TextView tv_qq = dialogView.findViewById(R.id.tv_3);
        LinearLayout ll_cancel = dialogView.findViewById(R.id.ll_cancel);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                share(imgurl, title, content, SHARE_MEDIA.WEIXIN);
            }
        });
        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                share(imgurl, title, content, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                share(imgurl, title, content, SHARE_MEDIA.QQ);
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * @param imgUrl       封面地址
     * @param shareTitle   标题
     * @param shareContent 描述
     */
    private void share(String imgUrl, String shareTitle, String shareContent, SHARE_MEDIA platform) {
        // Shares a web link instead of the video itself. The thumbnail is imgUrl when given and
        // the app logo otherwise, and the link carries detail.id and the current user's id.
        UMImage image;
        if (!TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(this, imgUrl);
        } else
            image = new UMImage(this, R.mipmap.logo);

        String url = "http://h5.video.example/videoDetail?isShareState=1&id=" + detail.id + "&userId=" + MyApp.getInstance().getUserInfo().id;
        UMWeb web = new UMWeb(url);
        web.setTitle(shareTitle);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareContent);//描述

        // The share callbacks are empty, so nothing on this screen changes after a share, a cancel
        // or an error.
        new ShareAction(this)
                .setPlatform(platform)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })//回调监听器
                .share();//执行
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other activities are passed on to the share SDK, which needs them to finish
        // a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reports that playback has started and ignores the reply. It does nothing with no logged-in
     * user.
     */
    private static void playVideo(String videoId) {
        if (MyApp.getInstance().getUserInfo() == null) return;
        // The last argument is a random integer from 100000 to 999999; for example, Math.random()
        // = 0.5 gives (4.5 + 1) * 100000 = 550000.
        DataRetrofit.getService()
                .play(videoId, MyApp.getInstance().getUserInfo().token, "" + (int) ((Math.random() * 9 + 1) * 100000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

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
     * Holds the loaded comments in its own list and redraws everything on each change. It is an
     * inner class so onBindViewHolder can use the activity's application context for Glide.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<CommentBean.CommentItem> list;

        public LvAdapter() {
            list = new ArrayList<>();
        }

        public void addAll(List<CommentBean.CommentItem> list) {
            // Appends a page after the rows already shown; loadData clears the list first on a
            // refresh.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void add(CommentBean.CommentItem item) {
            list.add(item);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pl, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fills one row: the avatar is loaded from item.logo into the round image view,
            // followed by the name, time and comment text.
            CommentBean.CommentItem item = list.get(position);
            Glide.with(getApplicationContext()).load(item.logo).into(holder.iv);
            holder.tv_name.setText(item.user_name);
            holder.tv_time.setText(item.create_time);
            holder.tv_dsc.setText(item.content);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Views of one comment row, filled in by ButterKnife through the binding class when the
         * holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            CircleImageView iv;
            @BindView(R.id.tv_name)
            TextView tv_name;
            @BindView(R.id.tv_time)
            TextView tv_time;
            @BindView(R.id.tv_dsc)
            TextView tv_dsc;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
