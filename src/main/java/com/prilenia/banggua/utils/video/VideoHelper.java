/*
 * Sets up a list-item video player and reports plays to the server. initPlayer decodes the video
 * address if needed and builds a cover image. It then configures the player through the option
 * builder and replaces the fullscreen button's action. Its start-icon callback reads saved
 * progress from VideoManager. With progress it resumes at that point; with none it calls
 * playVideo, which sends a play request for the video id.
 */
package com.prilenia.banggua.utils.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.bean.BaseBean;
import com.prilenia.banggua.customview.LandLayoutVideo;
import com.prilenia.banggua.retrofit.DataRetrofit;
import com.prilenia.banggua.utils.MyUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VideoHelper {

    /**
     * url must not be null, since replaceAll is called on it. playTag and playPosition are passed
     * on to the builder unchanged.
     */
    public static void initPlayer(BaseActivity context, String coverUrl,
                                  LandLayoutVideo gsyVideoPlayer,
                                  GSYVideoOptionBuilder gsyVideoOption,
                                  String url,
                                  String videoName,
                                  String playTag,
                                  int playPosition,
                                  String videoId,
                                  String videoTime) {
        //增加封面
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Newlines are removed before the Base64 check, because a line-wrapped string would
        // otherwise fail the check or decode wrongly.
        url = url.replaceAll("\n", "");
        // 地址可能经过 Base64(URL_SAFE) + 十六进制编码
        if (MyUtils.isBase64(url)) {
            byte[] bytes = Base64.decode(url, Base64.URL_SAFE);
            url = MyUtils.hexStr2Str(new String(bytes));
        }
        // A non-empty coverUrl is loaded directly as the thumbnail. Otherwise Glide takes a frame
        // from the video at the already-decoded url.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(context.getApplicationContext())
                    .load(coverUrl)
                    .into(imageView);
        } else {
            // Glide's frame time is in microseconds, so 1000000 takes the frame at one second into
            // the video.
            Glide.with(context.getApplicationContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .frame(1000000)
                            .centerCrop())
                    .load(url)
                    .into(imageView);
        }


        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        gsyVideoPlayer.setVideoTime(videoTime);
        // build applies every option to gsyVideoPlayer, so the back and fullscreen buttons are set
        // up only after it.
        gsyVideoOption
                .setIsTouchWiget(false)
                .setThumbImageView(imageView)
                .setUrl(url)
                .setVideoTitle(videoName)
                .setRotateViewAuto(true)
                .setAutoFullWithSize(true)
                .setLockLand(true)
                .setPlayTag(playTag)
                .setCacheWithPlay(true)
                .setNeedLockFull(true)
                .setPlayPosition(playPosition)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // The first extra callback argument is cast to String and shown as the
                        // fullscreen player's title.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        // A positive progress saved for this exact url makes playback resume
                        // there, and no play request is sent.
                        long progress = VideoManager.getInstance().getProgress(url);
                        if (progress > 0) {
                            gsyVideoPlayer.setSeekOnStart(progress);
                        } else {
                            // Zero progress, which includes a url never saved, counts as a fresh
                            // start and triggers a play request.
                            playVideo(videoId);
                        }
                        super.onClickStartIcon(url, objects);
                    }
                })
                .build(gsyVideoPlayer);
        //隐藏返回按钮
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This replaces the player's default fullscreen click handling with a direct
                // window-fullscreen call.
                resolveFullBtn(context, gsyVideoPlayer);
            }
        });
    }

    private static void resolveFullBtn(Context context, final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
    }

    private static void playVideo(String videoId) {
        // No request is sent without logged-in user info or a non-empty video id.
        if (MyApp.getInstance().getUserInfo() == null) return;
        if (TextUtils.isEmpty(videoId)) return;
        // The third argument is a random integer string from 100000 to 999999; for example, a
        // Math.random() of 0.5 gives (4.5 + 1) * 100000 = 550000. The request runs on the io
        // scheduler. Its result and any error reach empty callbacks on the main thread, so nothing
        // is done with them.
        DataRetrofit.getService()
                .play(videoId, MyApp.getInstance().getUserInfo().token, "" + (int) ((9 * Math.random() + 1) * 100000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
