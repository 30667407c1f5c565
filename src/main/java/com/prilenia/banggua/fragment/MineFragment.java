/*
 * Shows the profile screen for the cached user: name, expiry text and avatar, plus entries that
 * open further screens or web pages. Each onResume runs initView again. initView sizes the top
 * spacer to the status bar and fills the views from the user held by MyApp. It then requests fresh
 * user info, which updates both the views and that cached object. With no cached user, the views
 * keep whatever they showed before and no request is made. onViewClicked sends each tapped entry
 * to its screen and requires login for all of them except settings.
 */
package com.prilenia.banggua.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.prilenia.banggua.BaseFragment;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.activity.HistoryActivity;
import com.prilenia.banggua.activity.MyCollectActivity;
import com.prilenia.banggua.activity.MyInteractiveActivity;
import com.prilenia.banggua.activity.MyLectureActivity;
import com.prilenia.banggua.activity.SettingActivity;
import com.prilenia.banggua.activity.WebViewActivity;
import com.prilenia.banggua.bean.LoginBean;
import com.prilenia.banggua.bean.UserBean;
import com.prilenia.banggua.customview.CircleImageView;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.MyUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MineFragment extends BaseFragment {
    @BindView(R.id.view)
    View view;
    @BindView(R.id.ib_setting)
    ImageButton ibSetting;
    @BindView(R.id.ib_msg)
    ImageButton ibMsg;
    @BindView(R.id.line_0)
    View line_0;
    @BindView(R.id.iv_top)
    CircleImageView ivTop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_my_0)
    LinearLayout llMy0;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.ll_my_00)
    LinearLayout llMy00;
    @BindView(R.id.ll_my_1)
    LinearLayout llMy1;
    @BindView(R.id.ll_my_2)
    LinearLayout llMy2;
    @BindView(R.id.ll_my_3)
    LinearLayout llMy3;
    @BindView(R.id.ll_my_4)
    LinearLayout llMy4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only the first time; later calls return the same view.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_mine, null);
            ButterKnife.bind(this, mView);
        }
        return mView;
    }

    /**
     * The profile is refilled and fetched again every time the fragment resumes, not only when it
     * is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        int statusBarHeight = MyUtils.getStatusBarHeight(act);
        // From API 19 on, the spacer view takes the status bar height, so the content starts below
        // the bar; on older versions its layout height is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params
                    = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height = statusBarHeight;
            view.setLayoutParams(params);
        }
        UserBean userBean = MyApp.getInstance().getUserInfo();
        if (userBean == null) {
            return;
        }
        tvName.setText(userBean.user_name);
        tvEndtime.setText("版权到期时间：" + userBean.expire_time);
        Glide.with(act.getApplicationContext()).load(userBean.logo).into(ivTop);
        // Only a user whose parent_id is 0 sees the sub-account entry and the line above it; all
        // other users have both removed from the layout.
        if (userBean.parent_id == 0) {
            llMy0.setVisibility(View.VISIBLE);
            line_0.setVisibility(View.VISIBLE);
        } else {
            llMy0.setVisibility(View.GONE);
            line_0.setVisibility(View.GONE);
        }

        // The request uses the cached user's token; its answer is applied on the main thread.
        DataRetrofit.getService().getUserInfo(userBean.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        if (loginBean.code==200){
                            // Updates the user the request was made for, who may have logged out meanwhile.
                            userBean.user_name=loginBean.data.user_name;
                            userBean.logo=loginBean.data.logo;
                            // expire_time updates only the text, while the name and logo are also
                            // written back to the cached user.
                            tvName.setText(loginBean.data.user_name);
                            tvEndtime.setText("版权到期时间：" + loginBean.data.expire_time);
                            Glide.with(act.getApplicationContext()).load(loginBean.data.logo).into(ivTop);

                        }else {
                            // A non-200 code is passed to the activity with the server's message,
                            // and the views keep the cached values.
                            act.handleErrorStatus(loginBean.code,loginBean.msg);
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
     * One handler serves all eight entries and dispatches on the view id.
     */
    @OnClick({R.id.ib_msg, R.id.ib_setting, R.id.ll_my_0,R.id.ll_my_00, R.id.ll_my_1, R.id.ll_my_2, R.id.ll_my_3, R.id.ll_my_4})
    public void onViewClicked(View view) {
        Intent intent;
        // Every entry but the settings needs a user.
        if (view.getId() != R.id.ib_setting && !checkLogin()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ib_msg:
                // The web pages get the cached user's token appended to their url together with a
                // page title; they are reached only after checkLogin passes.
                intent = new Intent(act, WebViewActivity.class);
                intent.putExtra("url", "https://h5.videoapp.example/notify?token="+MyApp.getInstance().getUserInfo().token);
                intent.putExtra("title", "消息通知");
                startActivity(intent);
                break;
            case R.id.ib_setting:
                // Settings is the one entry that opens without login.
                startActivity(SettingActivity.class);
                break;
            case R.id.ll_my_0:
                intent = new Intent(act, WebViewActivity.class);
                intent.putExtra("url","https://h5.videoapp.example/subUserList?token="+MyApp.getInstance().getUserInfo().token);
                intent.putExtra("title", "子账号管理");
                startActivity(intent);
                break;
            case R.id.ll_my_00:
                startActivity(MyLectureActivity.class);
                break;
            case R.id.ll_my_1:
                startActivity(HistoryActivity.class);
                break;
            case R.id.ll_my_2:
                startActivity(MyCollectActivity.class);
                break;
            case R.id.ll_my_3:
                startActivity(MyInteractiveActivity.class);
                break;
            case R.id.ll_my_4:
                intent = new Intent(act, WebViewActivity.class);
                intent.putExtra("url", "https://h5.videoapp.example/feedback?token="+MyApp.getInstance().getUserInfo().token);
                intent.putExtra("title", "用户反馈");
                startActivity(intent);
                break;
        }
    }
}
