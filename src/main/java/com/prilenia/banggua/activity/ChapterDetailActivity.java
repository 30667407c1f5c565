/*
 * Plays one chapter whose detail is fetched with the "id" extra and the stored token, then wires
 * up the player, its thumbnail, the back button and the full-screen button. Rotation handling
 * stays off until the player reports it is prepared. From then on isPlay lets configuration
 * changes reach the player and lets onDestroy release it. Back leaves full screen first and closes
 * the screen only when no full-screen player is showing.
 */
package com.prilenia.banggua.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.VideoBean;
import com.prilenia.banggua.bean.VideoDetail;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.MyUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 章节详情: plays a chapter of a bought lecture, set up like the video detail's player.
 */
public class ChapterDetailActivity extends BaseActivity {
    @BindView(R.id.player)
    LandLayoutVideo detailPlayer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private OrientationUtils orientationUtils;
    /**
     * Set once onPrepared fires; before that, neither configuration changes nor onDestroy touch
     * the player.
     */
    private boolean isPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        getDetail();
    }

    private void getDetail() {
        // Reads the token from the stored user, so this screen expects a logged-in user.
        DataRetrofit.getService()
                .getChapterDetail(MyApp.getInstance().getUserInfo().token, getIntent().getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoDetail data) {
                        // A 200 reply without data also goes to handleErrorStatus, which then
                        // toasts the reply's msg only if it is non-empty.
                        if (data.code == 200 && data.data != null) {
                            initVideo(data.data);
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

    private void initVideo(VideoBean.VideoItem detail) {
        tvTitle.setText(detail.title);
        // Line breaks are stripped before the Base64 check. When MyUtils.isBase64 accepts the
        // string, it is decoded as URL-safe Base64 and passed through MyUtils.hexStr2Str to give
        // the address handed to the player.
        String url = detail.video_url.replaceAll("\n", "");
        if (MyUtils.isBase64(url))
            url = MyUtils.hexStr2Str(new String(Base64.decode(url, Base64.URL_SAFE)));
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without a head_img the thumbnail stays an empty view; Glide gets the application context
        // rather than the activity.
        if (!TextUtils.isEmpty(detail.head_img))
            Glide.with(getApplicationContext()).load(detail.head_img).into(imageView);
        // The title is shown in tvTitle, so the player's own title view is hidden.
        detailPlayer.getTitleTextView().setVisibility(View.GONE);
        detailPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Disabled here so that turning the device before playback starts does not rotate the
        // screen; onPrepared turns it on.
        orientationUtils.setEnable(false);
        detailPlayer.setVideoTime(detail.video_time);
        // Automatic rotation is off, so full screen is entered only through the button set below,
        // which drives orientationUtils itself.
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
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
                        super.onPrepared(url, objects);
                        // From here on, rotation and configuration changes are handled, and
                        // onDestroy treats the player as started.
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving full screen also puts the orientation back to portrait.
                        orientationUtils.backToProtVideo();
                    }
                }).build(detailPlayer);
        detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orientation is resolved before the player moves into the full-screen window.
                orientationUtils.resolveByClick();
                detailPlayer.startWindowFullscreen(ChapterDetailActivity.this, true, true);
            }
        });
        // The video time is set before build and hidden once the play logic has started.
        detailPlayer.startPlayLogic();
        detailPlayer.hideVideoTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Until the player is prepared, a configuration change reaches only the activity.
        if (isPlay) {
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    protected void onPause() {
        // getCurrentPlayer returns the full-screen player while one is showing, so pause and
        // resume reach whichever player is visible.
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailPlayer.getCurrentPlayer().onVideoResume(false);
    }

    @Override
    public void onBackPressed() {
        // The orientation is reset first. If backFromWindowFull then leaves full screen, the back
        // press is consumed and the screen stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if it was ever prepared; the orientation listener is
        // released whenever initVideo created it.
        if (isPlay) {
            detailPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }
}
