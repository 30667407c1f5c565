/*
 * Shows one lecture, chosen by the "id" extra, as a list whose header holds the lecture's image,
 * title, lecturer, price and summary and whose rows are its chapters, and lets the user buy it by
 * Alipay or WeChat Pay. loadData fills the header and adapter from the server and keeps the
 * response in detailInfo, which pay-failure handling and chapter taps later read. Buying runs
 * through showPayDialog, which sets payType, then pay, which requests an order, keeps orderCode
 * and hands off to payAli or payWx. Alipay results come back through mHandler on the main thread;
 * WeChat results are read from the app object in onResume. Both paths finish this activity and
 * open either a success screen, after a local refresh broadcast, or a failure screen.
 */
package com.prilenia.banggua.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.prilenia.banggua.utils.ExRcvAdapterWrapper;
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

public class LectureDetailActivity extends BaseActivity {

    /**
     * Message "what" code that tags Alipay results posted to mHandler; messages with any other
     * code are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.tv_price_total)
    TextView tvPriceTotal;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Starts at WeChat and keeps whatever the dialog last set, so a reopened dialog and pay() both
     * see the user's last pick.
     */
    private int payType = 2;// 1 支付宝 2微信

    /**
     * Header views, looked up by hand in init from the separately inflated header layout, because
     * they are not part of the activity layout that ButterKnife binds.
     */
    ScaleImageView iv;
    TextView tvTitle;
    TextView tvName;
    TextView tvPrice;
    TextView tvDsc;

    private LvAdapter adapter;
    /**
     * Lecture id from the launching intent; it is sent with both the detail and pay requests and
     * passed on to the success screen.
     */
    private String id;
    /**
     * When true, the header price text is replaced with a green paid label after the is_purchased
     * branch, so only that text changes, not the buy bar's visibility.
     */
    private boolean isPay;
    /**
     * Set only by a 200 detail response with non-null data; the failure screen and chapter taps
     * read its fields.
     */
    private LectureDetailBean.LectureDetailData detailInfo;
    /**
     * Order code from the last successful pay request, forwarded to the failure screen.
     */
    private String orderCode;

    /**
     * Created during construction on the main thread, so it uses the main looper and Alipay
     * results sent from payAli's worker thread are handled where views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in payAli.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                        // Local broadcast lets other screens of the app refresh their lecture
                        // data; it stays inside this process.
                        LocalBroadcastManager.getInstance(LectureDetailActivity.this).sendBroadcast(intent);

                        // Finishing before starting the next screen keeps this detail page off the
                        // back stack.
                        finish();
                        Intent successIntent = new Intent(LectureDetailActivity.this, PaySuccessActivity.class);
                        successIntent.putExtra("id", id);
                        startActivity(successIntent);
                    } else {
                        finish();
                        // 其他状态值则为支付失败
                        Intent intent = new Intent(LectureDetailActivity.this, PayFailActivity.class);
                        // The failure screen gets the lecture id from detailInfo plus payType and
                        // orderCode, so it carries the same order.
                        intent.putExtra("id", detailInfo.id);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_detail);
        setTitle("讲座详情");
        // Binding must follow setContentView, since the views are searched for in the window's
        // view tree.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        isPay = getIntent().getBooleanExtra("isPay", false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv.setLayoutManager(layoutManager);

        adapter = new LvAdapter();
        // exRcvAdapterWrapper takes the chapter adapter and, below, the header view; the chapter
        // adapter itself only knows chapters.
        ExRcvAdapterWrapper exRcvAdapterWrapper = new ExRcvAdapterWrapper(adapter, layoutManager);
        // Header fields are found once here; loadData writes into them later.
        View view = getLayoutInflater().inflate(R.layout.item_lecture_head, null);
        iv = view.findViewById(R.id.iv);
        tvTitle = view.findViewById(R.id.tv_title);
        tvName = view.findViewById(R.id.tv_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tvDsc = view.findViewById(R.id.tv_dsc);
        exRcvAdapterWrapper.setHeaderView(view);
        rlv.setAdapter(exRcvAdapterWrapper);
        // Data is loaded only after the adapter is attached, so the response has rows to fill.
        loadData();
    }

    @OnClick(R.id.btn_buy)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                showPayDialog();
                break;
        }
    }

    /**
     * Each tap on buy builds a new bottom-sheet dialog. The radio buttons start from payType.
     */
    private void showPayDialog() {
        Dialog dialog = new Dialog(LectureDetailActivity.this, R.style.DialogStyleBottom);

        View view = LayoutInflater.from(LectureDetailActivity.this).inflate(R.layout.dialog_pay, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        LinearLayout llWx = view.findViewById(R.id.ll_wx);
        LinearLayout llAli = view.findViewById(R.id.ll_ali);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        RadioButton rb_ali = view.findViewById(R.id.rb_ali);
        RadioButton rb_wx = view.findViewById(R.id.rb_wx);
        // Preselection mirrors payType. The row taps below change payType at once, so a choice
        // sticks even if the dialog is dismissed without confirming.
        rb_ali.setChecked(payType == 1);
        rb_wx.setChecked(payType == 2);

        // Window attributes set after show stretch the dialog to full width and pin it to the
        // bottom.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_ali.setChecked(false);
                rb_wx.setChecked(true);
                payType = 2;
            }
        });
        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_ali.setChecked(true);
                rb_wx.setChecked(false);
                payType = 1;
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss first, then request the order with whatever payType holds at this
                // moment.
                dialog.dismiss();
                pay();
            }
        });
    }

    private void pay() {
        // Asks the server to create an order for this lecture, sending payType as the string "1"
        // or "2"; the network runs on the io scheduler and the callbacks on the main thread.
        DataRetrofit.getService()
                .payLecture(MyApp.getInstance().getUserInfo().token, id, payType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog lasts for the request and is removed in onError or
                        // onComplete.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(PayBean data) {
                        // Only code 200 goes on to payment; any other code goes to
                        // handleErrorStatus with the server message.
                        if (data.code == 200) {
                            orderCode = data.data.orderCode;
                            // payType 1 passes payUrl as the Alipay order string; any other value
                            // sends the whole pay data to WeChat.
                            if (payType == 1) {
                                payAli(data.data.payUrl);
                            } else {
                                // 微信支付
                                payWx(data.data);
                            }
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

    private void loadData() {
        // Fetches the detail with the user's token and fills the header and chapter list on the
        // main thread.
        DataRetrofit.getService()
                .getLectureDetail(id, MyApp.getInstance().getUserInfo().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LectureDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LectureDetailBean data) {
                        if (data.code == 200) {
                            // A 200 response without data leaves the screen unchanged.
                            if (data.data != null) {
                                detailInfo = data.data;
                                tvTitle.setText(detailInfo.title);
                                tvName.setText("讲师：" + detailInfo.lecturer);
                                tvDsc.setText(detailInfo.summary);
                                Glide.with(getApplicationContext()).load(detailInfo.head_img).into(iv);
                                // A bought lecture hides the bottom buy bar and shows a bought
                                // label; otherwise the price, prefixed with ¥, appears in both
                                // header and bar, e.g. price 99 shows as ¥99.
                                if (detailInfo.is_purchased == 1) {
                                    tvPrice.setText("已购买");
                                    llBottom.setVisibility(View.GONE);
                                } else {
                                    tvPrice.setText("¥" + detailInfo.price);
                                    tvPriceTotal.setText("¥" + detailInfo.price);
                                    llBottom.setVisibility(View.VISIBLE);
                                }

                                if (isPay) {
                                    tvPrice.setText("已支付");
                                    tvPrice.setTextColor(getResources().getColor(R.color.green));
                                }
                                // Clearing before adding makes a reload replace the chapters
                                // instead of appending to them.
                                adapter.clearAll();
                                adapter.addAll(detailInfo.chapterList);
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
     * payV2 is called on a new thread, and its result map is posted back to the main thread
     * through mHandler.
     */
    private void payAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LectureDetailActivity.this);
                Map<String, String> payResult = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a PayReq from the server's pay data and hands it to WeChat; the outcome does not
     * return here but is picked up in onResume from the response stored in MyApp.
     */
    public void payWx(PayBean.PayData data) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        // packageValue is a fixed literal; every other request field comes from the server data.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        // Clearing the stored response before sending makes onResume react only to a response for
        // this request.
        MyApp.getInstance().setResp(null);
        wxApi.sendReq(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null means no pending WeChat result, so an ordinary resume changes nothing.
        BaseResp baseResp = MyApp.getInstance().getResp();
        if (baseResp != null) {
            // ERR_OK takes the same success path as the Alipay 9000 case, and any other code takes
            // its failure path; the stored response is cleared in both branches so it is handled
            // once.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                MyApp.getInstance().setResp(null);

                Intent intent = new Intent("com.meijaing.banggua.ACTION_NOTIFY_REFRESH_LECTURE");
                LocalBroadcastManager.getInstance(LectureDetailActivity.this).sendBroadcast(intent);

                finish();
                Intent successIntent = new Intent(this, PaySuccessActivity.class);
                successIntent.putExtra("id", id);
                startActivity(successIntent);
            } else {
                MyApp.getInstance().setResp(null);
                finish();
                Intent intent = new Intent(LectureDetailActivity.this, PayFailActivity.class);
                intent.putExtra("id", detailInfo.id);
                intent.putExtra("payType", payType);
                intent.putExtra("orderCode", orderCode);
                startActivity(intent);
            }
        }
    }

    /**
     * Chapter rows showing an image and title; a tap opens the chapter only when the lecture is
     * bought.
     */
    public class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<LectureDetailBean.ChapterItem> list = new ArrayList<>();

        /**
         * data must not be null, because ArrayList.addAll throws on a null collection.
         */
        public void addAll(List<LectureDetailBean.ChapterItem> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Each change calls notifyDataSetChanged, which redraws every row.
         */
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
            // Images load with the application context, so the load is tied to the app rather than
            // to this activity.
            Glide.with(getApplicationContext()).load(data.head_img).into(holder.iv);
            holder.tv_title.setText(data.title);
            // A new listener is set on each bind, replacing the one left from the row's previous
            // position.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // detailInfo is checked when the row is tapped, not when it is bound; rows
                    // exist only after loadData has set detailInfo.
                    if (detailInfo.is_purchased == 1){
                        Intent intent = new Intent(LectureDetailActivity.this, ChapterDetailActivity.class);
                        intent.putExtra("id",data.id);
                        startActivity(intent);
                    }else {
                        showToast("请购买后进行观看");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Fields are filled by ButterKnife from the item_chapter row when the holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            ImageView iv;
            @BindView(R.id.tv_title)
            TextView tv_title;
            @BindView(R.id.ll)
            LinearLayout ll;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }
}
