/*
 * Shows an unpaid lecture order: loads the lecture detail by id, fills a header view and a chapter
 * list, and counts down until the order expires, then broadcasts a refresh and closes. The buy
 * button fetches payment parameters for the order code and pay type taken from the intent. Pay
 * type 1 goes to Alipay on a background thread whose result comes back through mHandler; any other
 * value goes to WeChat, whose answer is read from MyApp in onResume. Every payment outcome closes
 * this screen and opens a success or fail screen, and success also sends the refresh broadcast.
 */
package com.prilenia.banggua.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.LectureDetailBean;
import com.prilenia.banggua.bean.PayBean;
import com.prilenia.banggua.bean.PayResult;
import com.prilenia.banggua.customview.ScaleImageView;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.DownTimer;
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
import com.prilenia.banggua.utils.MyUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LectureDetailUnPayActivity extends BaseActivity {

    /**
     * Lecture id from the intent; it is used to load the detail and is passed on to the result
     * screens.
     */
    private String id;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    /**
     * These header views are not bound by annotation because they live in the header layout that
     * init inflates, not in the content view.
     */
    ScaleImageView iv;
    TextView tvTitle;
    TextView tvName;
    TextView tvPrice;
    TextView tvDsc;
    private LvAdapter adapter;
    /**
     * Last loaded detail; it is replaced on each successful load.
     */
    private LectureDetailBean.LectureDetailData detailInfo;
    @BindView(R.id.tv_price_total)
    TextView tvPriceTotal;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    TextView tvTime;
    private String orderCode;
    /**
     * 1 selects Alipay; any other value, including the default 0 when the extra is absent, selects
     * WeChat.
     */
    private int payType;
    /**
     * Null until a detail with positive remaining time arrives. onDestroy cancels it if set.
     */
    private DownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_detail);
        setTitle("讲座详情");
        // Binding must follow setContentView, because it looks the views up in that layout, and
        // must precede init, which uses rlv.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        orderCode = getIntent().getStringExtra("orderCode");
        payType = getIntent().getIntExtra("payType", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(linearLayoutManager);
        adapter = new LvAdapter();
        // The wrapper puts the header view as an extra row above the chapter rows that the adapter
        // supplies.
        ExRcvAdapterWrapper exRcvAdapterWrapper = new ExRcvAdapterWrapper(adapter, linearLayoutManager);
        View view = getLayoutInflater().inflate(R.layout.item_lecture_head, null);
        iv = view.findViewById(R.id.iv);
        tvTitle = view.findViewById(R.id.tv_title);
        tvName = view.findViewById(R.id.tv_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tvDsc = view.findViewById(R.id.tv_dsc);
        tvTime = view.findViewById(R.id.tv_time);
        tvTime.setVisibility(View.VISIBLE);
        exRcvAdapterWrapper.setHeaderView(view);
        rlv.setAdapter(exRcvAdapterWrapper);
        // Called last, so that the header fields and the adapter exist when the result arrives.
        loadData();
    }

    @OnClick(R.id.btn_buy)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                pay();
                break;
        }
    }

    private void pay() {
        // Sends the user token, the pay type as a string and the stored order code; the server
        // answers with parameters for the chosen channel.
        DataRetrofit.getService().getPayParams(MyApp.getInstance().getUserInfo().token, payType + "", orderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog stays up until onError or onComplete removes it.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PayBean value) {
                        if (value.code == 200) {

                            // Alipay only needs the order string in payUrl; WeChat needs the whole
                            // data object to build its request.
                            if (payType == 1) {
                                payAli(value.data.payUrl);
                            } else {
                                payWx(value.data);
                            }
                        } else {
                            handleErrorStatus(value.code, value.msg);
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

    private void loadData() {
        // Unlike pay, no progress dialog is shown while the detail loads.
        DataRetrofit.getService().getLectureDetail(id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LectureDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }


                    @Override
                    public void onNext(LectureDetailBean value) {
                        if (value.code == 200) {
                            // A code of 200 with null data leaves the screen unchanged.
                            if (value.data != null) {
                                detailInfo = value.data;
                                tvTitle.setText(detailInfo.title);
                                tvName.setText("讲师：" + detailInfo.lecturer);
                                tvDsc.setText(detailInfo.summary);
                                Glide.with(getApplicationContext())
                                        .load(detailInfo.head_img)
                                        .into(iv);
                                // The same price fills both the header and the bottom bar, and the
                                // bar is shown only once data has arrived.
                                tvPrice.setText("¥" + detailInfo.price);
                                tvPriceTotal.setText("¥" + detailInfo.price);
                                llBottom.setVisibility(View.VISIBLE);
                                // Clearing first keeps a repeated load from appending the chapters
                                // twice.
                                adapter.clearAll();
                                if (detailInfo.chapterList != null) {
                                    adapter.addAll(detailInfo.chapterList);
                                }

                                //判断订单是否取消
                                long remainTime = 0;
                                // An empty expire_time leaves remainTime at 0, which falls through
                                // to the cancelled text. Otherwise the difference becomes the
                                // timer's total; with an interval of 1000, onInterval treats it as
                                // milliseconds.
                                if (!TextUtils.isEmpty(detailInfo.expire_time)) {
                                    remainTime = Long.parseLong(detailInfo.expire_time) - Long.parseLong(detailInfo.now_time);
                                }

                                // A remainTime of zero or less means the order has already lapsed,
                                // so no timer starts.
                                if (remainTime > 0) {
                                    downTimer = new DownTimer();
                                    downTimer.setTotalTime(remainTime);
                                    downTimer.setIntervalTime(1000);
                                    downTimer.setTimerListener(new DownTimer.TimeListener() {
                                        @Override
                                        public void onFinish() {

                                            // When the time runs out, a local refresh broadcast
                                            // goes out before the screen closes with a toast.
                                            Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                                            LocalBroadcastManager.getInstance(LectureDetailUnPayActivity.this).sendBroadcast(intent);
                                            showToast("订单取消");
                                            finish();
                                        }

                                        @Override
                                        public void onInterval(long millisLeft) {
                                            String s, m, h;
                                            // A non-positive value forces an all-zero display
                                            // instead of negative digits.
                                            if (millisLeft <= 0) {
                                                s = "00";
                                                m = "00";
                                                h = "00";
                                            } else {
                                                // For example, millisLeft = 3725000 gives time 3725,
                                                // hour 1, minute 2, second 5.
                                                int time = (int) (millisLeft / 1000);
                                                int second = time % 60;
                                                int minute = (time / 60) % 60;
                                                int hour = time / 3600;
                                                h = MyUtils.addZero_2(hour);
                                                m = MyUtils.addZero_2(minute);
                                                s = MyUtils.addZero_2(second);
                                            }

                                            // The hour part is dropped when the hour text is "00".
                                            // The minute part is dropped only when both the hour
                                            // and minute texts are "00". For example, 65000 ms
                                            // gives time 65, hour 0, minute 1 and second 5, so the
                                            // hours are omitted and the text starts with the
                                            // minutes. Both checks depend on MyUtils.addZero_2
                                            // returning exactly "00" for zero.
                                            String hourText = "00".equals(h) ? "" : h + "时";
                                            String minuteText = "00".equals(h) && "00".equals(m) ? "" : m + "分";
                                            tvTime.setText(hourText + minuteText + s + "秒后订单将被取消");
                                        }
                                    });
                                    downTimer.start();
                                } else {
                                    // Expired or missing expiry shows the cancelled text, and no
                                    // countdown runs.
                                    tvTime.setText("订单已取消");
                                }
                            }
                        } else {
                            handleErrorStatus(value.code, value.msg);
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
     * Message tag that marks the Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * payV2 waits for the payment to finish, so it runs on a new thread. The result map is then
     * posted to mHandler rather than touching views from that thread.
     */
    private void payAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LectureDetailUnPayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result map from payV2 is wrapped so its status field can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {


                        Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                        LocalBroadcastManager.getInstance(LectureDetailUnPayActivity.this).sendBroadcast(intent);

                        finish();
                        Intent successIntent = new Intent(LectureDetailUnPayActivity.this, PaySuccessActivity.class);
                        successIntent.putExtra("id", id);
                        startActivity(successIntent);
                    } else {
                        // Any status other than "9000" goes to the fail screen. The id, pay type
                        // and order code are passed along so that screen has the same order
                        // details.
                        finish();
                        Intent intent = new Intent(LectureDetailUnPayActivity.this, PayFailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("payType", payType);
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
     * Builds a WeChat pay request from the server's fields; only packageValue is fixed. The answer
     * does not come back here but is picked up in onResume.
     */
    public void payWx(PayBean.PayData payData) {
        IWXAPI api = WXAPIFactory.createWXAPI(this,null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = payData.appid;
        request.partnerId = payData.partnerid;
        request.prepayId= payData.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr= payData.noncestr;
        request.timeStamp= payData.timestamp;
        request.sign= payData.sign;
        // Clears any stored response first, so onResume does not act on a leftover answer from an
        // earlier payment.
        MyApp.getInstance().setResp(null);
        api.sendReq(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, whether the order was paid or the screen was left.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. A null response means there is no WeChat answer yet,
        // and nothing happens.
        BaseResp resp = MyApp.getInstance().getResp();
        if (resp != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Each branch clears the stored response before leaving, so the same answer is
                // never handled twice.
                MyApp.getInstance().setResp(null);
                Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                LocalBroadcastManager.getInstance(LectureDetailUnPayActivity.this).sendBroadcast(intent);
                finish();
                Intent successIntent = new Intent(LectureDetailUnPayActivity.this, PaySuccessActivity.class);
                successIntent.putExtra("id", id);
                startActivity(successIntent);
            } else {
                MyApp.getInstance().setResp(null);
                finish();
                Intent intent = new Intent(LectureDetailUnPayActivity.this, PayFailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("payType", payType);
                intent.putExtra("orderCode", orderCode);
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the chapter rows. Each change redraws the whole list, and rows use the outer activity
     * for image loading and toasts.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {

        private List<LectureDetailBean.ChapterItem> list = new ArrayList<>();

        /**
         * The argument must not be null; loadData checks chapterList before calling this.
         */
        public void addAll(List<LectureDetailBean.ChapterItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void add(LectureDetailBean.ChapterItem data) {
            list.add(data);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LectureDetailBean.ChapterItem data = list.get(position);
            Glide.with(getApplicationContext())
                    .load(data.head_img)
                    .into(holder.iv);
            holder.tv_title.setText(data.title);

            holder.ll.setOnClickListener(new View.OnClickListener() {
                // Chapters are not playable on this unpaid screen, so a tap only asks the user to
                // buy first.
                @Override
                public void onClick(View view) {
                    showToast("请购买后进行观看");
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.tv_title)
            TextView tv_title;
            @BindView(R.id.ll)
            LinearLayout ll;

            /**
             * Binding fills iv, tv_title and ll from the inflated row, so onBindViewHolder can use
             * them.
             */
            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
